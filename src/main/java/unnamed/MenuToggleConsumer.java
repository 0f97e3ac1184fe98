/*
 * Applies each Boolean emitted to this RxJava Action1 to the Menu captured by create, through the
 * static BaseCatalogChapterListFragment.updateFavoriteMenuItem. It binds a menu rather than a
 * fragment.
 */
package unnamed;

import android.view.Menu;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import rx.functions.Action1;

public final class MenuToggleConsumer
  implements Action1 {

  private final Menu instance;

  private MenuToggleConsumer(final Menu instance) {
    this.instance = instance;
  }

  public static Action1 create(final Menu instance) {
    return new MenuToggleConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    // The cast lets null through but rejects any non-Boolean value.
    BaseCatalogChapterListFragment.updateFavoriteMenuItem(instance, (java.lang.Boolean)v);
  }
}
