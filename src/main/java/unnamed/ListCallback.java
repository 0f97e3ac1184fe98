/*
 * Defers doDeleteDownloads. The callback holds a repository and a list, and passes the list, by
 * reference, with the emitter cast to Subscriber on each subscription.
 */
package unnamed;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class ListCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final List items;

	private ListCallback(MangaRepository2 repository, List newChapters)
	{
		this.store = repository;
		this.items = newChapters;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, List newChapters)
	{
		return new ListCallback(store, newChapters);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doDeleteDownloads(this.items, (Subscriber) resultEmitter);
	}
}
