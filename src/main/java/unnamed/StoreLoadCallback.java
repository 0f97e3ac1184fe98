package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doRefreshFavorites until a() runs; the emitter is cast to Subscriber.
 */
final class StoreLoadCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreLoadCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreLoadCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doRefreshFavorites((Subscriber) resultEmitter);
	}
}
