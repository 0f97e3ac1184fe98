/*
 * Draws dividers for a RecyclerView using the listDivider drawable. getItemOffsets reserves the
 * drawable's height above each item and its width to the left, plus its width on the right of the
 * last column of a multi-column grid. onDrawOver then paints one drawable-sized piece just above
 * each attached child's left edge, skipping positions below a threshold. When no drawable is
 * found, no space is reserved and nothing is drawn.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Divider for RecyclerView
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null when no listDivider value is found; in that case the methods below reserve and draw
     * nothing.
     */
    private Drawable divider;
    /**
     * When true, the item at layout position 0 also gets a piece drawn above it.
     */
    private boolean includeFirst = false;
    /**
     * When true, an extra square is drawn past the bottom-right corner of the last attached child.
     */
    private boolean includeLast = false;

    /**
     * Create divider with xml attrs and styleable attr listDivider
     */
    public DividerItemDecoration(Context context, AttributeSet attrs) {
        int[] attrset = {
                android.R.attr.listDivider
        };
        // Values from attrs override the theme's listDivider, and the array is recycled once the
        // drawable has been read.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, attrset);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // getSpanCount returns -1 outside grid layouts, and position % -1 is 0, so in a plain list
        // every item lands in column 0.
        int spanCount = getSpanCount(view, parent);
        int column = position % spanCount;
        // In a plain list (span -1), this skips only position 0; when spanCount is 1 or more,
        // every item passes.
        if (divider != null && (position >= 1 || spanCount >= 1)) {
            outRect.top = divider.getIntrinsicHeight();
            outRect.left = divider.getIntrinsicWidth();
            // Only the last column of a multi-column grid gets a right offset; with 3 spans,
            // positions 2, 5 and 8 do.
            if (column == spanCount - 1 && spanCount > 1) {
                outRect.right = divider.getIntrinsicWidth();
            }
        }
    }

    /**
     * Returns the span count of a grid or staggered grid manager, and -1 for any other manager,
     * which getItemOffsets treats as a single column.
     */
    protected int getSpanCount(View view, RecyclerView parent) {

        // determine the number of columns
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int size = divider.getIntrinsicWidth();
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        // The first record of ListView should not have a Divider.
        int position;
        // Lowest layout position that gets a divider.
        if (includeFirst) {
            position = 0;
        } else {
            position = 1;
        }
        
        // Children are visited in attach order, and those below the threshold position are
        // skipped.
        for (int i = 0; i < childCount; i++) {

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

            if (parent.getChildLayoutPosition(child) < position) {
                continue;
            }

            // The piece sits directly above the child's top margin, as tall as the drawable and as
            // wide as its intrinsic width, starting at the child's left margin.
            bottom = child.getTop() - params.topMargin;
            top = bottom - divider.getIntrinsicHeight();
            left = child.getLeft() - params.leftMargin;
            right = left + size;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // Uses the child attached last; the square starts at its bottom-right margin corner and
        // measures size by size.
        if (includeLast && childCount > 0) {
            final View child = parent.getChildAt(childCount - 1);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

            top = child.getBottom() + params.bottomMargin;
            bottom = top + size;
            left = child.getRight() + params.rightMargin;
            right = left + size;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


}
