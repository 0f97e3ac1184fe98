/*
 * Adapts drawer account-header clicks to BaseDrawerActivity's static onAccountItemClick. It passes
 * along the activity captured in create plus the view, profile and long-click flag, and hands that
 * method's boolean back to the drawer unchanged.
 */
package unnamed;

import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class DrawerItemClickListener implements AccountHeader.OnAccountHeaderListener {
  private final BaseDrawerActivity activity;

  private DrawerItemClickListener(BaseDrawerActivity activity) {
    this.activity = activity;
  }

  public static AccountHeader.OnAccountHeaderListener create(BaseDrawerActivity activity) {
    return new DrawerItemClickListener(activity);
  }

  @Override public boolean onProfileChanged(View view, IProfile drawerItem, boolean longClick) {
    return BaseDrawerActivity.onAccountItemClick(activity, view, drawerItem, longClick);
  }
}
