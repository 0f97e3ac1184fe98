package unnamed;

/**
 * Defers doShouldRefreshSource for the captured index; each a() call invokes it again.
 */
final class IndexEntryCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexEntryCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static clb.a create(MangaRepository2 repository, int index)
	{
		return new IndexEntryCallback(repository, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doShouldRefreshSource(this.index, (clf) resultEmitter);
	}
}
