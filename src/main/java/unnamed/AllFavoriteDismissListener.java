/*
 * Adapts a dialog's detach callback to the favorites fragment: each detach calls the fragment's
 * static refresh with the fragment captured at creation. Instances come only from create, since
 * the constructor is private.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;


public final class AllFavoriteDismissListener implements BaseFullWindowDialogFragment.OnDetachListener {
  private final AllFavoriteMangaFragment fragment;

  private AllFavoriteDismissListener(AllFavoriteMangaFragment fragment) {
    this.fragment = fragment;
  }

  public static BaseFullWindowDialogFragment.OnDetachListener create(AllFavoriteMangaFragment fragment) {
    return new AllFavoriteDismissListener(fragment);
  }

  @Override
  public void onDetached() {
    AllFavoriteMangaFragment.refresh(fragment);
  }
}
