package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doDeleteAllManga. The callback holds only a repository and runs the deletion with the
 * emitter on each subscription, never at creation.
 */
final class StoreClearCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;

	private StoreClearCallback(MangaRepository2 repository)
	{
		this.store = repository;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store)
	{
		return new StoreClearCallback(store);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doDeleteAllManga((Subscriber) resultEmitter);
	}
}
