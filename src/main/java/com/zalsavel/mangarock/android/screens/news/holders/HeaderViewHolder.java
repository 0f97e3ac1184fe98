/*
 * Holds a header row with a title and a trash button for a RecyclerView list. The constructor
 * binds both views through ButterKnife. Button taps go to onTrashIconClick, which forwards to
 * whichever listener was last set.
 */
package com.zalsavel.mangarock.android.screens.news.holders;

import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Callback the owner supplies to react to the header's trash button.
     */
    public interface OnTrashIconClickListener {
        void onTrashClick();
    }

    @Bind(R.id.title) TextView mTextView;
    @Bind(com.zalsavel.mangarock.android.app.R.id.btn_trash) ImageButton mTrashButton;
    /**
     * Stays null until setTrashClickListener is called, and taps before then are ignored.
     */
    OnTrashIconClickListener trashClickListener;
    public HeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @OnClick(com.zalsavel.mangarock.android.app.R.id.btn_trash)
    public void onTrashIconClick() {
        // The null check lets the holder exist and be clicked before any listener is attached.
        if (trashClickListener != null ){
            trashClickListener.onTrashClick();
        }
    }

    public TextView getTitleView() {
        return mTextView;
    }

    public ImageButton getTrashButton() { return mTrashButton; }

    /**
     * Replaces any earlier listener. Passing null turns trash taps into no-ops.
     */
    public void setTrashClickListener(OnTrashIconClickListener trashClickListener) {
        this.trashClickListener = trashClickListener;
    }
}
