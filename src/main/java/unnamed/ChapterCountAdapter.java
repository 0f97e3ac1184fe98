/*
 * Lists manga as rows with title, author, categories and a localized chapter-count line built from
 * a cursor. The adapter plugs a ChapterCountMapper into the inherited list adapter. The mapper
 * records column indices once in initColumns, then converts each row into a ChapterCountItem,
 * precomputing the count text so the getters only return stored fields.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.R;

public class ChapterCountAdapter extends MangaListAdapter {
    public ChapterCountAdapter(Context context, Cursor cursor, boolean useDefaultHeader,
                               int portraitColumns, int landscapeColumns)
    {
        // No always-visible items are passed, and the flag after them is fixed to false. Only the
        // header choice and the column counts come from the caller.
        super(context, cursor, null, false, useDefaultHeader,
                portraitColumns, landscapeColumns);
    }

    @Override
    protected boolean isAdPosition(int position) {
        return true;
    }

    @Override
    protected ListCursorHelper createHelper() {
        // The mapper needs the context to load the chapter-count string resources.
        return new ChapterCountMapper(getContext());
    }

    static class ChapterCountMapper implements ListCursorHelper {
        public ChapterCountMapper(Context context) {
            this.context = context;
        }

        @Override
        public ListItem createItem(Cursor c, int position) {
            return toItem(c, position);
        }

        @Override
        public void initColumns(Cursor c) {
            // Column indices default to 0 until this call, so toItem must follow it on a cursor
            // with the same columns. Here the title comes from "name", not "manga_name".
            idColumn = c.getColumnIndex("_id");
            sourceIdColumn = c.getColumnIndex("source_id");
            nameColumn = c.getColumnIndex("name");
            authorColumn = c.getColumnIndex("author");

            totalChaptersColumn = c.getColumnIndex("totalChapters");
            categoriesColumn = c.getColumnIndex("categories");
        }

        public ChapterCountItem toItem(Cursor c, int position) {
            ChapterCountItem item = new ChapterCountItem();
            item.id = c.getInt(idColumn);
            item.sourceId = c.getInt(sourceIdColumn);
            item.name = c.getString(nameColumn);
            item.author = c.getString(authorColumn);
            item.categories = c.getString(categoriesColumn);

            item.totalChapters = c.getInt(totalChaptersColumn);
            // The text is built once per row here, so getDetail only returns the stored string.
            item.totalChaptersText = formatChapterCount(item.totalChapters);

            return item;
        }

        int idColumn;
        int sourceIdColumn;
        int nameColumn;
        int authorColumn;
        int categoriesColumn;
        int totalChaptersColumn;
        Context context;

        /**
         * Picks one of three string resources. 0 uses the zero form and 1 the singular form. Any
         * other value, including a negative one, uses the many form with the count as its format
         * argument, so 12 is passed in as 12.
         */
        private String formatChapterCount(int nChapters) {
            if (nChapters == 0) {
                return context.getString(R.string.manga_info_number_chapter_zero);
            } else if (nChapters == 1) {
                return context.getString(R.string.manga_info_number_chapter_one);
            } else {
                return context.getString(R.string.manga_info_number_chapter_many, nChapters);
            }
        }
    }

    public static class ChapterCountItem implements ListItem {
        public int id;
        public int sourceId;
        public String name;
        public String author;
        public String categories;
        public int totalChapters;
        public String totalChaptersText;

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
            return totalChaptersText;
        }

        @Override
        public String getCategories() {
            return categories;
        }

        @Override
        public String getThumbnail() {
            return AppUtils.getThumbnailUrl(sourceId, id);
        }
    }
}
