package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers updateMangaInfo for the captured index; the emitter must be a Subscriber or the cast throws.
 */
final class IndexPositionCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexPositionCallback(MangaRepository2 repository, int position)
	{
		this.store = repository;
		this.index = position;
	}

	public static Observable.OnSubscribe create(MangaRepository2 repository, int index)
	{
		return new IndexPositionCallback(repository, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.updateMangaInfo(this.index, (Subscriber) resultEmitter);
	}
}
