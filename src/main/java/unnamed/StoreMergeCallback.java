package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doCountManga until a() runs; the emitter must be a Subscriber.
 */
final class StoreMergeCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreMergeCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreMergeCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doCountManga((Subscriber) resultEmitter);
	}
}
