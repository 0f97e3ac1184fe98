/*
 * Abstract RecyclerView adapter that shows chapter rows from a Cursor; its superclass mixes ads
 * and section headers into the same list. A subclass supplies a CursorMapper that turns the
 * cursor's current row into a key and a displayable ChapterItem, and those keys fill the
 * highlighted and selected sets. Every row's click comes back to onClick. Outside selection mode
 * the click goes to the ClickListener. In selection mode it either toggles one key or, while range
 * selecting, records a start row and then selects everything up to the second tapped row. A list
 * of SectionIndex entries for fast scrolling is rebuilt whenever the cursor or the sort direction
 * changes.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import unnamed.AdAwareCursorAdapter;
import unnamed.CompactAdViewHolder;
import unnamed.Logger;
import unnamed.MangaItem;
import unnamed.NativeAdViewHolder;

public abstract class BaseChapterAdapter<T> extends AdAwareCursorAdapter
        implements View.OnClickListener {



    /**
     * position is the row's cursor position, not its adapter position, which also counts ads and
     * headers.
     */
    public interface ClickListener<T> {
        void onItemClick(View v, ChapterItem<T> item, int position);
    }

    /**
     * onRangeStart fires on the first tap of a range and onRangeEnd on the second.
     * onSelectionCountChanged receives the new size of the selected set.
     */
    public interface SelectionListener {
        void onRangeStart(int startPosition);
        void onRangeEnd(int endPosition);
        void onSelectionCountChanged(int selected);
    }

    public interface ChapterItem<T> {
        String getTitle();

        T getItem();

        // shown through the chapter's activated state
        boolean isNew();
    }

    /**
     * Called once from this class's constructor, before a subclass constructor body runs, so the
     * mapper must not depend on fields that the subclass sets there.
     */
    protected abstract CursorMapper<T> createCursorMapper();

    /**
     * toKey and toItem read the cursor's current row. onCursorChanged is called before a new
     * cursor's section index is built.
     */
    public interface CursorMapper<T> {
        T toKey(Cursor cursor);

        ChapterItem<T> toItem(Cursor cursor);

        void onCursorChanged(Cursor cursor);
    }

    //// fields
    CursorMapper<T> mapper;

    ClickListener<T> clickListener;
    SelectionListener selectionListener;

    /**
     * is "latest highlight ", also use by {@link #showNewIndicator}
     */
    Collection<T> highlightedItems;
    /*
        Selection behaviors, only work if {@link #selectionMode} is true
     */
    Collection<T> selectedItems;
    /**
     * While true, taps mark the ends of a range instead of toggling single rows.
     */
    boolean rangeSelecting;
    /**
     * Set only by the constructor, so every row layout created by this adapter uses the same mode.
     */
    boolean selectionMode;
    /**
     * After setRangeSelecting, -1 means no start row has been tapped yet; before that first call
     * the field is 0.
     */
    int firstSelectedPosition;
    /**
     * Affects only the section index positions and labels.
     */
    boolean newestFirst = true;

    /**
     * Off means no row shows the new indicator, whatever highlightedItems holds.
     */
    boolean showNewIndicator;
    // layout inflator
    LayoutInflater inflater2;


    private static final Logger log = Logger.builder().tag("CHAPTER").build();

    /**
     * In the code shown, this only controls the right padding of ad rows.
     */
    boolean sectionIndexEnabled = false;
    /**
     * Rebuilt in place by buildSectionIndex and handed out directly by getSections.
     */
    List<SectionIndex> sectionIndexes;

    public void setShowNewIndicator(boolean showNewIndicator) {
        this.showNewIndicator = showNewIndicator;
    }

    public boolean isShowNewIndicator() {
        return showNewIndicator;
    }

    public void setHighlightedItems(Collection<T> highlightedItems) {
        this.highlightedItems = highlightedItems;
    }


    // whether the item shows the new indicator
    public boolean isChecked(T item) {
        // A null highlighted collection counts as empty.
        return isShowNewIndicator() && highlightedItems != null && highlightedItems.contains(item);
    }

    @SuppressWarnings("unused")
    public void setClickListener(ClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressWarnings("unused")
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The ad arguments go straight to the superclass. The mapper is created only after super
     * returns, and the selection set and index list start empty.
     */
    public BaseChapterAdapter(Context context, Cursor c,
                              List<MangaItem> ads, int adInterval, boolean shouldShowAd,
                              int minAdPosition, int maxAdCount,
                              boolean selectionEnabled, boolean showNewIndicator, Collection<T> highlightedItems) {

        super(context, c,
                ads, adInterval, shouldShowAd,
                minAdPosition, maxAdCount);

        this.selectionMode = selectionEnabled;
        this.showNewIndicator = showNewIndicator;
        this.highlightedItems = highlightedItems;

        mapper = createCursorMapper();

        selectedItems = new HashSet<>();

        sectionIndexes = new ArrayList<>();
        this.inflater2 = LayoutInflater.from(context);
    }

    /**
     * A null cursor skips the mapper and leaves the previous section index in place. For a
     * non-null cursor, the mapper and index are updated before the superclass swaps.
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor != null) {
            mapper.onCursorChanged(newCursor);

            buildSectionIndex(newCursor.getCount());
        }
        return super.swapCursor(newCursor);
    }

    /**
     * The layout is built off the main thread, so the index built in swapCursor saw the previous
     * layout; it is rebuilt here from the new one. Cursors handed in through swapCursorAndSections
     * reach the mapper only here.
     */
    @Override
    protected void onLayoutLoaded(Cursor cursor) {
        if (cursor != null) {
            mapper.onCursorChanged(cursor);
            buildSectionIndex(cursor.getCount());
        }
    }

    /**
     * itemCount comes from the inherited sectionIndex object, and index positions are based on it.
     * cursorSize is the chapter row count, and labels are based on it. The tier picks how many
     * parts to split into. With 1 to 5 items there is a single entry at 0, labelled with itemCount
     * when newest first and "1" otherwise. With 6 to 20 items one part gives two entries, and each
     * larger tier adds parts, up to 12 beyond 500 items.
     */
    private void buildSectionIndex(int cursorSize) {
        int itemCount = sectionIndex.getItemCount();

        sectionIndexes.clear();
        if (itemCount <= 0) {
            return;
        } else if (itemCount <= 5) {
            sectionIndexes.add(new SectionIndex(0, "" + (newestFirst ? itemCount : 1)));
        } else if (itemCount <= 10) {
            addSectionIndexes(cursorSize, itemCount, 1);
        } else if (itemCount <= 15) {
            addSectionIndexes(cursorSize, itemCount, 1);
        } else if (itemCount <= 20) {
            addSectionIndexes(cursorSize, itemCount, 1);
        } else if (itemCount <= 25) {
            addSectionIndexes(cursorSize, itemCount, 4);
        } else if (itemCount <= 50) {
            addSectionIndexes(cursorSize, itemCount, 5);
        } else if (itemCount <= 100) {
            addSectionIndexes(cursorSize, itemCount, 6);
        } else if (itemCount <= 150) {
            addSectionIndexes(cursorSize, itemCount, 7);
        } else if (itemCount <= 200) {
            addSectionIndexes(cursorSize, itemCount, 8);
        } else if (itemCount <= 250) {
            addSectionIndexes(cursorSize, itemCount, 9);
        } else if (itemCount <= 350) {
            addSectionIndexes(cursorSize, itemCount, 10);
        } else if (itemCount <= 500) {
            addSectionIndexes(cursorSize, itemCount, 11);
        } else {
            addSectionIndexes(cursorSize, itemCount, 12);
        }
    }

    /**
     * Worked example for itemCount 40, cursorSize 36 and count 5: each part is 8 items and 7
     * chapters. Newest first gives positions 0, 8, 16, 24, 32 with labels 35, 28, 21, 14, 7; the
     * first label becomes "36", and (39, "1") is appended. Oldest first gives labels 0, 7, 14, 21,
     * 28; the first becomes "1", and (39, "36") is appended. Either way there are count + 1
     * entries.
     */
    private void addSectionIndexes(int cursorSize, int itemCount, int count) {
        int nCount = count;
        int exactItemPerPart = itemCount / nCount;
        int numChapterPerPart = cursorSize / nCount;
        if (newestFirst) {
            for (int i = nCount; i > 0; --i)
                sectionIndexes.add(new SectionIndex((nCount - i) * exactItemPerPart, Integer.toString(i * numChapterPerPart)));
            sectionIndexes.get(0).label = cursorSize + ""; // first label shows the full chapter count
            sectionIndexes.add(new SectionIndex(itemCount - 1, "1"));
        } else {
            for (int i = 0; i < nCount; ++i)
                sectionIndexes.add(new SectionIndex(i * exactItemPerPart, Integer.toString(i * numChapterPerPart)));
            sectionIndexes.get(0).label = "1"; // first label always starts at 1
            sectionIndexes.add(new SectionIndex(itemCount - 1, cursorSize + ""));
        }
    }

    /*
    Sort & sectionIndex
     */
    public void setNewestFirst(boolean newest) {
        // Only the index is rebuilt here; this method does not reorder the cursor. A missing
        // cursor counts as 0 chapters.
        if (newest != newestFirst) {
            newestFirst = newest;
            int cursorSize = getCursor() == null ? 0 : getCursor().getCount();
            buildSectionIndex(cursorSize);
        }
    }

    /**
     * Takes effect on ad rows as they are bound next.
     */
    public void setSectionIndexEnabled(boolean enabled) {
        sectionIndexEnabled = enabled;
    }

    /*
    Section header
     */

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup viewGroup) {
        // The header layout is inflated without attaching it, so RecyclerView can add it itself.
        View itemView = inflater2.inflate(R.layout.section_header_text, viewGroup, false);
        return new HeaderVH(itemView);
    }

    /**
     * Header holders are always HeaderVH, because this adapter creates them in
     * onCreateSectionHeaderViewHolder.
     */
    @Override
    public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, String sectionHeader) {
        ((HeaderVH) holder).setTitle(sectionHeader);
    }


    /*
      Cursor items
     */

    @Override
    public RecyclerView.ViewHolder onCreateCursorItemViewHolder(ViewGroup viewGroup, int cursorViewType) {
        // The layout is chosen by selection mode. The adapter becomes every row's click listener
        // and relies on the tag that ChapterVH sets to find the holder in onClick.
        RecyclerView.ViewHolder vh;
        View itemView;
        if (selectionMode) {
            itemView = inflater2.inflate(R.layout.item_manga_info_chapter_selectable, viewGroup, false);
            vh = new SelectableChapterVH<>(itemView);
        } else {
            itemView = inflater2.inflate(R.layout.item_manga_info_chapter_view, viewGroup, false);
            vh = new ChapterVH<>(itemView);
        }
        itemView.setOnClickListener(this);
        return vh;
    }

    @Override
    protected NativeAdViewHolder createAdViewHolder(ViewGroup parent) {
        // Ad rows use a compact layout to fit among the chapter rows.
        View itemView = inflater2.inflate(R.layout.item_native_compact_chapter_ad, parent, false);
        return new CompactAdViewHolder(itemView);
    }

    /**
     * The right padding is widened to the index width only when the index is enabled; otherwise
     * the padding set by the superclass stays.
     */
    @Override
    protected void bindAdPresenter(NativeAdViewHolder holder, int position) {
        super.bindAdPresenter(holder, position);

        // leave room on the right for the section index
        if (sectionIndexEnabled) {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(),
                    holder.itemView.getPaddingTop(),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.section_index_width),
                    holder.itemView.getPaddingBottom());
        }
    }

    /**
     * bind
     */
    @Override
    public void onBindCursorItemViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int cursorPosition) {
        // The mapped item and the cursor position are stored on the holder, because onClick reads
        // them back later. The new-indicator dot follows the highlighted set, while the title's
        // activated state follows item.isNew(). In range mode the checkbox is hidden, and the
        // range flag is shown only on the start row.
        ChapterItem<T> item = mapper.toItem(cursor);

        ChapterVH<T> vh = (ChapterVH<T>) holder;
        vh.setTitle(item.getTitle());
        vh.setItem(item);

        boolean isChecked = isChecked(item.getItem());
        // new indicator
        vh.setNewIndicatorVisible(isChecked);
        // highlight
        vh.setChapterActivated(item.isNew());
        vh.setCursorPosition(cursor.getPosition());

        // selection mode
        if (selectionMode && holder instanceof SelectableChapterVH) {
            SelectableChapterVH selectable = (SelectableChapterVH) vh;
            selectable.setCheckBoxVisible(!rangeSelecting);
            selectable.setRangeFlagVisible(rangeSelecting
                    && cursor.getPosition() == firstSelectedPosition);
            selectable.setChecked(selectedItems.contains(item.getItem()));
        }

    }

    /*
        Click & select mode handling
         */
    @Override
    public void onClick(View v) {
        // get vh and chapter item
        ChapterVH chapterVH = (ChapterVH) v.getTag();
        // The item is null until the holder has been bound, so taps on an unbound row are ignored.
        ChapterItem<T> it = chapterVH.getItem();
        // only handle onItemClick, if item is valid
        if (it != null) {
            int position = chapterVH.getCursorPosition();
            handleItemClick(v, it, position);
        }
    }

    /**
     * A single tap in selection mode adds the key if it is absent and removes it if present. For
     * example, tapping the same chapter twice leaves the count unchanged. notifyDataSetChanged
     * then rebinds every row so the checkboxes and the range flag update.
     */
    private void handleItemClick(View v, ChapterItem<T> it, int position) {
        log.debug("is selection mode: %s", selectionMode);
        if (selectionMode) {
            // range select
            if (rangeSelecting) {
                log.debug("is range selection");
                handleRangeTap(position);
            } else {
                T item = it.getItem();
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                } else {
                    selectedItems.add(item);
                }
                if (selectionListener != null)
                    selectionListener.onSelectionCountChanged(selectedItems.size());
            }
            notifyDataSetChanged();
        } else {
            if (clickListener != null) {
                clickListener.onItemClick(v, it, position);
            }
        }
    }

    /// range select handling
    private void handleRangeTap(int position) {
        // if is multiple selection mode (ranged), select range and turn off
        if (selectionMode && rangeSelecting) {
            // For example, tapping row 7 and then row 3 records 7, then selects rows 3 to 7 (five
            // keys), leaves range mode and resets the start to -1.
            if (firstSelectedPosition >= 0) {
                selectRange(firstSelectedPosition, position);
                rangeSelecting = false;
                firstSelectedPosition = -1;
                if (selectionListener != null)
                    selectionListener.onRangeEnd(position);
            } else {
                // first tap when multi selection is on
                firstSelectedPosition = position;
                if (selectionListener != null)
                    selectionListener.onRangeStart(position);
            }
        }
    }

    /**
     * Both ends are included, and their order does not matter. Keys are only ever added, so rows
     * that are already selected stay selected. The loop stops early if the cursor runs out of
     * rows. The listener is notified even when nothing new was added.
     */
    private void selectRange(int startPosition, int endPosition) {
        if (startPosition > endPosition) {
            int tmp = endPosition;
            endPosition = startPosition;
            startPosition = tmp;
        }
        Cursor c = getCursor();
        if (c != null) {
            boolean ok = c.moveToPosition(startPosition);
            while (ok && c.getPosition() <= endPosition) {
                selectedItems.add(mapper.toKey(c));
                ok = c.moveToNext();
            }
            if (selectionListener != null)
                selectionListener.onSelectionCountChanged(selectedItems.size());
        }
    }

    /**
     * With an empty cursor this becomes selectRange(-1, 0) after the swap. moveToPosition(-1)
     * returns false, so nothing is added, but the listener still hears the current count.
     */
    public void selectAll() {
        Cursor c = getCursor();
        if (c != null) {
            selectRange(0, c.getCount() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Neither refreshes the rows nor notifies the listener; the caller must redraw.
     */
    public void clearSelection() {
        selectedItems.clear();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Entering or leaving range mode always discards any start row already tapped.
     */
    public void setRangeSelecting(boolean selecting) {
        rangeSelecting = selecting;
        firstSelectedPosition = -1;
        notifyDataSetChanged();
    }

    public boolean isRangeSelecting() {
        return rangeSelecting;
    }

    /**
     * Returns the adapter's own set, so later taps change what the caller holds.
     */
    public Collection<T> getSelectedItems() {
        return selectedItems;
    }


    /**
     * The checkbox and flag become INVISIBLE, so the row keeps its layout, while the range
     * background collapses with GONE.
     */
    public static class SelectableChapterVH<T> extends ChapterVH<T> {
        CheckBox checkBox;
        View firstPositionFlag;
        View rangeBackground;

        public SelectableChapterVH(View itemView) {
            super(itemView);
            checkBox = ButterKnife.findById(itemView, android.support.design.R.id.checkbox);
            firstPositionFlag = ButterKnife.findById(itemView, R.id.first_position_flag);
            rangeBackground = ButterKnife.findById(itemView, R.id.range_first_background);
        }

        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
        }

        public void setCheckBoxVisible(boolean visible) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setRangeFlagVisible(boolean visible) {
            firstPositionFlag.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            rangeBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The holder tags its own item view with itself, which is how onClick gets from the clicked
     * View back to the item and the cursor position.
     */
    public static class ChapterVH<T> extends RecyclerView.ViewHolder {
        TextView chapterName;
        View newIndicator;
        ChapterItem<T> item;
        private int position;

        public ChapterVH(View itemView) {
            super(itemView);
            itemView.setTag(this);
            chapterName = ButterKnife.findById(itemView, R.id.chapter_name);
            newIndicator = ButterKnife.findById(itemView, R.id.new_chapter_indicator);
        }

        public void setTitle(String title) {
            chapterName.setText(title);
        }

        public void setNewIndicatorVisible(boolean visible) {
            newIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setChapterActivated(boolean active) {
            chapterName.setActivated(active);
        }


        public ChapterItem<T> getItem() {
            return item;
        }

        public void setItem(ChapterItem<T> item) {
            this.item = item;
        }

        public void setCursorPosition(int position) {
            this.position = position;
        }

        public int getCursorPosition() {
            return position;
        }
    }

    /**
     * Its text view is filled by ButterKnife.bind through the matching view binder.
     */
    static class HeaderVH extends RecyclerView.ViewHolder {
        @Bind(android.support.design.R.id.text)
        TextView mTextView;

        public HeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
        }

        public void setTitle(String title) {
            mTextView.setText(title);
        }
    }

    @Override
    public List<?> getSections() {
        // Each entry's toString returns its label.
        return sectionIndexes;
    }

    @Override
    public int getSectionColor(int sectionIndex) {
        // Returns the item position stored in the entry at that index.
        return sectionIndexes.get(sectionIndex).position;
    }

    @Override
    protected boolean isLandscape() {
        // Reports landscape to the superclass in every case.
        return true;
    }

    /**
     * position is an index in the adapter's item list, and label is the text shown for it. label
     * is public and mutable because addSectionIndexes overwrites the first entry's label.
     */
    public static class SectionIndex {
        public String label;
        public int position;

        public SectionIndex(int position, String label) {
            this.position = position;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
