package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doRemoveMangaDownloads for the captured index until a() is called with a Subscriber.
 */
final class IndexRemoveCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexRemoveCallback(MangaRepository2 repository, int fromSource)
	{
		this.store = repository;
		this.index = fromSource;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index)
	{
		return new IndexRemoveCallback(store, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doRemoveMangaDownloads(this.index, (Subscriber) resultEmitter);
	}
}
