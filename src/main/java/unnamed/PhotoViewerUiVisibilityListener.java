/*
 * Forwards each change in a view's system UI visibility to the static
 * PhotoViewer.handleSystemUiChanged, together with the bound viewer and the new visibility flags.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

public final class PhotoViewerUiVisibilityListener
        implements View.OnSystemUiVisibilityChangeListener {
    private final PhotoViewer viewer;

    private PhotoViewerUiVisibilityListener(
            final PhotoViewer viewer) {
        this.viewer = viewer;
    }

    public static View.OnSystemUiVisibilityChangeListener create(
            final PhotoViewer viewer) {
        return new PhotoViewerUiVisibilityListener(viewer);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        PhotoViewer.handleSystemUiChanged(viewer, visibility);
    }
}
