/*
 * Forwards a click to SourceRadioButtonViewHolder.onInfoButtonClick together with the holder and
 * view captured by create.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceRadioButtonViewHolder;


public final class SourceRadioClickListener implements View.OnClickListener{
    private final SourceRadioButtonViewHolder holder;
    private final View view;
    private SourceRadioClickListener(SourceRadioButtonViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    /**
     * The constructor is private, so this is the only way to build one.
     */
    public static View.OnClickListener create(SourceRadioButtonViewHolder holder, View view) {
        return new SourceRadioClickListener(holder, view);
    }

    @Override
    public void onClick(View v) {
        // v is the clicked view, passed after the captured one.
        SourceRadioButtonViewHolder.onInfoButtonClick(holder, view, v);
    }
}
