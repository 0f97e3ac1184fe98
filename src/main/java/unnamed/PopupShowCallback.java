/*
 * Rx success callback for MangaPopupMenu.showForMangaId. It casts the loaded favorite flag to
 * Boolean and builds the popup at the captured anchor view through showWithFavorite.
 */
package unnamed;

import android.view.View;
import rx.functions.Action1;

final class PopupShowCallback implements Action1 {
  private final MangaPopupMenu popup;
  private final View view;

  private PopupShowCallback(MangaPopupMenu popup, View view) {
    this.popup = popup;
    this.view = view;
  }

  public static Action1 create(MangaPopupMenu popup, View view) {
    return new PopupShowCallback(popup, view);
  }

  @Override public void call(Object value) {
    popup.showWithFavorite(view, (Boolean) value);
  }
}
