/*
 * Declares callbacks for per-chapter actions keyed by chapter number, a range change between two
 * chapter numbers, and the start, change and clearing of a selection.
 */
package unnamed;

public interface ChapterListListener {
    void onItemDownloaded(int chapNum);
    void onItemRead(int chapNum);
    void onItemDeleted(int chapNum);
    void onItemSelected(int chapNum);
    void onItemChecked(int chapNum, boolean checked);
    void onSelectionStarted();
    void onSelectionChanged();
    void onItemRangeChanged(int fromChapNum, int toChapNum);
    void onSelectionCleared();
}
