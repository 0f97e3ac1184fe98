package unnamed;

/**
 * Defers updateMangaInfo for the captured index; the emitter must be a clf or the cast throws.
 */
final class IndexPositionCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexPositionCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static clb.a create(MangaRepository2 repository, int index)
	{
		return new IndexPositionCallback(repository, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.updateMangaInfo(this.index, (clf) resultEmitter);
	}
}
