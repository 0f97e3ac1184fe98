package unnamed;

/**
 * Defers doRemoveMangaDownloads for the captured index until a() is called with a clf.
 */
final class IndexRemoveCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexRemoveCallback(MangaRepository2 repository, int fromSource)
	{
		this.store = repository;
		this.index = fromSource;
	}

	public static clb.a create(MangaRepository2 store, int index)
	{
		return new IndexRemoveCallback(store, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doRemoveMangaDownloads(this.index, (clf) resultEmitter);
	}
}
