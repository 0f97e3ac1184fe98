/*
 * Turns the dialog's show callback into a static call on the login screen, passing the activity,
 * dialog and layout captured at creation plus the shown dialog's interface.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardBindSubmitButton.
 */
final public class BindSubmitButtonListener implements android.content.DialogInterface.OnShowListener {
    final private LoginEmailActivity activity ;
    final private android.support.v7.app.AlertDialog dialog ;
    final private android.view.View layout ;

    /**
     * The constructor is private, so this factory is the only way to build the listener; it is
     * typed as the plain interface.
     */
    static public android.content.DialogInterface.OnShowListener create(LoginEmailActivity activity, android.support.v7.app.AlertDialog dialog, android.view.View layout) {
        return new BindSubmitButtonListener( activity, dialog, layout ) ;
    }

    private BindSubmitButtonListener(LoginEmailActivity activity, android.support.v7.app.AlertDialog dialog, android.view.View layout) {
        this.activity = activity ;
        this.dialog = dialog ;
        this.layout = layout ;
    }

    @Override
    public void onShow(android.content.DialogInterface dialogInterface) {
        LoginEmailActivity.forwardBindSubmitButton(this.activity, this.dialog, this.layout, dialogInterface) ;
    }
}
