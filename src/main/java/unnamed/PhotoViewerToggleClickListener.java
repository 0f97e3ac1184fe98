/*
 * Binds a PhotoViewer and a boolean into a View.OnClickListener. Every click passes both, along
 * with the clicked view, to the static PhotoViewer.handleSmartToggle.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

public final class PhotoViewerToggleClickListener
        implements View.OnClickListener {
    private final PhotoViewer viewer;
    /**
     * Fixed at creation, so a given listener always passes the same flag; a different flag needs a
     * new listener from create.
     */
    private final boolean enabled;

    private PhotoViewerToggleClickListener(
            final PhotoViewer viewer, boolean enabled) {
        this.viewer = viewer;
        this.enabled = enabled;
    }

    public static View.OnClickListener create(final PhotoViewer viewer,
                                              boolean enabled) {
        return new PhotoViewerToggleClickListener(viewer, enabled);
    }

    @Override
    public void onClick(View v) {
        PhotoViewer.handleSmartToggle(viewer, enabled, v);
    }
}
