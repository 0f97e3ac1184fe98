/*
 * The Rx success callback for the enabled-sources request in
 * UpdateSourceHelper.fetchRemoteSources. It keeps the earlier source list and the activity, and
 * passes them with the newly emitted list to onSourcesFetched, which compares the two.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.util.List;
import rx.functions.Action1;

final  class SourcesResultConsumer implements Action1 {
  public static Action1 create(List<MangaSource> sources, BaseActivity activity) {
    return new SourcesResultConsumer(sources, activity);
  }

  private final List<MangaSource> sources;

  private final BaseActivity activity;

  private SourcesResultConsumer(List<MangaSource> sources, BaseActivity activity) {
    this.sources = sources;
    this.activity = activity;
  }

  @Override public void call(Object t) {
    UpdateSourceHelper.onSourcesFetched(sources, activity, (List<MangaSource>) t);
  }
}
