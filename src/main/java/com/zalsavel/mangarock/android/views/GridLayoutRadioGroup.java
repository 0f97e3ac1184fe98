/*
 * Grid layout that behaves like a radio group: among its direct RadioButton children at most one
 * is meant to be checked, and that button's id is kept in checkedId and reported to an
 * OnCheckedChangeCallback. A private hierarchy listener gives each added RadioButton an id if it
 * lacks one and hooks an internal checked-change listener onto it. That listener unchecks the
 * previously checked button. The checkingInternally flag marks changes the group makes itself, so
 * the listener ignores them.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;

public class GridLayoutRadioGroup extends GridLayout {

    /**
     * -1 means nothing is checked; it matches View.NO_ID.
     */
    private int checkedId = -1;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private OnCheckedChangeCallback checkedChangeCallback;
    private HierarchyListener hierarchyChangeListener;

    /**
     * True while the group itself changes a button's checked state, so that CheckedChangeListener
     * returns early.
     */
    private boolean checkingInternally = false;

    public GridLayoutRadioGroup(Context context) {
        super(context);
        initialize();
    }

    public GridLayoutRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        checkedChangeListener = new CheckedChangeListener();
        hierarchyChangeListener = new HierarchyListener();
        // Registered on super directly because the override below only stores the caller's
        // listener.
        super.setOnHierarchyChangeListener(hierarchyChangeListener);
    }

    public GridLayoutRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener l) {
        // The caller's listener is stored inside the internal one and called after it, so the id
        // and listener wiring of RadioButtons stays in place.
        hierarchyChangeListener.userHierarchyListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // If a checked button was recorded while children were added during inflation, its checked
        // state is re-applied with the listener muted and the id is reported through the callback.
        if (checkedId != -1) {
            checkingInternally = true;
            setChildChecked(checkedId, true);
            checkingInternally = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads route to this one, so every added child passes
        // through here.
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            // A button that arrives already checked takes over: the previous one is unchecked with
            // the listener muted, and the new id is recorded.
            if (button.isChecked()) {
                checkingInternally = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                checkingInternally = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    public void checkById(int id) {
        // An id of -1 always goes through and clears the current selection; an id equal to the
        // current one does nothing.
        if (id == -1 || id != checkedId) {
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            if (id != -1) {
                setChildChecked(id, true);
            }
            setCheckedId(id);
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        // The callback fires on every recorded change, including clearing to -1.
        if (checkedChangeCallback != null) {
            checkedChangeCallback.onCheckedChanged2(this, checkedId);
        }
    }

    private void setChildChecked(int id, boolean checked) {
        final View view = findViewById(id);
        // Ids that resolve to nothing, or to something other than a RadioButton, are ignored.
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    /**
     * Returns -1 when no button is checked.
     */
    public int getCheckedAppCompatRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeCallback callback) {
        checkedChangeCallback = callback;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name for accessibility instead of GridLayout's.
        event.setClassName(GridLayoutRadioGroup.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(GridLayoutRadioGroup.class.getName());
    }

    public static interface OnCheckedChangeCallback {
        public void onCheckedChanged2(GridLayoutRadioGroup group, int checkedId);
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changes the group triggers itself are ignored; otherwise unchecking the old button
            // would record its id again.
            if (checkingInternally) {
                return;
            }
            checkingInternally = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            checkingInternally = false;

            // The button whose state changed becomes the recorded one.
            final int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        private OnHierarchyChangeListener userHierarchyListener;
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children are wired; other children are passed straight to
            // the caller's listener.
            if (parent == GridLayoutRadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                // If the child has no ID, generate one.
                if (id == -1) {
                    // A generated id lets findViewById locate the button later.
                    id = View.generateViewId();
                    child.setId(id);
                }

                RadioButton button = (RadioButton) child;
                button.setOnCheckedChangeListener(checkedChangeListener);
            }
            if (userHierarchyListener != null) {
                userHierarchyListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == GridLayoutRadioGroup.this && child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                // Detaches the group's listener so that a removed button no longer changes the
                // selection.
                button.setOnCheckedChangeListener(null);
            }
            if (userHierarchyListener != null) {
                userHierarchyListener.onChildViewRemoved(parent, child);
            }
        }
    }

}
