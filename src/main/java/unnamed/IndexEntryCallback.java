/*
 * Defers doShouldRefreshSource. The callback stores a repository and an int, and passes that int
 * and the emitter to it whenever an Observable built from it is subscribed.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class IndexEntryCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexEntryCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static Observable.OnSubscribe create(MangaRepository2 repository, int index)
	{
		return new IndexEntryCallback(repository, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doShouldRefreshSource(this.index, (Subscriber) resultEmitter);
	}
}
