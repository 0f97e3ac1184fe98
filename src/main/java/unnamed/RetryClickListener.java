/*
 * Connects the error panel's retry button to ErrorViewController.onRetryClicked, passing the
 * clicked view. The controller creates instances through create.
 */
package unnamed;

import android.view.View;


final class RetryClickListener implements View.OnClickListener {
    private final ErrorViewController controller;

    private RetryClickListener(ErrorViewController controller) {
        this.controller = controller;
    }

    public static View.OnClickListener create(ErrorViewController controller) {
        return new RetryClickListener(controller);
    }

    @Override
    public void onClick(View v) {
        controller.onRetryClicked(v);
    }
}
