/*
 * Forwards a view click to the photo viewer action bar's navigation handler, passing the clicked
 * view unchanged; instances come only from the static factory, each bound to one action bar.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerActionBar;


public final class ActionBarClickListener implements View.OnClickListener {
    private final MDPhotoViewerActionBar actionBar;

    private ActionBarClickListener(MDPhotoViewerActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public static View.OnClickListener create(MDPhotoViewerActionBar actionBar) {
        return new ActionBarClickListener(actionBar);
    }

    @Override
    public void onClick(View view) {
        actionBar.onNavigationClicked(view);
    }
}
