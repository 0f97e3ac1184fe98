/*
 * A RelativeLayout whose reported hit rectangle is grown by 100 pixels on every side, so any
 * caller that tests touches against getHitRect counts touches just outside the view as hits.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExtendableHitAreaRelativeLayout extends RelativeLayout {


    public ExtendableHitAreaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExtendableHitAreaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendableHitAreaRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        // Example: bounds (10,20)-(60,70) become (-90,-80)-(160,170). The 100 is in raw pixels and
        // is not scaled by screen density.
        if (outRect != null) {
            outRect.left -= 100;
            outRect.top -= 100;
            outRect.right += 100;
            outRect.bottom += 100;
        }
    }

}
