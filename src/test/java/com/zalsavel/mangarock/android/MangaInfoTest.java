/*
 * Robolectric tests that drive the manga info screens from the catalogue, Favourites and
 * Downloaded lists and check both what the views show and what ApiClient2's stores hold
 * afterwards. Static helpers poll until a fragment, its rows or a dialog appears, then read the
 * text off the views, so each test can go on without knowing when background loads finish. Helpers
 * such as dragonHarborChapters and downloadedDragonHarbor chain the waits in the order the UI
 * needs: Info tab shown, then Chapters tab, then chapter list, then menu dialog. Chapter ids
 * follow the manga id times 100 plus the chapter number, as 10103 for chapter 3 of manga 101.
 */
package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.manga_info.DownloadedMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.manga_info.FavoritedMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import com.zalsavel.mangarock.android.screens.manga_info.related.RelatedMangaActivity;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiClient2;
import unnamed.DownloadTask;
import unnamed.MangaCacheDatabase;
import unnamed.MangaQueueItem;
import unnamed.MangaRepository;

/** The manga info screens, opened on the stand-in's manga as the lists open them. */
public class MangaInfoTest extends StandInTest {

    /** A manga kept locally (as the search screen saves a result before opening it). */
    private static void saveLocally(int mangaId, int sourceId) {
        // The manga holds only an id, a source looked up by id and a name, so the API need not
        // know it; errorsShowTheirDialogs relies on that for ids 999 and 301.
        Manga manga = new Manga();
        manga.setId(mangaId);
        // toBlocking().first() waits for the first emission, so the source is loaded before
        // saveManga runs.
        manga.setSource(ApiClient2.getInstance().getSyncService().getSourceById(sourceId).toBlocking().first());
        manga.setName("Saved " + mangaId);
        ApiClient2.getInstance().getLibraryStore().saveManga(manga).toBlocking().first();
    }

    /** The local copy of Quiet Lantern as an earlier run saved it: a day older than the one fetched, without chapter 3. */
    private static void savedADayOlder(Manga manga) {
        // Moves the stored update stamp back 24 × 3600 = 86,400, a day in seconds, so the copy the
        // API serves compares as newer than the local one.
        manga.setLastUpdate(manga.getLastUpdate() - 24L * 3600);
        ApiClient2.getInstance().getLibraryStore().saveManga(manga).toBlocking().first();
        // Called with 10203, chapter 3 of manga 102 by the id scheme, after the older copy is
        // saved.
        MangaCacheDatabase.getInstance(App.getContext()).castTo(10203, MangaChapter.class);
    }

