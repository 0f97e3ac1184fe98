package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers loadMangaList for the captured index until a() runs with a Subscriber emitter.
 */
final class IndexLevelCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexLevelCallback(MangaRepository2 repository, int fromSource)
	{
		this.store = repository;
		this.index = fromSource;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index)
	{
		return new IndexLevelCallback(store, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.loadMangaList(this.index, (Subscriber) resultEmitter);
	}
}
