/*
 * Tests GenreButtonGroup with GenreTextButton children in a bare Application: clicks cycle each
 * button through states 0, 1 and 2, every change reaches the group's listener as old and new
 * state, the group's state map tracks each child, and the group and button refuse a plain view or
 * a state outside the three.
 */
package com.zalsavel.mangarock.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.zalsavel.genrebtn.BaseGenreButton;
import com.zalsavel.genrebtn.GenreTextButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The three-state genre buttons of the filter screen: none, and, not, reported through the group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenreButtonGroupTest {

    @Test
    public void clicksCycleTheStatesAndTheGroupReportsEachChange() {
        GenreButtonGroup group = new GenreButtonGroup(RuntimeEnvironment.getApplication());
        GenreTextButton action = new GenreTextButton(RuntimeEnvironment.getApplication());
        GenreTextButton drama = new GenreTextButton(RuntimeEnvironment.getApplication());
        group.addView(action);
        group.addView(drama);
        final List<String> changes = new ArrayList<String>();
        // The listener is set on the group, not on the buttons, yet receives each child's changes
        // in click order as "old>new".
        group.setOnItemStateChangeListener(new BaseGenreButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(View v, int oldState, int newState) {
                changes.add(oldState + ">" + newState);
            }
        });

        action.performClick();
        assertEquals(1, action.getState());
        action.performClick();
        assertEquals(2, action.getState());
        // The third click wraps state 2 back to 0 instead of going on to 3.
        action.performClick();
        assertEquals(0, action.getState());
        drama.performClick();

        // Four clicks give four reports, the last from the second button, so the group reports for
        // every child it holds.
        assertEquals("[0>1, 1>2, 2>0, 0>1]", changes.toString());
        // The map, keyed by the child view, holds each button's current state: 0 after action's
        // full cycle, 1 after drama's one click.
        assertEquals(Integer.valueOf(0), group.getChildViewStateMap().get(action));
        assertEquals(Integer.valueOf(1), group.getChildViewStateMap().get(drama));
    }

    @Test
    public void onlyGenreButtonsAreAcceptedAndStatesOutsideTheThreeAreRefused() {
        GenreButtonGroup group = new GenreButtonGroup(RuntimeEnvironment.getApplication());
        try {
            group.addView(new TextView(RuntimeEnvironment.getApplication()));
            fail();
        } catch (IllegalStateException expected) {
        }
        // The refused view is not kept, so the group still has no children.
        assertEquals(0, group.getChildCount());
        try {
            // Only 0, 1 and 2 are accepted; 3 throws IllegalArgumentException.
            new GenreTextButton(RuntimeEnvironment.getApplication()).setState(3);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
