package unnamed;

import java.util.Collection;

/**
 * Stores the collection by reference, so doUpdateDownloads gets its contents as they are when a()
 * runs.
 */
final class CollectionUpdateCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final Collection items;

	private CollectionUpdateCallback(MangaRepository2 repository, Collection newChapters)
	{
		this.store = repository;
		this.items = newChapters;
	}

	public static clb.a create(MangaRepository2 store, Collection newChapters)
	{
		return new CollectionUpdateCallback(store, newChapters);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doUpdateDownloads(this.items, (clf) resultEmitter);
	}
}
