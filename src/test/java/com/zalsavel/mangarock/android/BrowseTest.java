/*
 * Drives the app's main screen under Robolectric, opening each drawer section and checking what
 * its lists show after filtering, refreshing, searching, editing and tapping rows. The helpers at
 * the top wrap the gestures the tests repeat: passing a child screen's result back, firing a
 * pull-to-refresh, finding tab pages and rows, and seeding favourites and reading progress through
 * ApiClient2 with blocking calls. Actions leave their state in FilterPrefs, MangaCacheDatabase and
 * the library and recent repositories, and the tests read it back there. Most checks poll with
 * waitFor instead of asserting at once, because the screens fill in after the triggering call has
 * returned.
 */
package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens._shared.select_source.SourceInfoActivity;
import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterActivity;
import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivity;
import com.zalsavel.mangarock.android.screens.filter.SelectCurrentSourceActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;
import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import com.zalsavel.mangarock.android.screens.main.featured.ForYouFeaturedFragment;
import com.zalsavel.mangarock.android.screens.main.featured.PopularFeaturedFragment;
import com.zalsavel.mangarock.android.screens.main.featured.RightNowFeaturedFragment;
import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.search_across.CrossSearchActivity;
import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiClient2;
import unnamed.FilterPrefs;
import unnamed.MangaCacheDatabase;

/** The browsing screens, each reached from the main screen's drawer, on the stand-in's data. */
public class BrowseTest extends StandInTest {

    /** Picks the drawer's section and waits for the text to show in the main container, which is returned. */
    private static View open(MainActivity main, String section, String shown) throws Exception {
        // The drawer pick comes first, so the container searched is the one the chosen section
        // fills; waitForText polls, so the returned view already shows the text, e.g. "Dragon de
        // Cristal" for Latest Updates.
        openFromDrawer(main, section);
        View container = main.findViewById(R.id.container);
        waitForText(container, shown);
        return container;
    }

