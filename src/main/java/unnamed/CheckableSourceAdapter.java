/*
 * Keeps the checked state of source items and their group headers for a list shown through
 * MultiTypeAdapter, and copies changes onto whichever rows are currently on screen. The
 * constructor records each header and item id against its adapter position and seeds the checked
 * ids. It marks a header checked when all of its items start checked. Binding copies the stored
 * state into a holder and registers that holder under its id, and recycling unregisters it.
 * toggleItem and toggleHeader update the stored state first and then push it to registered
 * holders, so rows off screen pick it up at their next bind.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.CheckableHeaderViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceCheckboxViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Checkbox adapter
 */
public class CheckableSourceAdapter extends MultiTypeAdapter {
    /**
     * Maps a source id to its checked flag. Unchecking stores false rather than deleting the
     * entry, so entries may hold false, and an id that was never stored reads as false.
     */
    private SparseBooleanArray checkedIds = new SparseBooleanArray();
    /**
     * Maps a header id to its checked flag. An absent header counts as unchecked, both when
     * binding and in toggleHeader.
     */
    private Map<String, Boolean> headerChecked = new HashMap<>();

    /**
     * These two maps hold the holders that are bound right now, keyed by header or item id. They
     * are held weakly, so a holder that has been collected reads as null and the setters skip it.
     */
    private Map<String, WeakReference<CheckableHeaderViewHolder>> headerHolders = new HashMap<>();
    private SparseArray<WeakReference<SourceCheckboxViewHolder>> itemHolders = new SparseArray<>();

    /**
     * Both maps are built once from the constructor's list and map an id to its adapter position.
     * getHeaderById and getItemById use them to fetch the entry.
     */
    private Map<String, Integer> headerPositions = new HashMap<>();
    private Map<Integer, Integer> itemPositions = new HashMap<>();

