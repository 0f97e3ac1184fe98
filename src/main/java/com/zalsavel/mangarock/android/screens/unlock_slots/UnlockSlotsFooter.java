package com.zalsavel.mangarock.android.screens.unlock_slots;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;

/**
 * <code>UnlockSlotsFooter</code> is a custom view that represents the Footer on the Unlock Slot
 * screen. It shows the remaining slots, a badge count and a button.
 */
public class UnlockSlotsFooter extends FrameLayout {
    @Bind(R.id.txt_slots_left) TextView mSlotsLeftTextView;
    @Bind(R.id.badge) TextView mBadgeTextView;
    /**
     * The binder looks this view up under R.id.button and attaches the click there as well.
     */
    @Bind(R.id.button) View mCustomButton;
    private int remainingSlots;
    private int badgeCount;
    /**
     * Kept for resource lookups in setRemainingSlots.
     */
    private Context context;
    private FooterClickListener clickListener;

    public UnlockSlotsFooter(Context context) {
        super(context);

        initView(context);
    }

    public UnlockSlotsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public UnlockSlotsFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    @OnClick(R.id.button)
    public void onButtonClick() {
        // Clicks are ignored until a listener is set.
        if (clickListener != null) { clickListener.onFooterClick(mCustomButton); }
    }

    private void initView(Context context) {
        this.context = context;
        // inflate XML into this custom view
        inflate(context, R.layout.unlock_slots_footer, this);
        ButterKnife.bind(this);
        // The badge stays hidden until setBadgeCount receives a positive count.
        mBadgeTextView.setVisibility(GONE);
    }

    public void setRemainingSlots(int remainingSlots) {
        this.remainingSlots = remainingSlots;
        // format the number_slots_left plural with remainingSlots
        String textToShow = context.getResources().getQuantityString(R.plurals.number_slots_left,
                remainingSlots, remainingSlots);
        // set to text view
        mSlotsLeftTextView.setText(textToShow);
    }

    public void setBadgeCount(int count) {
        this.badgeCount = count;
        mBadgeTextView.setText(String.valueOf(count));
        // Zero or negative counts still set the text but hide the badge.
        mBadgeTextView.setVisibility(this.badgeCount > 0 ? VISIBLE : GONE);
    }

    /**
     * This overloads View.setOnClickListener rather than replacing the view's own listener. It
     * fires only from the button.
     */
    public void setOnClickListener(FooterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface FooterClickListener {
        void onFooterClick(View v);
    }
}
