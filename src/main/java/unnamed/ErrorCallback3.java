/*
 * A stateless RxJava Action1 that passes each emitted Throwable to the static
 * PhotoViewer.onChapterTitleError; all callers share the one instance that getInstance returns.
 */
package unnamed;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;
import rx.functions.Action1;

public final class ErrorCallback3 implements Action1 {
    private static final ErrorCallback3 INSTANCE
            = new ErrorCallback3();

    private ErrorCallback3() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object value) {
        PhotoViewer.onChapterTitleError((Throwable) value);
    }
}
