/*
 * Holds a repository and runs its doRetrieveMissingMangaInfo on every subscription to an
 * Observable built from this callback. Creating the callback does no work by itself.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doRetrieveMissingMangaInfo until a() runs; a non-Subscriber emitter throws ClassCastException.
 */
final class StoreCompactCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreCompactCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreCompactCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doRetrieveMissingMangaInfo((Subscriber) resultEmitter);
	}
}
