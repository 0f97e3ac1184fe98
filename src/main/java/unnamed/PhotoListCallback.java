package unnamed;

import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;

import java.util.List;

/**
 * Binds a result callback to one page and hands the result to showMangasOn.
 */
public final class PhotoListCallback
        implements ResultConsumer
{

    private PhotoListCallback(MDPhotoViewerDiscoveryPage mdphotoviewerdiscoverypage)
    {
        page = mdphotoviewerdiscoverypage;
    }
    
    public static ResultConsumer create(MDPhotoViewerDiscoveryPage mdphotoviewerdiscoverypage)
    {
        return new PhotoListCallback(mdphotoviewerdiscoverypage);
    }

    @Override
    public void accept(Object obj)
    {
        // Unchecked cast: a result that isn't a List throws ClassCastException.
        MDPhotoViewerDiscoveryPage.showMangasOn(page, (List)obj);
    }

    private final MDPhotoViewerDiscoveryPage page;
}
