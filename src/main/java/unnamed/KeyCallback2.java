/*
 * Stores a repository and a string. Every subscription runs doSearchManga with that string, so one
 * Observable built from this callback searches again each time it is subscribed.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doSearchManga for the captured string; a non-Subscriber emitter throws ClassCastException.
 */
final class KeyCallback2
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final String key;

	private KeyCallback2(MangaRepository2 repository, String query)
	{
		this.store = repository;
		this.key = query;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, String value)
	{
		return new KeyCallback2(store, value);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doSearchManga(this.key, (Subscriber) resultEmitter);
	}
}
