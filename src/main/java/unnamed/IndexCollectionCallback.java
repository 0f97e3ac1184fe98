package unnamed;

import java.util.Collection;

/**
 * Captures an index and the collection as passed, without copying; doQueueChapterDownloads sees
 * any change made before a() runs.
 */
final class IndexCollectionCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final int index;
	private final Collection items;

	private IndexCollectionCallback(MangaRepository2 repository, int fromSource, Collection newChapters)
	{
		this.store = repository;
		this.index = fromSource;
		this.items = newChapters;
	}

	public static clb.a create(MangaRepository2 store, int index, Collection newChapters)
	{
		return new IndexCollectionCallback(store, index, newChapters);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doQueueChapterDownloads(this.index, this.items, (clf) resultEmitter);
	}
}