    /** Opens the screen with the intent a list sends on a tap. */
    private static <T extends BaseMangaInfoActivity> T open(Class<T> screen, int mangaId) {
        // show_new_indicator is false, so what the tests see does not depend on that option being
        // on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("manga_id", mangaId).putExtra("show_new_indicator", false);
        // setup() runs create, start and resume, so the screen's fragments are attached when this
        // returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen's fragment of the type, or null while the screen has none yet. */
    private static <T extends Fragment> T fragment(BaseMangaInfoActivity screen, Class<T> type) {
        // Goes through every fragment the manager holds, not just visible ones, so the first
        // instance of the type wins.
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        // The null check on the list lets a screen that has no fragments yet give null instead of
        // failing.
        for (int i = 0; fragments != null && i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or its view is not a TextView; callers only pass text views'
        // ids.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the Info tab shows the manga. */
    private static View infoShown(final BaseMangaInfoActivity screen) throws Exception {
        waitFor("the info tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment or its view can still be absent on early polls, hence the two null
                // checks before the visibility test.
                MangaInfoFragment fragment = fragment(screen, MangaInfoFragment.class);
                View info = fragment == null ? null : fragment.getView();
                // info_container only turns VISIBLE once the manga is bound, so this is the sign
                // that loading has ended.
                return info != null && info.findViewById(R.id.info_container).getVisibility() == View.VISIBLE;
            }
        });
        // Looked up again after the wait, since the callable keeps nothing it found.
        return fragment(screen, MangaInfoFragment.class).getView();
    }

    /** Waits until the Chapters tab lists {@code count} chapters; returns their rows' titles, "*" marking a badge. */
    private static List<String> chapterRows(final BaseMangaInfoActivity screen, final int count) throws Exception {
        // Needs the chapter fragment's view at once; callers switch to the Chapters tab first or
        // wait on the Info tab.
        final RecyclerView list = (RecyclerView) fragment(screen, BaseCatalogChapterListFragment.class).getView()
                .findViewById(R.id.recycler_view);
        waitFor(count + " chapters", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must match: the adapter's count shows the data arrived and the child
                // count shows the rows are laid out, which the loop below reads.
                return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        });
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row whose new_chapter_indicator is visible gets "*" after its title, e.g. "Chapter
            // 3*" in staleFavouriteIsRefreshedAndItsNewChapterMarked.
            rows.add(text(row, R.id.chapter_name)
                    + (row.findViewById(R.id.new_chapter_indicator).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return rows;
    }

    private static void chaptersTab(BaseMangaInfoActivity screen) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Runs the main looper's pending work so the tab switch and its fragment are done before
        // anything looks up the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps an item of the screen's options menu (the Chapters tab's, while it is shown). */
    private static void menu(BaseMangaInfoActivity screen, int id) {
        // clickMenuItem returns false when no item with that id was handled, which fails the test
        // here rather than in a later wait.
        assertTrue(shadowOf(screen).clickMenuItem(id));
    }

    /** Waits for the chapter dialog shown under the tag and for its rows; returns its window's content. */
    private static View chapterDialog(final BaseMangaInfoActivity screen, final String tag, String firstRow) throws Exception {
        // A one-element array lets the anonymous callable store the fragment it found for use
        // after the wait.
        final DialogFragment[] dialog = new DialogFragment[1];
        waitFor("the " + tag + " dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
                // The fragment can be added before its dialog exists, so both are checked.
                return dialog[0] != null && dialog[0].getDialog() != null;
            }
        });
        View content = dialog[0].getDialog().getWindow().getDecorView();
        // Waits for the row text, as the dialog can be shown before its chapters are loaded.
        waitForText(content, firstRow);
        return content;
    }