    /** The screen started for a result closes, and its result comes back to the screen that started it. */
    private static void back(Activity from, Activity child) {
        // Finishing alone does not deliver the result here: receiveResult hands the child's
        // starting intent, result code and result intent to the parent, so its onActivityResult
        // runs with what the child set.
        child.finish();
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Pulls the list down to refresh: the layout starts spinning and tells its listener. */
    private static void pull(View refreshLayout) throws Exception {
        // setRefreshing(true) only shows the spinner and does not notify the listener, so the
        // listener is read from the layout's private mListener field and called directly, as a
        // real swipe would. A support library without that field name makes this throw
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) refreshLayout).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    /**
     * Tests poll this until it turns false, taking that as the end of a refresh; the page's view
     * must already exist.
     */
    private static boolean refreshing(Fragment page) {
        return ((SwipeRefreshLayout) page.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    /** The page of the given class in the tabs of the section shown in the main container. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Looks among the child fragments of whatever fragment fills the container, i.e. the tab
        // pages of the open section; the first instance of the class wins, and an AssertionError
        // names the class when the open section has none.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Expanding first makes the SearchView live; setQuery with submit true delivers a submitted
     * query, not only a text change.
     */
    private static void search(MenuItem item, String query) {
        MenuItemCompat.expandActionView(item);
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    /** The list row, a direct child of the list, that shows the text. */
    private static View rowOf(ViewGroup list, String text) {
        // Only direct children are checked, i.e. the rows the list has laid out; a row scrolled
        // out of view is not found, and the failure lists the texts that are visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\" among " + texts(list));
    }

    /** Opens the All Manga filter from the menu and waits for the text on it. */
    private static AllMangaFilterActivity openFilter(MainActivity main, String shown) throws Exception {
        // The menu click starts the filter screen, which follow picks up; its title is checked
        // before waiting for its content to load.
        shadowOf(main).clickMenuItem(R.id.action_filter);
        AllMangaFilterActivity filter = follow(main, AllMangaFilterActivity.class);
        assertEquals("Filter", filter.getTitle());
        waitForText(filter.findViewById(android.R.id.content), shown);
        return filter;
    }

    /** The edit dialog a menu item opens with the tag, once it lists the text. */
    private static View editDialog(MainActivity main, Fragment list, String tag, String shown) throws Exception {
        // The dialog fragment is looked up by tag in the list fragment's own fragment manager; the
        // wait also needs its rows to show the text, since they appear after the dialog does.
        shadowOf(main).clickMenuItem(R.id.action_edit);
        waitFor("the edit dialog", () -> list.getFragmentManager().findFragmentByTag(tag) != null
                && texts(list.getFragmentManager().findFragmentByTag(tag).getView()).contains(shown));
        return list.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Deletes the selected rows, once the title counts them, and confirms. */
    private static void deleteSelected(View editDialog, String selected) throws Exception {
        // Waiting for the count in the title makes sure the row taps have been applied before
        // Delete is pressed.
        waitForText(editDialog, selected);
        // The latest dialog is recorded before Delete, so the wait below can tell the new
        // confirmation apart from any dialog shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        ((Toolbar) editDialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != before);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean favourite(int mangaId) {
        // toBlocking().first() waits for the store's answer, so the result reflects writes made
        // before the call.
        return ApiClient2.getInstance().getLibraryStore().isFavorite(mangaId).toBlocking().first();
    }

    private static void favourites(int... mangaIds) {
        // Each id is marked in turn and each write is waited for; with no ids nothing is written.
        for (int id : mangaIds) {
            ApiClient2.getInstance().getLibraryStore().setFavorite(id, true).toBlocking().first();
        }
    }

    /** What reading left behind: the manga's info was opened and the reader saved the page reached. */
    private static void read(int mangaId, int chapterId, int page) {
        // Loading the manga first puts it in the library store as opening its info would; the
        // saved progress is what later resumes the reader, e.g. read(101, 10102, 3) makes tapping
        // Dragon Harbor open chapter 10102 at page 3.
        ApiClient2.getInstance().getLibraryStore().getManga(mangaId).toBlocking().first();
        ApiClient2.getInstance().getRecentRepository().saveProgress(mangaId, chapterId, page).toBlocking().first();
    }

    /** Scrolls through the list as a user does and gathers the texts shown on the way, each once. */
    private static List<String> scrollThrough(RecyclerView list) throws Exception {
        // A RecyclerView lays out only the rows near its position, so reading its texts once would
        // miss items. Each adapter position is scrolled to in turn, 100 ms of wall clock are
        // allowed for layout, and new texts are appended, which keeps first-seen order for
        // assertInOrder and counts repeated texts once.
        List<String> seen = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            long frame = System.currentTimeMillis() + 100;
            waitFor("the list laid out", () -> System.currentTimeMillis() > frame);
            for (String text : texts(list)) {
                if (!seen.contains(text)) {
                    seen.add(text);
                }
            }
        }
        return seen;
    }

    private static void assertInOrder(List<String> texts, String... inOrder) {
        // indexOf gives the first occurrence, or -1 when absent, so a missing text always fails
        // because -1 is never above last. E.g. in [A, B, C], checking B then C gives 1 > -1 and 2
        // > 1; the texts need not be adjacent.
        int last = -1;
        for (String text : inOrder) {
            assertTrue(text + " after the one before it in " + texts, texts.indexOf(text) > last);
            last = texts.indexOf(text);
        }
    }

    @Test
    public void latestUpdatesFiltersRefreshesAndOpensInfoWithTheNewChapterMark() throws Exception {
        // Only source 2 is chosen, so the grid starts with its four manga.
        MainActivity main = startMain(2);
        View container = open(main, "Latest Updates", "Dragon de Cristal");
        assertTrue(texts(container).contains("Biblioteca Luna (4 manga)"));

        shadowOf(main).clickMenuItem(R.id.action_filter);
        LatestUpdatesFilterActivity filter = follow(main, LatestUpdatesFilterActivity.class);
        assertEquals("Filter", filter.getTitle());
        View screen = filter.findViewById(android.R.id.content);
        // On going keeps three of the four, and Name sorts them alphabetically, as the order check
        // below shows; the sort is stored as 1.
        tap(screen, "On going");
        tap(screen, "Name");
        back(main, filter);
        waitForText(container, "Biblioteca Luna (3 manga)");
        // The grid is scrolled through because the rows past the first screen are never laid out
        // otherwise.
        List<String> filtered = scrollThrough((RecyclerView) container.findViewById(R.id.grid_view));
        assertFalse(filtered.contains("La Casa del Faro"));
        assertInOrder(filtered, "Dragon de Cristal", "El Reloj Rojo", "Noches de Tinta");
        assertEquals(2, FilterPrefs.getSelectedSource());
        assertEquals(1, FilterPrefs.getLatestSortBy());

        // The sync time is read before the pull so the refresh can be shown to advance it.
        MangaSource luna = ApiClient2.getInstance().getSyncService().getSourceById(2).toBlocking().first();
        // The page is captured here so refreshing(latest) checks the same fragment that was
        // pulled.
        Fragment latest = main.getSupportFragmentManager().findFragmentById(R.id.container);
        pull(container.findViewById(R.id.swipe_refresh_layout));
        waitFor("the refresh", () -> !refreshing(latest) && texts(container).contains("Dragon de Cristal"));
        assertTrue(ApiClient2.getInstance().getSyncService().getSourceById(2).toBlocking().first().getLastLocalSynced()
                > luna.getLastLocalSynced());

        // A row of this list opens the info screen with show_new_indicator set, unlike a row from
        // the other sections.
        tap(container, "Dragon de Cristal");
        Intent info = started(main, CatalogMangaInfoActivity.class);
        assertEquals(201, info.getIntExtra("manga_id", -1));
        assertTrue(info.getBooleanExtra("show_new_indicator", false));
    }

    @Test
    public void allMangaFilterSavesGenreStatesAppliesThemAndResets() throws Exception {
        MainActivity main = startMain(2, 3, 1);
        View container = open(main, "All Manga", "Dragon Harbor");
        // Three sources are chosen; the filter shows the genres of the current one.
        AllMangaFilterActivity filter = openFilter(main, " Action ");
        View screen = filter.findViewById(android.R.id.content);
        assertTrue(texts(screen).contains("Harbor Scans"));
        assertFalse(texts(screen).contains("Old Archive"));

        // Each tap moves a genre one step: " Action " becomes "+Action ", and " Fantasy " tapped
        // twice becomes "-Fantasy ".
        tap(screen, " Action ");
        tap(screen, " Fantasy ");
        tap(screen, "+Fantasy ");
        tap(screen, "On going");
        assertTrue(texts(screen).containsAll(Arrays.asList("+Action ", "-Fantasy ")));
        // Sorted, the six stored states are one -1, four 0 and one 1: one genre excluded, one
        // included, four neutral.
        assertEquals(Arrays.asList(-1, 0, 0, 0, 0, 1), sortedStates());
        back(main, filter);
        // The whole container must equal this list, so any extra row or header fails it.
        List<String> filtered = Arrays.asList("Filtered by: Status, Genres", "Clear", "Harbor Scans (1 manga)", "Iron Orchard",
                "Sasha Brandt", "Harbor Scans (1 manga)");
        waitFor("the filtered list", () -> texts(container).equals(filtered));

        // Reopening must show the stored states, not reset them.
        filter = openFilter(main, "+Action ");
        assertTrue(texts(filter.findViewById(android.R.id.content)).contains("-Fantasy "));
        back(main, filter);
        assertTrue(FilterPrefs.hasAnySourceFilter());
        waitFor("the list filtered still", () -> texts(container).equals(filtered));

        // Another source's genres have other ids: its buttons are all neutral, so the list is not filtered by genre.
        filter = openFilter(main, "+Action ");
        // The wait makes sure the choice of source 2 is stored before the screen is closed.
        tap(filter.findViewById(android.R.id.content), "Biblioteca Luna");
        waitFor("Biblioteca Luna chosen", () -> FilterPrefs.getMangaSourceSetting() == 2);
        back(main, filter);
        waitForText(container, "Dragon de Cristal");
        // The header loses "Genres" because the new source's genres are all neutral.
        assertEquals("Filtered by: Status", texts(container).get(0));

        // Clear drops the status filter too, so La Casa del Faro, hidden by On going, returns.
        tap(container, "Clear");
        waitForText(container, "La Casa del Faro");
        assertFalse(FilterPrefs.hasAnySourceFilter() || FilterPrefs.hasSelectedSource());
    }

    private static List<Integer> sortedStates() {
        // The map's values are copied and sorted so the check does not depend on the map's
        // iteration order.
        List<Integer> states = new ArrayList<Integer>(FilterPrefs.getSourceCounts().values());
        java.util.Collections.sort(states);
        return states;
    }

    @Test
    public void viewAllSourcesRefreshesPicksTheCurrentSourceAndShowsSourceInfo() throws Exception {
        MainActivity main = startMain(1);
        open(main, "All Manga", "Dragon Harbor");
        AllMangaFilterActivity filter = openFilter(main, "Harbor Scans");
        View screen = filter.findViewById(android.R.id.content);
        // The server renamed a source since the list was last fetched.
        MangaSource luna = MangaCacheDatabase.getInstance(main).convert(2, MangaSource.class);
        // Writing the old name into the cache makes the list show it until a refresh replaces it.
        luna.setSourceName("Luna (old name)");
        MangaCacheDatabase.getInstance(main).update2(luna);

        tap(screen, "View all sources");
        SelectCurrentSourceActivity sources = follow(filter, SelectCurrentSourceActivity.class);
        assertEquals("View all sources", sources.getTitle());
        ViewGroup list = (ViewGroup) sources.findViewById(R.id.recycler_view);
        waitForText(list, "Luna (old name)");
        // The pull fetches the sources again and replaces the old name.
        pull(sources.findViewById(R.id.swipe_refresh_layout));
        waitForText(list, "Biblioteca Luna");
        // Exactly these six texts in this order: the renamed entry is gone and nothing is
        // duplicated.
        assertEquals(Arrays.asList("English", "Harbor Scans", "Recommended", "Old Archive", "Español", "Biblioteca Luna"), texts(list));

        // The info button inside the row opens the source's description; tapping the row itself
        // chooses the source instead.
        rowOf(list, "Biblioteca Luna").findViewById(R.id.btn_info).performClick();
        SourceInfoActivity info = follow(sources, SourceInfoActivity.class);
        waitForText(info.findViewById(R.id.txt_description), "Fuente de prueba Biblioteca Luna.");

        tap(list, "Biblioteca Luna");
        // Home saves the choice and finishes the screen; isFinishing is polled as the sign it has
        // done so.
        shadowOf(sources).clickMenuItem(android.R.id.home);
        waitFor("the choice saved", () -> sources.isFinishing());
        assertEquals(2, FilterPrefs.getMangaSourceSetting());
        // The result goes to the filter, not the main screen, because the filter started the
        // sources screen.
        back(filter, sources);
        waitForText(screen, " Aventura ");
        // The chosen source now comes first and the genres shown are its own.
        assertInOrder(texts(screen), "Biblioteca Luna", "Harbor Scans");
    }

    /** The filter lists the sources chosen before, the current one first and checked: opening it keeps the current source. */
    @Test
    public void filterKeepsTheCurrentSource() throws Exception {
        MainActivity main = startMain(1, 2);
        View container = open(main, "All Manga", "Dragon de Cristal");
        AllMangaFilterActivity filter = openFilter(main, " Aventura ");
        View screen = filter.findViewById(android.R.id.content);
        assertInOrder(texts(screen), "Biblioteca Luna", "Harbor Scans");
        back(main, filter);
        waitForText(container, "Dragon de Cristal");
        // Opening and closing the filter without a tap leaves the current source at 2.
        assertEquals(2, FilterPrefs.getMangaSourceSetting());
    }

    @Test
    public void featuredTabsLoadRefreshAndOpenInfo() throws Exception {
        // A cached Popular list with no stored time is older than its six hours: it is fetched again.
        File cache = new File(App.getCacheDirectory(), "fileCache");
        // The cache file must exist before startMain so the Popular tab finds it when it first
        // loads.
        cache.mkdirs();
        Files.write(new File(cache, "popular_1.json").toPath(), "[{\"msid\":1,\"mid\":999,\"name\":\"Stale Comet\"}]".getBytes());
        MainActivity main = startMain(1);
        View container = open(main, "Featured", "Right Now");
        assertTrue(texts(container).containsAll(Arrays.asList("For You", "Popular")));
        for (Class<? extends Fragment> type : Arrays.asList(ForYouFeaturedFragment.class, PopularFeaturedFragment.class,
                RightNowFeaturedFragment.class)) {
            // Each tab is pulled in turn; the wait also needs the title back, so an emptied page
            // does not count as refreshed.
            Fragment tab = page(main, type);
            waitForText(tab.getView(), "Dragon Harbor");
            pull(tab.getView().findViewById(R.id.swipe_refresh_layout));
            waitFor(type.getSimpleName() + " refreshed", () -> !refreshing(tab) && texts(tab.getView()).contains("Dragon Harbor"));
        }
        assertTrue(texts(page(main, ForYouFeaturedFragment.class).getView()).contains("Quiet Lantern"));
        // The fresh fetch replaces the cached list, so the Popular tab shows no Paper Comets.
        assertFalse(texts(page(main, PopularFeaturedFragment.class).getView()).contains("Paper Comets"));

        // The Popular tab is selected first so its page is the one tapped.
        tap(container, "Popular");
        tap(page(main, PopularFeaturedFragment.class).getView(), "Iron Orchard");
        assertEquals(103, started(main, CatalogMangaInfoActivity.class).getIntExtra("manga_id", -1));
    }

    @Test
    public void mangaPopupTogglesFavouriteReadsAndDownloads() throws Exception {
        MainActivity main = startMain(1);
        View container = open(main, "All Manga", "Dragon Harbor");
        View window = main.getWindow().getDecorView();
        more(container, "Dragon Harbor", "Add to favorites");
        // Adding is confirmed in a snackbar; removal is only checked as text in the window.
        waitForSnackbar(window, "Added to favorites");
        assertTrue(favourite(101));
        more(container, "Dragon Harbor", "Remove from favorites");
        waitForText(window, "Removed from favorites");
        assertFalse(favourite(101));

        more(container, "Dragon Harbor", "Read now");
        // With nothing read yet, Read now opens the first chapter at page 0.
        assertReaderAt(main, 10101, 0);

        more(container, "Dragon Harbor", "Download");
        waitFor("the download dialog", () -> main.getSupportFragmentManager().findFragmentByTag("download") != null);
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("download")).getDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).containsAll(Arrays.asList("Chapter 4", "Chapter 1")));
    }

