/*
 * Wires three views of the migration layout into MigrateDataFragment's fields: the app list
 * container, the instruction text and the choose-app text. Each lookup uses findRequiredView, so a
 * layout missing any of these ids fails at bind time. unbind sets all three fields to null,
 * dropping the fragment's references to those views.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class MigrateDataFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.settings.MigrateDataFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apps_list, "field 'mAppListView'");
    target.mAppListView = finder.castView(view, R.id.apps_list, "field 'mAppListView'");
    view = finder.findRequiredView(source, R.id.migration_inst, "field 'mInstructionTxt'");
    target.mInstructionTxt = finder.castView(view, R.id.migration_inst, "field 'mInstructionTxt'");
    view = finder.findRequiredView(source, R.id.migration_choose_app, "field 'mChooseAppTxt'");
    target.mChooseAppTxt = finder.castView(view, R.id.migration_choose_app, "field 'mChooseAppTxt'");
  }

  @Override
  public void unbind(T target) {
    target.mAppListView = null;
    target.mInstructionTxt = null;
    target.mChooseAppTxt = null;
  }
}
