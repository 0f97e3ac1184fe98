/*
 * Drives the app under Robolectric along its start-up paths: a first run through onboarding and
 * the source picker, later runs that go straight to the main screen, and the main screen's back
 * handling. Helpers from StandInTest start the program or main screen, follow the activity a
 * screen starts, tap list entries and poll until text or a condition appears. Each test then
 * checks the outcome where the app leaves it: AppSettings and FilterPrefs values, the fragment in
 * the container, recorded service intents, the task cache or the latest toast.
 */
package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.tasks.CheckParseAccountTask;
import com.zalsavel.mangarock.android.lib.tasks.CleanupTask;
import com.zalsavel.mangarock.android.lib.tasks.SyncFavoriteTask;
import com.zalsavel.mangarock.android.lib.tasks.SyncMangasTask;
import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import com.zalsavel.mangarock.android.screens.main.AllMangaListFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteMangaMainFragment;
import com.zalsavel.mangarock.android.screens.onboarding.OnboardingActivity;
import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.FilterPrefs;
import unnamed.ServiceProvider;

/** The start-up path: the launcher, onboarding on the first run, the main screen's drawer and its All Manga tab. */
public class StartUpTest extends StandInTest {

    @Test
    public void firstRunGoesThroughOnboardingAndTheChosenSourceToMain() throws Exception {
        OnboardingActivity onboarding = startProgram(OnboardingActivity.class);
        // Skipping raises an AlertDialog, and pressing its negative button lets onboarding go on
        // to start the source picker that the next line follows.
        onboarding.findViewById(R.id.btn_skip).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        SelectSourceToStartActivity picker = follow(onboarding, SelectSourceToStartActivity.class);
        View list = picker.findViewById(R.id.recycler_view);
        // Waiting for one entry first makes sure the list has loaded before a different entry is
        // tapped.
        waitForText(list, "Old Archive");
        tap(list, "Biblioteca Luna");

        MainActivity main = follow(picker, MainActivity.class);
        // Choosing a source clears the first-run flag and stores the choice, which for "Biblioteca
        // Luna" is source 2.
        assertFalse(AppSettings.isFirstTime());
        assertEquals(2, FilterPrefs.getMangaSourceSetting());
        waitForText(main.findViewById(R.id.container), "La Casa del Faro");
    }

    @Test
    public void onboardingLogInOpensTheAccountScreen() throws Exception {
        OnboardingActivity onboarding = startProgram(OnboardingActivity.class);
        onboarding.findViewById(R.id.btn_login).performClick();
        // The click only starts AccountActivity, so the test reads Robolectric's record of the
        // next started activity instead of running that screen.
        assertEquals(AccountActivity.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunOpensMainOnTheCurrentSourcesCatalogue() throws Exception {
        MainActivity main = startMain(1);
        waitForText(main.findViewById(R.id.container), "Dragon Harbor");
        // With no startup screen set, the container holds the All Manga list.
        assertEquals(AllMangaListFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    @Test
    public void launchesSaveTheCountryStartTheServiceAndQueueTheFourTasksOnce() throws Exception {
        earlierRunChose(1);
        // Two launches check that start-up work isn't doubled: the task names read below must
        // still be exactly four.
        for (int launch = 1; launch <= 2; launch++) {
            BootstrapActivity boot = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
            follow(boot, MainActivity.class);
            // Null means the launcher started nothing after MainActivity on this launch.
            assertNull("launch " + launch + " opened a second screen", shadowOf(boot).getNextStartedActivity());
        }

        assertEquals("Canada", AppSettings.getAppCountry());
        List<String> started = new ArrayList<String>();
        Intent service;
        // Drains every service intent the application recorded, as "component action" strings, so
        // contains() can match the resume action sent to BackgroundService.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(service.getComponent() + " " + service.getAction());
        }
        assertTrue(started.toString(), started.contains(new ComponentName(RuntimeEnvironment.getApplication(),
                BackgroundService.class) + " com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME"));
        List<String> tasks = new ArrayList<String>();
        Cursor cursor = ServiceProvider.getInstance().getTaskCache().queryTasks();
        while (cursor.moveToNext()) {
            tasks.add(cursor.getString(cursor.getColumnIndexOrThrow("task_name")));
        }
        cursor.close();
        // Sorting drops any dependence on queue order, so equality with the four names proves each
        // task was queued once across both launches.
        Collections.sort(tasks);
        assertEquals(Arrays.asList(CheckParseAccountTask.class.getName(), CleanupTask.class.getName(),
                SyncFavoriteTask.class.getName(), SyncMangasTask.class.getName()), tasks);
    }

    @Test
    public void startupScreenSettingPicksTheFirstSection() throws Exception {
        AppSettings.setStartupScreen(2);
        MainActivity main = startMain(1);
        // Polled because the Favorites fragment may be attached after startMain returns; setting 2
        // selects it.
        waitFor("Favorites in the container", () ->
                main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavoriteMangaMainFragment);
    }

    /** The manga sync that the start queues runs in the background service and fills the chosen source's catalogue. */
    @Test
    public void startQueuedMangaSyncFillsTheCatalogue() throws Exception {
        AppSettings.setStartupScreen(2);
        startMain(1);
        // Zero before the service intents are delivered shows that starting main alone doesn't
        // fill the catalogue.
        assertEquals(0, (int) ApiClient2.getInstance().getLibraryStore().getCount().toBlocking().first());
        deliverServiceIntents();
        waitFor("the catalogue synced", () -> ApiClient2.getInstance().getLibraryStore().getCount().toBlocking().first() > 0);
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = startMain(1);
        // The first press only shows the toast and opens the drawer; the activity finishes on the
        // second press.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        waitFor("the drawer the first press opened", () -> main.drawer.isDrawerOpen());
    }
}
