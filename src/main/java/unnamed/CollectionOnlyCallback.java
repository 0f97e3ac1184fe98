/*
 * Defers the static MangaRepository2.doCancelDownloads. It keeps only a collection and passes it
 * with the emitter on each subscription, so it needs no repository instance.
 */
package unnamed;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;

final class CollectionOnlyCallback
		implements Observable.OnSubscribe
{
	private final Collection items;

	private CollectionOnlyCallback(Collection newChapters)
	{
		this.items = newChapters;
	}

	public static Observable.OnSubscribe create(Collection newChapters)
	{
		return new CollectionOnlyCallback(newChapters);
	}

	@Override
	public void call(Object resultEmitter)
	{
		MangaRepository2.doCancelDownloads(this.items, (Subscriber) resultEmitter);
	}
}
