/*
 * Adapts a SourceInfoActivity into an RxJava Action1 error callback: each call casts its argument
 * to Throwable and passes it, with the held activity, to the static
 * SourceInfoActivity.onLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.SourceInfoActivity;
import rx.functions.Action1;

public final class SourceInfoErrorHandler implements Action1 {
    private final SourceInfoActivity activity;

    private SourceInfoErrorHandler(SourceInfoActivity sourceInfoActivity) {
        this.activity = sourceInfoActivity;
    }

    public static Action1 create(SourceInfoActivity sourceInfoActivity) {
        return new SourceInfoErrorHandler(sourceInfoActivity);
    }

    @Override
    public void call(Object obj) {
        SourceInfoActivity.onLoadError(activity, (Throwable) obj);
    }
}
