/*
 * Builds and runs the navigation drawer that these screens share. It has an account header, made
 * of one profile entry and three account settings, and a list of seven numbered tabs. Choosing a
 * tab calls an overridable show method. A tab choice starts in selectInitialTab or a user click,
 * passes through the drawer's item-click listener into onNavItemSelected, and is saved under
 * last_tab across recreation. Badge counts, the news count and the signed-in profile load through
 * lifecycle-bound subscriptions, whose results come back to the private apply methods. setupDrawer
 * sets drawer, accountHeader, profile and headerHolder, so it must run before the activity resumes
 * or any other method here uses them.
 */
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

import unnamed.ApiClient2;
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
import unnamed.Prefs;
import unnamed.SchedulerTransformers;
import unnamed.ShowLoadingConsumer;
import unnamed.UnreadCountConsumer;

import android.support.v7.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.RecyclerViewCacheUtil;

public class BaseDrawerActivity extends BaseActivity implements DownloadReceiver.DownloadListener, DownloadReceiver.DownloadProgressListener {
    protected AccountHeader accountHeader;
    public Drawer drawer;
    /**
     * -1 matches no drawer identifier, so the first selection of any tab passes the changed-tab
     * check in onNavItemSelected, tab 0 included.
     */
    protected int selectedTabId = -1;
    protected IProfile profile;
    /**
     * Built on the first logout request by showLogoutDialog and reused for every later one.
     */
    protected AlertDialog logoutDialog;
    HeaderHolder headerHolder;
    /**
     * Follows whether a Parse current user exists. It is set on each resume and in
     * refreshUserInfo, and set to false right after logout is requested.
     */
    boolean loggedIn = false;
    /**
     * These hold the last counts pushed to each badge. Starting at -1 means any first count of
     * zero or more differs, so the badge is always written once; after that, an equal count is
     * skipped.
     */
    private int latestUpdatesCount = -1;
    private int favoritesCount = -1;
    private int spareBadgeCount = -1;
    private int downloadingCount = -1;

    public BaseDrawerActivity() {
    }

    /**
     * The stored selection is read back by selectInitialTab ahead of the intent and the startup
     * setting. Nothing is stored if the drawer was never built.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.drawer != null) {
            outState.putInt("last_tab", this.drawer.getCurrentSelection());
        }

    }

    /**
     * Only onDrawerClosed otherwise removes these listeners, so this covers an activity destroyed
     * while the drawer is still open.
     */
    protected void onDestroy() {
        super.onDestroy();
        DownloadReceiver.unregister((DownloadReceiver.DownloadProgressListener) this);
        DownloadReceiver.unregister((DownloadReceiver.DownloadListener) this);
    }

