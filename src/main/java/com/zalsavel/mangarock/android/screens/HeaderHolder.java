/*
 * Drives the navigation drawer's account header: it shows either the signed-in section or the
 * add-account section, an upgrade button, a progress spinner and a news badge. The constructor
 * binds the views, applies the activity's login state, then installs click listeners. Every
 * navigation action is passed to the owning BaseDrawerActivity. The static onAvatarClicked,
 * onAddAccountClicked and onMarkerClicked entry points take the holder as an argument, so the
 * separate listener objects can reach a holder's private handlers. setLoggedIn, setNewsCount and
 * the progress methods are meant to be called later to refresh the header.
 */
package com.zalsavel.mangarock.android.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;

import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.HeaderClickListener;
import unnamed.HeaderClickListenerB;
import unnamed.HeaderDefaultClickListener;
import unnamed.Logger;

public class HeaderHolder {

    /**
     * All header log lines share the MAIN tag.
     */
    private static final Logger log = Logger.builder().tag("MAIN").build();

    /**
     * Receives every navigation request made from the header: account, upgrade, settings and news.
     */
    BaseDrawerActivity activity;

    @Bind(R.id.material_drawer_account_header_text_section)
    View mAccountSectionContainer;
    @Bind(R.id.material_drawer_add_account_header_text_section)
    View mAddAccountSectionContainer;
    @Bind(R.id.material_drawer_account_header_current)
    ImageView mMainAccountAvatar;
    @Bind(R.id.material_drawer_account_header_text_switcher_container)
    View mDrawerArrowContainer;
    @Bind(R.id.material_drawer_account_header_container)
    View mSkipHeaderClickListenerView;
    @Bind(R.id.material_drawer_btn_upgrade)
    View mBtnUpgrade;

    @Bind(R.id.avatar_progress)
    ProgressBar mProgressBar;
    @Bind(R.id.news_count)
    TextView mNewsBadge;

    /**
     * ButterKnife.bind must come before setLoggedIn, because both section methods write to the
     * bound fields. The avatar is hidden and disabled at the very end, so it ends up GONE even
     * though both section methods set it VISIBLE.
     */
    public HeaderHolder(BaseDrawerActivity activity, View root) {
        this.activity = activity;

        ButterKnife.bind(this, root);

        log.debug("login = %s", this.activity.isLoggedIn());
        setLoggedIn(this.activity.isLoggedIn());

        // add account listener
        mAddAccountSectionContainer.setOnClickListener(HeaderClickListener.create(this));

        // The marker view is not a bound field; it is looked up on root and given its own listener
        // built around this holder.
        root.findViewById(R.id.avatar_marker).setOnClickListener(HeaderClickListenerB.create(this));

        // avatar click listener
        mMainAccountAvatar.setEnabled(false);
        mMainAccountAvatar.setVisibility(View.GONE);
        mMainAccountAvatar.setOnClickListener(HeaderDefaultClickListener.getInstance());
    }

    /**
     * Only logs; the avatar itself takes no action.
     */
    public static void onAvatarClicked(final View view) {
        logAvatarClick(view);
    }

    private static void logAvatarClick(View view) {
        log.debug("on avatar click");
    }

    /**
     * Routes an add-account tap to the activity's account screen.
     */
    public static void onAddAccountClicked(HeaderHolder headerHolder, View view) {
        headerHolder.openLogin(view);
    }

    private void openLogin(View view) {
        activity.openAccount();
    }

    public static void onMarkerClicked(HeaderHolder headerHolder, View view) {
        headerHolder.handleMarkerClick(view);
    }

    /**
     * Login is read from the API client's user repository rather than from the activity.
     * Signed-out users are sent to the account screen, and signed-in users get the header rebuilt.
     */
    private void handleMarkerClick(View view) {
        boolean isLoggedIn = ApiClient2.getInstance().getUserRepository().isLoggedIn();
        if (!isLoggedIn) {
            activity.openAccount();
        } else {
            log.debug("con heo");
            activity.rebuildAccountHeader();
        }
    }

    @OnClick(R.id.material_drawer_btn_upgrade)
    public void onUpgradeClicked(View view) {
        log.debug("onUpgradeClicked: header");
        activity.openUpgrade();
    }

    @OnClick(R.id.material_drawer_btn_settings)
    public void onSettingClicked(View view) {
        activity.openSettings();
    }

    @OnClick(R.id.material_drawer_btn_news)
    public void onNewsClick(View view) {
        activity.openNews();
    }

    /**
     * true shows the account section, false shows the add-account section; both also set the
     * upgrade button.
     */
    public void setLoggedIn(boolean login) {
        if (login) showAccountSection();
        else showAddAccountSection();
    }

    /**
     * The badge never shows more than two characters. For example, 0 or a negative count hides it,
     * 3 shows "3", and 12 shows "9+".
     */
    public void setNewsCount(int count) {
        if (count <= 0) {
            mNewsBadge.setVisibility(View.GONE);
        } else {
            if (count > 9) {
                mNewsBadge.setText("9+");
            } else {
                mNewsBadge.setText("" + count);
            }
            mNewsBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The avatar is shown but has no listener and stays disabled. The upgrade button is hidden
     * only when the app is the premium version.
     */
    public void showAccountSection() {
        mAddAccountSectionContainer.setVisibility(View.GONE);
        mAccountSectionContainer.setVisibility(View.VISIBLE);
        mSkipHeaderClickListenerView.setVisibility(View.GONE);
        mDrawerArrowContainer.setVisibility(View.VISIBLE);
        mMainAccountAvatar.setOnClickListener(null);
        mMainAccountAvatar.setVisibility(View.VISIBLE);
        mMainAccountAvatar.setEnabled(false);
        mBtnUpgrade.setVisibility(AppSettings.isPremiumVersion() ? View.GONE : View.VISIBLE);
    }

    /**
     * Mirrors showAccountSection with each pair of visibilities swapped, and also resets the
     * avatar to the no-avatar placeholder image.
     */
    public void showAddAccountSection() {
        mAddAccountSectionContainer.setVisibility(View.VISIBLE);
        mAccountSectionContainer.setVisibility(View.GONE);
        mSkipHeaderClickListenerView.setVisibility(View.VISIBLE);
        mDrawerArrowContainer.setVisibility(View.GONE);

        mMainAccountAvatar.setVisibility(View.VISIBLE);
        mMainAccountAvatar.setImageResource(R.drawable.ic_no_avatar);
        mMainAccountAvatar.setOnClickListener(null);
        mMainAccountAvatar.setEnabled(false);
        mBtnUpgrade.setVisibility(AppSettings.isPremiumVersion() ? View.GONE : View.VISIBLE);
    }

    /**
     * Only toggles visibility; the caller must pair showProgress with hideProgress.
     */
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }
}
