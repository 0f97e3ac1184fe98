/*
 * Flow layout that accepts only BaseGenreButton children and attaches a listener from
 * StateChangeListeners.create(this) to each child as it is added. Item state changes passed to
 * dispatchItemStateChange are forwarded to the single listener set by
 * setOnItemStateChangeListener. getChildViewStateMap rebuilds, on demand, a map from each child to
 * its current state.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.genrebtn.BaseGenreButton;
import com.wefika.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.StateChangeListeners;

public class GenreButtonGroup extends FlowLayout {

    private BaseGenreButton.OnStateChangeListener stateChangeListener;
    /**
     * Reused across calls to getChildViewStateMap instead of being reallocated.
     */
    private Map<View, Integer> childViewStateMap;

    public GenreButtonGroup(Context context) {
        super(context);
        initMap();
    }

    public GenreButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMap();
    }

    public GenreButtonGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMap();
    }

    private void initMap() {
        childViewStateMap = new HashMap<View, Integer>();
    }

    @Override
    public void addView(View child) {
        // The listener is attached before the child joins the layout, so a child of the wrong type
        // is rejected without ever being added.
        attachStateListener(child);

        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        attachStateListener(child);

        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, int width) {
        attachStateListener(child);

        super.addView(child, index, width);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        attachStateListener(child);

        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        attachStateListener(child);

        super.addView(child, index, params);
    }

    private void attachStateListener(View child) {
        // Any other type throws, which is why the cast in getChildViewStateMap holds for children
        // added through these overloads.
        if (!(child instanceof BaseGenreButton)) {
            throw new IllegalStateException("The child view must extend BaseGenreButton");
        }
        ((BaseGenreButton) child).setOnStateChangeListener(StateChangeListeners.create(this));
    }

    private void fireItemStateChanged(View v, int oldState, int newState) {
        // With no listener registered, changes are dropped silently.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(v, oldState, newState);
        }
    }

    public Map<View, Integer> getChildViewStateMap() {
        // The same map instance is cleared and refilled on each call, so a map returned earlier
        // changes when this is called again.
        if (childViewStateMap != null) {
            childViewStateMap.clear();
        } else {
            childViewStateMap = new HashMap<View, Integer>();
        }

        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because attachStateListener rejected other types when they were
            // added.
            BaseGenreButton gb = (BaseGenreButton) getChildAt(i);
            childViewStateMap.put(gb, gb.getState());
        }
        return childViewStateMap;
    }

    public void setOnItemStateChangeListener(BaseGenreButton.OnStateChangeListener l) {
        stateChangeListener = l;
    }

    @SuppressWarnings("unused")
    public static void dispatchItemStateChange(GenreButtonGroup group, View v, int oldState, int newSate) {
        group.fireItemStateChanged(v, oldState, newSate);
    }

}
