/*
 * Forwards a click to SourceCheckboxViewHolder.onInfoButtonClick together with the holder and view
 * captured by create.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceCheckboxViewHolder;


public final class SourceCheckboxClickListener implements View.OnClickListener{
    private final SourceCheckboxViewHolder holder;
    private final View view;
    private SourceCheckboxClickListener(SourceCheckboxViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    /**
     * The constructor is private, so this is the only way to build one.
     */
    public static View.OnClickListener create(SourceCheckboxViewHolder holder, View view) {
        return new SourceCheckboxClickListener(holder, view);
    }

    @Override
    public void onClick(View v) {
        // v is the clicked view, passed after the captured one.
        SourceCheckboxViewHolder.onInfoButtonClick(holder, view, v);
    }
}