    @Test
    public void favouritesSearchReorderAndEditRemovesSeveral() throws Exception {
        MainActivity main = startMain(1);
        // Four favourites are stored before the screen opens, so the list loads them.
        favourites(101, 102, 103, 105);
        open(main, "Favorites", "Dragon Harbor");
        AllFavoriteMangaFragment all = page(main, AllFavoriteMangaFragment.class);

        // The lower-case query still finds Quiet Lantern, and the wait also needs Dragon Harbor
        // gone, so an unfiltered list does not pass.
        search(all.searchMenuItem, "lantern");
        waitFor("the search result", () -> texts(all.getView()).contains("Quiet Lantern") && !texts(all.getView()).contains("Dragon Harbor"));
        // Collapsing the search restores the whole list.
        MenuItemCompat.collapseActionView(all.searchMenuItem);
        waitForText(all.getView(), "Dragon Harbor");

        shadowOf(main).clickMenuItem(R.id.action_reorder);
        // The reorder dialog belongs to the All page's child fragment manager, not to the
        // activity's.
        waitFor("the reorder dialog", () -> all.getChildFragmentManager().findFragmentByTag("FavoriteReorderDialogFragment") != null);
        AlertDialog reorder = (AlertDialog) ((DialogFragment) all.getChildFragmentManager().findFragmentByTag("FavoriteReorderDialogFragment")).getDialog();
        tap(reorder.getWindow().getDecorView(), "Manga name");
        reorder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name sort is stored as 0 and shows the section sidebar; both are needed before the
        // headers are checked.
        waitFor("sorted by name, with the section sidebar", () -> FilterPrefs.getFavoritesSortBy() == 0
                && all.getView().findViewById(R.id.section_sidebar).getVisibility() == View.VISIBLE);
        assertInOrder(texts(all.getView()), "D (1 manga)", "Dragon Harbor", "I (1 manga)");

        View edit = editDialog(main, all, "EditFavoriteDialogFragment", "Iron Orchard");
        tap(edit, "Dragon Harbor");
        tap(edit, "Iron Orchard");
        // Two rows are selected, so the title must read "2 manga selected" before deleting.
        deleteSelected(edit, "2 manga selected");
        waitFor("the favourites removed", () -> texts(all.getView()).contains("Quiet Lantern") && !texts(all.getView()).contains("Dragon Harbor"));
        assertFalse(favourite(103));
        // Only the selected rows are removed: 105 stays a favourite.
        assertTrue(favourite(105));
    }

