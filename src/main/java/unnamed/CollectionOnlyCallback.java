package unnamed;

import java.util.Collection;

/**
 * Holds no repository: doCancelDownloads is called statically on MangaRepository2 with the
 * collection.
 */
final class CollectionOnlyCallback
		implements clb.a
{
	private final Collection items;

	private CollectionOnlyCallback(Collection newChapters)
	{
		this.items = newChapters;
	}

	public static clb.a create(Collection newChapters)
	{
		return new CollectionOnlyCallback(newChapters);
	}

	@Override
	public void a(Object resultEmitter)
	{
		MangaRepository2.doCancelDownloads(this.items, (clf) resultEmitter);
	}
}
