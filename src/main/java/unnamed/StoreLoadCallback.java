package unnamed;

/**
 * Defers doLoadStore until a() runs; the emitter is cast to clf.
 */
final class StoreLoadCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreLoadCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreLoadCallback(store);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doLoadStore((clf) resultEmitter);
	}
}
