/*
 * Shows a popup menu with read, favorite and download items for one manga and sends the chosen
 * item to an ActionListener. show takes a loaded Manga and titles the favorite item from it at
 * once. showForMangaId first queries the library store off the main thread, and PopupShowCallback
 * then builds the menu through showWithFavorite. The manga and mangaId fields record which entry
 * point ran, so each click handler can call the matching object or id method.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.trello.rxlifecycle.ActivityEvent;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

import java.lang.ref.WeakReference;
import rx.Observable;

public class MangaPopupMenu implements PopupMenu.OnMenuItemClickListener {
  private static final Logger LOG = Logger.builder().tag("POPUP").build();

  private Context context;
  private ActionListener listener;
  /**
   * Weak, so this holder does not by itself keep a shown popup reachable; dismiss2 dismisses the
   * popup and clears the reference.
   */
  private WeakReference<PopupMenu> popupRef;

  /**
   * show sets manga and sets mangaId to -1; showForMangaId sets manga to null and stores the id.
   * Handlers use manga when it is set, otherwise mangaId when it is not negative.
   */
  private Manga manga;
  private int mangaId;

  /**
   * Every action has an object form, reached after show, and an id form, reached after
   * showForMangaId.
   */
  public interface ActionListener {
    void toggleFavoriteById(int mangaId);
    void toggleFavorite(Manga manga);
    void readNow(Manga manga);
    void readNowById(int mangaId);
    void download(Manga manga);
    void downloadById(int mangaId);
  }

  /**
   * What happens after a result depends on the context held: snackbars appear only for a
   * BaseActivity, and the favorites count reloads only for a BaseDrawerActivity.
   */
  public static class FavoriteActions implements ActionListener {
    private Context context;

    public FavoriteActions(Context context) {
      this.context = context;
    }

    /**
     * Flips the flag on the passed object first, then writes manga.isFavorite() to the store, so
     * the store receives the state just set locally.
     */
    @Override public void toggleFavorite(final Manga manga) {
      if (manga.isFavorite()) {
        manga.setFavorite(null);
      } else {
        manga.setFavorite(new Favorite());
      }

      Observable<Boolean> observable = ApiClient2.getInstance().getLibraryStore().setFavorite(
          manga.getId(), manga.isFavorite())
          .compose(SchedulerTransformers.ioTransformer());
      // Bound to the activity lifecycle only for a BaseActivity; any other context gets an unbound
      // subscription.
      if (context instanceof BaseActivity) {
        observable = observable.compose(((BaseActivity) context).bindToLifecycle());
      }
      observable
          .subscribe(FavoriteToggleSuccess.create(this), FavoriteToggleError.create(this));
    }

    void onFavoriteSaved(Boolean value) {
      if (context instanceof BaseDrawerActivity) {
        ((BaseDrawerActivity) context).loadFavoritesCount();
      }

      if (context instanceof BaseActivity) {
        ((BaseActivity) context).showSnackbarById(value ? R.string.manga_info_favorite_snackbar_add_1
            : R.string.manga_info_favorite_snackbar_remove_1);
      }
    }

    void onFavoriteSaveFailed(Throwable e) {
      if (context instanceof BaseActivity) ((BaseActivity) context).showSnackbarById(R.string.toast_cannot_save_favorite_manga);
    }

    /**
     * Here the store decides the new state, and the Boolean it emits picks the message in
     * onFavoriteSavedSnackbar.
     */
    @Override
    public void toggleFavoriteById(int mangaId) {
      Observable<Boolean> observable = ApiClient2.getInstance().getLibraryStore().toggleFavorite(mangaId)
          .compose(SchedulerTransformers.ioTransformer());
      if (context instanceof BaseActivity) {
        observable = observable.compose(((BaseActivity) context).bindToLifecycle());
      }

      observable
          .subscribe(FavoriteSavedSuccess.create(this),
              FavoriteSavedError.create(this));
    }

    void onFavoriteSavedSnackbar(Boolean value) {

      if (context instanceof BaseDrawerActivity) {
        ((BaseDrawerActivity) context).loadFavoritesCount();
      }

      if (context instanceof BaseActivity) {
        ((BaseActivity) context).showSnackbarById(value ? R.string.manga_info_favorite_snackbar_add_1
            : R.string.manga_info_favorite_snackbar_remove_1);
      }
    }

    void onFavoriteSaveToast(Throwable e) {
      if (context instanceof BaseActivity) ((BaseActivity) context).showSnackbarById(R.string.toast_cannot_save_favorite_manga);
    }

    @Override
    public void readNow(Manga manga) {
      ReaderLauncher.startReaderFromStart(context, manga.getId());
    }

    @Override
    public void readNowById(int mangaId) {
      ReaderLauncher.startReaderFromStart(context, mangaId);
    }

    @Override
    public void download(Manga manga) {
      if (manga != null) downloadById(manga.getId());
    }

    @Override
    public void downloadById(int mangaId) {
      ChapterDownloadHelper.onDownloadClicked(context, mangaId);
    }
  }

  /**
   * Throws on a null context. create builds the same menu without a listener, so its clicks do
   * nothing until setActionListener is called.
   */
  public static MangaPopupMenu createWithListener(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("context must be not null");
    }

    MangaPopupMenu menu = new MangaPopupMenu(context);
    menu.setActionListener(new FavoriteActions(context));
    return menu;
  }

  public static MangaPopupMenu create(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("context must be not null");
    }

    return new MangaPopupMenu(context);
  }

  private MangaPopupMenu(Context context) {
    this.context = context;
  }

  public void setActionListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * Returns silently if anchor, its context or manga is null. Any popup this instance already
   * shows is dismissed first.
   */
  public void show(View anchor, final Manga manga) {
    if (anchor == null || anchor.getContext() == null || manga == null) return;
    dismiss2();
    this.manga = manga;
    this.mangaId = -1;
    PopupMenu popup = new PopupMenu(context, anchor);
    popup.setOnMenuItemClickListener(this);
    popup.inflate(R.menu.popup_manga_thumb_item);
    // findItem returns null when the menu has no such item, so the title is set only if the item
    // exists.
    MenuItem favMenuItem = popup.getMenu().findItem(R.id.action_favorite);
    if (favMenuItem != null) {
      if (manga.isFavorite()) {
        favMenuItem.setTitle(R.string.menu_unfavorite);
      } else {
        favMenuItem.setTitle(R.string.menu_favorite);
      }
    }
    popup.show();
    popupRef = new WeakReference<>(popup);
  }

  public void dismiss2() {
    // Nothing is dismissed if no popup was shown or the popup was already collected; the reference
    // is cleared either way.
    if (popupRef != null && popupRef.get() != null) {
      popupRef.get().dismiss();
    }
    popupRef = null;
  }

  // Loads the favorite state of the manga before the menu is shown.
  public void showForMangaId(final View anchor, int mangaId) {
    // Only the anchor is checked. A negative mangaId is still queried, but the click handlers then
    // do nothing.
    if (anchor == null || anchor.getContext() == null) return;
    dismiss2();
    this.manga = null;
    this.mangaId = mangaId;
    Observable<Boolean> singleFavoriteObservable = ApiClient2.getInstance().getLibraryStore().isFavorite(mangaId)
        .compose(SchedulerTransformers.ioTransformer());

    if (context instanceof BaseActivity) {
      // bindUntilEvent DESTROY ends the lookup when the activity is destroyed, so no popup is
      // built after that.
      singleFavoriteObservable = singleFavoriteObservable.compose(((BaseActivity) context).bindUntilEvent(ActivityEvent.DESTROY));
    }

    // On success the menu is built at the anchor; on error the failure is only logged and no menu
    // appears.
    singleFavoriteObservable.subscribe(PopupShowCallback.create(this, anchor), LoadErrorLogger.create());
  }

  /**
   * Builds the menu like show but titles the favorite item from the loaded flag. It does not call
   * dismiss2, because showForMangaId did that before the query.
   */
  void showWithFavorite(final View anchor, Boolean favorite) {
    PopupMenu popup = new PopupMenu(context, anchor);
    popup.setOnMenuItemClickListener(this);
    popup.inflate(R.menu.popup_manga_thumb_item);
    MenuItem favMenuItem = popup.getMenu().findItem(R.id.action_favorite);
    if (favMenuItem != null) {
      if (favorite) {
        favMenuItem.setTitle(R.string.menu_unfavorite);
      } else {
        favMenuItem.setTitle(R.string.menu_favorite);
      }
    }
    popup.show();
    popupRef = new WeakReference<>(popup);
  }

  static void logError(Throwable throwable) {
    LOG.error(throwable, "load data error");
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    int itemId = menuItem.getItemId();
    if (itemId == R.id.action_read_now) {
      onReadClicked();
    } else if (itemId == R.id.action_favorite) {
      onFavoriteClicked();
    } else if (itemId == R.id.action_download) {
      onDownloadClicked();
    }
    return false;
  }

  public void onFavoriteClicked() {
    // Nothing happens without a listener or a target. On a fresh instance mangaId is 0, so before
    // any show call the id branch would run with id 0.
    if ((manga == null && mangaId < 0) || listener == null) return;
    if (manga == null) {
      listener.toggleFavoriteById(mangaId);
    } else {
      listener.toggleFavorite(manga);
    }
  }

  public void onReadClicked() {
    if ((manga == null && mangaId < 0) || listener == null) return;
    if (manga == null) {
      listener.readNowById(mangaId);
    } else {
      listener.readNow(manga);
    }
  }

  public void onDownloadClicked() {
    if ((manga == null && mangaId < 0) || listener == null) return;
    if (manga == null) {
      listener.downloadById(mangaId);
    } else {
      listener.download(manga);
    }
  }

}
