/*
 * Wraps a PhotoViewer as a DialogInterface.OnClickListener. A button press reaches the static
 * PhotoViewer.handleExitClick along with the viewer, the dialog and the which code that identifies
 * the pressed button.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

public final class PhotoViewerDialogClickListener
        implements DialogInterface.OnClickListener {
    private final PhotoViewer viewer;

    private PhotoViewerDialogClickListener(
            final PhotoViewer viewer) {
        this.viewer = viewer;
    }

    public static DialogInterface.OnClickListener create(final PhotoViewer viewer) {
        return new PhotoViewerDialogClickListener(viewer);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PhotoViewer.handleExitClick(viewer, dialog, which);
    }
}
