/*
 * Screen for one manga: it reads the manga id, new-chapter flag and tab from the launch intent and
 * shows an info page and a chapter list in a tabbed pager. On every resume it hides the pager and
 * reloads the manga and its favorite flag. These loads are lifecycle-bound Rx subscriptions whose
 * callbacks come from helper factories, and the public static handle* methods forward to the
 * private handlers. The views' visibility is shared state: a successful load shows the pager, and
 * an error shows the retry container only while the pager is still hidden.
 */
package com.zalsavel.mangarock.android.screens.manga_info;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.related.RelatedMangaActivity;

import java.io.Serializable;
import java.util.Collection;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ApiClient2;
import unnamed.BaseMangaInfoCancelClickListener;
import unnamed.BaseMangaInfoClickListener;
import unnamed.BaseMangaInfoDialogClickListener;
import unnamed.BoundBaseMangaInfoBooleanCallback;
import unnamed.BoundBaseMangaInfoBooleanCallback2;
import unnamed.BoundBaseMangaInfoDismissListener;
import unnamed.BoundBaseMangaInfoErrorCallback;
import unnamed.BoundBaseMangaInfoErrorCallback2;
import unnamed.BoundBaseMangaInfoLoadErrorCallback;
import unnamed.BoundBaseMangaInfoMangaCallback;
import unnamed.BoundBaseMangaInfoSaveErrorCallback;
import unnamed.BoundBaseMangaInfoWrapperCallback;
import unnamed.ChapterDownloadHelper;
import unnamed.ChapterListListener;
import unnamed.LicenseCheckException;
import unnamed.MangaInfoPagerAdapter;
import unnamed.MangaNotFoundException;
import unnamed.ReaderLauncher;
import unnamed.RemovedMangaDialogs;
import unnamed.SchedulerTransformers;
import unnamed.SourceNotAvailableException;
import unnamed.UnlockSlotsAdManager;

/**
 * Implements ChapterListListener so that chapter actions from the fragments come back here. The
 * callbacks below turn them into reader launches, dialogs, favorite toggles and navigation.
 */
public abstract class BaseMangaInfoActivity extends BaseDrawerActivity implements ChapterListListener {

    @Bind(R.id.tab_layout) TabLayout mTabLayout;
    @Bind(R.id.view_pager) ViewPager mViewPager;

    @Bind(R.id.error_container) View mNoConnectionContainer;
    @Bind(R.id.loading) View mLoadingView;

    @Bind(R.id.toolbar) Toolbar mToolbar;

    /**
     * Read from the manga_id extra, and -1 when that extra is missing. Every store call in this
     * class uses it.
     */
    protected int mangaId;
    /**
     * Read from show_new_indicator and passed on to the chapter dialogs and to any catalog info
     * screen opened from here.
     */
    protected boolean showNewIndicator;
    /**
     * Set from the isFavorite result requested in createProfile, and false until that result
     * arrives.
     */
    protected boolean favorite = false;
    private int currentTab = 0;
    /**
     * Stays true until the first successful manga load and is restored after recreation. Because
     * of that, the favorite-mode sync in onMangaLoaded runs once per screen, not on every resume.
     */
    private boolean firstLoading = true;
    protected MangaInfoPagerAdapter pagerAdapter;