    public CheckableSourceAdapter(
            ViewTypeFactory<SourceListItem> factory,
            List<SourceListItem> items,
            int[] checkedIds
    ) {
        super(factory, items);

        for (int i = 0; i < items.size(); i ++) {
            SourceListItem item = items.get(i);

            // Entries that are neither headers nor sources, such as dividers, get no position.
            if (item instanceof SourceHeader2) {
                headerPositions.put(((SourceHeader2) item).getId(), i);
            } else if (item instanceof SourceItem) {
                itemPositions.put(((SourceItem) item).getId(), i);
            }
        }

        // With nothing preselected no header can start checked, so the header pass is skipped.
        if (checkedIds == null || checkedIds.length <= 0) {
            return;
        }

        for (int id : checkedIds) {
            this.checkedIds.put(id, true);
        }

        // Check for checked headers
        for (String headerId : headerPositions.keySet()) {
            final SourceHeader2 header = getHeaderById(headerId);

            // A header with no items keeps this true and so starts checked.
            boolean allChecked = true;

            // Check every items of this header
            for (SourceItem item : header.getItems()) {
                // If an item isn't checked -> this header isn't checked
                if (! this.checkedIds.get(item.getId())) {
                    allChecked = false;
                    break;
                }
            }

            // Set checked = true for this header if all checked
            if (allChecked) {
                this.headerChecked.put(header.getId(), true);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast routes binding through the override below.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        // super binds the shared row content first, and the checkable state is applied on top of
        // it.
        super.bindItemViewHolder(holder, position);

        if (holder instanceof SourceCheckboxViewHolder) {
            SourceCheckboxViewHolder itemHolder = (SourceCheckboxViewHolder) holder;
            SourceItem item = (SourceItem) getItem(position);
            if (item != null) {
                // Ids that were never stored read as false, so unselected items bind unchecked.
                itemHolder.mCheckBox.setChecked(checkedIds.get(item.getId()));
                // Only sources with ENABLED status get an enabled row.
                itemHolder.itemView.setEnabled(item.getStatus() == MangaSourceStatus.ENABLED);

                // Save bound View to the right map
                itemHolders.put(item.getId(), new WeakReference<>(itemHolder));
            }
        } else if (holder instanceof CheckableHeaderViewHolder) {
            CheckableHeaderViewHolder headerHolder = (CheckableHeaderViewHolder) holder;
            SourceHeader2 header = (SourceHeader2) getItem(position);
            if (header != null) {
                Boolean checked = headerChecked.get(header.getId());
                headerHolder.mCheckBox.setChecked(checked != null ? checked : false);

                // Save bound View to the right hashmap
                headerHolders.put(header.getId(), new WeakReference<>(headerHolder));
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseViewHolder) holder);
    }

    public void recycleViewHolder(BaseViewHolder<SourceListItem> holder) {
        super.onViewRecycled(holder);

        if (holder instanceof SourceCheckboxViewHolder) {
            // Entries are matched by holder, as the adapter position can be NO_POSITION here.
            for (int i = itemHolders.size() - 1; i >= 0; i--) {
                if (itemHolders.valueAt(i).get() == holder) {
                    itemHolders.removeAt(i);
                }
            }
        } else if (holder instanceof CheckableHeaderViewHolder) {
            // Removal goes through the iterator, so the map is not changed under the loop, which
            // would throw ConcurrentModificationException.
            for (Iterator<WeakReference<CheckableHeaderViewHolder>> it = headerHolders.values().iterator(); it.hasNext(); ) {
                if (it.next().get() == holder) {
                    it.remove();
                }
            }
        }
    }

    public int[] getCheckedIds() {
        // False entries remain after unchecking, so only true values are copied. Keys come out in
        // ascending order because SparseBooleanArray keeps them sorted; for example {3:false,
        // 5:true, 9:true} gives [5, 9].
        List<Integer> tmp = new ArrayList<>();
        for (int i = 0; i < checkedIds.size(); i ++) {
            int id = checkedIds.keyAt(i);
            if (checkedIds.get(id)) {
                tmp.add(id);
            }
        }

        int[] ids = new int[tmp.size()];
        for (int i = 0; i < tmp.size(); i ++) {
            ids[i] = tmp.get(i);
        }

        return ids;
    }

    public void toggleItem(int id) {
        // Example: a header has items 4 and 7, and 4 is checked. toggleItem(7) stores 7 as true,
        // uncheckHeaderOf clears the header, then checkHeaderIfAllChecked finds both items checked
        // and sets the header again.
        boolean checked = ! checkedIds.get(id);

        checkedIds.put(id, checked);
        setItemCheckbox(id, checked);

        // The header is cleared on every toggle, so unchecking any item always leaves its header
        // unchecked.
        uncheckHeaderOf(id);

        // Should I also check the parent header?
        if (checked) {
            checkHeaderIfAllChecked(id);
        }
    }

    private void uncheckHeaderOf(int itemId) {
        // itemId must belong to a source from the constructor's list, since its position comes
        // from itemPositions.
        SourceHeader2 header = getItemById(itemId).getHeader();
        headerChecked.put(header.getId(), false);
        setHeaderCheckbox(header.getId(), false);
    }

    /**
     * Marks the header again only when every one of its items is checked; otherwise it stays as
     * uncheckHeaderOf left it.
     */
    private void checkHeaderIfAllChecked(int itemId) {
        final SourceHeader2 header = getItemById(itemId).getHeader();
        boolean allChecked = true;

        // Find if all items are checked
        for (SourceItem itemItem : header.getItems()) {
            if (! checkedIds.get(itemItem.getId())) {
                allChecked = false;
                break;
            }
        }

        if (allChecked) {
            headerChecked.put(header.getId(), true);
            setHeaderCheckbox(header.getId(), true);
        }
    }

    public void toggleHeader(String id) {
        // Reverse
        boolean checked = (headerChecked.get(id) == null) || (! headerChecked.get(id));

        headerChecked.put(id, checked);
        setHeaderCheckbox(id, checked);

        SourceHeader2 header = getHeaderById(id);
        // Every item is forced to the header's new state, whatever each one held before.
        for (SourceItem item : header.getItems()) {
            checkedIds.put(item.getId(), checked);
            setItemCheckbox(item.getId(), checked);
        }
    }

    private void setItemCheckbox(int itemId, boolean checked) {
        // Only a holder bound at this moment is changed. Other rows get the state from checkedIds
        // when they are next bound.
        WeakReference<SourceCheckboxViewHolder> weakReference = itemHolders.get(itemId);
        if (weakReference == null || weakReference.get() == null) {
            return;
        }

        weakReference.get().mCheckBox.setChecked(checked);
    }

    private void setHeaderCheckbox(String headerId, boolean checked) {
        WeakReference<CheckableHeaderViewHolder> weakReference = headerHolders.get(headerId);
        if (weakReference == null || weakReference.get() == null) {
            return;
        }

        weakReference.get().mCheckBox.setChecked(checked);
    }

    private SourceItem getItemById(int itemId) {
        // Uses the position recorded by the constructor, so the id must be one of its items.
        return (SourceItem) getItem(itemPositions.get(itemId));
    }

    private SourceHeader2 getHeaderById(String headerId) {
        return (SourceHeader2) getItem(headerPositions.get(headerId));
    }
}
