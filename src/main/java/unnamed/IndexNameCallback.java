package unnamed;

/**
 * Defers checkMangaSynced for the captured index until a() runs with a clf emitter.
 */
final class IndexNameCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexNameCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static clb.a create(MangaRepository2 repository, int index)
	{
		return new IndexNameCallback(repository, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.checkMangaSynced(this.index, (clf) resultEmitter);
	}
}
