/*
 * Defers doQueueChapterDownloads. The callback captures a repository, an int and a collection, and
 * on each subscription forwards them in that order with the emitter cast to Subscriber.
 */
package unnamed;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;

final class IndexCollectionCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;
	private final Collection items;

	private IndexCollectionCallback(MangaRepository2 repository, int fromSource, Collection newChapters)
	{
		this.store = repository;
		this.index = fromSource;
		// The collection is held by reference, so changes made to it before subscription reach the
		// queued downloads.
		this.items = newChapters;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index, Collection newChapters)
	{
		return new IndexCollectionCallback(store, index, newChapters);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doQueueChapterDownloads(this.index, this.items, (Subscriber) resultEmitter);
	}
}
