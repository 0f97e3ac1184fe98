/*
 * Binds a PhotoViewer into a View.OnClickListener; each click passes the viewer and the clicked
 * view to the static PhotoViewer.handleLocalAdClick.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

public final class PhotoViewerClickListener
        implements View.OnClickListener {
    private final PhotoViewer viewer;

    private PhotoViewerClickListener(final PhotoViewer viewer) {
        this.viewer = viewer;
    }

    public static View.OnClickListener create(final PhotoViewer viewer) {
        return new PhotoViewerClickListener(viewer);
    }

    @Override
    public void onClick(View v) {
        PhotoViewer.handleLocalAdClick(viewer, v);
    }
}
