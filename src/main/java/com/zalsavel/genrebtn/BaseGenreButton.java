/*
 * Implements a three-state toggle button that steps none (0) → and (1) → not (2) → none on each
 * click and exposes the current state to subclasses and listeners. The constructor reads the
 * starting state and the interchange flag from XML, installs a default background and text color
 * when none are given, and registers its own click handler on the superclass. Every state change
 * goes through setState, which calls the subclass's updateView and then the state-change listener.
 * onCreateDrawableState adds a custom drawable state for and/not so selector resources can style
 * each state, and the state survives save and restore inside a Bundle.
 */
package com.zalsavel.genrebtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import unnamed.Logger;

/**
 * Base class for buttons that cycle through three check states: none (0), and (1) and not (2).
 */
public abstract class BaseGenreButton extends Button {

    private static final Logger log = Logger.builder().tag("GENRE").build();

    /**
     * One-element drawable-state arrays merged into the view's drawable state when the state is
     * and or not, so selectors can match state_check_and or state_check_not.
     */
    private static final int[] stateAndDrawableState;
    private static final int[] stateNotDrawableState;

    static {
        stateAndDrawableState = new int[]{R.attr.state_check_and};
        stateNotDrawableState = new int[]{R.attr.state_check_not};
    }

    private View.OnClickListener clickListener;
    private OnStateChangeListener stateChangeListener;

    /**
     * Starts at -1 (unassigned); init replaces it with the XML check_value, which defaults to 0.
     */
    private int state = -1;
    /**
     * When false, clicks leave the state unchanged, but the user click listener still runs.
     */
    private boolean interchange;

    public BaseGenreButton(Context context) {
        this(context, null);
    }

    public BaseGenreButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGenreButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // check_value gives the starting state through setState, so an out-of-range XML value
        // throws from the constructor.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GeneButtonState);
        setState(ta.getInt(R.styleable.GeneButtonState_check_value, 0));
        interchange = ta.getBoolean(R.styleable.GeneButtonState_interchange, true);
        ta.recycle();

        ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.background, android.R.attr.textColor});
        // Index 0 matches android.R.attr.background in the array above; without a background the
        // library selector is applied.
        boolean customBackground = (ta.getDrawable(0) != null);
        if (!customBackground) {
            log.debug("no background, get default");
            setBackgroundResource(R.drawable.selector_check_state_button_background);
        }

        boolean classicTextColor = (ta.getDrawable(1) != null);
        if (!classicTextColor) {
            setTextColor(getResources().getColorStateList(R.color.selector_check_state_button_text_color));
        }

        ta.recycle();

        // The internal listener goes to super because this class overrides setOnClickListener to
        // only store the user's listener, so the state always advances before the user's callback
        // runs and that callback sees the new state.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interchange)
                    setState(nextState(state));
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });

        updateView();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        log.debug("onSaveInstanceState");
        Bundle bundle = new Bundle();
        // The state is stored next to the superclass state under separate keys so
        // onRestoreInstanceState can split them again.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("state", getState());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        log.debug("onRestoreInstanceState");
        // Restores the check state first, which also fires the state-change listener, then passes
        // only the unwrapped superclass state on; a non-Bundle is passed through unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.setState(bundle.getInt("state"));
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;

        // Asks super for one extra slot only when a custom state will be merged; none (0) adds
        // nothing.
        if (state == 1) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, stateAndDrawableState);
        } else if (state == 2) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, stateNotDrawableState);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    public abstract void updateView();

    /**
     * Accepts only 0, 1 or 2; a valid value is stored, redrawn through updateView, then reported
     * with the previous value, while any other value throws and leaves everything unchanged.
     */
    public void setState(int state) {
        log.debug("new state = %s", Integer.valueOf(state));
        if (state == 1 || state == 2 || state == 0) {
            int oldState = this.state;
            this.state = state;
            updateView();
            if (stateChangeListener != null)
                stateChangeListener.onStateChanged(this, oldState, state);
        } else throw new IllegalArgumentException("state must be equal to one of defined value: " +
                "STATE_NONE, STATE_AND, STATE_NOT");
    }

    public int getState() {
        return state;
    }

    /**
     * Wraps around modulo 3: 0→1, 1→2, 2→0.
     */
    public int nextState(int inputState) {
        return (inputState + 1) % 3;
    }

    public boolean isStateAnd() {
        return state == 1;
    }

    public boolean isStateNot() {
        return state == 2;
    }

    public boolean isStateNone() {
        return state == 0;
    }

    /**
     * Only stores the listener; the click handler registered in init calls it after cycling the
     * state.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setOnStateChangeListener(OnStateChangeListener l) {
        stateChangeListener = l;
    }

    public interface OnStateChangeListener {
        void onStateChanged(View v, int oldState, int newState);
    }
}
