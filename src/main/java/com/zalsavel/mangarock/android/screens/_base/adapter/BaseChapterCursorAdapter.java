/*
 * Adapts a cursor of chapters to list rows with section headers, a fast-scroll index in blocks of
 * 50 rows, and a selection mode. A CursorMapper turns the current row into a ChapterItem. Each
 * inflated row stores its holder as its view tag, bindView fills that holder, and the row's click
 * listener reads the stored item and position back to either forward the click or change the
 * selection. While range selecting, a first tap records a start, and a second tap adds every row
 * between the two positions to the selection.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import java.util.Collection;

import unnamed.HeaderCursorAdapter;
import unnamed.Logger;

@Deprecated
public abstract class BaseChapterCursorAdapter<T> extends HeaderCursorAdapter
        implements View.OnClickListener, SectionIndexer {

    /**
     * Tags the log lines written while handling clicks.
     */
    private static final Logger logger = Logger.builder().tag("MANGAINFO").build();

    /**
     * Labels returned by getSections, rebuilt on each non-null swapCursor and null until the first
     * one.
     */
    String[] sectionTitles;

    LayoutInflater inflater;

    ItemClickListener<T> itemClickListener;
    SelectionListener selectionListener;
    /**
     * Decides which row layout newView inflates and whether a click changes the selection or goes
     * to itemClickListener.
     */
    boolean selectionMode;
    boolean multiSelect;

    /**
     * Read only by isSelected; a separate collection from selection, which the click and range
     * code change.
     */
    Collection<T> selectedItems;

    /**
     * When true, section labels count down instead of up.
     */
    boolean reversed;

    public interface ItemClickListener<T> {
        void onItemClick(View view, ChapterItem<T> item, int position);
    }

    /**
     * Must be set before a non-null cursor is swapped in or a row is bound, since both call it
     * without a null check.
     */
    CursorMapper<T> mapper;

    /**
     * One mapped row: the title used as the label and by toString, the item kept in the selection
     * collections, and a new flag passed to the title's activated state.
     */
    public static class ChapterItem<T> {
        @Override
        public String toString() {
            return title;
        }

        private String title;
        private T item;
        private boolean isNew;
    }

    /**
     * False whenever multiSelect is off or selectedItems is null, whatever the item.
     */
    public boolean isSelected(T item) {
        return multiSelect && selectedItems != null && selectedItems.contains(item);
    }

    /**
     * onCursorChanged runs once for each non-null cursor, before the section labels are rebuilt;
     * toChapterItem reads whichever row the cursor currently points at.
     */
    public interface CursorMapper<T> {
        void onCursorChanged(Cursor cursor);

        ChapterItem<T> toChapterItem(Cursor c);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every row reports itself disabled, so clicks reach this adapter only through the listener
     * attached in newView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // A null cursor leaves the previous section labels in place and does not notify the
        // mapper.
        if (cursor != null) {
            mapper.onCursorChanged(cursor);
            // Integer division drops a partial block: 120 rows give 2 sections.
            // Fewer than 50 gives an empty array.
            final int sectionsCount = cursor.getCount() / 50;
            sectionTitles = new String[sectionsCount];
            // With 120 rows (two sections), reversed gives the labels 100 and 50; otherwise they
            // are 50 and 100.
            if (reversed) {
                for (int i = 0; i < sectionTitles.length; i++) {
                    sectionTitles[i] = Integer.toString((sectionTitles.length - i) * 50);
                }
            } else {
                for (int i = 0; i < sectionTitles.length; i++) {
                    sectionTitles[i] = Integer.toString((i + 1) * 50);
                }
            }

        }
        return super.swapCursor(cursor);
    }

    @Override
    public View createHeaderView(ViewGroup parent) {

        // The HeaderVH constructor binds the text view and stores itself as the tag, so the
        // instance needs no variable; bindHeaderView reads it back from the tag.
        final View headerView = inflater.inflate(R.layout.section_header_text, parent, false);
        new HeaderVH(headerView);
        return headerView;
    }

    @Override
    public void bindHeaderView(View headerView, String section) {
        final HeaderVH vh = (HeaderVH) headerView.getTag();
        vh.setText(section);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;
        // The layout is fixed when the row is inflated, so a recycled row may carry either holder
        // type; bindView checks the type before touching selection views.
        if (selectionMode) {
            view = inflater.inflate(R.layout.item_manga_info_chapter_selectable, parent, false);
            new SelectableVH(view);
        } else {
            view = inflater.inflate(R.layout.item_manga_info_chapter_view, parent, false);
            new ItemVH(view);
        }
        // A single listener serves every row; onClick tells rows apart by the holder in the tag.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        final ItemVH vh = (ItemVH) view.getTag();
        final ChapterItem<T> item = mapper.toChapterItem(cursor);

        vh.setTitle(item.title);
        // The holder keeps the item and, below, the cursor position, so onClick can use both
        // without moving the cursor.
        vh.setChapter(item);
        vh.setNewIndicatorVisible(isSelected(item.item));
        vh.setActivated(item.isNew);

        vh.setPosition(cursor.getPosition());
        if (selectionMode && vh instanceof SelectableVH) {
            SelectableVH smVh = (SelectableVH) vh;
            // While a range is being picked, checkboxes are hidden, and the flag and background
            // mark only the row at rangeStart.
            smVh.setCheckboxVisible(!rangeSelecting);
            smVh.setFlagVisible(rangeSelecting && cursor.getPosition() == rangeStart);
            // The checked state comes from selection, not from selectedItems.
            smVh.setChecked(selection.contains(item.item));

        }

    }

    /**
     * Holds one row's views plus the item and cursor position last bound to it; the public
     * constructor binds the views and sets itself as the row's tag.
     */
    public static class ItemVH<T> {

        @Bind(R.id.chapter_name) TextView mTxtTitle;
        @Bind(R.id.new_chapter_indicator) View mViewNewIndicator;
        ChapterItem<T> chapter;
        View itemView;
        private int position;

        /**
         * Lets SelectableVH do its own binding and tagging, so the views are not bound twice.
         */
        protected ItemVH() {}

        public ItemVH(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
        }

        public void setTitle(String title) {
            mTxtTitle.setText(title);
        }

        public void setNewIndicatorVisible(boolean isSelected) {
            mViewNewIndicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }

        public void setActivated(boolean isNew) {
            mTxtTitle.setActivated(isNew);

        }

        public ChapterItem<T> getChapter() {
            return chapter;
        }

        public void setChapter(ChapterItem<T> chapter) {
            this.chapter = chapter;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    public static class SelectableVH<T> extends ItemVH<T> {
        @Bind(android.support.design.R.id.checkbox) CheckBox mCheckBox;
        @Bind(R.id.first_position_flag) View mFlag;
        @Bind(R.id.range_first_background) View mBackground;

        public SelectableVH(View itemView) {
            this.itemView = itemView;
            // Binding as SelectableVH also fills the title and indicator, because its binder calls
            // the row binder first.
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
        }

        public void setChecked(boolean checked) {
            mCheckBox.setChecked(checked);
        }

        public void setCheckboxVisible(boolean isVisible) {
            mCheckBox.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * The flag becomes invisible but keeps its space, while the background is removed from the
         * layout.
         */
        public void setFlagVisible(boolean isVisible) {
            mFlag.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            mBackground.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Outside selection mode, the click is passed to itemClickListener if one is set. Inside it,
     * the tap either goes to the range logic or toggles the item, and then notifyDataSetChanged
     * rebinds every visible checkbox and flag.
     */
    private void handleItemClick(View view, ChapterItem<T> item, int position) {

        logger.log("is selection mode: %s", selectionMode);
        if (selectionMode) {
            if (rangeSelecting) {
                logger.log("is range selection");
                handleRangeTap(position);
            } else {
                // A second tap on the same item removes it again; the listener then receives the
                // new size.
                if (selection.contains(item.item)) {
                    selection.remove(item.item);
                } else {
                    selection.add(item.item);
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionCountChanged(selection.size());
                }
            }

            notifyDataSetChanged();

        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, item, position);
            }
        }
    }

    /**
     * A rangeStart of -1 means no start has been recorded. The first tap stores the start, and the
     * second selects the span, clears rangeSelecting and resets the start, so one range takes
     * exactly two taps.
     */
    private void handleRangeTap(int targetPosition) {

        if (selectionMode && rangeSelecting) {
            if (rangeStart >= 0) {
                selectRange(rangeStart, targetPosition);
                rangeSelecting = false;
                rangeStart = -1;

                if (selectionListener != null) {
                    selectionListener.onRangeEnd(targetPosition);
                }

            } else {
                // first tap on range selection
                rangeStart = targetPosition;
                if (selectionListener != null) {
                    selectionListener.onRangeStart(targetPosition);
                }
            }
        }
    }

    /**
     * Swaps so that c0 is the larger position and c1 the smaller, then walks the cursor from c1 to
     * c0 inclusive and adds each row's item. For example, start 7 and tap 3 need no swap and add
     * rows 3 to 7, while start 3 and tap 7 swap to the same span. Items are only added here, never
     * removed.
     */
    private void selectRange(int c0, int c1) {
        int tmp;

        if (c0 <= c1) {
            tmp = c0;
            c0 = c1;
            c1 = tmp;
        }

        Cursor cursor = getCursor();
        if (cursor != null) {
            // The loop stops early if the cursor cannot reach a position, such as one past its
            // last row.
            boolean cursorOK = cursor.moveToPosition(c1);
            while (cursorOK && cursor.getPosition() <= c0) {
                ChapterItem<T> item = mapper.toChapterItem(cursor);
                selection.add(item.item);
                cursorOK = cursor.moveToNext();
            }

            if (selectionListener != null) {
                selectionListener.onSelectionCountChanged(selection.size());
            }

        }

    }

    /**
     * chapter is null for a row whose holder has not been bound yet, and such clicks are dropped.
     */
    @Override
    public void onClick(final View v) {
        ItemVH vh = (ItemVH) v.getTag();
        ChapterItem<T> chapter = vh.getChapter();
        if (chapter != null) {
            handleItemClick(v, chapter, vh.getPosition());
        }
    }

    /**
     * The items currently checked in selection mode. It is not created here, so it must be
     * assigned before a selection click or a call to getSelectedCount.
     */
    Collection<T> selection;
    /**
     * True from the start of a range pick until its second tap, when handleRangeTap clears it.
     */
    boolean rangeSelecting;
    int rangeStart = -1;

    /**
     * Lets a screen react to range start and end taps and to each change in the selection size.
     */
    public interface SelectionListener {

        void onRangeStart(int position);

        void onRangeEnd(int position);

        void onSelectionCountChanged(int count);
    }

    public int getSelectedCount() {
        return selection.size();
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    /**
     * Section s starts at row 50 * s; for example, section 2 starts at row 100.
     */
    @Override
    public int getPositionForSection(final int section) {
        return section * 50;
    }

    /**
     * Row 149 falls in section 2, because 149 / 50 = 2.
     */
    @Override
    public int getSectionForPosition(final int position) {
        return position / 50;
    }

    /**
     * Holder for a section header; its constructor stores it as the view's tag, which is where
     * bindHeaderView looks for it.
     */
    static class HeaderVH {
        @Bind(android.support.design.R.id.text) TextView mTextView;

        public HeaderVH(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

        public void setText(String text) {
            mTextView.setText(text);
        }
    }

    /**
     * Starts without a cursor and leaves every field at its default, so the mapper, inflater and
     * selection must be assigned before a cursor, a row or a selection click arrives.
     */
    protected BaseChapterCursorAdapter() {
        super(null);
    }

}