    /**
     * Public static entry point that reruns createProfile on the given activity.
     */
    public static void handleReload(BaseMangaInfoActivity activity) {
        activity.reloadInfo();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key the intent uses. onCreate restores it with a default of 0, and
        // restores first-loading with a default of true.
        outState.putInt("current_tab", mViewPager.getCurrentItem());
        outState.putBoolean("first-loading", firstLoading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manga_info);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        // A fresh start takes the tab from the intent and tracks a notification open. A recreated
        // activity restores the tab and the first-loading flag instead, so the notification event
        // is not tracked a second time.
        if (savedInstanceState == null) {
            boolean fromNotification = getIntent().getBooleanExtra("from_notification", false);
            if (fromNotification) {
                // track opening of manga info page from notification
                AppUtils.trackEvent("Feature", "notification", "view", 1);
            }

            currentTab = getIntent().getIntExtra("current_tab", 0);
        } else {
            currentTab = savedInstanceState.getInt("current_tab", 0);
            firstLoading = savedInstanceState.getBoolean("first-loading", true);
        }

        // Fills mangaId and showNewIndicator from the intent before the pager adapter is created
        // from this activity.
        logout();
        pagerAdapter = new MangaInfoPagerAdapter(this, getSupportFragmentManager());

        mViewPager.setAdapter(pagerAdapter);
        // The tab layout is filled from the adapter and tied to the pager so swipes and tab taps
        // stay in step. setCurrentItem without smooth scrolling then opens the pager on
        // currentTab.
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mViewPager.setCurrentItem(currentTab, false);

        setupDrawer(null, savedInstanceState);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        selectTab(-1);

        // The retry button sits inside the error container and gets its listener from a helper
        // factory. onRetryClick runs the same path as onSelectionChanged.
        mNoConnectionContainer.findViewById(R.id.btn_try_again)
                .setOnClickListener(BaseMangaInfoClickListener.create(this));
    }

    private void onRetryClick(View view) {
        onSelectionChanged();
    }

    public static void handleRetry(BaseMangaInfoActivity activity, View view) {
        activity.onRetryClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        logout();
        // Pager and tabs are hidden before the reload. A successful load shows them again, while
        // an error in the meantime shows the retry container instead.
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        // Reloads the manga and its favorite flag on every resume, not only when the activity is
        // created.
        createProfile();

        // resume showing ads only if user is not on premium version
        if (!AppSettings.isPremiumVersion()) {
            UnlockSlotsAdManager.resumeAds(this);
        }
    }

    private void logout() {
        logger.info("Handle Intent");
        Intent intent = getIntent();
        // Set to -1 when the intent carries no manga_id.
        mangaId = intent.getIntExtra("manga_id", -1);
        showNewIndicator = intent.getBooleanExtra("show_new_indicator", false);
        currentTab = intent.getIntExtra("current_tab", 0);
    }

    @Override
    protected void onPause() {
        // pause showing ads only if user is not on premium version
        if (!AppSettings.isPremiumVersion()) {
            UnlockSlotsAdManager.pauseAds(this);
        }

        super.onPause();
    }

