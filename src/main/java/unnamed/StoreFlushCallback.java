package unnamed;

/**
 * Runs doClearAllDownloads each time a() is called, with the clf emitter.
 */
final class StoreFlushCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreFlushCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreFlushCallback(store);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doClearAllDownloads((clf) resultEmitter);
	}
}
