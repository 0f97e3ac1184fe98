/*
 * Adapts a chapter cursor to list rows. Each row is built from one of two layouts, depending on
 * whether selection is enabled. A ChapterCursorMapper resolves the "_id", "title" and "read"
 * columns and turns the current row into a ChapterItem. bindView uses that item to set the title,
 * its activated state, the new-chapter indicator and, on selectable rows, the checkbox or the
 * range-start flag. Selection state lives in selectedIds, rangeSelecting and rangeStart. Changing
 * either clearSelection or setRangeSelecting calls notifyDataSetChanged, so every visible row is
 * bound again.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import unnamed.Logger;

@Deprecated
public class MangaChapterCursorAdapter extends CursorAdapter {
    private static final Logger logger = Logger.builder().tag("MANGAINFO").onlyForDebug();
    /**
     * This field is set once in the constructor and used by newView.
     */
    LayoutInflater inflater;
    /**
     * Holds the chapter ids that are checked. It starts empty, and checkboxes reflect it only
     * while range selecting is off.
     */
    Set<Integer> selectedIds;
    boolean selectable;
    boolean showNewIndicator;
    /**
     * These are the ids that get the new-chapter indicator. The collection passed in is stored as
     * given, and null means no row shows the indicator.
     */
    Collection<Integer> checkedIds;
    boolean rangeSelecting;

    /**
     * This is the cursor position of the row marked as the range start. It is set to -1 whenever
     * range selecting is turned off.
     */
    int rangeStart;
    ChapterCursorMapper mapper;

    public MangaChapterCursorAdapter(Context context, Cursor c, Collection<Integer> checkedIds, boolean selectable, boolean showNewIndicator) {
        // The third argument turns off auto-requery, so the adapter only sees new data through
        // changeCursor.
        super(context, c, false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectable = selectable;
        this.showNewIndicator = showNewIndicator;
        this.checkedIds = checkedIds;
        this.mapper = createMapper();
        // Column indices are resolved now only when a cursor exists. Otherwise the mapper resolves
        // them lazily on the first toItem call.
        if (c != null) {
            mapper.updateColumns(c);
        }
        selectedIds = new HashSet<Integer>();
    }

    /**
     * Subclasses can override this to supply their own mapper. It is called from the constructor,
     * before selectedIds is assigned.
     */
    protected ChapterCursorMapper createMapper() {
        return new ChapterCursorMapper();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // CursorAdapter.changeCursor closes the previous cursor. The column indices are then
        // refreshed because a new cursor may order its columns differently.
        super.changeCursor(cursor);
        logger.log("change cursor close = %s", cursor != null && cursor.isClosed());
        if (cursor != null) {
            mapper.updateColumns(cursor);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view;
        // The layout is chosen from the flag fixed at construction, and the holder is stored in
        // the tag so bindView can reuse it for recycled rows.
        if (selectable) {
            view = inflater.inflate(R.layout.item_manga_info_chapter_selectable, parent, false);
            SelectableHolder selectableHolder = new SelectableHolder(view);
            view.setTag(selectableHolder);
        } else {
            view = inflater.inflate(R.layout.item_manga_info_chapter_view, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Both holder types extend ViewHolder, so this cast works for either layout.
        final ViewHolder holder = (ViewHolder) view.getTag();
        final ChapterItem chapter = mapper.toItem(cursor);

        logger.log("position = %s, equal to %s = %s",
                cursor.getPosition(),
                rangeStart,
                cursor.getPosition(), rangeStart);

        holder.setItem(chapter);
        holder.setTitle(chapter.title);
        // The indicator needs all three: indicators enabled, a non-null checkedIds, and this
        // chapter's id inside it. For example, chapter 12 shows the indicator only if checkedIds
        // holds 12.
        holder.setNewIndicatorVisible(showNewIndicator && checkedIds != null && checkedIds.contains(chapter.id));
        // Read chapters get an activated title, and unread ones do not.
        holder.setTitleActivated(chapter.read);
        if (isSelectable()) {
            // A plain holder is skipped even when selectable is true, so only rows built from the
            // selectable layout get these updates.
            if (holder instanceof SelectableHolder) {
                final SelectableHolder selectableHolder = (SelectableHolder) holder;
                // While range selecting, checkboxes are hidden and only the row at rangeStart
                // shows the flag. Otherwise the checkbox mirrors selectedIds.
                selectableHolder.setCheckboxVisible(!rangeSelecting);
                selectableHolder.setFirstPositionFlag(rangeSelecting && rangeStart == cursor.getPosition());
                if (!rangeSelecting) {
                    selectableHolder.setChecked(selectedIds.contains(chapter.id));
                }
            }
        }
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Leaving range mode resets rangeStart to -1, so no cursor position matches it and no flag
     * shows. The rebind then applies the new mode to every visible row.
     */
    public void setRangeSelecting(boolean rangeSelecting) {
        this.rangeSelecting = rangeSelecting;
        if (!rangeSelecting) {
            rangeStart = -1;
        }
        logger.log("setRangeSelecting: %s", rangeSelecting);
        notifyDataSetChanged();
    }

    public boolean isSelectable() {
        return selectable;
    }

    public static class ViewHolder {
        @Bind(R.id.chapter_name)
        TextView mTxtTitle;
        @Bind(R.id.new_chapter_indicator)
        View mViewNewIndicator;

        View itemView;
        Object item;

        public ViewHolder(View view) {
            itemView = view;
            ButterKnife.bind(this, view);
        }

        ViewHolder() {
            //used only in subclasses
        }

        public void setTitle(String title) {
            mTxtTitle.setText(title);
        }

        public void setNewIndicatorVisible(boolean visible) {
            // INVISIBLE keeps the indicator's space, so titles stay aligned whether or not the
            // indicator shows.
            mViewNewIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setTitleActivated(boolean enable) {
            mTxtTitle.setActivated(enable);
        }

        public void setItem(Object item) {
            this.item = item;
        }
    }

    public static class SelectableHolder extends ViewHolder {
        @Bind(android.support.design.R.id.checkbox)
        CheckBox mCheckBox;
        @Bind(R.id.first_position_flag)
        View mFlag;

        /**
         * The no-argument ViewHolder constructor runs first, so this constructor sets itemView
         * itself. ButterKnife binds all four views through the selectable binder.
         */
        public SelectableHolder(View view) {
            itemView = view;
            ButterKnife.bind(this, view);
        }

        public void setChecked(boolean checked) {
            mCheckBox.setChecked(checked);
        }

        public void setCheckboxVisible(boolean visible) {
            mCheckBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setFirstPositionFlag(boolean visible) {
            mFlag.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            // The range-start row gets a highlight background, and every other row is reset to
            // transparent so a recycled view does not keep the highlight.
            itemView.setBackgroundResource(visible ? R.color.manga_info_range_select_first_place : android.R.color.transparent);
        }
    }

    public static class ChapterCursorMapper {

        /**
         * A value of -1 means unresolved. Cursor.getColumnIndex also returns -1 for a column that
         * is missing.
         */
        int idColumn = -1;
        int titleColumn = -1;
        int readColumn = -1;

        protected ChapterCursorMapper() {

        }

        public void updateColumns(Cursor cursor) {
            if (cursor != null) {
                idColumn = cursor.getColumnIndex("_id");
                titleColumn = cursor.getColumnIndex("title");
                readColumn = cursor.getColumnIndex("read");
            }
        }

        public ChapterItem toItem(Cursor cursor) {
            ChapterItem item = null;
            if (cursor != null) {
                // If the id column was never resolved, resolution is retried with this cursor
                // before reading. When "_id" is missing from the cursor, this retry happens on
                // every row.
                if (idColumn < 0) {
                    updateColumns(cursor);
                }
                item = new ChapterItem();
                item.id = cursor.getInt(idColumn);
                item.title = cursor.getString(titleColumn);
                // Only a stored 1 counts as read. A 0 or any other value counts as unread.
                item.read = cursor.getInt(readColumn) == 1;
            }
            return item;
        }
    }

    /**
     * The enclosing adapter reads and writes these private fields directly, which Java allows for
     * nested classes.
     */
    public static class ChapterItem {
        private Integer id;
        private String title;
        private boolean read;

        /**
         * Returning the title means a ChapterItem prints as its chapter name, and it returns null
         * when the title column was null.
         */
        @Override
        public String toString() {
            return title;
        }
    }
}
