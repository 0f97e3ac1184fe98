/*
 * Action1 bound to one discovery page: it casts each emitted value to List and passes it, together
 * with that page, to the page class's static showMangasOn. A non-List value throws
 * ClassCastException, and create returns a new instance on every call.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;

import java.util.List;
import rx.functions.Action1;

public final class PhotoListCallback
        implements Action1
{

    private PhotoListCallback(MDPhotoViewerDiscoveryPage mdphotoviewerdiscoverypage)
    {
        page = mdphotoviewerdiscoverypage;
    }
    
    public static Action1 create(MDPhotoViewerDiscoveryPage mdphotoviewerdiscoverypage)
    {
        return new PhotoListCallback(mdphotoviewerdiscoverypage);
    }

    @Override
    public void call(Object obj)
    {
        MDPhotoViewerDiscoveryPage.showMangasOn(page, (List)obj);
    }

    private final MDPhotoViewerDiscoveryPage page;
}
