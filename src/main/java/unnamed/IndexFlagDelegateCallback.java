package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Captures the index and flag, then passes both with the emitter to loadManga when a() runs; the
 * emitter must be a Subscriber.
 */
final class IndexFlagDelegateCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;
	private final boolean enabled;

	private IndexFlagDelegateCallback(MangaRepository2 repository, int fromSource, boolean toFavorite)
	{
		this.store = repository;
		this.index = fromSource;
		this.enabled = toFavorite;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index, boolean flag)
	{
		return new IndexFlagDelegateCallback(store, index, flag);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.loadManga(this.index, this.enabled, (Subscriber) resultEmitter);
	}
}
