/*
 * Task job bound to one discovery page: running it passes that page and the job context to the
 * page class's static renderPage and returns the result. create makes a new instance per call,
 * unlike DefaultPhotoLoader's shared singleton.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;

public final class PhotoLoader
        implements TaskPool.TaskJob
{

    private PhotoLoader(MDPhotoViewerDiscoveryPage mdphotoviewerdiscoverypage)
    {
        page = mdphotoviewerdiscoverypage;
    }
    
    public static TaskPool.TaskJob create(MDPhotoViewerDiscoveryPage mdphotoviewerdiscoverypage)
    {
        return new PhotoLoader(mdphotoviewerdiscoverypage);
    }

    @Override
    public Object run(TaskPool.JobContext jobcontext)
    {
        return MDPhotoViewerDiscoveryPage.renderPage(page, jobcontext);
    }

    private final MDPhotoViewerDiscoveryPage page;
}
