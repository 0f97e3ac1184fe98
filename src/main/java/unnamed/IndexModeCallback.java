package unnamed;

/**
 * Defers syncSourceUpdates for the captured index; each a() call runs it again.
 */
final class IndexModeCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;

	private IndexModeCallback(MangaRepository2 repository, int fromSource)
	{
		this.store = repository;
		this.index = fromSource;
	}

	public static clb.a create(MangaRepository2 store, int index)
	{
		return new IndexModeCallback(store, index);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.syncSourceUpdates(this.index, (clf) resultEmitter);
	}
}
