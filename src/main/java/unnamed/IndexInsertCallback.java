package unnamed;

/**
 * Defers doResumeDownloads for the captured index until a() is called with a clf.
 */
final class IndexInsertCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexInsertCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static clb.a create(MangaRepository2 repository, int index)
	{
		return new IndexInsertCallback(repository, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doResumeDownloads(this.index, (clf) resultEmitter);
	}
}