    /** Taps a chapter dialog's toolbar action. */
    private static void dialogAction(View dialog, int id) {
        ((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** Opens the chapter dialog of the menu item, ticks the chapters and takes the dialog's action. */
    private static void chooseChapters(BaseMangaInfoActivity screen, int item, String tag, int action, String... chapters)
            throws Exception {
        menu(screen, item);
        // Always waits for "Chapter 1" as the first row, so this helper suits dialogs that still
        // list chapter 1; after chapter 1 is queued, downloadDialogQueuesTheChosenChapters waits
        // for "Chapter 3" by hand.
        View dialog = chapterDialog(screen, tag, "Chapter 1");
        for (String chapter : chapters) {
            // Each tap ticks one chapter by its visible title; the ticks hold until the toolbar
            // action below.
            tap(dialog, chapter);
        }
        dialogAction(dialog, action);
    }

    /** Opens Dragon Harbor from the catalogue on its Chapters tab, once it lists the four chapters. */
    private CatalogMangaInfoActivity dragonHarborChapters() throws Exception {
        // Dragon Harbor is manga 101, with the four chapters 10101 to 10104.
        CatalogMangaInfoActivity screen = openInfo(main, "Dragon Harbor");
        infoShown(screen);
        chaptersTab(screen);
        // Blocks until all four rows are laid out, so the menus that follow act on a filled list.
        chapterRows(screen, 4);
        return screen;
    }

    private static List<String> readChapters(int mangaId) {
        List<String> read = new ArrayList<String>();
        // Reads from the chapter store, not the screen, so the read flags are checked where they
        // are kept.
        for (MangaChapter chapter : ApiClient2.getInstance().getChapterStore().getChapters(mangaId, true).toBlocking().first()) {
            if (chapter.isRead()) {
                read.add(chapter.getTitle());
            }
        }
        return read;
    }

    @Test
    public void infoTabShowsTheMangaAndItsRelatedRow() throws Exception {
        startAtTheCatalogue();
        CatalogMangaInfoActivity screen = openInfo(main, "Dragon Harbor");
        // Checks that the catalogue's tap passed id 101 in the intent's manga_id extra.
        assertEquals(101, screen.getIntent().getIntExtra("manga_id", -1));
        View info = infoShown(screen);

        assertEquals("Dragon Harbor", text(info, R.id.txt_manga_title));
        assertEquals("Mira Okafor", text(info, R.id.txt_authors));
        assertEquals("4 chapters", text(info, R.id.txt_number_chapters));
        assertEquals("On going", text(info, R.id.txt_manga_state));
        assertEquals("Action, Adventure, Fantasy", text(info, R.id.txt_genres));
        assertEquals("Dragon Harbor: a story by Mira Okafor.", text(info, R.id.txt_description));
        // At the default width the description fits in four lines, so Read more stays hidden;
        // readMoreExpandsALongDescription covers the narrow case.
        assertEquals(View.GONE, info.findViewById(R.id.btn_read_more).getVisibility());
        assertEquals("Read", text(info, R.id.btn_read));
        final ViewGroup related = (ViewGroup) info.findViewById(R.id.related_item_container);
        waitFor("the related row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The related row fills after the info itself, so it has a wait of its own.
                return related.getChildCount() > 0;
            }
        });
        assertEquals("Salt and Thunder", text(related.getChildAt(0), R.id.title));

        info.findViewById(R.id.btn_more_related_mangas).performClick();
        RelatedMangaActivity moreScreen = follow(screen, RelatedMangaActivity.class);
        waitForText(moreScreen.getWindow().getDecorView(), "Quiet Lantern");
    }

    @Test
    public void chaptersTabListsNewestFirstAndATapOpensTheReader() throws Exception {
        startAtTheCatalogue();
        CatalogMangaInfoActivity screen = openInfo(main, "Dragon Harbor");
        // Here the tab is selected without idling the looper; chapterRows' wait covers the switch.
        infoShown(screen);
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();

        assertEquals("[Chapter 4, Chapter 3, Chapter 2, Chapter 1]", chapterRows(screen, 4).toString());
        // section_sidebar is GONE for a list of four chapters.
        assertEquals(View.GONE, fragment(screen, BaseCatalogChapterListFragment.class).getView()
                .findViewById(R.id.section_sidebar).getVisibility());
        tap(fragment(screen, BaseCatalogChapterListFragment.class).getView(), "Chapter 3");
        Intent reader = started(screen, PhotoViewer.class);
        // Tapping "Chapter 3" of manga 101 sends the reader position 10103.
        assertEquals(10103, ((MangaQueueItem) reader.getSerializableExtra("reader_info")).getPosition());
    }

    @Test
    public void readStartsAtTheFirstChapterAndResumeAtTheLastRead() throws Exception {
        startAtTheCatalogue();
        CatalogMangaInfoActivity screen = openInfo(main, "Dragon Harbor");
        infoShown(screen).findViewById(R.id.btn_read).performClick();
        // With no saved progress, Read opens chapter 10101, the first, at 0.
        assertReaderAt(screen, 10101, 0);

        // Saves progress for manga 103 at chapter 10303 with 2 as the last argument, which
        // assertReaderAt then expects, and turns the button into Resume.
        ApiClient2.getInstance().getRecentRepository().saveProgress(103, 10303, 2).toBlocking().first();
        screen = openInfo(main, "Iron Orchard");
        View info = infoShown(screen);
        assertEquals("Resume", text(info, R.id.btn_read));
        info.findViewById(R.id.btn_read).performClick();
        assertReaderAt(screen, 10303, 2);
    }

    @Test
    public void theStarTogglesTheFavourite() throws Exception {
        startAtTheCatalogue();
        CatalogMangaInfoActivity screen = openInfo(main, "Quiet Lantern");
        final View star = infoShown(screen).findViewById(R.id.img_favorite);
        assertFalse(star.isActivated());

        star.performClick();
        waitFor("the star on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return star.isActivated();
            }
        });
        // The store is queried as well as the star, so the toggle must reach the library and not
        // only the view.
        assertTrue(ApiClient2.getInstance().getLibraryStore().isFavorite(102).toBlocking().first());

