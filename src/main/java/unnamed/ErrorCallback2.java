package unnamed;

import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;

/**
 * Holds no state, so one shared instance serves every caller.
 */
public final class ErrorCallback2
        implements ResultConsumer
{

    private ErrorCallback2()
    {
    }

    public static ResultConsumer getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void accept(Object obj)
    {
        // The value must be a Throwable, or the cast throws ClassCastException.
        MDPhotoViewerDiscoveryPage.onRelatedError((Throwable)obj);
    }

    private static final ErrorCallback2 INSTANCE = new ErrorCallback2();

}
