/*
 * Connects an AccountActivity to its layout. The toolbar and the three login buttons are looked up
 * in the given source, and a layout that lacks any of these ids fails at bind time. Each button's
 * clicks go to the matching target method through a debouncing listener. unbind only clears the
 * toolbar field.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_facebook, "method 'onBtnFacebookClicked'");
    // The debouncing listener ignores a click that comes right after one it has just handled, so a
    // quick double tap does not start two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFacebookClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_twitter, "method 'onBtnTwitterClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTwitterClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_email, "method 'onBtnEmailClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnEmailClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
  }
}
