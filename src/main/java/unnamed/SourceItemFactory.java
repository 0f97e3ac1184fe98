/*
 * Picks a view-type number for each list entry from its class, and turns that number into a view
 * holder through hooks that subclasses supply.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class SourceItemFactory implements ViewTypeFactory<SourceListItem> {

    // View types: 1 header, 2 source item, 3 SourceDividerItem, 0 anything else
    @Override
    public int getItemViewType(SourceListItem object, int position) {
        if (object instanceof SourceHeader2) {
            return 1;
        } else if (object instanceof SourceItem) {
            return 2;
        } else if (object instanceof SourceDividerItem) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Inflates from the parent's context and calls the hook for viewType: 0 goes to
     * createDividerViewHolder and 3 to createEmptyViewHolder. A number outside 0 to 3 leaves the
     * result null.
     */
    @Override
    public BaseViewHolder<SourceListItem> createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<SourceListItem> item = null;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                item = this.createDividerViewHolder(inflater, parent);
                break;
            case 1:
                item = this.createHeaderViewHolder(inflater, parent);
                break;
            case 2:
                item = this.createItemViewHolder(inflater, parent);
                break;
            case 3:
                item = this.createEmptyViewHolder(inflater, parent);
                break;
        }

        return item;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    protected BaseViewHolder<SourceListItem> createEmptyViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /**
     * Subclasses supply these three hooks, and each one receives the shared inflater and the
     * parent.
     */
    protected abstract BaseViewHolder<SourceListItem> createDividerViewHolder(LayoutInflater inflater, ViewGroup parent);
    protected abstract BaseViewHolder<SourceListItem> createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent);
    protected abstract BaseViewHolder<SourceListItem> createItemViewHolder(LayoutInflater inflater, ViewGroup parent);
}
