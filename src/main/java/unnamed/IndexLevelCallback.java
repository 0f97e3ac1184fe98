package unnamed;

/**
 * Defers loadMangaList for the captured index until a() runs with a clf emitter.
 */
final class IndexLevelCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexLevelCallback(MangaRepository2 repository, int fromSource)
	{
		this.store = repository;
		this.index = fromSource;
	}

	public static clb.a create(MangaRepository2 store, int index)
	{
		return new IndexLevelCallback(store, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.loadMangaList(this.index, (clf) resultEmitter);
	}
}
