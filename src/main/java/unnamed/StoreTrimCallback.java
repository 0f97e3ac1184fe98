package unnamed;

/**
 * Defers doCountFavorites until a() is called; the emitter must be a clf.
 */
final class StoreTrimCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreTrimCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreTrimCallback(store);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doCountFavorites((clf) resultEmitter);
	}
}
