package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doCountFavorites until a() is called; the emitter must be a Subscriber.
 */
final class StoreTrimCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreTrimCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreTrimCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doCountFavorites((Subscriber) resultEmitter);
	}
}
