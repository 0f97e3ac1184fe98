package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doGetLibraryIds until a() runs; the emitter is cast to Subscriber.
 */
final class StoreSyncCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreSyncCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreSyncCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doGetLibraryIds((Subscriber) resultEmitter);
	}
}
