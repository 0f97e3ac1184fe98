/*
 * Shows and hides the photo viewer's error panel. The panel is inflated from a view stub on the
 * first showError and then kept, so later calls only update its icon and message from the current
 * network state. Its retry button routes back through onRetryClicked.
 */
package unnamed;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

public class ErrorViewController {

    private PhotoViewer photoViewer;
    private View errorView;
    private TextView errorMessageText;
    private ImageView errorMessageIcon;

    public ErrorViewController(PhotoViewer photoViewer) {
        this.photoViewer = photoViewer;
    }

    public void showError() {
        // A ViewStub can be inflated only once, so the inflated view is cached and the stub is
        // looked up only on the first call.
        if (errorView == null) {
            ViewStub stubErrorContainer = (ViewStub) photoViewer.findViewById(R.id.stub_error_container);
            View view = stubErrorContainer.inflate();

            View btnRetry = view.findViewById(R.id.btn_try_again);
            btnRetry.setOnClickListener(RetryClickListener.create(this));

            this.errorView = view;
            errorMessageText = (TextView) errorView.findViewById(R.id.error_message_text);
            errorMessageIcon = (ImageView) errorView.findViewById(R.id.error_message_icon);
        }

        if (!NetworkChecker.isConnected()) {
            errorMessageIcon.setImageResource(R.drawable.vector_ic_no_connection_error);
            errorMessageText.setText(R.string.error_Connection_error);

        } else {
            errorMessageIcon.setImageResource(R.drawable.vector_ic_migrate_error);
            errorMessageText.setText(R.string.error_Unknown_error);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Calls the viewer's finishLoading first, then hides the panel, then shows a non-cancelable
     * loading progress.
     */
    final void onRetryClicked(View v) {
        photoViewer.finishLoading();
        hideError();
        photoViewer.showProgressByIdNonCancelable(0, R.string.common_Loading);
    }

    /**
     * Does nothing if showError has never run, because the panel has not been inflated yet.
     */
    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
