package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.account.UpgradeActivity;
import com.zalsavel.mangarock.android.screens.main.LatestUpdatesFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsMainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiClient2;
import unnamed.AdSettings;
import unnamed.AppSettings;
import unnamed.Prefs;

/** Premium purchase, download slots, ads and the rate prompt, from the program's start. */
public class PremiumTest extends StandInTest {

    @After
    public void defaultRegion() {
        System.clearProperty("mangarock.server.region");
        System.clearProperty("mangarock.payment.provider");
    }

    /** A signed-in user whose account holds the given number of extra download slots. */
    private static void signIn(int extraSlots) throws Exception {
        ParseUser user = signUpUser();
        user.put("androidDownloadedSlots", extraSlots);
        user.save();
    }

    /** Queues the chapters as the download dialog does, with the catalogue that holds the manga loaded. */
    private static void queueDownload(int mangaId, Integer... chapterIds) {
        loadCatalogue();
        ApiClient2.getInstance().getLibraryStore().getMangaByFlag(true, mangaId).toBlocking().first();
        ApiClient2.getInstance().getLibraryStore().downloadChapters(mangaId, Arrays.asList(chapterIds)).toBlocking().first();
    }

    /** Waits for a shown dialog holding the text. */
    private static AlertDialog dialogShowing(final String text) throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("a dialog with \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d instanceof AlertDialog && texts(d.getWindow().getDecorView()).contains(text)) {
                        found[0] = (AlertDialog) d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    @Test
    public void upgradeAttemptEndsUnpaid() throws Exception {
        signIn(0);
        MainActivity main = startMain(1);
        openFromDrawer(main, "Upgrade");
        UpgradeActivity upgrade = follow(main, UpgradeActivity.class);
        View screen = upgrade.getWindow().getDecorView();
        upgrade.findViewById(R.id.btn_upgrade).performClick();
        waitForText(screen, "The purchase did not go through");
        assertFalse(AppSettings.isPremiumVersion());
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.btn_upgrade).getVisibility());
    }

    /** Without a user the upgrade asks to sign in first and starts no purchase. */
    @Test
    public void upgradeNeedsASignedInUser() throws Exception {
        MainActivity main = startMain(1);
        openFromDrawer(main, "Upgrade");
        UpgradeActivity upgrade = follow(main, UpgradeActivity.class);
        upgrade.findViewById(R.id.btn_upgrade).performClick();
        dialogShowing("Please sign in before upgrading.");
        assertFalse(texts(upgrade.getWindow().getDecorView()).contains("The purchase did not go through"));
    }

    @Test
    public void amazonUpgradeAttemptEndsUnpaid() throws Exception {
        System.setProperty("mangarock.payment.provider", "amazon");
        signIn(0);
        MainActivity main = startMain(1);
        openFromDrawer(main, "Upgrade");
        UpgradeActivity upgrade = follow(main, UpgradeActivity.class);
        upgrade.findViewById(R.id.btn_upgrade).performClick();
        waitForText(upgrade.getWindow().getDecorView(), "The purchase did not go through");
        assertFalse(AppSettings.isPremiumVersion());
    }

    /** A premium flag that the store does not confirm at start is dropped: the upgrade is offered again. */
    @Test
    public void unconfirmedPremiumIsDroppedAtStart() throws Exception {
        Prefs.putBoolean("verify-purchase-result", true);
        startMain(1);
        waitFor("the store's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppSettings.isPremiumVersion();
            }
        });
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.material_drawer_btn_upgrade).getVisibility());
    }

    /** Opens the manga's info screen from the All Manga list and taps its download button. */
    private static CatalogMangaInfoActivity tapDownload(MainActivity main, String manga) throws Exception {
        final CatalogMangaInfoActivity info = openInfo(main, manga);
        waitFor("the download button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View button = info.findViewById(R.id.btn_download);
                return button != null && button.isShown();
            }
        });
        info.findViewById(R.id.btn_download).performClick();
        return info;
    }

    /** Two extra slots: two manga downloading leave one, and a third manga's download goes ahead. */
    @Test
    public void freeSlotLetsTheDownloadThrough() throws Exception {
        earlierRunChose(1);
        signIn(2);
        queueDownload(101, 10101);
        queueDownload(105, 10501);
        final CatalogMangaInfoActivity info = tapDownload(startProgram(MainActivity.class), "Quiet Lantern");
        waitFor("the chapter list to download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.getSupportFragmentManager().findFragmentByTag("download") != null;
            }
        });
    }

    /**
     * One extra slot: with two manga downloading, a third is refused; the refusal leads to the slots screen, which
     * shows none left, and each way to earn slots reports that there is no offer.
     */
    @Test
    public void noSlotLeftRefusesTheDownload() throws Exception {
        earlierRunChose(1);
        signIn(1);
        queueDownload(101, 10101);
        queueDownload(105, 10501);
        CatalogMangaInfoActivity info = tapDownload(startProgram(MainActivity.class), "Quiet Lantern");
        dialogShowing("No download slot left").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(info.getSupportFragmentManager().findFragmentByTag("download"));

        UnlockSlotsMainActivity slots = follow(info, UnlockSlotsMainActivity.class);
        View screen = slots.getWindow().getDecorView();
        waitForText(screen, "You have 0 download slots left");
        assertTrue(texts(screen).contains("No video available right now"));
        assertFalse(slots.findViewById(R.id.btn_watch_video).isEnabled());
        tap(screen, "More offers");
        dialogShowing("Offers not available").dismiss();
        tap(screen, "Complete offers");
        dialogShowing("Offers not available");
    }

    private static View openLatestUpdates(final MainActivity main) throws Exception {
        openFromDrawer(main, "Latest Updates");
        waitFor("Latest Updates", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LatestUpdatesFragment);
        View list = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitForText(list, "Dragon Harbor");
        return list;
    }

    /** Once the app config is in, Latest Updates places a house ad where no network ad loads; a premium user sees none. */
    @Test
    public void houseAdInAListForAnUnpaidUserOnly() throws Exception {
        final MainActivity main = startMain(1);
        waitFor("the app config and the store's answer", () -> AdSettings.getLadNativeLength() > 0
                && PreferenceManager.getDefaultSharedPreferences(main).contains("verify-purchase-result"));
        List<String> shown = texts(openLatestUpdates(main));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Sponsored", "Spanish titles from Biblioteca Luna.", "Open")));

        Prefs.putBoolean("verify-purchase-result", true);
        openFromDrawer(main, "All Manga");
        shown = texts(openLatestUpdates(main));
        assertFalse(shown.toString(), shown.contains("Sponsored"));
    }

    private boolean started;

    /** Opens the main screen launches times (the program's first start through its launcher); returns the last one. */
    private MainActivity launch(int launches) throws Exception {
        MainActivity main = null;
        for (int i = 0; i < launches; i++) {
            if (main != null) {
                assertNull("prompt at launch " + i, prompt(main));
            }
            main = started ? Robolectric.buildActivity(MainActivity.class).setup().get() : startProgram(MainActivity.class);
            started = true;
        }
        return main;
    }

    private static DialogFragment prompt(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rate-app");
    }

    private static void answer(MainActivity main, String answer) {
        tap(prompt(main).getDialog().getWindow().getDecorView(), answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rate prompt after its thresholds: an earlier run in a region that rates, then ten launches. */
    private MainActivity promptDue() throws Exception {
        System.setProperty("mangarock.server.region", "UNITED_STATES");
        earlierRunChose(1);
        return launch(10);
    }

    @Test
    public void ratePromptAfterThresholds() throws Exception {
        DialogFragment prompt = prompt(promptDue());
        assertEquals(Arrays.asList("Enjoying the app?", "If you like it, please take a moment to rate it. Thanks for your support!",
                "Not now", "No, thanks", "Rate now"), texts(prompt.getDialog().getWindow().getDecorView()));
    }

    /** "Not now" holds the prompt back for ten more launches and three days. */
    @Test
    public void notNowPostponesThePrompt() throws Exception {
        answer(promptDue(), "Not now");
        assertNull(prompt(launch(10)));
    }

    /** "No, thanks" ends the prompt without rating: it stays away once the thresholds are met again. */
    @Test
    public void noThanksEndsThePrompt() throws Exception {
        MainActivity main = promptDue();
        answer(main, "No, thanks");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(prompt(launch(1)));
    }

    @Test
    public void rateNowOpensTheStorePageAndEndsThePrompt() throws Exception {
        MainActivity main = promptDue();
        answer(main, "Rate now");
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(prompt(launch(1)));
    }
}