    @Test
    public void favouritesRefreshFindsNewChaptersForTheNewUpdatesTabAndBadge() throws Exception {
        MainActivity main = startMain(1);
        favourites(101, 102);
        // Loading manga 101 puts its rows in the database so they can be read and edited below.
        ApiClient2.getInstance().getLibraryStore().getManga(101).toBlocking().first();
        // As the last sync left it: Dragon Harbor before the server added its fourth chapter.
        MangaCacheDatabase db = MangaCacheDatabase.getInstance(main);
        db.castTo(10104, MangaChapter.class);
        Manga dragon = db.convert(101, Manga.class);
        // Lowering the last update by one and syncing the favourite to it makes the server's newer
        // value count as new on refresh.
        dragon.setLastUpdate(dragon.getLastUpdate() - 1);
        db.update2(dragon);
        Favorite favourite = db.convert(101, Favorite.class);
        favourite.setLastSync(dragon.getLastUpdate());
        db.update2(favourite);

        View container = open(main, "Favorites", "Dragon Harbor");
        AllFavoriteMangaFragment all = page(main, AllFavoriteMangaFragment.class);
        // The refresh runs on the All page; its finding shows on the New Updates tab.
        pull(all.getView().findViewById(R.id.swipe_refresh_layout));
        tap(container, "New Updates");
        waitFor("the new updates", () -> page(main, NewUpdatedFavoriteMangaFragment.class).getView() != null
                && texts(page(main, NewUpdatedFavoriteMangaFragment.class).getView()).contains("Dragon Harbor"));
        assertFalse(texts(page(main, NewUpdatedFavoriteMangaFragment.class).getView()).contains("Quiet Lantern"));
        View newUpdatesTab = ((TabLayout) container.findViewById(R.id.tab_layout)).getTabAt(1).getCustomView();
        // The tab's badge counts one updated manga; Quiet Lantern had nothing new.
        assertEquals(Arrays.asList("New Updates", "1"), texts(newUpdatesTab));
    }

