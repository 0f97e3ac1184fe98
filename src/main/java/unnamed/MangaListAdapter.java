/*
 * Binds a RecyclerView manga list on top of AdAwareCursorAdapter and adds multi-selection. A
 * ListCursorHelper supplied by a subclass learns each new cursor's columns and turns rows into
 * ListItem values, which fill the holders. Selection is a set of manga ids: binding checks a row
 * when its id is in the set, selectAll fills the set from every cursor row, and clearSelection
 * empties it. The changing calls do nothing unless the adapter was built selectable.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.main.item.MangaListItem;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public abstract class MangaListAdapter extends AdAwareCursorAdapter {
    private LayoutInflater mInflater;
    private ViewActionListener mClickListener;
    private ListCursorHelper mCursorHelper;
    private boolean mSelectable;
    private Collection<Integer> mSelected;

    public MangaListAdapter(Context context, Cursor cursor, List<MangaItem> headers, boolean selectable, boolean allowAds, Collection<Integer> minSectionSize) {
        // Both constructors pass an ad interval of 1 to the base class and finish in init.
        super(context, cursor, headers, 1, allowAds, minSectionSize);
        init(context, selectable);
    }

    public MangaListAdapter(Context context, Cursor cursor, List<MangaItem> headers, boolean selectable, boolean allowAds, int minSectionSize, int maxSectionSize) {
        super(context, cursor, headers, 1, allowAds, minSectionSize, maxSectionSize);
        init(context, selectable);
    }

    private void init(Context context, boolean selectable) {
        mSelectable = selectable;
        // createHelper runs before a subclass's own field initializers, so it must not rely on
        // them.
        mCursorHelper = createHelper();
        mSelected = new HashSet<>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Set this before rows are created, since each holder receives the listener only once, when it
     * is made.
     */
    public void setClickListener(ViewActionListener clickListener) {
        mClickListener = clickListener;
    }

    protected abstract ListCursorHelper createHelper();

    public void setData(Cursor cursor, List<MangaItem> items) {
        swapCursorAndSections(cursor, items);
    }

    public void setCursor(Cursor cursor) {
        swapCursor(cursor);
    }

    public void setSearching(boolean searching) {
        setFooterShown(searching);
    }

    public void setFiltered(boolean filtered) {
        // The filtered flag is passed to the base class's ads setting.
        setAdsEnabled(filtered);
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        return new ListHeaderHolder(mInflater.inflate(R.layout.item_header_text, parent, false));
    }

    @Override
    public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, String text) {
        ((ListHeaderHolder) holder).bindHeader(text);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCursorItemViewHolder(ViewGroup parent, int viewType) {
        ListItemHolder itemHolder = new ListItemHolder(mInflater.inflate(R.layout.item_manga_list, parent, false));
        itemHolder.setClickListener(mClickListener);
        return itemHolder;
    }

    @Override
    public void onBindCursorItemViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        ListItemHolder itemHolder = (ListItemHolder) holder;
        ListItem listItem = mCursorHelper.createItem(cursor, position);
        itemHolder.setName(listItem.getTitle());
        itemHolder.setSubtitle1(listItem.getSubtitle());
        itemHolder.setSubtitle2(listItem.getDetail());
        itemHolder.setSubtitle3(listItem.getCategories());
        itemHolder.setSelectable(mSelectable);
        itemHolder.bindData(listItem);
        itemHolder.setThumbnail(listItem.getThumbnail());

        // The check state is written on every bind so a recycled holder never keeps the previous
        // row's check, and rows of a non-selectable list always stay unchecked.
        if (!mSelectable) {
            itemHolder.setChecked(false);
        } else {
            itemHolder.setChecked(mSelected.contains(listItem.getMangaId()));
        }
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor != null) {
            mCursorHelper.initColumns(newCursor);
        }
        return super.swapCursor(newCursor);
    }

    /** Like swapCursor, the helper reads the new cursor's columns before its rows are bound. */
    @Override
    public void swapCursorAndSections(Cursor cursor, List<MangaItem> sections) {
        if (cursor != null) {
            mCursorHelper.initColumns(cursor);
        }
        super.swapCursorAndSections(cursor, sections);
    }

    @Override
    protected boolean isLandscape() {
        return true;
    }

    /**
     * The value is boxed to an Integer and compared with getMangaId during binding, so only a
     * manga id produces a visible check. Collection.remove removes it by value, not by index. No
     * refresh is requested, so the caller must notify the adapter to redraw.
     */
    public void toggleSelection(int position) {
        if (mSelectable) {
            if (mSelected.contains(position)) {
                mSelected.remove(position);
            } else {
                mSelected.add(position);
            }
        }
    }

    public void selectAll() {
        if (mSelectable) {
            Cursor cursor = getCursor();
            if (cursor != null) {
                // Walks the rows from the first one onward and passes -1 because no adapter
                // position applies. The set drops duplicate ids, the cursor is left past its last
                // row, and the refresh still runs when there are no rows.
                boolean shouldContinue = cursor.moveToFirst();
                while (shouldContinue) {
                    ListItem item = mCursorHelper.createItem(cursor, -1);
                    mSelected.add(item.getMangaId());
                    shouldContinue = cursor.moveToNext();
                }
                notifyDataSetChanged();
            }
        }
    }

    public void clearSelection() {
        if (mSelectable) {
            mSelected.clear();
            notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        return mSelected.size();
    }

    public Collection<Integer> getSelectedPositions() {
        // Returns the live set rather than a copy, so changes made by the caller alter which rows
        // the adapter checks.
        return mSelected;
    }

    public static class ListHeaderHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;

        public ListHeaderHolder(View itemView) {
            super(itemView);
            // Uses the design support library's text id, which item_header_text must carry.
            mTitle = (TextView) itemView.findViewById(android.support.design.R.id.text);
        }

        public void bindHeader(String text) {
            mTitle.setText(text);
        }
    }

    public static class ListItemHolder extends RecyclerView.ViewHolder {
        private MangaListItem mListItem;

        public ListItemHolder(View itemView) {
            super(itemView);
            mListItem = (MangaListItem) itemView.findViewById(R.id.manga_item);
        }

        public void setName(String name) {
            mListItem.setName(name);
        }

        public void setThumbnail(String thumbnail) {
            mListItem.setThumbnail(thumbnail);
        }

        public void setSubtitle1(String subtitle) {
            mListItem.setSubtitle1(subtitle);
        }

        public void setSubtitle2(String subtitle) {
            mListItem.setSubtitle2(subtitle);
        }

        public void setSubtitle3(String subtitle) {
            mListItem.setSubtitle3(subtitle);
        }

        public void setClickListener(ViewActionListener listener) {
            mListItem.setOnCustomClickListener(listener);
        }

        public void bindData(Object data) {
            mListItem.setData(data);
        }

        public void setSelectable(boolean selectable) {
            mListItem.setSelectable(selectable);
        }

        public void setChecked(boolean checked) {
            mListItem.setChecked(checked);
        }
    }

    /**
     * getDetail and getCategories fill the second and third subtitles, and getMangaId is the
     * selection key.
     */
    public interface ListItem {
        Integer getMangaId();
        String getTitle();
        String getSubtitle();
        String getDetail();
        String getCategories();
        String getThumbnail();
    }

    /**
     * initColumns gets each non-null cursor passed to swapCursor or swapCursorAndSections;
     * createItem receives -1 as the position when selectAll walks the cursor.
     */
    public interface ListCursorHelper {
        void initColumns(Cursor cursor);
        ListItem createItem(Cursor cursor, int position);
    }
}
