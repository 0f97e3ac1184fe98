/*
 * Defers doIsFavorite. The callback stores a repository and an int, and passes that int and the
 * emitter to it whenever an Observable built from it is subscribed.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class ItemIndexCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private ItemIndexCallback(MangaRepository2 repository, int index)
	{
		this.store = repository;
		this.index = index;
	}

	public static Observable.OnSubscribe create(MangaRepository2 repository, int index)
	{
		return new ItemIndexCallback(repository, index);
	}

	@Override
	public void call(Object emitter)
	{
		this.store.doIsFavorite(this.index, (Subscriber) emitter);
	}
}
