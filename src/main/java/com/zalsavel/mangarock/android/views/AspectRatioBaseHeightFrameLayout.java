/*
 * Frame layout that takes its height from the parent's height spec and derives its width from it.
 * The content height (height minus vertical padding) is scaled by a fixed ratio, and the
 * horizontal padding is added back. Both sizes are then passed on as EXACTLY specs, so the
 * children measure against them.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioBaseHeightFrameLayout extends FrameLayout {

    private float aspectRatio;

    public AspectRatioBaseHeightFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioBaseHeightFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioBaseHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatio(context, attrs);
    }

    public AspectRatioBaseHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRatio(context, attrs);
    }

    private void initRatio(Context context, AttributeSet attrs) {
        // The ratio is fixed; the passed attributes are not read.
        aspectRatio = 0.7592361f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int baseHeight = MeasureSpec.getSize(heightMeasureSpec);
        // With height 1000 and no padding, the width is (int)(1000 * 0.7592361) = 759, because the
        // cast truncates.
        int widthSize = (int)((baseHeight - getPaddingTop() - getPaddingBottom()) * aspectRatio) + getPaddingLeft() + getPaddingRight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(baseHeight, MeasureSpec.EXACTLY));
    }

}
