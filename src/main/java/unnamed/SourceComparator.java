/*
 * Orders sources through the repository's last-selected comparison, exposed as a shared stateless
 * Comparator for sorting.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.Comparator;

final class SourceComparator implements Comparator {

    /**
     * Holds no state, so one instance can be shared across sorts and threads.
     */
    private static final SourceComparator INSTANCE = new SourceComparator();

    private SourceComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be MangaSource, or the casts throw ClassCastException.
        return MangaSourceRepository.compareByLastSelected((MangaSource) obj1, (MangaSource) obj2);
    }
}
