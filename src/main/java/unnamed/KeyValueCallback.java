package unnamed;

/**
 * Defers doQueryMangaByName for the captured string until a() receives a clf emitter.
 */
final class KeyValueCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final String key;

	private KeyValueCallback(MangaRepository2 repository, String title)
	{
		this.store = repository;
		this.key = title;
	}

	public static clb.a create(MangaRepository2 store, String value)
	{
		return new KeyValueCallback(store, value);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doQueryMangaByName(this.key, (clf) resultEmitter);
	}
}
