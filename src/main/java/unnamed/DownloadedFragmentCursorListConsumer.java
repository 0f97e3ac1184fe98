/*
 * Fixes a fragment and a cursor in advance so that an RxJava Action1, which receives one value,
 * can pass all three values to the static dispatchCursorReady.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import rx.functions.Action1;

public final class DownloadedFragmentCursorListConsumer implements Action1 {
  private final DownloadedFragment fragment;
  private final Cursor cursor;

  private DownloadedFragmentCursorListConsumer(DownloadedFragment fragment, Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Action1 create(DownloadedFragment fragment, Cursor cursor) {
    return new DownloadedFragmentCursorListConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    // The emitted value is cast to a raw List without a check, so any other type throws
    // ClassCastException here.
    DownloadedFragment.dispatchCursorReady(fragment, cursor, (java.util.List)o );
  }
}
