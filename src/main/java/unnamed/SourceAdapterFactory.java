/*
 * Supplies the four row view holders that SourceItemFactory asks for, one per row type. Each
 * holder wraps its own layout, inflated with the parent passed in but not attached to it, since
 * the adapter adds the view itself.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.HeaderViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceTextExplainViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceTextViewHolder;

/**
 * Factory for the first-run source list: plain headers, text rows and the explanation row.
 */
public class SourceAdapterFactory extends SourceItemFactory {

    /**
     * The empty row type is served by the explanation-row holder.
     */
    @Override
    protected BaseViewHolder<SourceListItem> createEmptyViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SourceTextExplainViewHolder(inflater.inflate(R.layout.item_source_text_explain, parent, false));
    }

    /**
     * Dividers get the base SourceViewHolder rather than a dedicated subclass.
     */
    @Override
    protected BaseViewHolder<SourceListItem> createDividerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SourceViewHolder(inflater.inflate(R.layout.item_source_divider, parent, false));
    }

    @Override
    protected BaseViewHolder<SourceListItem> createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Language headers use HeaderViewHolder over the header layout.
        return new HeaderViewHolder(inflater.inflate(R.layout.item_source_header, parent, false));
    }

    @Override
    protected BaseViewHolder<SourceListItem> createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Source rows use the text layout and its SourceTextViewHolder.
        return new SourceTextViewHolder(inflater.inflate(R.layout.item_source_text, parent, false));
    }
}
