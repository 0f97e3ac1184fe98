/*
 * Connects a HeaderHolder to the views of its drawer header. bind looks up each required view by
 * id in the source and stores it in the target's package-private field, casting where the field is
 * narrower than View. It also attaches debounced click listeners that forward to the target's
 * upgrade, settings and news handlers. unbind later clears the stored fields but leaves the
 * listeners on the views. bind has to run before any target code reads those fields, which
 * HeaderHolder's constructor ensures by calling ButterKnife.bind first.
 */
package com.zalsavel.mangarock.android.screens;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class HeaderHolder$$ViewBinder<T extends HeaderHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through the finder, so the same code works whatever kind of source object
     * holds the header views.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field or
        // method in that error message.
        view = finder.findRequiredView(source, R.id.material_drawer_account_header_text_section, "field 'mAccountSectionContainer'");
        target.mAccountSectionContainer = view;
        view = finder.findRequiredView(source, R.id.material_drawer_add_account_header_text_section, "field 'mAddAccountSectionContainer'");
        target.mAddAccountSectionContainer = view;
        view = finder.findRequiredView(source, R.id.material_drawer_account_header_current, "field 'mMainAccountAvatar'");
        // castView turns the plain View into the ImageView type that the target's field declares.
        target.mMainAccountAvatar = finder.castView(view, R.id.material_drawer_account_header_current, "field 'mMainAccountAvatar'");
        view = finder.findRequiredView(source, R.id.material_drawer_account_header_text_switcher_container, "field 'mDrawerArrowContainer'");
        target.mDrawerArrowContainer = view;
        view = finder.findRequiredView(source, R.id.material_drawer_account_header_container, "field 'mSkipHeaderClickListenerView'");
        target.mSkipHeaderClickListenerView = view;
        view = finder.findRequiredView(source, R.id.material_drawer_btn_upgrade, "field 'mBtnUpgrade' and method 'onUpgradeClicked'");
        target.mBtnUpgrade = view;
        // The debouncing listener drops a tap that arrives while an earlier one is still being
        // handled, so a quick double tap calls onUpgradeClicked only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.onUpgradeClicked(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.avatar_progress, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.avatar_progress, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.news_count, "field 'mNewsBadge'");
        target.mNewsBadge = finder.castView(view, R.id.news_count, "field 'mNewsBadge'");
        // The settings button has no field on the target, so it only gets a listener.
        view = finder.findRequiredView(source, R.id.material_drawer_btn_settings, "method 'onSettingClicked'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.onSettingClicked(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.material_drawer_btn_news, "method 'onNewsClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.onNewsClick(v);
                    }
                });
    }

    /**
     * Only the fields are nulled; listeners still set on the views keep their reference to the
     * target.
     */
    @Override
    public void unbind(T target) {
        target.mAccountSectionContainer = null;
        target.mAddAccountSectionContainer = null;
        target.mMainAccountAvatar = null;
        target.mDrawerArrowContainer = null;
        target.mSkipHeaderClickListenerView = null;
        target.mBtnUpgrade = null;
        target.mProgressBar = null;
        target.mNewsBadge = null;
    }
}
