package unnamed;

import android.view.View;

/**
 * Receives the favorite flag loaded by showForMangaId and shows the popup at the stored anchor.
 */
final class PopupShowCallback implements ResultConsumer {
  private final MangaPopupMenu popup;
  private final View view;

  private PopupShowCallback(MangaPopupMenu popup, View view) {
    this.popup = popup;
    this.view = view;
  }

  public static ResultConsumer create(MangaPopupMenu popup, View view) {
    return new PopupShowCallback(popup, view);
  }

  @Override public void accept(Object value) {
    popup.showWithFavorite(view, (Boolean) value);
  }
}
