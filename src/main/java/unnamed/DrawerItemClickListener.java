package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Forwards drawer clicks to BaseDrawerActivity.onAccountItemClick with the bound activity and
 * returns its result unchanged.
 */
public final class DrawerItemClickListener implements DrawerItemListener {
  private final BaseDrawerActivity activity;

  private DrawerItemClickListener(BaseDrawerActivity activity) {
    this.activity = activity;
  }

  public static DrawerItemListener create(BaseDrawerActivity activity) {
    return new DrawerItemClickListener(activity);
  }

  @Override public boolean onItemClick(View view, DrawerItem drawerItem, boolean longClick) {
    return BaseDrawerActivity.onAccountItemClick(activity, view, drawerItem, longClick);
  }
}
