/*
 * Image view that keeps the height ImageView measures for itself and replaces its width with one
 * derived from that height by a fixed ratio. Padding is left out of the ratio and added back.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HRatioImageView extends ImageView {

    private float aspectRatio;

    public HRatioImageView(Context context) {
        this(context, null);
    }

    public HRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatio(context, attrs);
    }

    private void initRatio(Context context, AttributeSet attrs) {
        aspectRatio = 0.7592361f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures first so that getMeasuredHeight holds ImageView's own height, which is
        // kept, while the measured width is overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = getMeasuredHeight();
        int widthSize = (int)((heightSize - getPaddingTop() - getPaddingBottom()) * aspectRatio) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(widthSize, heightSize);
    }

}