    /**
     * Starts two independent subscriptions, one for the manga and one for its favorite flag. Both
     * are bound to the lifecycle and run through the IO scheduler transformer. Their completion
     * order is not fixed, so favorite may still be false when the manga arrives.
     */
    protected void createProfile() {
        ApiClient2.getInstance()
                .getLibraryStore()
                .getMangaByFlag(true, mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(BoundBaseMangaInfoMangaCallback.create(this),
                        BoundBaseMangaInfoErrorCallback2.create(this));

        ApiClient2.getInstance()
                .getLibraryStore()
                .isFavorite(mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(BoundBaseMangaInfoBooleanCallback2.create(this),
                        BoundBaseMangaInfoLoadErrorCallback.create(this));
    }

    /**
     * Shows a dialog matched to the error type, then switches to the retry state if the pager is
     * still hidden.
     */
    private void logLogoutError(Throwable error) {
        ignoreError(error);
        requestFacebookInfo();
    }

    private void logLogoutResult(Boolean flag) {
        favorite = flag;
    }

    /**
     * Unlike logLogoutError, this does not pick a dialog; it only shows the retry state.
     */
    private void logLatestUpdatesError(Throwable error) {
        requestFacebookInfo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onMangaLoaded(Manga m) {
        setTitle(m.getName());

        // A manga flagged as removed still loads, and onMangaSelected shows the removed dialog on
        // top of it.
        if (m.isRemoved()) {
            onMangaSelected(m);
        }

        // On the first load in favorite mode, the manga is synced through refreshUserInfo, and the
        // pager is refreshed only if it is still hidden. In all other cases, including every later
        // load, the pager fragments are refreshed directly.
        if (firstLoading) {
            firstLoading = false;
            if (isFavoriteMode()) {
                refreshUserInfo();
                if (mViewPager.getVisibility() == View.GONE) {
                    refreshPager();
                }
            } else {
                refreshPager();
            }
        } else {
            refreshPager();
        }

        // refresh menu
        invalidateOptionsMenu();

        // This is the only place that makes the pager and tabs visible, and it also hides both the
        // retry container and the spinner.
        mViewPager.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.VISIBLE);
        mNoConnectionContainer.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    public static void handleMangaLoaded(BaseMangaInfoActivity activity, Manga m) {
        activity.onMangaLoaded(m);
    }

    protected void onMangaSelected(Manga m) {
        RemovedMangaDialogs.showRemovedDialog(this, m.getId());
    }

    /**
     * Does nothing when the adapter was never created.
     */
    private void refreshPager() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
    }

    /**
     * Syncs the manga from the library store, using the same lifecycle binding and IO transformer
     * as the loads in createProfile.
     */
    protected void refreshUserInfo() {
        logger.info("BaseMangaInfoActivity", "syncMangaInfo: " + mangaId);
        ApiClient2.getInstance()
                .getLibraryStore()
                .getManga(mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(BoundBaseMangaInfoWrapperCallback.create(this),
                        BoundBaseMangaInfoSaveErrorCallback.create(this));
    }

    /**
     * Besides showing the dialog and the retry state, this stops the chapter list's refresh
     * indicator. It reads pagerAdapter, which is set in onCreate.
     */
    private void logDownloadingError(Throwable error) {
        ignoreError(error);
        requestFacebookInfo();

        pagerAdapter.getChapterListFragment().setRefreshing(false);
    }

    /**
     * Each of the three error types gets its own dialog. The two message dialogs get their button
     * listeners from helper factories, and a licensed manga goes to the removed-manga dialogs.
     */
    private void ignoreError(Throwable error) {
        if (error instanceof SourceNotAvailableException) {
            // Subclasses can return true from isDownloadMode to suppress the source-unavailable
            // dialog. Error types not listed here get no dialog.
            if (!isDownloadMode()) {
                showMessageDialog(R.string.dialog_source_not_available_title,
                        R.string.dialog_source_not_available_message,
                        BaseMangaInfoDialogClickListener.create(this));
            }
        } else if (error instanceof MangaNotFoundException) {
            showMessageDialog(R.string.dialog_manga_not_found_title,
                    R.string.dialog_manga_not_found_message,
                    BaseMangaInfoCancelClickListener.create(this));
        } else if (error instanceof LicenseCheckException) {
            RemovedMangaDialogs.showLicensedDialog(this, mangaId);
        }
    }

    /**
     * Either dialog button handler closes the screen and ignores the dialog and the button index.
     */
    private void dismissLogoutDialog(DialogInterface d, int witch) {
        finish();
    }

    private void performLogout(DialogInterface d, int witch) {
        finish();
    }

    protected boolean isDownloadMode() {
        return false;
    }

    /**
     * Switches to the retry state only while the pager is still hidden, so an error after content
     * has appeared leaves that content in place. The error is logged either way.
     */
    protected void requestFacebookInfo() {
        if (mViewPager.getVisibility() == View.GONE) {
            mNoConnectionContainer.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);

            mViewPager.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
        }

        logger.error("error");
    }

    /**
     * When isNotUpdated is set, nothing changed, so only the chapter list's refresh spinner is
     * stopped. Otherwise createProfile reloads the manga and its favorite flag to pick up the new
     * data.
     */
    protected void onMangaInfoLoaded(MangaInfoWrapper wrapper) {
        logger.info("BaseMangaInfoActivity", "Manga info was updated: " + !wrapper.isNotUpdated);
        if (wrapper.isNotUpdated) {
            pagerAdapter.getChapterListFragment().setRefreshing(false);
        } else {
            createProfile();
        }
    }

    public static void handleMangaInfoUpdated(BaseMangaInfoActivity activity, MangaInfoWrapper p) {
        activity.onMangaInfoLoaded(p);
    }


    /**
     * A synchronous store query, unlike the observable isFavorite used in createProfile. Its
     * answer is read directly on the thread that calls onMangaLoaded.
     */
    protected boolean isFavoriteMode() {
        return ApiClient2.getInstance().getLibraryStore().isFavorite2(mangaId);
    }

    public static void handleFavoriteFlag(BaseMangaInfoActivity activity, Boolean ap) {
        activity.logLogoutResult(ap);
    }

    public static void handleMangaInfoError(BaseMangaInfoActivity activity, Throwable ej) {
        activity.logLogoutError(ej);
    }

    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back. Any other item is logged and passed on to the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            logger.warn("onOptionItemSelected: not home");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemRangeChanged(int previousChapterId, int pageNumberToLoad) {
        // Opens the reader at the given chapter and page.
        ReaderLauncher.startReaderAtChapterId(this, previousChapterId, pageNumberToLoad);
    }

    @Override
    public void onItemChecked(int mangaId, boolean isFavorite) {
        // Toggles the favorite in the store. isFavorite is handed to the callback factory along
        // with the activity.
        ApiClient2.getInstance()
                .getLibraryStore()
                .toggleFavorite(mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(BoundBaseMangaInfoBooleanCallback.create(this, isFavorite),
                        BoundBaseMangaInfoErrorCallback.create(this));
    }

    /**
     * If updateFlag is set, the info fragment shows the store's answer. The favorites count is
     * then reloaded, and the snackbar follows flag: true shows the add message, false the remove
     * message.
     */
    private void onFavoriteResult(boolean updateFlag, Boolean flag) {
        logger.info("BaseMangaInfoActivity", "favorite = " + flag);
        if (updateFlag) {
            pagerAdapter.getMangaInfoFragment().setFavorite(flag);
        }

        loadFavoritesCount();

        showSnackbarById(flag ? R.string.manga_info_favorite_snackbar_add_1 : R.string.manga_info_favorite_snackbar_remove_1);
    }

    public static void handleFavoriteResult(BaseMangaInfoActivity activity, boolean updateFlag, Boolean flag) {
        activity.onFavoriteResult(updateFlag, flag);
    }

    /**
     * On failure the info fragment is reset to not-favorite, whatever its earlier state was.
     */
    private void logFavoritesError(Throwable ej) {
        pagerAdapter.getMangaInfoFragment().setFavorite(false);
        showSnackbarById(R.string.toast_cannot_save_favorite_manga);
    }

    public static void handleFavoriteError(BaseMangaInfoActivity activity, Throwable ej) {
        activity.logFavoritesError(ej);
    }

    @Override
    public void onSelectionStarted() {
        // The dialog's detach listener comes from a helper factory bound to this activity. The
        // dialog is added to the fragment manager under its class's simple name.
        DeleteChapterListDialogFragment d = DeleteChapterListDialogFragment.newInstance(mangaId, showNewIndicator);

        d.setOnDetachListener(BoundBaseMangaInfoDismissListener.create(this));
        d.show(getSupportFragmentManager(), DeleteChapterListDialogFragment.class.getSimpleName());
    }

    private void reloadInfo() {
        createProfile();
    }

    public static void handleDismiss(BaseMangaInfoActivity activity, DialogInterface d, int witch) {
        activity.performLogout(d, witch);
    }

    public static void handleFinish(BaseMangaInfoActivity activity, DialogInterface d, int witch) {
        activity.dismissLogoutDialog(d, witch);
    }

    @Override
    public void onSelectionCleared() {
        // Clearing the selection syncs the manga from the store.
        refreshUserInfo();
    }

    @Override
    public void onSelectionChanged() {
        // With content visible, only the fragments are refreshed. While the pager is hidden, after
        // a resume or an error, the whole manga is reloaded.
        if (mViewPager.getVisibility() == View.VISIBLE) {
            if (pagerAdapter != null) {
                pagerAdapter.refreshFragments();
            }
        } else {
            createProfile();
        }
    }

    public static void handleLoadError(BaseMangaInfoActivity activity, Throwable ej) {
        activity.logLatestUpdatesError(ej);
    }

    public static void handleSyncError(BaseMangaInfoActivity activity, Throwable ej) {
        activity.logDownloadingError(ej);
    }

    @Override
    public void onItemDownloaded(int mangaId) {
        // Launch extras are passed as alternating key and value entries.
        launchActivity(RelatedMangaActivity.class, new Serializable[]{"manga_id", Integer.valueOf(mangaId)});
    }

    @Override
    public void onItemRead(int mangaId) {
        ChapterDownloadHelper.onDownloadClicked(this, mangaId);
    }

    @Override
    public void onItemDeleted(int mangaId) {
        // Both callbacks reload the chapter list and report the count. For example, 3 chapters
        // pick the many string formatted with 3, while 1 or 0 chapters pick the singular string.
        MarkAsReadChapterListDialogFragment d = MarkAsReadChapterListDialogFragment.newInstance(mangaId, showNewIndicator);
        d.setOnDetachListener(new MarkAsReadChapterListDialogFragment.MarkListener() {
            @Override
            public void onMarkedRead(Collection<Integer> selectedChapterIds) {
                pagerAdapter.getChapterListFragment().reloadChapters();

                String message = getString(selectedChapterIds.size() > 1
                        ? R.string.mark_read_selection_successful_snackbar_many
                        : R.string.mark_read_selection_successful_snackbar_1, selectedChapterIds.size());
                showSnackbarMessage(message);

            }

            @Override
            public void onMarkedUnread(Collection<Integer> selectedChapterIds) {
                pagerAdapter.getChapterListFragment().reloadChapters();

                String message = getString(selectedChapterIds.size() > 1
                        ? R.string.mark_unread_selection_successful_snackbar_many
                        : R.string.mark_unread_selection_successful_snackbar_1, selectedChapterIds.size());
                showSnackbarMessage(message);
            }
        });
        d.show(getSupportFragmentManager(), MarkAsReadChapterListDialogFragment.class.getSimpleName());
    }

    @Override
    public void onItemSelected(int mangaId) {
        // Opens a catalog info screen for the given manga and carries over this screen's
        // showNewIndicator.
        launchActivity(CatalogMangaInfoActivity.class,
                new Serializable[]{"manga_id", Integer.valueOf(mangaId), "show_new_indicator", Boolean.valueOf(showNewIndicator)});
    }

    private void toBadge(int pageNumber) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK ends the current task, this screen included, and
        // starts MainActivity as its new root. The select_tab extra tells MainActivity which
        // section to open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("select_tab", pageNumber);
        startActivity(intent);
    }

    /**
     * The drawer sections map to select_tab indexes 0 through 6, in the order of these overrides.
     */
    @Override
    protected void showAllManga() {
        logger.info("onAllMangaClick");
        toBadge(0);
    }

    @Override
    protected void showLatestUpdates() {
        toBadge(1);
    }

    @Override
    protected void showFeatured() {
        toBadge(2);
    }

    @Override
    protected void showFavorites() {
        toBadge(3);
    }

    @Override
    protected void showRecent() {
        toBadge(4);
    }

    @Override
    protected void showDownloaded() {
        toBadge(5);
    }

    @Override
    protected void showDownloadingQueue() {
        toBadge(6);
    }

    /**
     * Subclasses supply the two pager pages; CatalogMangaInfoActivity builds them from mangaId and
     * showNewIndicator.
     */
    public abstract Fragment createInfoFragment();

    public abstract Fragment createChapterListFragment();
}
