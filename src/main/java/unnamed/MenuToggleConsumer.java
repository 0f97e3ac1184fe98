package unnamed;

import android.view.Menu;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

/**
 * Holds one Menu and passes each emitted Boolean to updateFavoriteMenuItem. Any other value type
 * fails the cast.
 */
public final class MenuToggleConsumer
  implements ValueConsumer {

  private final Menu instance;

  private MenuToggleConsumer(final Menu instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final Menu instance) {
    return new MenuToggleConsumer(instance);
  }

  @Override
  public void accept(final Object v) {
    BaseCatalogChapterListFragment.updateFavoriteMenuItem(instance, (java.lang.Boolean)v);
  }
}
