package unnamed;

import java.util.List;

/**
 * Keeps the list as passed, not a copy; doDeleteDownloads sees later changes to it.
 */
final class ListCallback
		implements clb.a
{
	private final MangaRepository2 store;
	private final List items;

	private ListCallback(MangaRepository2 repository, List newChapters)
	{
		this.store = repository;
		this.items = newChapters;
	}

	public static clb.a create(MangaRepository2 store, List newChapters)
	{
		return new ListCallback(store, newChapters);
	}

	@Override
	public void a(Object resultEmitter)
	{
		this.store.doDeleteDownloads(this.items, (clf) resultEmitter);
	}
}
