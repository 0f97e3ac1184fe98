package unnamed;

/**
 * Defers doGetDownloadCursor until a() runs; the emitter must be a clf.
 */
final class StoreSaveCallback
		implements clb.a
{
	private final MangaRepository2 store;

	private StoreSaveCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static clb.a create(MangaRepository2 store)
	{
		return new StoreSaveCallback(store);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doGetDownloadCursor((clf) resultEmitter);
	}
}