    @Test
    public void recentOnThisDeviceSearchesOpensInfoRemovesEditsAndReads() throws Exception {
        MainActivity main = startMain(1);
        ParseUser user = signUpUser();
        // The account's recents are kept per user object id on the server.
        String account = api.baseUrl() + "recent/" + user.getObjectId();
        // Quiet Lantern is in the account's recents too, where the user's other devices find it.
        post(account, "[{\"m\":102,\"c\":10201,\"p\":1,\"t\":\"" + Instant.now() + "\"}]");
        // Three manga are read on this device, each with its own chapter and page.
        read(101, 10102, 3);
        read(102, 10201, 1);
        read(105, 10503, 2);
        open(main, "Recent", "Salt and Thunder");
        Fragment recent = page(main, RecentCurrentDeviceFragment.class);
        // Recent's search item is in the activity's options menu, not in a page field.
        MenuItem search = shadowOf(main).getOptionsMenu().findItem(R.id.action_search);
        search(search, "dragon");
        waitFor("the search result", () -> texts(recent.getView()).contains("Dragon Harbor") && !texts(recent.getView()).contains("Salt and Thunder"));
        MenuItemCompat.collapseActionView(search);
        waitForText(recent.getView(), "Salt and Thunder");

        more(recent.getView(), "Quiet Lantern", "More info");
        assertEquals(102, started(main, CatalogMangaInfoActivity.class).getIntExtra("manga_id", -1));
        // Remove drops the row here and from the account's recents, which the wait below reads
        // from the server.
        more(recent.getView(), "Quiet Lantern", "Remove");
        waitFor("the row removed", () -> !texts(recent.getView()).contains("Quiet Lantern") && texts(recent.getView()).contains("Dragon Harbor"));
        waitFor("the account's recents without it", () -> !get(account).contains("Quiet Lantern"));

        // Edit deletes just the one selected row; Dragon Harbor must remain.
        View edit = editDialog(main, recent, "EditRecentMangaDialogFragment", "Salt and Thunder");
        tap(edit, "Salt and Thunder");
        deleteSelected(edit, "1 manga selected");
        waitFor("the edited list", () -> !texts(recent.getView()).contains("Salt and Thunder") && texts(recent.getView()).contains("Dragon Harbor"));

        tap(recent.getView(), "Dragon Harbor");
        // The reader resumes where read left Dragon Harbor: chapter 10102, page 3.
        assertReaderAt(main, 10102, 3);
    }

