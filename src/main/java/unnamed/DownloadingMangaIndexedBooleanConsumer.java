/*
 * Captures a fragment and a list position so that a one-argument Action1 can pass a Boolean
 * result, with that fixed position, to onRemoveCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

public final class DownloadingMangaIndexedBooleanConsumer implements Action1 {
  private final DownloadingMangaFragment fragment;
  private final int position;

  private DownloadingMangaIndexedBooleanConsumer(DownloadingMangaFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  public static Action1 create(DownloadingMangaFragment fragment, int position) {
    return new DownloadingMangaIndexedBooleanConsumer(fragment, position);
  }

  @java.lang.Override
  public void call(Object o) {
    // The position was fixed at creation. If items shift before the emission arrives, the stored
    // index still refers to the original slot.
    DownloadingMangaFragment.onRemoveCallback(fragment, position, (java.lang.Boolean)o );
  }
}
