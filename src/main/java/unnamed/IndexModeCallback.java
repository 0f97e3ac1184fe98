/*
 * Defers syncSourceUpdates. The callback stores a repository and an int, and calls
 * syncSourceUpdates with that int and the emitter whenever an Observable built from it is
 * subscribed.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class IndexModeCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexModeCallback(MangaRepository2 repository, int fromSource)
	{
		this.store = repository;
		this.index = fromSource;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index)
	{
		return new IndexModeCallback(store, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.syncSourceUpdates(this.index, (Subscriber) resultEmitter);
	}
}
