package unnamed;

/**
 * Defers doSearchManga for the captured string; a non-clf emitter throws ClassCastException.
 */
final class KeyCallback2
		implements clb.a
{
	private final MangaRepository2 store;
	private final String key;

	private KeyCallback2(MangaRepository2 repository, String query)
	{
		this.store = repository;
		this.key = query;
	}

	public static clb.a create(MangaRepository2 store, String value)
	{
		return new KeyCallback2(store, value);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doSearchManga(this.key, (clf) resultEmitter);
	}
}
