package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs doResetAfterCountryChange on each a() call, with the emitter cast to Subscriber.
 */
final class StoreResetCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreResetCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreResetCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doResetAfterCountryChange((Subscriber) resultEmitter);
	}
}
