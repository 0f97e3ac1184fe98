/*
 * Adapts a dialog click listener to a static method of the email login screen; create binds the
 * activity, and each click forwards the dialog and the pressed button.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardOnDialogClicked.
 */
final public class LogoutDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final private LoginEmailActivity activity ;

    static public android.content.DialogInterface.OnClickListener create(LoginEmailActivity activity) {
        return new LogoutDialogClickListener( activity ) ;
    }

    private LogoutDialogClickListener(LoginEmailActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int i) {
        // Passes the button index unchanged; the activity method interprets it.
        LoginEmailActivity.forwardOnDialogClicked(this.activity, dialogInterface, i) ;
    }
}
