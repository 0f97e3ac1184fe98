package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doToggleFavorite for the captured index until a() is called with a Subscriber emitter.
 */
final class IndexActionCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;

	private IndexActionCallback(MangaRepository2 manager, int position)
	{
		this.store = manager;
		this.index = position;
	}

	public static Observable.OnSubscribe create(MangaRepository2 repository, int index)
	{
		return new IndexActionCallback(repository, index);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doToggleFavorite(this.index, (Subscriber) resultEmitter);
	}
}
