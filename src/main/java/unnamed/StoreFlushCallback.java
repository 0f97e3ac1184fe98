package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs doClearAllDownloads each time a() is called, with the Subscriber emitter.
 */
final class StoreFlushCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreFlushCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreFlushCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doClearAllDownloads((Subscriber) resultEmitter);
	}
}
