package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doResumeDownloads for the captured index until a() is called with a Subscriber.
 */
final class IndexInsertCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexInsertCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static Observable.OnSubscribe create(MangaRepository2 repository, int index)
	{
		return new IndexInsertCallback(repository, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doResumeDownloads(this.index, (Subscriber) resultEmitter);
	}
}
