package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceRadioButtonViewHolder;

/**
 * Factory for the single-choice source list: the first-run list's headers and dividers, radio rows and no
 * explanation row.
 */
public class RadioSourceFactory extends SourceAdapterFactory {

    @Override
    protected BaseViewHolder<SourceListItem> createEmptyViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    protected BaseViewHolder<SourceListItem> createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SourceRadioButtonViewHolder(inflater.inflate(R.layout.item_source_radio, parent, false));
    }
}
