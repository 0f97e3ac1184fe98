/*
 * Shows the three-state button as a left compound icon, one drawable per state, with + and - icons
 * as defaults for and and not and no default for none. During construction it reads the icons and
 * padding from XML, records the widest icon width and applies the final padding. Each updateView
 * sets the icon for the current state and adjusts horizontal padding so a state without an icon
 * keeps roughly the same width as one with an icon. The setters swap an icon, widen the stored
 * icon width if needed and redraw.
 */
package com.zalsavel.genrebtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import unnamed.Logger;

/**
 * Custom button implementation that switch three states by click.
 * Whenever user click once and interchange is enabled
 * the state is switched. States are represented by different
 * icons attached as compound left drawables. Default icons is + and -.
 */
public class GenreDrawableButton extends BaseGenreButton {

    private static final Logger log = Logger.builder().tag("GENRE").build();

    private Drawable drawableAnd;
    private Drawable drawableNot;
    private Drawable drawableNone;
    /**
     * Horizontal padding without any icon compensation; applyPadding adds to these per state, so
     * the current view padding cannot be read back as the base value.
     */
    private int leftPadding;
    private int rightPadding;
    /**
     * Widest intrinsic width among the three icons, used to pad when the current state has no
     * icon.
     */
    private int iconWidth;

    public GenreDrawableButton(Context context) {
        this(context, null);
    }

    public GenreDrawableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenreDrawableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GeneButtonState);
        drawableNone = ta.getDrawable(R.styleable.GeneButtonState_drawable_none);
        drawableAnd = ta.getDrawable(R.styleable.GeneButtonState_drawable_and);
        drawableNot = ta.getDrawable(R.styleable.GeneButtonState_drawable_not);

        // Only and and not get default icons; a missing none icon stays null.
        if (drawableAnd == null)
            drawableAnd = context.getResources().getDrawable(R.drawable.ic_add_white_18dp);

        if (drawableNot == null)
            drawableNot = context.getResources().getDrawable(R.drawable.ic_remove_white_18dp);

        log.debug("dand = " + drawableAnd);
        iconWidth = 0;
        // Each call keeps the larger of the running maximum and a non-null icon's width; with and
        // 36px, none null and not 24px the result is 36.
        iconWidth = maxWidth(drawableNot, maxWidth(drawableNone, maxWidth(drawableAnd, iconWidth)));

        ta.recycle();

        ta = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.paddingLeft, android.R.attr.paddingRight,
                        android.R.attr.paddingTop, android.R.attr.paddingBottom,
                        android.R.attr.padding});

        // Indices follow the attribute array order, so 4 is android:padding; -1 marks an attribute
        // that is not set.
        int gPadding = ta.getDimensionPixelSize(4, -1);
        leftPadding = ta.getDimensionPixelSize(0, -1);
        rightPadding = ta.getDimensionPixelSize(1, -1);

        // The general padding wins only when it is larger than the side value, e.g. padding 12px
        // with paddingLeft 4px gives left 12px.
        if(gPadding > leftPadding)
            leftPadding = gPadding;

        if(gPadding > rightPadding)
            rightPadding = gPadding;

        // Still negative means neither attribute was set, so the library dimension is used; a
        // value of 0 is kept.
        if (leftPadding < 0)
            leftPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingLeft);

        if (rightPadding < 0)
            rightPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingRight);

        int topPadding = ta.getDimensionPixelSize(2, -1),
                bottomPadding = ta.getDimensionPixelSize(3, -1);

        if(gPadding > topPadding)
            topPadding = gPadding;

        if(gPadding > bottomPadding)
            bottomPadding = gPadding;

        if (topPadding < 0)
            topPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingTop);

        if (bottomPadding < 0)
            bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingBottom);

        // Top and bottom padding are set once here and read back later by setHorizontalPadding;
        // only left and right change per state.
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        ta.recycle();

        updateView();
    }

    /**
     * A null drawable leaves greatest unchanged, so null icons never lower the width.
     */
    private int maxWidth(Drawable drawable, int greatest) {
        if (drawable != null) {
            int current = drawable.getIntrinsicWidth();
            if (current > greatest)
                greatest = current;
        }
        return greatest;
    }

    @Override
    public void updateView() {
        log.debug("current state = " + getState());
        // If the state is outside 0–2 (still -1 while the base constructor runs), no branch
        // matches and the icons stay as they are.
        if (isStateAnd()) {
            setCompoundDrawablesWithIntrinsicBounds(drawableAnd, null, null, null);
            applyPadding(drawableAnd, leftPadding, rightPadding, iconWidth);
        } else if (isStateNot()) {
            setCompoundDrawablesWithIntrinsicBounds(drawableNot, null, null, null);
            applyPadding(drawableNot, leftPadding, rightPadding, iconWidth);
        } else if (isStateNone()) {
            setCompoundDrawablesWithIntrinsicBounds(drawableNone, null, null, null);
            applyPadding(drawableNone, leftPadding, rightPadding, iconWidth);
        }
        // Rebuilds the drawable state so the base class's onCreateDrawableState adds the and/not
        // state for the new value.
        refreshDrawableState();
    }

    /**
     * Without an icon, half the widest icon width is added to each side; with left and right 16px
     * and a 36px icon width both become 34px, filling the space an icon would take.
     */
    private void applyPadding(Drawable stateIcon, int left, int right, int width) {
        if (stateIcon == null)
            setHorizontalPadding(left + (width / 2), right + (width / 2));
        else
            setHorizontalPadding(left, right);
    }

    private void setHorizontalPadding(int left, int right) {
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }

    /**
     * The icon width only grows here; replacing a wide icon with a narrower one keeps the old
     * maximum.
     */
    public void setDrawableNone(Drawable drawableNone) {
        this.drawableNone = drawableNone;
        iconWidth = maxWidth(drawableNone, iconWidth);
        updateView();
    }

    public void setDrawableNone(int resId) {
        // Same as the Drawable overload but loads the icon from a resource id through the view's
        // context.
        drawableNone = getContext().getResources().getDrawable(resId);
        iconWidth = maxWidth(drawableNone, iconWidth);
        updateView();
    }

    public void setDrawableAnd(Drawable drawableAnd) {
        this.drawableAnd = drawableAnd;
        iconWidth = maxWidth(drawableAnd, iconWidth);
        updateView();
    }

    public void setDrawableAnd(int resId) {
        drawableAnd = getContext().getResources().getDrawable(resId);
        iconWidth = maxWidth(drawableAnd, iconWidth);
        updateView();
    }

    public void setDrawableNot(Drawable drawableNot) {
        this.drawableNot = drawableNot;
        iconWidth = maxWidth(drawableNot, iconWidth);
        updateView();
    }

    public void setDrawableNot(int resId) {
        drawableNot = getContext().getResources().getDrawable(resId);
        iconWidth = maxWidth(drawableNot, iconWidth);
        updateView();
    }
}
