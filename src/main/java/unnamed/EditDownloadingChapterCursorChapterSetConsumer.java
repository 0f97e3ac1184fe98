package unnamed;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

/**
 * Implements Observable.OnSubscribe rather than Action1; the delivered object is cast to
 * Subscriber and passed, with the captured cursor, to fillChapterList.
 */
public final class EditDownloadingChapterCursorChapterSetConsumer implements Observable.OnSubscribe {
  private final EditDownloadingChapterDialogFragment fragment;
  private final Cursor cursor;

  private EditDownloadingChapterCursorChapterSetConsumer(
      EditDownloadingChapterDialogFragment fragment, Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Observable.OnSubscribe create(EditDownloadingChapterDialogFragment fragment, Cursor cursor) {
    return new EditDownloadingChapterCursorChapterSetConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    EditDownloadingChapterDialogFragment.fillChapterList(fragment, cursor, (Subscriber)o );
  }
}
