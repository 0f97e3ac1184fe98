/*
 * Supplies the concrete view holders for the source list. Each hook inflates its own layout into
 * the parent without attaching it and wraps the view in the matching holder class.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.CheckableHeaderViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceCheckboxViewHolder;

public class DefaultSourceItemFactory extends SourceItemFactory {

    @Override
    protected BaseViewHolder<SourceListItem> createDividerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Returns a plain SourceViewHolder. createEmptyViewHolder is not overridden here, so it
        // still returns null.
        View view = inflater.inflate(R.layout.item_source_divider, parent, false);
        return new SourceViewHolder(view);
    }

    @Override
    protected BaseViewHolder<SourceListItem> createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View headerView = inflater.inflate(R.layout.item_source_header_checkable, parent, false);
        // CheckableSourceAdapter looks for this holder type when it binds header state.
        return new CheckableHeaderViewHolder(headerView);
    }

    @Override
    protected BaseViewHolder<SourceListItem> createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_source_checkbox, parent, false);
        // CheckableSourceAdapter binds this holder with the item's checked and enabled state.
        return new SourceCheckboxViewHolder(itemView);
    }
}
