package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doCancelDownload for the captured index until a() runs with a Subscriber emitter.
 */
final class IndexRefreshCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexRefreshCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static Observable.OnSubscribe create(MangaRepository2 repository, int index)
	{
		return new IndexRefreshCallback(repository, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doCancelDownload(this.index, (Subscriber) resultEmitter);
	}
}
