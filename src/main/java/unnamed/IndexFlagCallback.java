package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds an index and a flag for doSetFavorite; nothing runs until a() is called with a Subscriber
 * emitter.
 */
final class IndexFlagCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;
	private final boolean enabled;

	private IndexFlagCallback(MangaRepository2 repository, int fromSource, boolean toFavorite)
	{
		this.store = repository;
		this.index = fromSource;
		this.enabled = toFavorite;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index, boolean flag)
	{
		return new IndexFlagCallback(store, index, flag);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doSetFavorite(this.index, this.enabled, (Subscriber) resultEmitter);
	}
}
