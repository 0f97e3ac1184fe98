package unnamed;

/**
 * Calls doGetMangaIds only when a() runs, passing the emitter as clf.
 */
final class StoreOnlyCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreOnlyCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreOnlyCallback(store);
	}

	@Override
	public void a(Object emitter)
	{
		this.store.doGetMangaIds((clf) emitter);
	}
}
