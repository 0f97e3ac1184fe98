/*
 * Forwards a click to SourceTextViewHolder.onInfoButtonClick together with the holder and view
 * captured by create.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceTextViewHolder;


public final class SourceTextClickListener implements View.OnClickListener{
    private final SourceTextViewHolder holder;
    private final View view;
    private SourceTextClickListener(SourceTextViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    /**
     * The constructor is private, so this is the only way to build one.
     */
    public static View.OnClickListener create(SourceTextViewHolder holder, View view) {
        return new SourceTextClickListener(holder, view);
    }

    @Override
    public void onClick(View v) {
        // v is the clicked view, passed after the captured one.
        SourceTextViewHolder.onInfoButtonClick(holder, view, v);
    }
}
