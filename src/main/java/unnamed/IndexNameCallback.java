package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers checkMangaSynced for the captured index until a() runs with a Subscriber emitter.
 */
final class IndexNameCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexNameCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static Observable.OnSubscribe create(MangaRepository2 repository, int index)
	{
		return new IndexNameCallback(repository, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.checkMangaSynced(this.index, (Subscriber) resultEmitter);
	}
}
