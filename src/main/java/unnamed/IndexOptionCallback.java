package unnamed;

/**
 * Defers updateMangaFromServer for the captured index; every a() call triggers it again.
 */
final class IndexOptionCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexOptionCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static clb.a create(MangaRepository2 repository, int index)
	{
		return new IndexOptionCallback(repository, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.updateMangaFromServer(this.index, (clf) resultEmitter);
	}
}
