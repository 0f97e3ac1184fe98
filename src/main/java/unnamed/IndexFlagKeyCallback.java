package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Captures index, flag and string for doQueryMangaCursorFiltered; they are forwarded in that
 * order, followed by the emitter cast to Subscriber.
 */
final class IndexFlagKeyCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;
	private final boolean enabled;
	private final String key;

	private IndexFlagKeyCallback(MangaRepository2 repository, int fromSource, boolean toFavorite, String query)
	{
		this.store = repository;
		this.index = fromSource;
		this.enabled = toFavorite;
		this.key = query;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index, boolean flag, String value)
	{
		return new IndexFlagKeyCallback(store, index, flag, value);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doQueryMangaCursorFiltered(this.index, this.enabled, this.key, (Subscriber) resultEmitter);
	}
}
