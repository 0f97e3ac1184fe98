/*
 * Binds a RecyclerView manga grid on top of AdAwareCursorAdapter, which lays out the section
 * headers and cursor rows, while this class creates and fills the header and cell holders. A
 * GridCursorHelper supplied by a subclass reads a cursor's columns in initColumns and then turns
 * each row into a GridItem. Every non-null cursor is therefore given to initColumns before its
 * rows are bound. The footer flag, the sections and the section counts are passed to the base
 * class under grid-specific names.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.main.item.MangaThumbItem;

import java.util.List;

public abstract class MangaGridAdapter extends AdAwareCursorAdapter {
    private LayoutInflater mInflater;
    private ViewActionListener mClickListener;
    private GridCursorHelper mHelper;

    public MangaGridAdapter(Context context, Cursor cursor, List<MangaItem> headers, int adInterval, boolean adsEnabled, int minSectionSize, int maxSectionSize) {
        super(context, cursor, headers, adInterval, adsEnabled, minSectionSize, maxSectionSize);
        // createHelper runs inside this constructor, before a subclass's own field initializers,
        // so an implementation must not depend on those fields.
        mHelper = createHelper();
        mInflater = LayoutInflater.from(context);
        if (cursor != null) {
            mHelper.initColumns(cursor);
        }
    }

    /**
     * Each holder receives the listener once, when it is created, so the listener must be set
     * before the grid builds its cells; holders made earlier keep the old listener.
     */
    public void setClickListener(ViewActionListener clickListener) {
        mClickListener = clickListener;
    }

    protected abstract GridCursorHelper createHelper();

    public void swapData(Cursor cursor, List<MangaItem> items) {
        swapCursorAndSections(cursor, items);
    }

    public List<MangaItem> getItems() {
        return getSections2();
    }

    /**
     * The section of the row at the position, or null when the grid has no sections or the
     * position is outside the layout (such as the footer).
     */
    public MangaItem getItem(int position) {
        // Positions at or past getSectionCount count as outside the grid and yield no section.
        int group = position < getSectionCount() ? sectionIndex.getGroupIndex(position) : -1;
        return group < 0 || sections == null || group >= sections.size() ? null : sections.get(group);
    }

    public boolean isFooter(int position) {
        return isFooterPosition(position);
    }

    public int getDataItemCount() {
        return getSectionCount();
    }

    /** While searching the footer (search in other sources) is shown. */
    public void setSearchMode(boolean searchMode) {
        setFooterShown(searchMode);
    }

    public void setSectionsEnabled(boolean enabled) {
        // The grid has no sections switch of its own; the flag goes to the base class's ads
        // setting.
        setAdsEnabled(enabled);
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder2(mInflater.inflate(R.layout.item_header_text, parent, false));
    }

    @Override
    public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, String text) {
        ((HeaderHolder2) holder).bindText(text);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCursorItemViewHolder(ViewGroup parent, int viewType) {
        GridItemHolder holder = new GridItemHolder(mInflater.inflate(R.layout.item_manga_grid, parent, false));
        holder.setClickListener(mClickListener);
        return holder;
    }

    @Override
    public void onBindCursorItemViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        GridItemHolder gridHolder = (GridItemHolder) holder;
        // A fresh GridItem is built from the cursor the base class supplies, and that same item is
        // stored on the cell through setData.
        GridItem gridItem = mHelper.createItem(cursor, position);
        gridHolder.bindTitle(gridItem.getTitle());
        gridHolder.bindSubtitle(gridItem.getSubtitle());
        gridHolder.bindImageUrl(gridItem.getThumbnail());
        gridHolder.bindBadge(gridItem.getBadge());
        gridHolder.bindData(gridItem);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Columns are re-read before the base class takes the cursor, so later binds use column
        // indices from the new cursor.
        if (newCursor != null) {
            mHelper.initColumns(newCursor);
        }
        return super.swapCursor(newCursor);
    }

    public static class HeaderHolder2 extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public HeaderHolder2(View itemView) {
            super(itemView);
            // The id comes from the design support library's R class, so item_header_text must use
            // that id.
            mTextView = (TextView) itemView.findViewById(android.support.design.R.id.text);
        }

        public void bindText(String text) {
            mTextView.setText(text);
        }
    }

    public static class GridItemHolder extends RecyclerView.ViewHolder {
        private MangaThumbItem mThumbItem;

        public GridItemHolder(View itemView) {
            super(itemView);
            mThumbItem = (MangaThumbItem) itemView.findViewById(R.id.manga_item);
        }

        public void bindTitle(String title) {
            mThumbItem.setTitle(title);
        }

        public void bindSubtitle(String subtitle) {
            mThumbItem.setSubtitle(subtitle);
        }

        public void bindImageUrl(String imageUrl) {
            mThumbItem.setImageUrl(imageUrl);
        }

        public void bindBadge(String badge) {
            // A null or empty badge hides the badge view instead of showing blank text.
            if (TextUtils.isEmpty(badge)) {
                mThumbItem.hideBadge();
            } else {
                mThumbItem.showBadge();
                mThumbItem.setBadgeText(badge);
            }
        }

        public void bindData(Object data) {
            mThumbItem.setData(data);
        }

        public void setClickListener(ViewActionListener listener) {
            mThumbItem.setOnCustomClickListener(listener);
        }
    }

    public interface GridItem {
        Integer getMangaId();
        String getTitle();
        String getSubtitle();
        String getThumbnail();
        String getBadge();
    }

    /**
     * initColumns gets each new non-null cursor before createItem is used on it; createItem also
     * receives the adapter position.
     */
    public interface GridCursorHelper {
        void initColumns(Cursor cursor);
        GridItem createItem(Cursor cursor, int position);
    }
}