    /**
     * The header is built first because the drawer takes the finished header. Both builders get
     * savedInstanceState so the drawer library can restore its own state.
     */
    public void setupDrawer(Toolbar toolbar, Bundle savedInstanceState) {
        this.profile = this.createProfile();
        // Style 0 is Typeface.NORMAL. This one medium sans-serif face is applied to every setting
        // item and every tab item below.
        final Typeface typeface = Typeface.create("sans-serif-medium", 0);
        // The numbers 1 to 3 given to the three setting items must match the tab ids that
        // handleAccountItem checks: 1 opens backup/restore, 2 logs out and 3 opens manage account.
        this.accountHeader = (new AccountHeaderBuilder()).withActivity(this).withAccountHeader(R.layout.sidebar_drawer_main_header).withCurrentProfileHiddenInList(true).addProfiles(this.profile, ((ProfileSettingDrawerItem) (new ProfileSettingDrawerItem()).withName(this.getString(R.string.drawer_setting_backup_restore)).withIcon(R.drawable.vector_ic_drawer_backup_restore).withIdentifier(1)).withTypeface(typeface), ((ProfileSettingDrawerItem) (new ProfileSettingDrawerItem()).withName(this.getString(R.string.drawer_setting_Manage_account)).withIcon(R.drawable.vector_ic_drawer_manage_account).withIdentifier(3)).withTypeface(typeface), ((ProfileSettingDrawerItem) (new ProfileSettingDrawerItem()).withName(this.getString(R.string.drawer_setting_logout)).withIdentifier(2)).withTypeface(typeface)).withOnAccountHeaderListener(DrawerItemClickListener.create(this)).withOnAccountHeaderSelectionViewClickListener(DrawerItemClickPredicate.create(this)).withSavedInstance(savedInstanceState).build();
        // The single profile becomes the active one. Because withCurrentProfileHiddenInList hides
        // it from the switch list, that list shows only the three setting items.
        this.accountHeader.setActiveProfile(this.profile);
        this.headerHolder = new HeaderHolder(this, this.accountHeader.getView());
        // The numbers 0 to 6 given to the PrimaryDrawerItems must stay in step with the switch in
        // onNavItemSelected, the badge ids 1, 3 and 6, and the startup-screen mapping. The three
        // items built with an empty string are exactly the ones whose badges are set later.
        this.drawer = (new DrawerBuilder()).withActivity(this).withToolbar(toolbar).withActionBarDrawerToggleAnimated(true).withAccountHeader(this.accountHeader).addDrawerItems((new SectionDrawerItem()).withName(R.string.drawer_item_catalog).withDivider(false), (IDrawerItem) (new PrimaryDrawerItem()).withName(R.string.drawer_item_all_manga).withIcon(R.drawable.vector_ic_drawer_all_manga).withIdentifier(0).withSelectable(true).withTypeface(typeface), (IDrawerItem) (new PrimaryDrawerItem()).withName(R.string.drawer_item_latest_updates).withIcon(R.drawable.vector_ic_drawer_latest_update).withIdentifier(1).withSelectable(true).withBadge("").withTypeface(typeface), (IDrawerItem) (new PrimaryDrawerItem()).withName(R.string.drawer_item_feature).withIcon(R.drawable.vector_ic_drawer_feature).withIdentifier(2).withSelectable(true).withTypeface(typeface), (new SectionDrawerItem()).withName(R.string.drawer_item_my_manga), (IDrawerItem) (new PrimaryDrawerItem()).withName(R.string.drawer_item_favorites).withIcon(R.drawable.vector_ic_drawer_favorites).withIdentifier(3).withSelectable(true).withBadge("").withTypeface(typeface), (IDrawerItem) (new PrimaryDrawerItem()).withName(R.string.drawer_item_recent).withIcon(R.drawable.vector_ic_drawer_recent).withIdentifier(4).withSelectable(true).withTypeface(typeface), (new SectionDrawerItem()).withName(R.string.drawer_item_my_downloads), (IDrawerItem) (new PrimaryDrawerItem()).withName(R.string.drawer_item_downloaded).withIcon(R.drawable.vector_ic_drawer_downloaded).withIdentifier(5).withSelectable(true).withTypeface(typeface), (IDrawerItem) (new PrimaryDrawerItem()).withName(R.string.drawer_item_downloading_queue).withIcon(R.drawable.vector_ic_drawer_downloading_queue).withIdentifier(6).withSelectable(true).withBadge("").withTypeface(typeface)).withOnDrawerItemClickListener(DrawerTouchPredicate.create(this)).withOnDrawerListener(new Drawer.OnDrawerListener() {
            // Each opening refreshes the latest-updates, downloading and news counts. It also
            // starts listening to download events, so the downloading badge follows progress while
            // the drawer is visible. The favourites count is loaded only in setupDrawer and
            // onPostResume.
            public void onDrawerOpened(View drawerView) {
                BaseDrawerActivity.this.loadLatestUpdatesCount();
                BaseDrawerActivity.this.loadDownloadingCount();
                BaseDrawerActivity.this.loadHeaderCount();
                DownloadReceiver.register((DownloadReceiver.DownloadProgressListener) BaseDrawerActivity.this);
                DownloadReceiver.register((DownloadReceiver.DownloadListener) BaseDrawerActivity.this);
                // Resets the header's view or hide text to match whether the settings list is
                // currently shown.
                BaseDrawerActivity.this.updateProfile(!BaseDrawerActivity.this.accountHeader.isSelectionListShown());
            }

            // Closing refreshes only the news count and stops download events, so no
            // downloading-count queries run while the drawer is hidden.
            public void onDrawerClosed(View drawerView) {
                BaseDrawerActivity.this.loadHeaderCount();
                DownloadReceiver.unregister((DownloadReceiver.DownloadProgressListener) BaseDrawerActivity.this);
                DownloadReceiver.unregister((DownloadReceiver.DownloadListener) BaseDrawerActivity.this);
                BaseDrawerActivity.this.updateProfile(!BaseDrawerActivity.this.accountHeader.isSelectionListShown());
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        }).withSavedInstance(savedInstanceState).build();
        RecyclerViewCacheUtil.getInstance().withCacheSize(2).init(this.drawer);
        // DrawerImageLoader.init installs a loader for the whole process. The drawer library uses
        // it for any item icon given as a URI, such as the avatar set by setAvatarUrl.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            public void set(ImageView imageView, Uri uri, Drawable drawable) {
                // The progress indicator appears only for a real view and URI, but the Glide
                // request below runs in either case.
                if (imageView != null && uri != null) {
                    BaseDrawerActivity.this.headerHolder.showProgress();
                }

                // Uses the application context, so the request is tied to the application rather
                // than to this activity. ic_no_avatar shows while the image loads.
                Glide.with(BaseDrawerActivity.this.getApplicationContext()).load(uri).placeholder(R.drawable.ic_no_avatar).listener((RequestListener) (new RequestListener<Uri, GlideDrawable>() {
                    // Both callbacks hide the progress indicator and return false, so Glide still
                    // puts the error or loaded drawable into the target as usual.
                    public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target, boolean isFirstResource) {
                        BaseDrawerActivity.this.headerHolder.hideProgress();
                        return false;
                    }

                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        BaseDrawerActivity.this.headerHolder.hideProgress();
                        return false;
                    }
                })).into(imageView);
            }

            public Drawable placeholder(Context ctx) {
                return super.placeholder(ctx);
            }
        });
        // Three badges load right away so they show before the drawer is first opened. The
        // header's news count waits for the first open or close.
        this.loadDownloadingCount();
        this.loadFavoritesCount();
        this.loadLatestUpdatesCount();
    }

    /**
     * Only ProfileSettingDrawerItem items are handled. They return false, and every other item returns true.
     */
    private boolean handleAccountItem(View view, IProfile drawerItem, boolean currentSelected) {
        boolean fromTop = true;
        if (drawerItem instanceof ProfileSettingDrawerItem) {
            // This cast assumes every ProfileSettingDrawerItem is also an IDrawerItem; any other
            // one would throw ClassCastException.
            int tabId = ((IDrawerItem) drawerItem).getIdentifier();
            // A setting item with an id outside 1 to 3 runs nothing here but still returns false.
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

    /**
     * Unlike refreshProfileView and the drawer listener, this passes isSelectionListShown without
     * negating it. A shown list therefore gets the view text and a hidden one gets the hide text.
     * It always returns false.
     */
    private boolean toggleAccountHeader(View view, IProfile drawerItem) {
        this.updateProfile(this.accountHeader.isSelectionListShown());
        return false;
    }

    /**
     * Maps a drawer identifier to its show method. A null item or an id outside 0 to 6 changes no
     * screen. Example: with tab 3 selected, choosing 3 again is ignored, while choosing 5 sets
     * selectedTabId to 5 and calls showDownloaded. It always returns false, so the drawer library
     * does not count the click as consumed.
     */
    private boolean onNavItemSelected(View view, int position, IDrawerItem drawerItem) {
        if (drawerItem != null) {
            int tabId = drawerItem.getIdentifier();
            // Picking the tab that is already selected does nothing. The id is recorded before the
            // instanceof check, so a non-PrimaryDrawerItem also becomes the selected id.
            if (tabId != this.selectedTabId) {
                this.selectedTabId = tabId;
                if (drawerItem instanceof PrimaryDrawerItem) {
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

    /**
     * Flips the header between showing and hiding the settings list, then refreshes the view or
     * hide text for the new state.
     */
    public void rebuildAccountHeader() {
        this.accountHeader.toggleSelectionList(this);
        this.updateProfile(!this.accountHeader.isSelectionListShown());
    }

    /**
     * A logged-out user gets an empty name and email and the default avatar. A logged-in user
     * keeps name and icon, and only the email line changes to the view or hide prompt. Example:
     * logged in with the list hidden, callers pass true and the line shows drawer_account_view.
     * The login test asks the user repository, not Parse. The profile is then pushed to the header
     * and marked active again.
     */
    private void updateProfile(boolean isCollapsed) {
        if (!ApiClient2.getInstance().getUserRepository().isLoggedIn()) {
            this.profile.withName("");
            this.profile.withEmail("");
            this.profile.withIcon(R.drawable.ic_no_avatar);
        } else if (isCollapsed) {
            this.profile.withEmail(this.getString(R.string.drawer_account_view));
        } else {
            this.profile.withEmail(this.getString(R.string.drawer_account_hide));
        }

        this.accountHeader.updateProfile(this.profile);
        this.accountHeader.setActiveProfile(this.profile);
    }

    /**
     * Saved state comes first, then the intent's select_tab extra, then the startup-screen
     * setting. A saved bundle without last_tab yields -1 and skips the intent, going straight to
     * the setting.
     */
    public void selectInitialTab(Bundle savedInstanceState, Intent intent) {
        int selectTab = -1;
        if (savedInstanceState != null) {
            selectTab = savedInstanceState.getInt("last_tab", -1);
        } else if (intent != null) {
            selectTab = intent.getIntExtra("select_tab", -1);
        }

        if (selectTab < 0) {
            // Maps startup-setting values to drawer identifiers. Setting 2 selects tab 3 and
            // setting 5 selects tab 2. Zero or any unlisted value falls back to tab 0.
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

    /**
     * The true flag makes the drawer fire the item-click listener set in setupDrawer. The
     * selection can then reach the show method for that tab, unless it already equals
     * selectedTabId.
     */
    public void selectTab(int currentTabId) {
        this.drawer.setSelection(currentTabId, true);
    }

    /**
     * Starts blank with the default avatar. Identifier 100 stays clear of the setting ids 1 to 3
     * in the same header.
     */
    private ProfileDrawerItem createProfile() {
        return (ProfileDrawerItem) ((ProfileDrawerItem) ((ProfileDrawerItem) (new ProfileDrawerItem()).withName("").withEmail("").withIdentifier(100)).withIcon(R.drawable.ic_no_avatar).withSelectable(true)).withNameShown(true);
    }

    /**
     * Each show method is an empty hook here. A subclass that does not override one gets no screen
     * change when that tab is chosen.
     */
    protected void showAllManga() {
    }

    protected void showLatestUpdates() {
    }

    protected void showFeatured() {
    }

    protected void showFavorites() {
    }

    protected void showRecent() {
    }

    protected void showDownloaded() {
    }

    protected void showDownloadingQueue() {
    }

    /**
     * Request codes 1001 to 1005 name the launched screens. Only 1001 and 1004 are acted on in
     * onActivityResult, and 1005 is also used there when a login succeeds.
     */
    protected void openUpgrade() {
        this.logger.logBreadcrumb("on upgrade click");
        this.drawer.closeDrawer();
        this.launchActivityForResult(1002, UpgradeActivity.class, new Serializable[0]);
    }

    protected void openSettings() {
        this.launchActivityForResult(1003, SettingsActivity.class, new Serializable[0]);
        this.drawer.closeDrawer();
    }

    protected void openNews() {
        this.launchActivity(NewsActivity.class, new Serializable[0]);
        this.drawer.closeDrawer();
    }

    protected void openAccount() {
        this.drawer.closeDrawer();
        this.launchActivityForResult(1001, AccountActivity.class, new Serializable[0]);
    }

    /**
     * The logout itself runs only from the dialog's confirm action, not here.
     */
    protected void confirmLogout() {
        this.showLogoutDialog();
        this.drawer.closeDrawer();
    }

    /**
     * This method and openBackupRestore leave the drawer open, while the other open methods close
     * it.
     */
    protected void openManageAccount() {
        this.launchActivityForResult(1004, ManageAccountActivity.class, new Serializable[0]);
    }

    protected void openBackupRestore() {
        this.launchActivityForResult(1005, BackupRestoreActivity.class, new Serializable[0]);
    }

    private void setUserName(String username) {
        this.profile.withName(username);
    }

    /**
     * A URL icon is later loaded by the drawer image loader, whose Glide listener hides the
     * progress shown here. Null puts back the default avatar.
     */
    protected void setAvatarUrl(String avatarUrl) {
        if (avatarUrl != null) {
            this.profile.withIcon(avatarUrl);
            this.headerHolder.showProgress();
        } else {
            this.profile.withIcon(R.drawable.ic_no_avatar);
        }

    }

    protected void refreshProfileView() {
        this.updateProfile(!this.accountHeader.isSelectionListShown());
    }

    /**
     * Called by logout. It pushes the current profile to the header and switches the header to the
     * add-account section.
     */
    protected void reloadProfile() {
        this.accountHeader.updateProfile(this.profile);
        this.headerHolder.showAddAccountSection();
    }

    /**
     * For 1001 with RESULT_OK (-1), a signed-in Parse user triggers the login tasks and then opens
     * backup/restore under 1005. The fragment in R.id.container receives the original result
     * whether or not a user is signed in. Any other result code for 1001 is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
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
     * Each resume syncs loggedIn and the header section with the Parse current user, then reloads
     * three badge counts. The profile name and avatar are filled in by refreshUserInfo.
     */
    protected void onPostResume() {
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
     * Facebook is checked before Twitter, so an account linked to both follows the Facebook
     * branch. When the repository asks for a social refresh, the profile is fetched and applied
     * later in a callback; otherwise stored values are shown at once.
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
                if (ApiClient2.getInstance().getUserRepository().shouldRefreshSocialProfile()) {
                    this.logger.logBreadcrumb("need request facebook info");
                    this.requestFacebookInfo();
                } else {
                    this.logger.logBreadcrumb("get user facebook info from storage");
                    // The Parse username is passed as the fallback name. A missing stored avatar
                    // reaches setAvatarUrl as null and becomes the default icon.
                    this.setUserName(Prefs.getString("facebook-username", user.getUsername()));
                    this.setAvatarUrl(Prefs.getString("facebook-avatar", (String) null));
                    this.refreshProfileView();
                    this.updateAccountUi();
                }
            } else if (ParseTwitterUtils.isLinked(user)) {
                this.logger.logBreadcrumb("user is linked twitter");
                if (ApiClient2.getInstance().getUserRepository().shouldRefreshSocialProfile()) {
                    this.logger.logBreadcrumb("need request twitter info");
                    this.requestTwitterInfo();
                } else {
                    this.logger.logBreadcrumb("get user twitter info from storage");
                    // In both this branch and applyTwitterInfo, the Twitter name comes from the
                    // Parse Twitter session rather than from storage.
                    this.setUserName(ParseTwitterUtils.getTwitter().getScreenName());
                    this.setAvatarUrl(Prefs.getString("twitter-avatar", (String) null));
                    this.refreshProfileView();
                    this.updateAccountUi();
                }
            } else {
                this.logger.logBreadcrumb("user login with email");
                // Email accounts always show the default avatar.
                this.setUserName(user.getUsername());
                this.setAvatarUrl((String) null);
                this.refreshProfileView();
                this.updateAccountUi();
            }
        }

    }

    /**
     * Repeats the header push and active-profile call that refreshProfileView already made, then
     * shows the account section.
     */
    private void updateAccountUi() {
        this.accountHeader.updateProfile(this.profile);
        this.accountHeader.setActiveProfile(this.profile);
        this.headerHolder.showAccountSection();
    }

    private void requestFacebookInfo() {
        ApiClient2.getInstance().getUserRepository().fetchFacebookInfo().compose(this.bindToLifecycle()).compose(SchedulerTransformers.ioTransformer()).subscribe(DrawerBooleanHandler.create(this), DrawerErrorLogA.getInstance());
    }

    /**
     * Reads name and avatar from stored preferences and ignores the success flag. If no name is
     * stored, it shows Undefined.
     */
    private void applyFacebookInfo(Boolean success) {
        this.setUserName(Prefs.getString("facebook-username", "Undefined"));
        this.setAvatarUrl(Prefs.getString("facebook-avatar", (String) null));
        this.refreshProfileView();
        this.updateAccountUi();
    }

    private static void logFacebookInfoError(Throwable throwable) {
        logger.warn("Could not download Facebook info");
    }

    private void requestTwitterInfo() {
        ApiClient2.getInstance().getUserRepository().fetchTwitterInfo(ParseTwitterUtils.getTwitter().getScreenName()).compose(this.bindToLifecycle()).compose(SchedulerTransformers.ioTransformer()).subscribe(DrawerBooleanHandlerB.create(this), DrawerErrorLogB.getInstance());
    }

    /**
     * Does nothing once the activity is finishing.
     */
    private void applyTwitterInfo(Boolean success) {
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
     * Badge ids 1, 3 and 6 belong to the latest-updates, favourites and downloading-queue tabs.
     * Example: counts 5 then 5 write the badge once, and a later 0 writes an empty label.
     */
    public void setLatestUpdatesBadge(int updateCount) {
        if (this.latestUpdatesCount != updateCount) {
            this.drawer.updateBadge(1, this.toBadge(updateCount));
            this.latestUpdatesCount = updateCount;
        }

    }

    public void setFavoritesBadge(int updateCount) {
        if (this.favoritesCount != updateCount) {
            this.drawer.updateBadge(3, this.toBadge(updateCount));
            this.favoritesCount = updateCount;
        }

    }

    public void setDownloadingBadge(int updateCount) {
        if (this.downloadingCount != updateCount) {
            this.drawer.updateBadge(6, this.toBadge(updateCount));
            this.downloadingCount = updateCount;
        }

    }

    /**
     * Zero or a negative count gives an empty label. Example: 42 gives 42, and 1000 gives 999+.
     */
    private StringHolder toBadge(int updateCount) {
        return (StringHolder) (updateCount <= 0 ? new StringHolder("") : (updateCount > 999 ? new StringHolder("999+") : new StringHolder(Integer.toString(updateCount))));
    }

    /**
     * The dialog is created once and then reused. The isShowing check keeps a repeated request
     * from calling show on a dialog already on screen.
     */
    private void showLogoutDialog() {
        if (this.logoutDialog == null) {
            this.logoutDialog = this.createAlertBuilder().setTitle(R.string.drawer_setting_logout).setMessage(R.string.cloud_logout_confirm).setPositiveButton(R.string.drawer_setting_LOGOUT, DrawerDialogClickListener.create(this)).setNegativeButton(android.R.string.cancel, DrawerDialogClickListenerB.create(this)).create();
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
     * The header switches to the add-account section and loggedIn becomes false right after
     * subscribing, without waiting for the logout result.
     */
    private void logout() {
        ApiClient2.getInstance().getUserRepository().logout().compose(this.bindToLifecycle()).compose(SchedulerTransformers.ioTransformer()).subscribe(ShowLoadingConsumer.getInstance(), ErrorConsumer.getInstance());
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
        // While the drawer is open, back only closes it. Otherwise the activity finishes
        // with RESULT_OK (-1).
        if (this.drawer != null && this.drawer.isDrawerOpen()) {
            this.drawer.closeDrawer();
        } else {
            this.finishWithResult(-1, new Serializable[0]);
        }

    }

    /**
     * bindToLifecycle ends the subscription with the activity, and the shared scheduler
     * transformer is applied after it. The other loads and fetches here follow the same pattern.
     */
    public void loadLatestUpdatesCount() {
        ApiClient2.getInstance().getLibraryStore().getCount().compose(this.bindToLifecycle()).compose(SchedulerTransformers.ioTransformer()).subscribe(UnreadCountConsumer.create(this), DrawerErrorLogger.getInstance());
    }

    /**
     * The finishing check stops badge writes on a closing activity. applyHeaderCount has no such
     * check.
     */
    private void applyLatestUpdatesCount(Integer count) {
        if (!this.isFinishing()) {
            this.setLatestUpdatesBadge(count);
        }

    }

    private static void logLatestUpdatesError(Throwable throwable) {
        logger.warn("Could not get number of latest updates");
    }

    /**
     * Runs on setup, on resume, on each drawer open, and on every download event while the drawer
     * is open. setDownloadingBadge drops counts that have not changed.
     */
    public void loadDownloadingCount() {
        ApiClient2.getInstance().getLibraryStore().getTotalCount().compose(this.bindToLifecycle()).compose(SchedulerTransformers.ioTransformer()).subscribe(DrawerIntegerHandlerB.create(this), DrawerErrorLogE.getInstance());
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
        ApiClient2.getInstance().getLibraryStore().getFavoriteCount().compose(this.bindToLifecycle()).compose(SchedulerTransformers.ioTransformer()).subscribe(DrawerIntegerHandlerC.create(this), DrawerErrorLogF.getInstance());
    }

    private void applyFavoritesCount(Integer count) {
        if (!this.isFinishing()) {
            this.setFavoritesBadge(count);
        }

    }

    private static void logFavoritesError(Throwable throwable) {
        logger.warn("Could not get number of newly updated favorites");
    }

    /**
     * Reads the unread count from the settings store for the header, not from the library store
     * that feeds the badges.
     */
    public void loadHeaderCount() {
        ApiClient2.getInstance().getSettingsStore().getUnreadCount().compose(this.bindToLifecycle()).compose(SchedulerTransformers.ioTransformer()).subscribe(DrawerIntegerHandlerD.create(this), DrawerErrorLogG.getInstance());
    }

    private void applyHeaderCount(Integer count) {
        this.headerHolder.setNewsCount(count);
    }

    private static void logHeaderCountError(Throwable throwable) {
    }

    /**
     * Download events only trigger a fresh count; the id, status, size and progress values are not
     * used.
     */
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

    public static boolean onNavItemClick(BaseDrawerActivity instance, View view, int position, IDrawerItem drawerItem) {
        return instance.onNavItemSelected(view, position, drawerItem);
    }

    public static boolean onHeaderItemClick(BaseDrawerActivity instance, View view, IProfile headerItem) {
        return instance.toggleAccountHeader(view, headerItem);
    }

    public static boolean onAccountItemClick(BaseDrawerActivity instance, View view, IProfile drawerItem, boolean newSelection) {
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
