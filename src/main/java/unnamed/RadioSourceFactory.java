package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.HeaderViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceRadioButtonViewHolder;

/**
 * Factory for the single-choice source list: plain headers and radio rows.
 */
public class RadioSourceFactory extends SourceItemFactory {

    @Override
    protected BaseViewHolder<SourceListItem> createDividerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SourceViewHolder(inflater.inflate(R.layout.item_source_divider, parent, false));
    }

    @Override
    protected BaseViewHolder<SourceListItem> createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_source_header, parent, false));
    }

    @Override
    protected BaseViewHolder<SourceListItem> createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SourceRadioButtonViewHolder(inflater.inflate(R.layout.item_source_radio, parent, false));
    }
}
