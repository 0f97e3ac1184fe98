/*
 * Pairs a repository with an int. Nothing pauses until an Observable built from this callback is
 * subscribed, and each subscription runs doPauseDownloads again.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doPauseDownloads for the captured index; a non-Subscriber emitter throws ClassCastException.
 */
final class IndexUpdateCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexUpdateCallback(MangaRepository2 repository, int fromSource)
	{
		this.store = repository;
		this.index = fromSource;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index)
	{
		return new IndexUpdateCallback(store, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doPauseDownloads(this.index, (Subscriber) resultEmitter);
	}
}
