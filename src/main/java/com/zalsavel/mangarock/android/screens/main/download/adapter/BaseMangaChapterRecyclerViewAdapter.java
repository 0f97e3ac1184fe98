/*
 * A sectioned, cursor-backed RecyclerView adapter for chapter rows whose key is of type T. A
 * subclass supplies a CursorReader, which is prepared whenever a non-null cursor arrives and then
 * turns each row into a ChapterItem. In selectable mode, a tap toggles the row's key in the
 * selected set. In range mode, the first tap sets an anchor and the second adds every row between
 * the two positions. Outside selectable mode, taps go to the listener instead. When checking is
 * enabled, rows whose key is in the checked collection show the new indicator.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import unnamed.MangaItem;
import unnamed.SectionedCursorAdapter;

public abstract class BaseMangaChapterRecyclerViewAdapter<T> extends SectionedCursorAdapter<RecyclerView.ViewHolder> {

    /**
     * Set only at construction; it fixes the row layout and holder type and decides whether taps
     * select rows or reach the listener.
     */
    private boolean selectable;
    private boolean checkEnabled;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * The keys whose rows show the new indicator; consulted only while checkEnabled is true.
     */
    private Collection<T> checkedItems;
    /**
     * Created by the subclass in the constructor and prepared with each non-null cursor before its
     * rows are read.
     */
    CursorReader<T> cursorReader;

    /**
     * The keys picked by the user. Because it is a HashSet, a key is held at most once however
     * often it is added.
     */
    private Collection<T> selectedItems;

    // range select
    private boolean selectingRange;
    /**
     * The cursor position of the first tap in range mode, or -1 while no anchor is set.
     */
    int rangeStart = -1;

    /**
     * Returns false whenever checking is disabled or no checked collection has been set.
     */
    protected boolean isChecked(T chapterKey) {
        return checkEnabled && checkedItems != null && checkedItems.contains(chapterKey);
    }

    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    public void setCheckedItems(Collection<T> checkedItems) {
        this.checkedItems = checkedItems;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public BaseMangaChapterRecyclerViewAdapter(Context context, Cursor cursor, boolean selectable, boolean checkEnabled) {
        this(context, cursor, null, selectable, checkEnabled);
    }

    public BaseMangaChapterRecyclerViewAdapter(Context context, Cursor cursor, List<MangaItem> sections,
                                               boolean selectable, boolean checkEnabled) {
        super(context, cursor, sections);
        this.selectable = selectable;
        this.checkEnabled = checkEnabled;
        // createCursorReader is called from this constructor, so a subclass override runs before
        // that subclass's own fields are initialized.
        cursorReader = createCursorReader();
        inflater = LayoutInflater.from(context);
        if (cursor != null) {
            cursorReader.prepare(cursor);
        }
        this.selectedItems = new HashSet<>();
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        // The reader is prepared for the new cursor's columns before the base class takes the
        // cursor; a null cursor leaves the previous preparation in place.
        if (c != null) {
            cursorReader.prepare(c);
        }
        return super.swapCursor(c);
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.section_header_text, parent, false);
        return new HeaderVH(view);
    }

    @Override
    public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, String section) {
        ((HeaderVH) holder).setHeaderText(section);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCursorItemViewHolder(ViewGroup parent, int viewType) {
        ItemVH itemVH;
        View view;
        // The holder type follows selectable, and the bind step casts to SelectableVH only in that
        // mode.
        if (selectable) {
            view = inflater.inflate(R.layout.item_manga_info_chapter_selectable, parent, false);
            itemVH = new SelectableVH(view, this);
        } else {
            view = inflater.inflate(R.layout.item_manga_info_chapter_view, parent, false);
            itemVH = new ItemVH(view, this);
        }
        return itemVH;
    }

    @Override
    public void onBindCursorItemViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        ItemVH itemVH = (ItemVH) holder;
        // The stored position is the cursor's row position, not the position argument; selectRange
        // later moves the cursor to these values.
        ChapterItem<T> chapterItem = this.cursorReader.readItem(cursor);
        itemVH.setItem(chapterItem);
        itemVH.setTitle(chapterItem.title);
        itemVH.setNewIndicatorVisible(isChecked(chapterItem.key));
        itemVH.setTitleActivated(chapterItem.activated);
        itemVH.setPosition(cursor.getPosition());

        if (selectable && itemVH instanceof SelectableVH) {
            SelectableVH selectableVH = (SelectableVH) itemVH;
            // In range mode the checkboxes are hidden, and only the anchor row shows the flag and
            // the highlighted background.
            selectableVH.setCheckBoxVisible(!selectingRange);
            selectableVH.setFlagVisible(selectingRange && cursor.getPosition() == rangeStart);
        }
    }

    /**
     * The whole list is redrawn after any selection change, since one range can touch many rows
     * and also moves the anchor flag.
     */
    private void onItemClick(View view, ChapterItem<T> item, int position) {
        if (selectable) {
            if (selectingRange) {
                toggleRangeAnchor(position);
            } else {
                if (selectedItems.contains(item.key)) {
                    selectedItems.remove(item.key);
                } else {
                    selectedItems.add(item.key);
                }
            }
            notifyDataSetChanged();
        } else {
            if (listener != null) {
                // call user listener
                listener.onItemClick(view, item, position);
            }
        }
    }

    /**
     * The first call stores the anchor. The second selects from the anchor to this position, then
     * leaves range mode and clears the anchor. Tapping rows 5 and then 2 selects rows 2 through 5.
     */
    private void toggleRangeAnchor(int position) {
        if (!selectable || !selectingRange) {
            return;
        }
        if (rangeStart >= 0) {
            selectRange(rangeStart, position);
            selectingRange = false;
            rangeStart = -1;
        } else {
            rangeStart = position;
        }
    }

    /**
     * The ends are swapped so the walk always goes upward, turning 5..2 into 2..5. The walk stops
     * early if the cursor cannot move, and the shared cursor is left on the row after the range or
     * past the end.
     */
    private void selectRange(int startPos, int endPos) {
        if (startPos > endPos) {
            int temp = startPos;
            startPos = endPos;
            endPos = temp;
        }
        Cursor cursor = getCursor();
        if (cursor == null) {
            return;
        }
        boolean moved = cursor.moveToPosition(startPos);
        while (moved && cursor.getPosition() <= endPos) {
            ChapterItem<T> chapterItem = cursorReader.readItem(cursor);
            selectedItems.add(chapterItem.key);
            moved = cursor.moveToNext();
        }
    }

    /**
     * Called once, from the constructor.
     */
    public abstract CursorReader<T> createCursorReader();

    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, ChapterItem<T> item, int position);
    }


    /**
     * The holder for section header rows; it shows the section name.
     */
    static class HeaderVH extends RecyclerView.ViewHolder {

        @Bind(android.support.design.R.id.text)
        TextView mTextView;

        public HeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setHeaderText(String sectionName) {
            mTextView.setText(sectionName);
        }
    }



    /**
     * The holder for chapter rows. It keeps the last bound item and cursor position so that a
     * click can report them.
     */
    public static class ItemVH<T> extends RecyclerView.ViewHolder {

        @Bind(R.id.chapter_name)
        TextView mTxtTitle;

        @Bind(R.id.new_chapter_indicator)
        View mViewNewIndicator;

        ChapterItem<T> item;
        int position;

        public ItemVH(View itemView, BaseMangaChapterRecyclerViewAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Clicks go back through the adapter, which chooses between selection and the
            // listener.
            itemView.setOnClickListener(view -> onClick(adapter, view));
        }

        public void onClick(BaseMangaChapterRecyclerViewAdapter adapter, View view) {
            // Clicks are ignored before the first bind, when no item has been set.
            if (item == null) {
                return;
            }
            adapter.onItemClick(view, item, position);
        }

        public void setTitle(String title) {
            mTxtTitle.setText(title);
        }

        public void setNewIndicatorVisible(boolean visible) {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
            // indicator shows.
            mViewNewIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setTitleActivated(boolean activated) {
            mTxtTitle.setActivated(activated);
        }

        public void setItem(ChapterItem<T> item) {
            this.item = item;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    static class SelectableVH extends ItemVH {

        View rootView;

        @Bind(android.support.design.R.id.checkbox)
        CheckBox mCheckBox;

        @Bind(R.id.first_position_flag)
        View mFlag;

        public SelectableVH(View itemView, BaseMangaChapterRecyclerViewAdapter adapter) {
            // The base constructor binds the title fields and sets the click listener; this
            // constructor adds the checkbox and flag.
            super(itemView, adapter);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }

        public void setCheckBoxVisible(boolean visible) {
            mCheckBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setFlagVisible(boolean visible) {
            mFlag.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            // The flag and the highlighted background are always toggled together.
            rootView.setBackgroundResource(visible
                    ? R.color.manga_info_range_select_first_place
                    : android.R.color.transparent);
        }
    }

    /**
     * One row as produced by a CursorReader: the key used for selection and checking, the title,
     * and activated, which drives the title's activated state.
     */
    public static class ChapterItem<T> {
        public T key;
        public String title;
        public boolean activated;
    }

    /**
     * prepare is called with each new non-null cursor before readItem is used on that cursor's
     * rows.
     */
    public interface CursorReader<T> {
        void prepare(Cursor c);
        ChapterItem<T> readItem(Cursor c);
    }

}
