package unnamed;

/**
 * Defers doGetLibraryIds until a() runs; the emitter is cast to clf.
 */
final class StoreSyncCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreSyncCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreSyncCallback(store);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doGetLibraryIds((clf) resultEmitter);
	}
}
