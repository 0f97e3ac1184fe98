/*
 * Frame layout that takes its width from the parent's width spec and derives its height by
 * dividing the content width by a ratio. The ratio comes from the RatioView styleable and defaults
 * to the same constant as the other ratio views. Both sizes are handed to FrameLayout as EXACTLY
 * specs.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.app.R;

public class AspectRatioBaseWidthFrameLayout extends FrameLayout {

    private float aspectRatio;

    public AspectRatioBaseWidthFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioBaseWidthFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioBaseWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView);

        // Index 0 of the RatioView styleable holds the ratio, and the array is recycled once it
        // has been read.
        aspectRatio = a.getFloat(0, 0.7592361f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int baseHeight = MeasureSpec.getSize(widthMeasureSpec);
        int widthSize = baseHeight;
        // The height is the content width divided by the ratio, plus vertical padding; for
        // example, width 759 with no padding gives (int)(759 / 0.7592361) = 999.
        baseHeight = (int)((widthSize - getPaddingLeft() - getPaddingRight()) / aspectRatio) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(baseHeight, MeasureSpec.EXACTLY));
    }

}
