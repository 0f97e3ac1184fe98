/*
 * Adapts MangaRepository2.doPauseAllDownloads to an Observable.OnSubscribe, so the pause runs when
 * an Observable built from it is subscribed.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * doPauseAllDownloads runs on each call(), not at create().
 */
final class StorePauseAllCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StorePauseAllCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StorePauseAllCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		// The raw cast expects Observable to hand in a Subscriber.
		this.store.doPauseAllDownloads((Subscriber) resultEmitter);
	}
}
