/*
 * Action1 that casts each emitted item to MangaSource and hands it, with the activity given to
 * create, to SourceInfoActivity.showDescription. An item that is not a MangaSource throws
 * ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens._shared.select_source.SourceInfoActivity;
import rx.functions.Action1;

public final class SourceInfoHandler implements Action1 {
    private final SourceInfoActivity activity;

    private SourceInfoHandler(SourceInfoActivity sourceInfoActivity) {
        this.activity = sourceInfoActivity;
    }

    public static Action1 create(SourceInfoActivity sourceInfoActivity) {
        return new SourceInfoHandler(sourceInfoActivity);
    }

    @Override
    public void call(Object obj) {
        SourceInfoActivity.showDescription(activity, (MangaSource) obj);
    }
}
