/*
 * Defers doRemoveFavorites. The callback holds a repository and a collection and passes both, with
 * the emitter cast to Subscriber, each time an Observable built from it is subscribed.
 */
package unnamed;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;

final class CollectionCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final Collection items;

	private CollectionCallback(MangaRepository2 repository, Collection favorites)
	{
		this.store = repository;
		this.items = favorites;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, Collection favorites)
	{
		return new CollectionCallback(store, favorites);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doRemoveFavorites(this.items, (Subscriber) resultEmitter);
	}
}
