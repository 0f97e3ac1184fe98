/*
 * Looks up the upgrade fragment's three text views and its upgrade button by id, casts each into
 * the matching field and sends button clicks to onUpgradeClick. A missing view fails in
 * findRequiredView, and unbind clears the same four fields.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class UpgradeFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.account.UpgradeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_1, "field 'mTxt1'");
    target.mTxt1 = finder.castView(view, R.id.txt_1, "field 'mTxt1'");
    view = finder.findRequiredView(source, R.id.txt_2, "field 'mTxt2'");
    target.mTxt2 = finder.castView(view, R.id.txt_2, "field 'mTxt2'");
    view = finder.findRequiredView(source, R.id.txt_3, "field 'mTxt3'");
    target.mTxt3 = finder.castView(view, R.id.txt_3, "field 'mTxt3'");
    view = finder.findRequiredView(source, R.id.btn_upgrade, "field 'mBtnUpgrade' and method 'onUpgradeClick'");
    target.mBtnUpgrade = finder.castView(view, R.id.btn_upgrade, "field 'mBtnUpgrade'");
    // The listener is attached to the same view object that was cast into mBtnUpgrade, and the
    // debouncing base class filters closely repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onUpgradeClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTxt1 = null;
    target.mTxt2 = null;
    target.mTxt3 = null;
    target.mBtnUpgrade = null;
  }
}
