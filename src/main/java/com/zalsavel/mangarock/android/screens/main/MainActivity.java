/*
 * Main drawer screen that swaps catalog, featured, favorites, recent, downloaded and
 * download-queue fragments into one container. onCreate binds the toolbar before the drawer and
 * initial tab are set up, then starts background work: source and recent syncs, config and update
 * checks, ads for non-premium users, a rate dialog outside one server region, in-app purchase
 * setup and analytics. Ad pause and resume follow the activity lifecycle. Back presses open or
 * close the drawer and exit on a quick second press.
 */
package com.zalsavel.mangarock.android.screens.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteMangaMainFragment;
import com.zalsavel.mangarock.android.screens.main.featured.FeaturedMainFragment;
import com.zalsavel.mangarock.android.screens.main.recent.RecentMainFragment;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;

import unnamed.AppConfig;
import unnamed.AppConfigHelper;
import unnamed.AppSettings;
import unnamed.AppUpdateHelper;
import unnamed.IapHelperFactory;
import unnamed.RateAppDialog;
import unnamed.RecentFlowHandler;
import unnamed.UnlockSlotsAdManager;
import unnamed.UpdateSourceHelper;

public class MainActivity extends BaseDrawerActivity {

    /**
     * Filled by the generated view binder during ButterKnife.bind in onCreate.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Time of the last back press in milliseconds; 0 makes the first press never count as a
     * repeat.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before setSupportActionBar, which needs the toolbar field set.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }

        setupDrawer(mToolbar, savedInstanceState);
        // On a fresh start savedInstanceState is null and the launch intent picks the first tab.
        selectInitialTab(savedInstanceState, getIntent());

        UpdateSourceHelper.updateSources(this);
        RecentFlowHandler.syncActivityRecent(this);

        AppConfigHelper.updateAppConfig(false);
        AppUpdateHelper.checkForUpdatesQuietly(this);

        // Ads are set up only for non-premium users; onResume and onPause repeat the same check.
        if (!AppSettings.isPremiumVersion()) {
            UnlockSlotsAdManager.initAds(this);
        }

        if (!AppConfig.getServerRegion().equals(AppConfig.ServerRegion.DEFINITIVE)) {
            showRateDialog();
        }

        IapHelperFactory.setupIapHelper(this);

        ParseAnalytics.trackAppOpenedInBackground(getIntent());
        updateParseInstallation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null state makes the new intent choose the tab, as on a fresh start.
        selectInitialTab(null, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AppSettings.isPremiumVersion()){
            UnlockSlotsAdManager.resumeAds(this);
        }
    }

    @Override
    protected void onPause() {
        if (!AppSettings.isPremiumVersion()){
            // Ads are paused before super.onPause so the pause happens while the activity is still
            // resumed.
            UnlockSlotsAdManager.pauseAds(this);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // a second back press within two seconds exits the app
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            finish();
        } else if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            drawer.openDrawer();
            showToastById(R.string.toast_back_to_exit, Toast.LENGTH_SHORT);
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request 1005 go only to the favorites or recent fragment, if one of them is
        // in the container.
        if (requestCode == 1005) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if(fragment instanceof FavoriteMangaMainFragment || fragment instanceof RecentMainFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void setActionBarTitle(int titleResId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleResId);
        }
    }

    @Override
    protected void showAllManga() {
        // Each tab swap puts a new fragment instance in the container, tagged with its simple
        // class name.
        replaceFragment(AllMangaListFragment.newInstance(), R.id.container, AllMangaListFragment.class.getSimpleName());
    }

    @Override
    protected void showLatestUpdates() {
        replaceFragment(LatestUpdatesFragment.newInstance(), R.id.container, LatestUpdatesFragment.class.getSimpleName());
    }

    @Override
    protected void showFeatured() {
        replaceFragment(FeaturedMainFragment.newInstance(), R.id.container, FeaturedMainFragment.class.getSimpleName());
    }

    @Override
    protected void showFavorites() {
        replaceFragment(FavoriteMangaMainFragment.newInstance(), R.id.container, FavoriteMangaMainFragment.class.getSimpleName());
    }

    @Override
    protected void showRecent() {
        replaceFragment(RecentMainFragment.newInstance(), R.id.container, RecentMainFragment.class.getSimpleName());
    }

    @Override
    protected void showDownloaded() {
        replaceFragment(DownloadedFragment.newInstance(), R.id.container, DownloadedFragment.class.getSimpleName());
    }

    @Override
    protected void showDownloadingQueue() {
        replaceFragment(DownloadingMangaFragment.newInstance(), R.id.container, DownloadingMangaFragment.class.getSimpleName());
    }

    private void showRateDialog() {
        RateAppDialog rateAppDialog = new RateAppDialog(this);
        rateAppDialog.setThresholds(10, 0, 10, 3);
        rateAppDialog.setMessage(getString(R.string.rate_app_message));
        rateAppDialog.setTitle(getString(R.string.rate_app_title));
        rateAppDialog.setPositiveButton(getString(R.string.rate_now));
        rateAppDialog.setNeutralButton(getString(R.string.rate_neutral));
        rateAppDialog.setNegativeButton(getString(R.string.rate_negative));
        rateAppDialog.show();
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    private void updateParseInstallation(){
        // When the installation record was last updated more than a week ago, its openCount is
        // incremented and saved in the background, and the current time is stored under
        // "parse-update-open".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());

        if (null != ParseInstallation.getCurrentInstallation() && null != ParseInstallation.getCurrentInstallation().getUpdatedAt()
                && System.currentTimeMillis() - ParseInstallation.getCurrentInstallation().getUpdatedAt().getTime() > DateUtils.WEEK_IN_MILLIS) {
            ParseInstallation.getCurrentInstallation().increment("openCount");
            ParseInstallation.getCurrentInstallation().saveInBackground();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("parse-update-open", System.currentTimeMillis());
            editor.apply();
        }
    }
}
