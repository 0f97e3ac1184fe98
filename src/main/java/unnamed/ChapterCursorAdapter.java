/*
 * Turns manga rows of a database cursor into list items for MangaListAdapter. createHelper gives
 * the base class a ChapterItemMapper. The mapper caches the cursor's column indexes in
 * initColumns, then builds one MangaItem per row in createItem from those cached indexes.
 * MangaItem serves the row's fields through the ListItem getters: a chapter-count string is its
 * detail line, and its thumbnail URL is built from the source and manga ids.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.R;

import java.util.Collection;

/**
 * A simple cursor adapter to render manga rows
 *
 */
public class ChapterCursorAdapter extends MangaListAdapter {
    public ChapterCursorAdapter(Context context, Cursor cursor, boolean allowDropMode,
            Collection<Integer> activatedIds) {
        super(context, cursor, null, false, allowDropMode, activatedIds);
    }

    @Override protected boolean isAdPosition(int position) {
        return true;
    }

    @Override
    protected ListCursorHelper createHelper() {
        // A new mapper is built on each call, and it keeps the context only to look up
        // chapter-count strings.
        return new ChapterItemMapper(getContext());
    }

    /**
     * Plain row holder filled by ChapterItemMapper. totalChapters is kept next to its formatted
     * text, and getDetail returns that text.
     */
    public static class MangaItem implements ListItem {
        public int id;
        public int sourceId;
        public String name;
        public String author;
        public String categories;
        public int totalChapters;
        public String chapterCountText;

        @Override
        public Integer getMangaId() {
            return id;
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public String getSubtitle() {
            return author;
        }

        @Override
        public String getDetail() {
            return chapterCountText;
        }

        @Override
        public String getCategories() {
            return categories;
        }

        @Override
        public String getThumbnail() {
            // Built on each call from sourceId and id rather than stored.
            return AppUtils.getThumbnailUrl(sourceId, id);
        }
    }

    /**
     * Column indexes are cached once per cursor. getColumnIndex gives -1 for a missing column, and
     * until initColumns runs every index is 0, so createItem must come after it.
     */
    static class ChapterItemMapper implements ListCursorHelper {
        private int idColumn;
        private int sourceIdColumn;
        private int nameColumn;
        private int authorColumn;
        private int categoriesColumn;
        private int totalChaptersColumn;
        private Context context;

        public ChapterItemMapper(Context context) {
            this.context = context;
        }

        @Override
        public void initColumns(Cursor cursor) {
            idColumn = cursor.getColumnIndex("_id");
            sourceIdColumn = cursor.getColumnIndex("source_id");
            nameColumn = cursor.getColumnIndex("name");
            authorColumn = cursor.getColumnIndex("author");
            totalChaptersColumn = cursor.getColumnIndex("totalChapters");
            categoriesColumn = cursor.getColumnIndex("categories");
        }

        @Override public ListItem createItem(Cursor cursor, int position) {
            MangaItem item = new MangaItem();
            item.id = cursor.getInt(idColumn);
            item.sourceId = cursor.getInt(sourceIdColumn);
            item.name = cursor.getString(nameColumn);
            item.author = cursor.getString(authorColumn);
            item.categories = cursor.getString(categoriesColumn);
            item.totalChapters = cursor.getInt(totalChaptersColumn);
            item.chapterCountText = formatChapterCount(item.totalChapters);
            return item;
        }

        private String formatChapterCount(int chapterCount) {
            // Picks the wording by count: 0 and 1 get their own strings. Any other value, for
            // example 7, goes to the many string with 7 as its format argument.
            return chapterCount == 0
                    ? context.getString(R.string.manga_info_number_chapter_zero)
                    : chapterCount == 1
                    ? context.getString(R.string.manga_info_number_chapter_one)
                    : context.getString(R.string.manga_info_number_chapter_many, chapterCount);
        }
    }
}
