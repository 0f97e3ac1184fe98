package unnamed;

/**
 * doDeleteAllManga runs on each a() call, not at create().
 */
final class StoreClearCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreClearCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreClearCallback(store);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doDeleteAllManga((clf) resultEmitter);
	}
}
