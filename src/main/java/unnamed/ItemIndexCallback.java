package unnamed;

/**
 * Defers doIsFavorite until a() runs; create() only captures the repository and index.
 */
final class ItemIndexCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private ItemIndexCallback(MangaRepository2 repository, int index)
	{
		this.store = repository;
		this.index = index;
	}

	public static clb.a create(MangaRepository2 repository, int index)
	{
		return new ItemIndexCallback(repository, index);
	}

	@Override
	public void a(Object emitter)
	{
		this.store.doIsFavorite(this.index, (clf) emitter);
	}
}
