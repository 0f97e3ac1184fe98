package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Calls doGetMangaIds only when a() runs, passing the emitter as Subscriber.
 */
final class StoreOnlyCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreOnlyCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreOnlyCallback(store);
	}

	@Override
	public void call(Object emitter)
	{
		this.store.doGetMangaIds((Subscriber) emitter);
	}
}
