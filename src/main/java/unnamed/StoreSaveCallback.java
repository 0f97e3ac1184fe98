package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doGetDownloadCursor until a() runs; the emitter must be a Subscriber.
 */
final class StoreSaveCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreSaveCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreSaveCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doGetDownloadCursor((Subscriber) resultEmitter);
	}
}
