/*
 * Defers updateMangaFromServer. The callback stores a repository and an int, and passes that int
 * and the emitter to it whenever an Observable built from it is subscribed.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class IndexOptionCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexOptionCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static Observable.OnSubscribe create(MangaRepository2 repository, int index)
	{
		return new IndexOptionCallback(repository, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.updateMangaFromServer(this.index, (Subscriber) resultEmitter);
	}
}
