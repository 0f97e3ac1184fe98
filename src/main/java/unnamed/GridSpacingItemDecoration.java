/*
 * Spaces the cells of a RecyclerView grid so every single-span column gets the same cell width.
 * setup precomputes left and right insets for each column from the span count, total width and
 * spacing. getItemOffsets applies those insets to single-span rows of an AdAwareCursorAdapter,
 * using the adapter's column index for each position, while wider rows get only vertical spacing.
 * setup must run before any single-span row of such an adapter is laid out, because the offset
 * arrays are created there.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpacing;
    private int mColumnWidth;
    private int mCellWidth;
    private int mTotalWidth;
    private int mSpanCount;
    private int[] mLeftOffsets;
    private int[] mRightOffsets;

    public void setup(int spanCount, int totalWidth, int spacing) {
        mSpacing = spacing;
        mSpanCount = spanCount;
        mTotalWidth = totalWidth;
        mColumnWidth = totalWidth / spanCount;
        // The cell width leaves room for spanCount plus one gaps. Each column's left plus right
        // inset equals columnWidth minus cellWidth, and each right inset plus the next column's
        // left inset equals spacing. Example: 3 spans, width 300 and spacing 10 give column 100,
        // cell 86 and left/right insets of 10/4, 6/8 and 2/12.
        mCellWidth = (totalWidth - (spanCount + 1) * spacing) / spanCount;

        mLeftOffsets = new int[spanCount];
        mRightOffsets = new int[spanCount];
        mLeftOffsets[0] = spacing;
        mRightOffsets[0] = mColumnWidth - mCellWidth - spacing;

        for (int i = 1; i < spanCount; i++) {
            mLeftOffsets[i] = spacing - mRightOffsets[i - 1];
            mRightOffsets[i] = mColumnWidth - mCellWidth - mLeftOffsets[i];
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildLayoutPosition(view);
        final int spanSize = getSpanSize(position, parent);
        if (spanSize > 1) {
            if (position > 0) {
                outRect.top = mSpacing;
            }
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mSpacing;
            }
        } else {
            outRect.top = mSpacing;
            if (parent.getAdapter() instanceof AdAwareCursorAdapter) {
                AdAwareCursorAdapter adapter = (AdAwareCursorAdapter) parent.getAdapter();
                if (adapter.isSpecialPosition(position)) {
                    outRect.bottom = mSpacing;
                }

                int sectionPosition = adapter.getSectionPosition(position);
                if (sectionPosition >= 0 && sectionPosition < mLeftOffsets.length) {
                    outRect.left = mLeftOffsets[sectionPosition];
                    outRect.right = mRightOffsets[sectionPosition];
                }
            }
        }
    }

    protected int getSpanSize(int position, RecyclerView recyclerView) {
        int spanSize = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            spanSize = spanSizeLookup.getSpanSize(position);
        }
        return spanSize;
    }
}
