package com.zalsavel.mangarock.android.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.zalsavel.mangarock.android.screens.account.BackupRestoreActivity;
import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import com.zalsavel.mangarock.android.screens.account.UpgradeActivity;
import com.zalsavel.mangarock.android.screens.news.NewsActivity;
import com.zalsavel.mangarock.android.screens.settings.SettingsActivity;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.io.Serializable;

import unnamed.AppComponents2;
import unnamed.AppSettings;
import unnamed.DrawerBooleanHandler;
import unnamed.DrawerBooleanHandlerB;
import unnamed.DrawerDialogClickListener;
import unnamed.DrawerDialogClickListenerB;
import unnamed.DrawerErrorLogA;
import unnamed.DrawerErrorLogB;
import unnamed.DrawerErrorLogE;
import unnamed.DrawerErrorLogF;
import unnamed.DrawerErrorLogG;
import unnamed.DrawerErrorLogger;
import unnamed.DrawerIntegerHandlerB;
import unnamed.DrawerIntegerHandlerC;
import unnamed.DrawerIntegerHandlerD;
import unnamed.DrawerItemClickListener;
import unnamed.DrawerItemClickPredicate;
import unnamed.DrawerTouchPredicate;
import unnamed.ErrorConsumer;
import unnamed.LoginTasks;
import unnamed.MainAccountHeaderBuilder;
import unnamed.MainDrawerItem;
import unnamed.Prefs;
import unnamed.ProfileSettingItem;
import unnamed.SchedulerTransformers;
import unnamed.ShowLoadingConsumer;
import unnamed.UnreadCountConsumer;
import unnamed.apw;
import unnamed.apy;
import unnamed.apz;
import unnamed.aqh;
import unnamed.aqp;
import unnamed.aqq;
import unnamed.aqs;
import unnamed.aqv;
import unnamed.aqw;
import unnamed.arc;
import unnamed.ard;
import unnamed.ari;
import unnamed.fz;
import unnamed.jz;
import unnamed.on;
import unnamed.qn;
import unnamed.rh;

/**
 * Base for screens that host the navigation drawer. Subclasses override the empty show* hooks, and
 * tab ids 0 to 6 link the drawer items, the selection switch, the badges and the saved state.
 * Download events are registered in the first drawer callback and unregistered in the second
 * callback and in onDestroy.
 */
public class BaseDrawerActivity extends BaseActivity implements DownloadReceiver.DownloadListener, DownloadReceiver.DownloadProgressListener {
    protected apw accountHeader;
    public apy drawer;
    protected int selectedTabId = -1;
    protected aqw profile;
    protected fz logoutDialog;
    HeaderHolder headerHolder;
    boolean loggedIn = false;
    /**
     * The badge counts start at -1, so the first real result, even 0, differs from the stored
     * value and gets drawn.
     */
    private int latestUpdatesCount = -1;
    private int favoritesCount = -1;
    private int spareBadgeCount = -1;
    private int downloadingCount = -1;

    public BaseDrawerActivity() {
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.drawer != null) {
            // Written under "last_tab", which selectInitialTab reads back before it looks at the
            // intent.
            outState.putInt("last_tab", this.drawer.i());
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in a drawer callback, so the activity can be destroyed while still
        // registered. Unregistering here stops the receiver from holding a finished activity.
        DownloadReceiver.unregister((DownloadReceiver.DownloadProgressListener) this);
        DownloadReceiver.unregister((DownloadReceiver.DownloadListener) this);
    }

