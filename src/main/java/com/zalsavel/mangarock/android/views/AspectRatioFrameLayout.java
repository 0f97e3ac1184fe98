/*
 * Frame layout that keeps a width-to-height ratio in one of two modes chosen by the RatioView
 * styleable. By default it keeps the parent's width and derives the height; otherwise it keeps the
 * parent's height and derives the width. Padding is left out of the ratio and added back, and the
 * final sizes are forced as EXACTLY specs.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.app.R;

public class AspectRatioFrameLayout extends FrameLayout {

    private float aspectRatio;
    private boolean matchWidth = true;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        aspectRatio = a.getFloat(0, 0.7592361f);
        // Index 1 selects the mode, and true (the default) means the width drives the height.
        matchWidth = a.getBoolean(1, true);

        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int baseHeight;
        int widthSize;
        if (matchWidth) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 400 with 20px padding on the left and right gives a content width
            // of 360 and a height of (int)(360 / 0.7592361) = 474, plus vertical padding.
            baseHeight = (int)((widthSize - getPaddingLeft() - getPaddingRight()) / aspectRatio) + getPaddingTop() + getPaddingBottom();
        } else {
            baseHeight = MeasureSpec.getSize(heightMeasureSpec);
            widthSize = (int)((baseHeight - getPaddingTop() - getPaddingBottom()) * aspectRatio) + getPaddingLeft() + getPaddingRight();
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(baseHeight, MeasureSpec.EXACTLY));
    }

}
