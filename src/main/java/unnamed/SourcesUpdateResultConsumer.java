/*
 * The Rx success callback for the all-sources request in UpdateSourceHelper.updateSources. It
 * keeps the repository and the activity. When the list arrives, it starts the second,
 * enabled-sources request through fetchRemoteSources and carries that first list along as the old
 * list.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.util.List;
import rx.functions.Action1;

final class SourcesUpdateResultConsumer implements Action1 {
  public static Action1 create(SourceRepository syncService, BaseActivity activity) {
    return new SourcesUpdateResultConsumer(syncService, activity);
  }

  private final SourceRepository syncService;

  private final BaseActivity activity;

  private SourcesUpdateResultConsumer(SourceRepository syncService, BaseActivity activity) {
    this.syncService = syncService;
    this.activity = activity;
  }

  @Override public void call(Object t) {
    UpdateSourceHelper.fetchRemoteSources(syncService, activity, (List<MangaSource>) t);
  }
}