    public void setupDrawer(Toolbar toolbar, Bundle savedInstanceState) {
        this.profile = this.createProfile();
        final Typeface typeface = Typeface.create("sans-serif-medium", 0);
        // The numbers 1 and 3 given to the two setting items must match the tab ids that
        // handleAccountItem checks: 1 opens backup/restore and 3 opens manage account.
        this.accountHeader = (new MainAccountHeaderBuilder()).a(this).a(R.layout.sidebar_drawer_main_header).a(((aqq) (new ProfileSettingItem()).b(this.getString(R.string.drawer_setting_backup_restore)).b(R.drawable.vector_ic_drawer_backup_restore).a(1)).a(typeface), ((aqq) (new ProfileSettingItem()).b(this.getString(R.string.drawer_setting_Manage_account)).b(R.drawable.vector_ic_drawer_manage_account).a(3)).a(typeface)).a(DrawerItemClickListener.create(this)).a(DrawerItemClickPredicate.create(this)).a(savedInstanceState).a();
        this.accountHeader.a(this.profile);
        this.headerHolder = new HeaderHolder(this, this.accountHeader.a());
        // The numbers 0 to 6 given to the MainDrawerItems must stay in step with the switch in
        // onNavItemSelected, the badge ids 1, 3 and 6, and the startup-screen mapping. The three
        // items built with an empty string are exactly the ones whose badges are set later.
        this.drawer = (new apz()).a(this).a(toolbar).a(true).a(this.accountHeader).a((new aqs()).b(R.string.drawer_item_catalog).c(false), (aqv) (new MainDrawerItem()).c(R.string.drawer_item_all_manga).b(R.drawable.vector_ic_drawer_all_manga).a(0).b(true).a(typeface), (aqv) (new MainDrawerItem()).c(R.string.drawer_item_latest_updates).b(R.drawable.vector_ic_drawer_latest_update).a(1).b(true).a("").a(typeface), (aqv) (new MainDrawerItem()).c(R.string.drawer_item_feature).b(R.drawable.vector_ic_drawer_feature).a(2).b(true).a(typeface), (new aqs()).b(R.string.drawer_item_my_manga), (aqv) (new MainDrawerItem()).c(R.string.drawer_item_favorites).b(R.drawable.vector_ic_drawer_favorites).a(3).b(true).a("").a(typeface), (aqv) (new MainDrawerItem()).c(R.string.drawer_item_recent).b(R.drawable.vector_ic_drawer_recent).a(4).b(true).a(typeface), (new aqs()).b(R.string.drawer_item_my_downloads), (aqv) (new MainDrawerItem()).c(R.string.drawer_item_downloaded).b(R.drawable.vector_ic_drawer_downloaded).a(5).b(true).a(typeface), (aqv) (new MainDrawerItem()).c(R.string.drawer_item_downloading_queue).b(R.drawable.vector_ic_drawer_downloading_queue).a(6).b(true).a("").a(typeface)).a(DrawerTouchPredicate.create(this)).a(new apy.c() {
            // Counts are refreshed and download listeners registered here, so the downloading
            // badge follows progress events until the second callback unregisters them.
            public void a(View drawerView) {
                BaseDrawerActivity.this.loadLatestUpdatesCount();
                BaseDrawerActivity.this.loadDownloadingCount();
                BaseDrawerActivity.this.loadHeaderCount();
                DownloadReceiver.register((DownloadReceiver.DownloadProgressListener) BaseDrawerActivity.this);
                DownloadReceiver.register((DownloadReceiver.DownloadListener) BaseDrawerActivity.this);
                BaseDrawerActivity.this.updateProfile(!BaseDrawerActivity.this.accountHeader.b());
            }

            // The header count is refreshed in both callbacks, but the download listeners are
            // removed only here.
            public void b(View drawerView) {
                BaseDrawerActivity.this.loadHeaderCount();
                DownloadReceiver.unregister((DownloadReceiver.DownloadProgressListener) BaseDrawerActivity.this);
                DownloadReceiver.unregister((DownloadReceiver.DownloadListener) BaseDrawerActivity.this);
                BaseDrawerActivity.this.updateProfile(!BaseDrawerActivity.this.accountHeader.b());
            }

            public void a(View drawerView, float slideOffset) {
            }
        }).a(savedInstanceState).b();
        ari.a().a(2).a(this.drawer);
        ard.a(new arc() {
            public void a(ImageView imageView, Uri uri, Drawable drawable) {
                // The progress indicator is shown only when there is a view and a uri, but both
                // listener callbacks below hide it either way.
                if (imageView != null && uri != null) {
                    BaseDrawerActivity.this.headerHolder.showProgress();
                }

                jz.b(BaseDrawerActivity.this.getApplicationContext()).a(uri).a(R.drawable.ic_no_avatar).a((qn) (new qn<Uri, on>() {
                    // The failure and success callbacks both hide the progress and return false,
                    // so loading still falls back to ic_no_avatar on error.
                    public boolean a(Exception e, Uri uri, rh<on> target, boolean isFirstResource) {
                        BaseDrawerActivity.this.headerHolder.hideProgress();
                        return false;
                    }

                    public boolean a(on resource, Uri model, rh<on> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        BaseDrawerActivity.this.headerHolder.hideProgress();
                        return false;
                    }
                })).a(imageView);
            }

            public Drawable a(Context ctx) {
                return super.a(ctx);
            }
        });
        // The header count is not loaded here; it is loaded only from the drawer callbacks.
        this.loadDownloadingCount();
        this.loadFavoritesCount();
        this.loadLatestUpdatesCount();
    }

