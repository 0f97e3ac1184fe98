/*
 * Captures a fragment and a list position so that a one-argument Action1 can report a Boolean
 * result, together with that position, to dispatchDeleteFinished.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import rx.functions.Action1;

public final class DownloadedFragmentIndexedBooleanConsumer implements Action1 {
  private final DownloadedFragment fragment;
  private final int position;

  private DownloadedFragmentIndexedBooleanConsumer(DownloadedFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  public static Action1 create(DownloadedFragment fragment, int position) {
    return new DownloadedFragmentIndexedBooleanConsumer(fragment, position);
  }

  @java.lang.Override
  public void call(Object o) {
    // The position is the one fixed at creation, not one derived from the emitted value. The value
    // itself must be a Boolean or the cast throws.
    DownloadedFragment.dispatchDeleteFinished(fragment, position, (java.lang.Boolean)o );
  }
}
