package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.List;
import java.util.Map;

/**
 * Every lookup returns a clb parameterised by its result type, not the result itself.
 */
public abstract interface MangaSourceRepository
{
	public abstract clb<List<MangaSource>> getAllSources();

	/**
	 * Takes several indexes but yields a single String.
	 */
	public abstract clb<String> getSourceNames(int[] indexes);

	public abstract clb<MangaSource> getSourceByIndex(int index);

	public abstract clb<MangaSource> getSourceById(int id);

	public abstract clb<Map<String, List<MangaSource>>> getSourcesByLanguage();

	public abstract clb<List<MangaSource>> getEnabledSources();

	public abstract clb<List<MangaSource>> getPinnedSources();

	public abstract clb<MangaSource> getSourceByKey(int key);

	public abstract clb<MangaSource> getFirstSource();
}
