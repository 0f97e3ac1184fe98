/*
 * Stores a repository and a string. Every subscription runs doQueryMangaByName with that string,
 * so one Observable built from this callback queries again each time it is subscribed.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doQueryMangaByName for the captured string until a() receives a Subscriber emitter.
 */
final class KeyValueCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final String key;

	private KeyValueCallback(MangaRepository2 repository, String title)
	{
		this.store = repository;
		this.key = title;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, String value)
	{
		return new KeyValueCallback(store, value);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doQueryMangaByName(this.key, (Subscriber) resultEmitter);
	}
}
