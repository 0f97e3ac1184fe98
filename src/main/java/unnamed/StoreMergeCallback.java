package unnamed;

/**
 * Defers doCountManga until a() runs; the emitter must be a clf.
 */
final class StoreMergeCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreMergeCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreMergeCallback(store);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doCountManga((clf) resultEmitter);
	}
}