        star.performClick();
        waitFor("the star off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !star.isActivated();
            }
        });
        assertFalse(ApiClient2.getInstance().getLibraryStore().isFavorite(102).toBlocking().first());
    }

    /**
     * The API server down: the error panel. Licensed (in the catalogue), not found and source unavailable (favourites
     * kept from before the server dropped the manga or its source): each shows its dialog, whose button closes the screen.
     */
    @Test
    public void errorsShowTheirDialogs() throws Exception {
        startAtTheCatalogue();
        // The API server down: the info screen shows its error panel.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // The property is set before the screen opens so its request goes to the closed port.
        System.setProperty("mangarock.api.url", "http://localhost:" + closed.getLocalPort() + "/");
        try {
            BaseMangaInfoActivity offline = openInfo(main, "Dragon Harbor");
            waitFor("the error panel", () -> offline.findViewById(R.id.error_container).getVisibility() == View.VISIBLE);
            offline.finish();
        } finally {
            // Restored in finally, so a failed wait cannot leave the later screens of this test
            // pointing at the closed port.
            System.setProperty("mangarock.api.url", api.baseUrl());
        }
        // Manga 999 with source 1 is the one the API does not know (not found); manga 301 with
        // source 3 gives source unavailable.
        saveLocally(999, 1);
        saveLocally(301, 3);
        // Both are made favourites so they show in the Favourites list and open through
        // FavoritedMangaInfoActivity.
        ApiClient2.getInstance().getLibraryStore().setFavorite(999, true).toBlocking().first();
        ApiClient2.getInstance().getLibraryStore().setFavorite(301, true).toBlocking().first();

        // Paper Comets is served by the catalogue but licensed, so its screen shows the licensed
        // dialog.
        BaseMangaInfoActivity screen = openInfo(main, "Paper Comets");
        closeErrorDialog(screen, R.string.dialog_manga_licensed_message);
        // Drawer item 3 is the Favourites list.
        main.drawer.setSelection(3, true);
        View favourites = main.findViewById(R.id.container);
        waitForText(favourites, "Saved 999");
        tap(favourites, "Saved 999");
        closeErrorDialog(follow(main, FavoritedMangaInfoActivity.class), R.string.dialog_manga_not_found_message);
        tap(favourites, "Saved 301");
        closeErrorDialog(follow(main, FavoritedMangaInfoActivity.class), R.string.dialog_source_not_available_message);
    }

    private static void closeErrorDialog(final BaseMangaInfoActivity screen, int message) throws Exception {
        AlertDialog dialog = shownDialog("a dialog");
        // Compares with the screen's own string, so the check follows the resource text.
        assertEquals(screen.getString(message), message(dialog));
        // The positive button is the one that closes the screen, which the wait below checks with
        // isFinishing.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // Clears Robolectric's record of shown dialogs, so the next check in the same test does
        // not see this closed dialog.
        ShadowDialog.reset();
    }

    /**
     * From the Favourites list (opening on the Chapters tab): a favourite fetched at an older update is refreshed from
     * the API, and the chapter added since gets the new-chapter badge.
     */
    @Test
    public void staleFavouriteIsRefreshedAndItsNewChapterMarked() throws Exception {
        startAtTheCatalogue();
        MangaRepository library = ApiClient2.getInstance().getLibraryStore();
        // Takes the fetched copy of manga 102 so savedADayOlder saves it with its stamp moved
        // back.
        Manga manga = library.getMangaByFlag(true, 102).toBlocking().first();
        library.setFavorite(102, true).toBlocking().first();
        savedADayOlder(manga);
        // The database is reopened after the direct edits so the screens read the changed rows.
        reopenDatabase();

        main.drawer.setSelection(3, true);
        View favourites = main.findViewById(R.id.container);
        waitForText(favourites, "Quiet Lantern");
        tap(favourites, "Quiet Lantern");
        FavoritedMangaInfoActivity screen = follow(main, FavoritedMangaInfoActivity.class);
        // Three rows with the badge only on chapter 3, the one the older copy lacked.
        assertEquals("[Chapter 3*, Chapter 2, Chapter 1]", chapterRows(screen, 3).toString());
    }

    @Test
    public void markAsReadAndUnreadFromTheChaptersTab() throws Exception {
        startAtTheCatalogue();
        CatalogMangaInfoActivity screen = dragonHarborChapters();

        chooseChapters(screen, R.id.action_mark_as, "MarkAsReadChapterListDialogFragment", R.id.action_mark_as_read,
                "Chapter 1", "Chapter 2");
        // One snackbar counts both chapters: "2 chapters marked as read".
        waitForSnackbar(screen.getWindow().getDecorView(), "2 chapters marked as read");
        assertEquals("[Chapter 1, Chapter 2]", readChapters(101).toString());

        chooseChapters(screen, R.id.action_mark_as, "MarkAsReadChapterListDialogFragment", R.id.action_mark_as_unread,
                "Chapter 2");
        waitForSnackbar(screen.getWindow().getDecorView(), "1 chapter marked as unread");
        // Only chapter 2 is turned back, so chapter 1 stays read.
        assertEquals("[Chapter 1]", readChapters(101).toString());
    }

    /** Download goes through the slot check to the chapter dialog; the chapters queued from it leave it. */
    @Test
    public void downloadDialogQueuesTheChosenChapters() throws Exception {
        startAtTheCatalogue();
        CatalogMangaInfoActivity screen = dragonHarborChapters();

        chooseChapters(screen, R.id.action_download, "download", R.id.action_download, "Chapter 1", "Chapter 2");
        // Two chapters queued give "2 chapters added to the downloading queue".
        waitForText(screen.getWindow().getDecorView(), "2 chapters added to the downloading queue");

        menu(screen, R.id.action_download);
        View dialog = chapterDialog(screen, "download", "Chapter 3");
        // Chapters 1 and 2 are queued now, so the dialog leaves them out but still lists 3 and 4.
        assertFalse(texts(dialog).contains("Chapter 1"));
        assertTrue(texts(dialog).contains("Chapter 4"));
    }

    /**
     * Queues chapters of Dragon Harbor from its info screen, lets them count as downloaded as the download engine (the
     * downloads' part) leaves them, and opens the manga from the Downloaded list.
     */
    private DownloadedMangaInfoActivity downloadedDragonHarbor(String... chapters) throws Exception {
        CatalogMangaInfoActivity catalogInfo = dragonHarborChapters();
        chooseChapters(catalogInfo, R.id.action_download, "download", R.id.action_download, chapters);
        // The download dialog is gone once the chapters are queued; only then is the screen
        // finished.
        waitFor("the chapters queued", () -> catalogInfo.getSupportFragmentManager().findFragmentByTag("download") == null);
        catalogInfo.finish();
        MangaCacheDatabase database = MangaCacheDatabase.getInstance(App.getContext());
        // k from 1 to 4 covers every chapter id of manga 101, 10101 to 10104; only the queued
        // chapters have tasks, so the others stay as they are.
        for (int k = 1; k <= 4; k++) {
            for (DownloadTask task : database.getSourcesByCategory(10100 + k)) {
                // Status 200 with persisted set and written back through update2 is what this test
                // takes as downloaded.
                task.status = 200;
                task.persisted = true;
                database.update2(task);
            }
        }

        // Drawer item 5 is the Downloaded list.
        main.drawer.setSelection(5, true);
        View downloaded = main.findViewById(R.id.container);
        waitForText(downloaded, "Dragon Harbor");
        tap(downloaded, "Dragon Harbor");
        DownloadedMangaInfoActivity screen = follow(main, DownloadedMangaInfoActivity.class);
        infoShown(screen);
        return screen;
    }

    /** From the Downloaded list: its info lists the downloaded chapters, and Delete removes the chosen one. */
    @Test
    public void deleteDownloadedChapters() throws Exception {
        startAtTheCatalogue();
        DownloadedMangaInfoActivity screen = downloadedDragonHarbor("Chapter 1", "Chapter 2");
        chaptersTab(screen);
        // Only the two downloaded chapters are listed, newest first.
        assertEquals("[Chapter 2, Chapter 1]", chapterRows(screen, 2).toString());

        chooseChapters(screen, R.id.action_delete, "DeleteChapterListDialogFragment", R.id.action_delete, "Chapter 1");
        // Delete asks once more in an alert; its positive button confirms.
        shownDialog("a dialog").getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("[Chapter 2]", chapterRows(screen, 1).toString());
    }

    /** Read on a downloaded manga stays within its downloaded chapters: the last read one is not, so the first is. */
    @Test
    public void readOnADownloadedMangaOpensItsFirstDownloadedChapter() throws Exception {
        startAtTheCatalogue();
        // Last read is chapter 10101 at 3, but only chapters 2 and 3 get downloaded, so Read opens
        // 10102 at 0.
        ApiClient2.getInstance().getRecentRepository().saveProgress(101, 10101, 3).toBlocking().first();
        DownloadedMangaInfoActivity screen = downloadedDragonHarbor("Chapter 2", "Chapter 3");
        screen.findViewById(R.id.btn_read).performClick();
        assertReaderAt(screen, 10102, 0);
    }

    /** Refresh asks the API again: chapters added since the manga was fetched appear. */
    @Test
    public void refreshBringsTheChaptersAddedSince() throws Exception {
        startAtTheCatalogue();
        // Saves manga 102 a day older, so the catalogue screen at first lists only two chapters.
        savedADayOlder(ApiClient2.getInstance().getLibraryStore().getMangaByFlag(true, 102).toBlocking().first());

        CatalogMangaInfoActivity screen = openInfo(main, "Quiet Lantern");
        infoShown(screen);
        chaptersTab(screen);
        assertEquals("[Chapter 2, Chapter 1]", chapterRows(screen, 2).toString());
        menu(screen, R.id.action_refresh);
        // The refresh menu item asks the API again, which serves chapter 3 as well.
        assertEquals("[Chapter 3, Chapter 2, Chapter 1]", chapterRows(screen, 3).toString());
    }


    /** On a screen too narrow for the description in four lines, it is cut there until Read more is tapped. */
    @Test
    @Config(qualifiers = "w40dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readMoreExpandsALongDescription() throws Exception {
        // This test skips startAtTheCatalogue; loading the sources and the catalogue here lets the
        // screen load manga 101.
        ApiClient2.getInstance().getSyncService().getAllSources().toBlocking().first();
        loadCatalogue();
        // Opened straight with the intent a list would send, under the 40dp-wide qualifier.
        CatalogMangaInfoActivity screen = open(CatalogMangaInfoActivity.class, 101);
        View info = infoShown(screen);
        TextView description = (TextView) info.findViewById(R.id.txt_description);
        // At 40dp the description needs more than four lines, so it is capped at four and Read
        // more shows.
        assertEquals(4, description.getMaxLines());
        View readMore = info.findViewById(R.id.btn_read_more);
        assertEquals(View.VISIBLE, readMore.getVisibility());

        readMore.performClick();
        // Runs the main looper for 500 ms of clock time, so the expansion started by the tap can
        // finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.GONE, readMore.getVisibility());
        // A max line count above the line count shows the text is no longer cut.
        assertTrue(description.getMaxLines() > description.getLineCount());
    }
}