    @Test
    public void recentFromOtherDevicesRefreshesAndResumesAtThePage() throws Exception {
        MainActivity main = startMain(1);
        ParseUser user = signUpUser();
        // Another device of the same user reached page 5 of chapter 2 of Dragon de Cristal.
        post(api.baseUrl() + "recent/" + user.getObjectId(), "[{\"m\":201,\"c\":20102,\"p\":5,\"t\":\"" + Instant.now() + "\"}]");

        // The section is taken as open once its Other devices tab label shows.
        View container = open(main, "Recent", "Other devices");
        tap(container, "Other devices");
        Fragment other = page(main, RecentOtherDeviceFragment.class);
        // The pull fetches the account's recents written by the post above.
        pull(other.getView().findViewById(R.id.swipe_refresh_layout));
        waitForText(other.getView(), "Dragon de Cristal");
        assertTrue(texts(other.getView()).contains("Capítulo 2"));
        tap(other.getView(), "Dragon de Cristal");
        // The reader opens at the page the other device reached.
        assertReaderAt(main, 20102, 5);
    }

    private static void post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // setDoOutput must be set before getOutputStream, which sends the request body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request; the response is then closed to free the
        // connection.
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    @Test
    public void crossSearchOverChosenSourcesOpensInfoAndShowsRecentSearches() throws Exception {
        MainActivity main = startMain(1);
        View container = open(main, "All Manga", "Dragon Harbor");
        // The query runs on All Manga first; the search-across button appears with its results.
        search(shadowOf(main).getOptionsMenu().findItem(R.id.action_search), "dragon");
        waitFor("the search across button", () -> container.findViewById(R.id.btn_search_across) != null
                && !texts(container).contains("Quiet Lantern"));
        container.findViewById(R.id.btn_search_across).performClick();

        SelectSearchingSourcesActivity sources = follow(main, SelectSearchingSourcesActivity.class);
        View list = sources.findViewById(R.id.recycler_view);
        waitForText(list, "Biblioteca Luna");
        // Both sources are ticked before going back, and the result returned makes the main screen
        // start the cross search.
        tap(list, "Harbor Scans");
        tap(list, "Biblioteca Luna");
        back(main, sources);

        CrossSearchActivity cross = follow(main, CrossSearchActivity.class);
        View results = cross.findViewById(android.R.id.content);
        waitForText(results, "Dragon de Cristal");
        // Results are grouped by chosen source, Harbor Scans before Biblioteca Luna, each followed
        // by its matching rows.
        assertEquals(Arrays.asList("Harbor Scans", "Dragon Harbor", "Mira Okafor", "Biblioteca Luna", "Dragon de Cristal",
                "Lucía Campos"), texts(results).subList(0, 6));
        tap(results, "Dragon de Cristal");
        assertEquals(201, started(cross, CatalogMangaInfoActivity.class).getIntExtra("manga_id", -1));

        RecyclerView grid = (RecyclerView) results.findViewById(R.id.grid_view);
        // The select-sources link sits after the last result, so the grid is scrolled to the end
        // to lay it out.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitFor("the select sources link", () -> results.findViewById(R.id.txt_select_sources) != null);
        tap(results, "Select sources");
        started(cross, SelectSearchingSourcesActivity.class);

        ((SearchView) shadowOf(cross).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("", false);
        // Clearing the query without submitting shows the recent searches, which include the
        // earlier "dragon".
        waitFor("the recent searches", () -> cross.findViewById(R.id.recent_search_view) != null
                && texts(cross.findViewById(R.id.recent_search_view)).contains("dragon"));
    }
}
