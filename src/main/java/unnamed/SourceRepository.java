/*
 * Declares the lookups an implementation serves for manga sources: all of them, by index, id or
 * key, grouped by language, and the enabled, pinned and first ones.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.List;
import java.util.Map;
import rx.Observable;

/**
 * Every lookup returns an Observable of its result type, not the result itself.
 */
public abstract interface SourceRepository
{
	public abstract Observable<List<MangaSource>> getAllSources();

	/**
	 * Takes several indexes at once and emits String values rather than MangaSource objects.
	 */
	public abstract Observable<String> getSourceNames(int[] indexes);

	public abstract Observable<MangaSource> getSourceByIndex(int index);

	public abstract Observable<MangaSource> getSourceById(int id);

	/**
	 * Each String key of the map holds a list of sources.
	 */
	public abstract Observable<Map<String, List<MangaSource>>> getSourcesByLanguage();

	public abstract Observable<List<MangaSource>> getEnabledSources();

	public abstract Observable<List<MangaSource>> getPinnedSources();

	public abstract Observable<MangaSource> getSourceByKey(int key);

	public abstract Observable<MangaSource> getFirstSource();
}
