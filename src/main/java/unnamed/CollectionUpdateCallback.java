package unnamed;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;

/**
 * Stores the collection by reference, so doRemoveDownloadedManga gets its contents as they are when a()
 * runs.
 */
final class CollectionUpdateCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final Collection items;

	private CollectionUpdateCallback(MangaRepository2 repository, Collection newChapters)
	{
		this.store = repository;
		this.items = newChapters;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, Collection newChapters)
	{
		return new CollectionUpdateCallback(store, newChapters);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doRemoveDownloadedManga(this.items, (Subscriber) resultEmitter);
	}
}
