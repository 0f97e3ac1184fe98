package unnamed;

/**
 * Defers doCompactStore until a() runs; a non-clf emitter throws ClassCastException.
 */
final class StoreCompactCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreCompactCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreCompactCallback(store);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doCompactStore((clf) resultEmitter);
	}
}
