/*
 * Stateless singleton Action1 that casts each received value to Throwable and passes it to the
 * discovery page's static onRelatedError; any other value throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;
import rx.functions.Action1;

public final class ErrorCallback2
        implements Action1
{

    private ErrorCallback2()
    {
    }

    public static Action1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void call(Object obj)
    {
        MDPhotoViewerDiscoveryPage.onRelatedError((Throwable)obj);
    }

    private static final ErrorCallback2 INSTANCE = new ErrorCallback2();

}
