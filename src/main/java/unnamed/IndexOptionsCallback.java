/*
 * Defers doQueryMangaCursor. The callback captures an int, a page index, a filter map, a sort mode
 * and a sort title, then passes them unchanged, in that order, with the emitter on every
 * subscription.
 */
package unnamed;

import java.util.Map;
import rx.Observable;
import rx.Subscriber;

final class IndexOptionsCallback
		implements Observable.OnSubscribe
{
	private final MangaRepository2 store;
	private final int index;
	/**
	 * count stores the constructor's pageIndex and name stores sortTitle, so the field names
	 * differ from the values they hold.
	 */
	private final int count;
	/**
	 * The map is held by reference, so entries changed before subscription reach the query.
	 */
	private final Map options;
	private final int mode;
	private final String name;

	private IndexOptionsCallback(MangaRepository2 repository, int fromSource, int pageIndex, Map filters, int sortMode, String sortTitle)
	{
		this.store = repository;
		this.index = fromSource;
		this.count = pageIndex;
		this.options = filters;
		this.mode = sortMode;
		this.name = sortTitle;
	}

	public static Observable.OnSubscribe create(MangaRepository2 store, int index, int pageIndex, Map filters, int sortMode, String sortTitle)
	{
		return new IndexOptionsCallback(store, index, pageIndex, filters, sortMode, sortTitle);
	}

	@Override
	public void call(Object resultEmitter)
	{
		this.store.doQueryMangaCursor(this.index, this.count, this.options, this.mode, this.name, (Subscriber) resultEmitter);
	}
}
