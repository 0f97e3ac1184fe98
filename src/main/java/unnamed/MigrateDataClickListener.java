/*
 * Click listener that pairs a MigrateDataFragment with one AppInfo; on click it calls the
 * fragment's static handleAppClick with that fragment, the AppInfo captured at creation and the
 * clicked view.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataFragment;


public final class MigrateDataClickListener implements View.OnClickListener {
  private final MigrateDataFragment fragment;
  private final MigrateDataFragment.AppInfo appInfo;

  private MigrateDataClickListener(MigrateDataFragment fragment,
      MigrateDataFragment.AppInfo appInfo) {
    this.fragment = fragment;
    this.appInfo = appInfo;
  }

  /**
   * Each call returns a new listener, so the AppInfo it carries is fixed for each attached view.
   */
  public static View.OnClickListener create(MigrateDataFragment fragment,
      MigrateDataFragment.AppInfo appInfo) {
    return new MigrateDataClickListener(fragment, appInfo);
  }

  @Override
  public void onClick(View view) {
    MigrateDataFragment.handleAppClick(this.fragment, this.appInfo, view);
  }
}
