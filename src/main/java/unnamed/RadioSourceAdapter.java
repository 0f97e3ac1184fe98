/*
 * Tracks one selected source id for a radio-button list built on MultiTypeAdapter and copies
 * changes onto rows that are bound. Binding checks the radio button of the row whose id equals the
 * selection and registers its holder under that id; recycling removes the registration.
 * setSelectedId unchecks the old row and checks the new one only where holders are bound. Other
 * rows pick up the selection at their next bind.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceRadioButtonViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class RadioSourceAdapter extends MultiTypeAdapter {
    /**
     * Maps an item id to its currently bound holder, held weakly. Entries whose holder has been
     * collected read as null and are skipped.
     */
    private SparseArray<WeakReference<SourceRadioButtonViewHolder>> holders = new SparseArray<>();
    /**
     * Starts at the int default of 0 until setSelectedId is called.
     */
    private int selectedId;

    public RadioSourceAdapter(ViewTypeFactory factory, List items) {
        super(factory, items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        super.bindItemViewHolder(holder, position);

        if (holder instanceof SourceRadioButtonViewHolder) {
            SourceRadioButtonViewHolder itemHolder = (SourceRadioButtonViewHolder) holder;
            SourceItem item = (SourceItem) getItem(position);
            if (item != null) {
                itemHolder.mRadioButton.setChecked(selectedId == item.getId());
                itemHolder.itemView.setEnabled(item.getStatus() == MangaSourceStatus.ENABLED);

                // Save bound View to the right map
                holders.put(item.getId(), new WeakReference<>(itemHolder));
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseViewHolder<SourceListItem>) holder);
    }

    public void recycleViewHolder(BaseViewHolder<SourceListItem> holder) {
        super.onViewRecycled(holder);

        if (holder instanceof SourceRadioButtonViewHolder) {
            // Walks backwards because removeAt shifts later entries down.
            for (int i = holders.size() - 1; i >= 0; i--) {
                if (holders.valueAt(i).get() == holder) {
                    holders.removeAt(i);
                }
            }
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int id) {
        // Selecting the id that is already selected does nothing.
        if (selectedId == id) {
            return;
        }

        // Reads the old selectedId here, before the assignment below overwrites it.
        uncheckRadio(selectedId);
        checkRadio(id);

        selectedId = id;
    }

    private void uncheckRadio(int id) {
        WeakReference<SourceRadioButtonViewHolder> weakReference = holders.get(id);
        if (weakReference == null || weakReference.get() == null) {
            return;
        }

        weakReference.get().mRadioButton.setChecked(false);
    }

    private void checkRadio(int id) {
        WeakReference<SourceRadioButtonViewHolder> weakReference = holders.get(id);
        if (weakReference == null || weakReference.get() == null) {
            return;
        }

        weakReference.get().mRadioButton.setChecked(true);
    }
}