    /**
     * Only aqq items are handled. They return false, and every other item returns true.
     */
    private boolean handleAccountItem(View view, aqw drawerItem, boolean currentSelected) {
        boolean fromTop = true;
        if (drawerItem instanceof aqq) {
            // This cast assumes every aqq item is also an aqv; any other aqq would throw
            // ClassCastException.
            int tabId = ((aqv) drawerItem).a();
            if (tabId == 1) {
                this.openBackupRestore();
            } else if (tabId == 2) {
                this.confirmLogout();
            } else if (tabId == 3) {
                this.openManageAccount();
            }

            fromTop = false;
        }

        return fromTop;
    }

    private boolean toggleAccountHeader(View view, aqw drawerItem) {
        this.updateProfile(this.accountHeader.b());
        return false;
    }

    private boolean onNavItemSelected(View view, int position, aqv drawerItem) {
        if (drawerItem != null) {
            int tabId = drawerItem.a();
            // Picking the tab that is already selected does nothing. The id is recorded before the
            // instanceof check, so a non-MainDrawerItem also becomes the selected id.
            if (tabId != this.selectedTabId) {
                this.selectedTabId = tabId;
                if (drawerItem instanceof MainDrawerItem) {
                    switch (tabId) {
                        case 0:
                            this.showAllManga();
                            break;
                        case 1:
                            this.showLatestUpdates();
                            break;
                        case 2:
                            this.showFeatured();
                            break;
                        case 3:
                            this.showFavorites();
                            break;
                        case 4:
                            this.showRecent();
                            break;
                        case 5:
                            this.showDownloaded();
                            break;
                        case 6:
                            this.showDownloadingQueue();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return false;
    }

    public void rebuildAccountHeader() {
        this.accountHeader.a(this);
        this.updateProfile(!this.accountHeader.b());
    }

    /**
     * When logged out, both text fields are cleared and the avatar is reset whatever isCollapsed
     * says. When logged in, only the view/hide label changes.
     */
    private void updateProfile(boolean isCollapsed) {
        if (!AppComponents2.getInstance().getUserRepository().isLoggedIn()) {
            this.profile.f("");
            this.profile.e("");
            this.profile.c(R.drawable.ic_no_avatar);
        } else if (isCollapsed) {
            this.profile.e(this.getString(R.string.drawer_account_view));
        } else {
            this.profile.e(this.getString(R.string.drawer_account_hide));
        }

        this.accountHeader.b(this.profile);
        this.accountHeader.a(this.profile);
    }

    /**
     * The saved state wins over the intent's "select_tab" extra. A missing or negative value falls
     * back to the startup-screen setting.
     */
    public void selectInitialTab(Bundle savedInstanceState, Intent intent) {
        int selectTab = -1;
        if (savedInstanceState != null) {
            selectTab = savedInstanceState.getInt("last_tab", -1);
        } else if (intent != null) {
            selectTab = intent.getIntExtra("select_tab", -1);
        }

        if (selectTab < 0) {
            // Startup setting to tab id: 1 to 1 (latest updates), 2 to 3 (favorites), 3 to 5
            // (downloaded), 4 to 4 (recent), 5 to 2 (featured), anything else to 0 (all manga).
            switch (AppSettings.getStartupScreen()) {
                case 1:
                    selectTab = 1;
                    break;
                case 2:
                    selectTab = 3;
                    break;
                case 3:
                    selectTab = 5;
                    break;
                case 4:
                    selectTab = 4;
                    break;
                case 5:
                    selectTab = 2;
                    break;
                default:
                    selectTab = 0;
            }
        }

        this.selectTab(selectTab);
        this.logger.logBreadcrumb("select tab = " + selectTab);
    }

    public void selectTab(int currentTabId) {
        this.drawer.a(currentTabId, true);
    }

    private aqp createProfile() {
        return (aqp) ((aqp) ((aqp) (new aqp()).b("").c("").a(100)).b(R.drawable.ic_no_avatar).b(false)).c(true);
    }

    /**
     * These are empty hooks called from onNavItemSelected; subclasses override them to swap the
     * visible screen.
     */
    public void showAllManga() {
    }

    public void showLatestUpdates() {
    }

    public void showFeatured() {
    }

    public void showFavorites() {
    }

    public void showRecent() {
    }

    public void showDownloaded() {
    }

    public void showDownloadingQueue() {
    }

    /**
     * Request codes 1001 to 1005 are shared with onActivityResult, which acts only on 1001 and
     * 1004.
     */
    protected void openUpgrade() {
        this.logger.logBreadcrumb("on upgrade click");
        this.drawer.b();
        this.launchActivityForResult(1002, UpgradeActivity.class, new Serializable[0]);
    }

    protected void openSettings() {
        this.launchActivityForResult(1003, SettingsActivity.class, new Serializable[0]);
        this.drawer.b();
    }

    protected void openNews() {
        this.launchActivity(NewsActivity.class, new Serializable[0]);
        this.drawer.b();
    }

    protected void openAccount() {
        this.drawer.b();
        this.launchActivityForResult(1001, AccountActivity.class, new Serializable[0]);
    }

    protected void confirmLogout() {
        this.showLogoutDialog();
        this.drawer.b();
    }

    protected void openManageAccount() {
        this.launchActivityForResult(1004, ManageAccountActivity.class, new Serializable[0]);
    }

    protected void openBackupRestore() {
        this.launchActivityForResult(1005, BackupRestoreActivity.class, new Serializable[0]);
    }

    private void setUserName(String username) {
        this.profile.f(username);
    }

    /**
     * A null url shows the placeholder. A non-null url shows progress, which the image listener
     * hides when the load ends.
     */
    protected void setAvatarUrl(String avatarUrl) {
        if (avatarUrl != null) {
            this.profile.d(avatarUrl);
            this.headerHolder.showProgress();
        } else {
            this.profile.c(R.drawable.ic_no_avatar);
        }

    }

    protected void refreshProfileView() {
        this.updateProfile(!this.accountHeader.b());
    }

    protected void reloadProfile() {
        this.accountHeader.b(this.profile);
        this.headerHolder.showAddAccountSection();
    }

    /**
     * Both branches forward to the fragment in R.id.container, so one must be present there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // -1 is Activity.RESULT_OK. After a successful account result with a Parse user, login
            // tasks run and backup/restore opens under 1005. The fragment is told in every
            // RESULT_OK case, logged in or not.
            if (resultCode == -1) {
                if (ParseUser.getCurrentUser() != null) {
                    LoginTasks.onLoggedIn(this);
                    this.launchActivityForResult(1005, BackupRestoreActivity.class, new Serializable[0]);
                }

                this.getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1004) {
            ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                // The account is gone after managing it; the current screen receives request code 1006.
                Fragment selectedFragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
                selectedFragment.onActivityResult(1006, resultCode, data);
            }
        }

    }

    /**
     * The login state comes from ParseUser on every resume, and all three badge counts are
     * reloaded each time.
     */
    public void onPostResume() {
        super.onPostResume();
        this.logger.logBreadcrumb("onResume");
        if (ParseUser.getCurrentUser() == null) {
            this.setLoggedIn(false);
            this.headerHolder.showAddAccountSection();
        } else {
            this.setLoggedIn(true);
            this.refreshUserInfo();
            this.headerHolder.showAccountSection();
        }

        this.loadLatestUpdatesCount();
        this.loadFavoritesCount();
        this.loadDownloadingCount();
    }

    /**
     * Facebook is checked before Twitter, so a user linked to both is treated as a Facebook user.
     * Without a needed refresh, the cached Prefs values are used, and the Facebook name falls back
     * to the Parse username.
     */
    private void refreshUserInfo() {
        this.logger.logBreadcrumb("update user info");
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            this.setLoggedIn(false);
        } else {
            this.logger.logBreadcrumb("user is logged");
            this.setLoggedIn(true);
            if (ParseFacebookUtils.isLinked(user)) {
                this.logger.logBreadcrumb("user is linked facebook");
                if (AppComponents2.getInstance().getUserRepository().shouldRefreshSocialProfile()) {
                    this.logger.logBreadcrumb("need request facebook info");
                    this.requestFacebookInfo();
                } else {
                    this.logger.logBreadcrumb("get user facebook info from storage");
                    this.setUserName(Prefs.getString("facebook-username", user.getUsername()));
                    this.setAvatarUrl(Prefs.getString("facebook-avatar", (String) null));
                    this.refreshProfileView();
                    this.updateAccountUi();
                }
            } else if (ParseTwitterUtils.isLinked(user)) {
                this.logger.logBreadcrumb("user is linked twitter");
                if (AppComponents2.getInstance().getUserRepository().shouldRefreshSocialProfile()) {
                    this.logger.logBreadcrumb("need request twitter info");
                    this.requestTwitterInfo();
                } else {
                    this.logger.logBreadcrumb("get user twitter info from storage");
                    this.setUserName(ParseTwitterUtils.getTwitter().getScreenName());
                    this.setAvatarUrl(Prefs.getString("twitter-avatar", (String) null));
                    this.refreshProfileView();
                    this.updateAccountUi();
                }
            } else {
                this.logger.logBreadcrumb("user login with email");
                this.setUserName(user.getUsername());
                this.setAvatarUrl((String) null);
                this.refreshProfileView();
                this.updateAccountUi();
            }
        }

    }

    private void updateAccountUi() {
        this.accountHeader.b(this.profile);
        this.accountHeader.a(this.profile);
        this.headerHolder.showAccountSection();
    }

    private void requestFacebookInfo() {
        AppComponents2.getInstance().getUserRepository().fetchFacebookInfo().a(this.lifecycleTransformer()).a(SchedulerTransformers.ioTransformer()).a(DrawerBooleanHandler.create(this), DrawerErrorLogA.getInstance());
    }

    private void applyFacebookInfo(Boolean success) {
        // The success flag is ignored. The name falls back to "Undefined" when nothing is stored.
        this.setUserName(Prefs.getString("facebook-username", "Undefined"));
        this.setAvatarUrl(Prefs.getString("facebook-avatar", (String) null));
        this.refreshProfileView();
        this.updateAccountUi();
    }

    private static void logFacebookInfoError(Throwable throwable) {
        logger.warn("Could not download Facebook info");
    }

    private void requestTwitterInfo() {
        AppComponents2.getInstance().getUserRepository().fetchTwitterInfo(ParseTwitterUtils.getTwitter().getScreenName()).a(this.lifecycleTransformer()).a(SchedulerTransformers.ioTransformer()).a(DrawerBooleanHandlerB.create(this), DrawerErrorLogB.getInstance());
    }

    private void applyTwitterInfo(Boolean success) {
        // A result that arrives after the activity starts finishing is dropped.
        if (!this.isFinishing()) {
            this.setUserName(ParseTwitterUtils.getTwitter().getScreenName());
            this.setAvatarUrl(Prefs.getString("twitter-avatar", (String) null));
            this.refreshProfileView();
            this.updateAccountUi();
        }

    }

    private static void logTwitterInfoError(Throwable throwable) {
        logger.warn("Could not download Twitter info");
    }

    /**
     * The redraw is skipped when the count is unchanged, which keeps frequent download events
     * cheap. The ids 1, 3 and 6 match the drawer items.
     */
    public void setLatestUpdatesBadge(int updateCount) {
        if (this.latestUpdatesCount != updateCount) {
            this.drawer.a(1, this.toBadge(updateCount));
            this.latestUpdatesCount = updateCount;
        }

    }

    public void setFavoritesBadge(int updateCount) {
        if (this.favoritesCount != updateCount) {
            this.drawer.a(3, this.toBadge(updateCount));
            this.favoritesCount = updateCount;
        }

    }

    public void setDownloadingBadge(int updateCount) {
        if (this.downloadingCount != updateCount) {
            this.drawer.a(6, this.toBadge(updateCount));
            this.downloadingCount = updateCount;
        }

    }

    private aqh toBadge(int updateCount) {
        // Zero or negative gives an empty badge, 42 gives "42", and 1000 gives "999+".
        return (aqh) (updateCount <= 0 ? new aqh("") : (updateCount > 999 ? new aqh("999+") : new aqh(Integer.toString(updateCount))));
    }

    private void showLogoutDialog() {
        // The dialog is built once and reused, and show is skipped if it is already visible.
        if (this.logoutDialog == null) {
            this.logoutDialog = this.createAlertBuilder().a(R.string.drawer_setting_logout).b(R.string.cloud_logout_confirm).a(R.string.drawer_setting_LOGOUT, DrawerDialogClickListener.create(this)).b(android.R.string.cancel, DrawerDialogClickListenerB.create(this)).b();
        }

        if (!this.logoutDialog.isShowing()) {
            this.logoutDialog.show();
        }

    }

    private void performLogout(DialogInterface dialog, int which) {
        this.logout();
    }

    private void dismissLogoutDialog(DialogInterface dialog, int which) {
        this.hideLogoutDialog();
    }

    private void hideLogoutDialog() {
        if (this.logoutDialog != null && this.logoutDialog.isShowing()) {
            this.logoutDialog.dismiss();
        }

    }

    /**
     * The profile and login flag are reset at once, without waiting for the repository's logout
     * result.
     */
    private void logout() {
        AppComponents2.getInstance().getUserRepository().logout().a(this.lifecycleTransformer()).a(SchedulerTransformers.ioTransformer()).a(ShowLoadingConsumer.getInstance(), ErrorConsumer.getInstance());
        this.reloadProfile();
        this.setLoggedIn(false);
    }

    private static void logLogoutResult(Boolean success) {
        logger.debugWithTag("BaseDrawerActivity", "Logout: " + success);
    }

    private static void logLogoutError(Throwable throwable) {
        logger.warnWithThrowable("BaseDrawerActivity", "Failed to logout", throwable);
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void onBackPressed() {
        // While drawer.c() is true, back only calls drawer.b(). Otherwise the activity finishes
        // with RESULT_OK (-1).
        if (this.drawer != null && this.drawer.c()) {
            this.drawer.b();
        } else {
            this.finishWithResult(-1, new Serializable[0]);
        }

    }

    public void loadLatestUpdatesCount() {
        AppComponents2.getInstance().getLibraryStore().getLatestUpdatesCount().a(this.lifecycleTransformer()).a(SchedulerTransformers.ioTransformer()).a(UnreadCountConsumer.create(this), DrawerErrorLogger.getInstance());
    }

    private void applyLatestUpdatesCount(Integer count) {
        // Counts that arrive while the activity is finishing are ignored.
        if (!this.isFinishing()) {
            this.setLatestUpdatesBadge(count);
        }

    }

    private static void logLatestUpdatesError(Throwable throwable) {
        logger.warn("Could not get number of latest updates");
    }

    public void loadDownloadingCount() {
        AppComponents2.getInstance().getLibraryStore().getDownloadingCount().a(this.lifecycleTransformer()).a(SchedulerTransformers.ioTransformer()).a(DrawerIntegerHandlerB.create(this), DrawerErrorLogE.getInstance());
    }

    private void applyDownloadingCount(Integer count) {
        if (!this.isFinishing()) {
            this.setDownloadingBadge(count);
        }

    }

    private static void logDownloadingError(Throwable throwable) {
        logger.warn("Could not get number of downloading tasks");
    }

    public void loadFavoritesCount() {
        AppComponents2.getInstance().getLibraryStore().getUpdatedFavoritesCount().a(this.lifecycleTransformer()).a(SchedulerTransformers.ioTransformer()).a(DrawerIntegerHandlerC.create(this), DrawerErrorLogF.getInstance());
    }

    private void applyFavoritesCount(Integer count) {
        if (!this.isFinishing()) {
            this.setFavoritesBadge(count);
        }

    }

    private static void logFavoritesError(Throwable throwable) {
        logger.warn("Could not get number of newly updated favorites");
    }

    public void loadHeaderCount() {
        AppComponents2.getInstance().getSettingsStore().getUnreadCount().a(this.lifecycleTransformer()).a(SchedulerTransformers.ioTransformer()).a(DrawerIntegerHandlerD.create(this), DrawerErrorLogG.getInstance());
    }

    private void applyHeaderCount(Integer count) {
        this.headerHolder.setNewsCount(count);
    }

    private static void logHeaderCountError(Throwable throwable) {
    }

    @Override
    public void onDownloadStateChanged(int id, int status, long size) {
        this.loadDownloadingCount();
    }

    @Override
    public void onDownloadProgress(int id, int status, long size, int progress) {
        this.loadDownloadingCount();
    }

    // Static entry points invoked by the drawer, dialog and subscription callback classes.
    public static void onLogoutConfirmClicked(BaseDrawerActivity instance, DialogInterface dialog, int which) {
        instance.performLogout(dialog, which);
    }

    public static void onFacebookInfoLoaded(BaseDrawerActivity instance, Boolean result) {
        instance.applyFacebookInfo(result);
    }

    public static void onLatestUpdatesCountLoaded(BaseDrawerActivity instance, Integer result) {
        instance.applyLatestUpdatesCount(result);
    }

    public static void onLogoutResult(Boolean result) {
        logLogoutResult(result);
    }

    public static void onFacebookInfoError(Throwable cause) {
        logFacebookInfoError(cause);
    }

    public static boolean onNavItemClick(BaseDrawerActivity instance, View view, int position, aqv drawerItem) {
        return instance.onNavItemSelected(view, position, drawerItem);
    }

    public static boolean onHeaderItemClick(BaseDrawerActivity instance, View view, aqw headerItem) {
        return instance.toggleAccountHeader(view, headerItem);
    }

    public static boolean onAccountItemClick(BaseDrawerActivity instance, View view, aqw drawerItem, boolean newSelection) {
        return instance.handleAccountItem(view, drawerItem, newSelection);
    }

    public static void onLogoutCancelClicked(BaseDrawerActivity instance, DialogInterface dialog, int which) {
        instance.dismissLogoutDialog(dialog, which);
    }

    public static void onTwitterInfoLoaded(BaseDrawerActivity instance, Boolean result) {
        instance.applyTwitterInfo(result);
    }

    public static void onDownloadingCountLoaded(BaseDrawerActivity instance, Integer result) {
        instance.applyDownloadingCount(result);
    }

    public static void onTwitterInfoError(Throwable cause) {
        logTwitterInfoError(cause);
    }

    public static void onFavoritesCountLoaded(BaseDrawerActivity instance, Integer result) {
        instance.applyFavoritesCount(result);
    }

    public static void onLogoutError(Throwable cause) {
        logLogoutError(cause);
    }

    public static void onHeaderCountLoaded(BaseDrawerActivity instance, Integer result) {
        instance.applyHeaderCount(result);
    }

    public static void onLatestUpdatesError(Throwable cause) {
        logLatestUpdatesError(cause);
    }

    public static void onDownloadingError(Throwable cause) {
        logDownloadingError(cause);
    }

    public static void onFavoritesError(Throwable cause) {
        logFavoritesError(cause);
    }

    public static void onHeaderCountError(Throwable cause) {
        logHeaderCountError(cause);
    }
}
