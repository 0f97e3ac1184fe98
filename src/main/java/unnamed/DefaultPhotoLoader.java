/*
 * Stateless singleton task job that hands each job context to the discovery page's static
 * decodeRegionFor and returns whatever that yields.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;

public final class DefaultPhotoLoader
        implements TaskPool.TaskJob
{

    private DefaultPhotoLoader()
    {
    }

    public static TaskPool.TaskJob getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object run(TaskPool.JobContext jobcontext)
    {
        return MDPhotoViewerDiscoveryPage.decodeRegionFor(jobcontext);
    }

    private static final DefaultPhotoLoader INSTANCE = new DefaultPhotoLoader();

}
