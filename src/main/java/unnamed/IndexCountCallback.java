/*
 * Defers doDeleteManga. The callback stores a repository and an int, and calls doDeleteManga with
 * that int and the emitter whenever an Observable built from it is subscribed.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class IndexCountCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexCountCallback(MangaRepository2 repository, int fromSource)
	{
		this.store = repository;
		this.index = fromSource;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index)
	{
		return new IndexCountCallback(store, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doDeleteManga(this.index, (Subscriber) resultEmitter);
	}
}
