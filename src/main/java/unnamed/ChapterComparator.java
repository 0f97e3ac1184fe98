/*
 * Provides one shared, stateless Comparator for MangaChapter that hands every comparison to
 * MangaRepository2.compareByOrder; getInstance always returns that same instance.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;

import java.util.Comparator;

final class ChapterComparator
		implements Comparator<MangaChapter>
{
	private static final ChapterComparator INSTANCE = new ChapterComparator();

	private ChapterComparator()
	{
	}

	public static Comparator<MangaChapter> getInstance()
	{
		return INSTANCE;
	}

	@Override
	public int compare(MangaChapter first, MangaChapter second)
	{
		return MangaRepository2.compareByOrder(first, second);
	}
}
