package unnamed;

/**
 * Defers doUpdateDownload for the captured index; a non-clf emitter throws ClassCastException.
 */
final class IndexUpdateCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexUpdateCallback(MangaRepository2 repository, int fromSource)
	{
		this.store = repository;
		this.index = fromSource;
	}

	public static clb.a create(MangaRepository2 store, int index)
	{
		return new IndexUpdateCallback(store, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doUpdateDownload(this.index, (clf) resultEmitter);
	}
}
