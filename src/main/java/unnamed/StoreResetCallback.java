package unnamed;

/**
 * Runs doResetAfterCountryChange on each a() call, with the emitter cast to clf.
 */
final class StoreResetCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreResetCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreResetCallback(store);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doResetAfterCountryChange((clf) resultEmitter);
	}
}
