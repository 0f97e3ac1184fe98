package unnamed;

/**
 * Defers doCancelDownload for the captured index until a() runs with a clf emitter.
 */
final class IndexRefreshCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexRefreshCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static clb.a create(MangaRepository2 repository, int index)
	{
		return new IndexRefreshCallback(repository, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doCancelDownload(this.index, (clf) resultEmitter);
	}
}
