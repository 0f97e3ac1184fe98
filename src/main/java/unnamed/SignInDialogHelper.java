/*
 * Shows a sign-in prompt whose Log in button opens AccountActivity for a result and whose Cancel
 * button can finish the calling activity. The shorter overload supplies a default message.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import android.support.v7.app.AlertDialog;

public class SignInDialogHelper {

    public static void showSignInDialog(Activity activity, boolean finishOnCancel) {
        showSignInDialog(activity, finishOnCancel, R.string.dialog_required_sign_in_message);
    }

    public static void showSignInDialog(Activity activity, boolean finishOnCancel, int messageRes) {
        AlertDialog.Builder builder = AlertDialogHelper.createBuilder(activity);
        // The dialog is cancelable exactly when finishOnCancel is true. Only the Cancel button
        // runs onCancelClicked; a back-press cancel does not.
        builder.setTitle(R.string.dialog_required_sign_in_title)
                .setMessage(messageRes)
                .setPositiveButton(R.string.common_Log_in, (dialog, which) -> onLoginClicked(activity, dialog, which))
                .setNegativeButton(R.string.common_Cancel, (dialog, which) -> onCancelClicked(finishOnCancel, activity, dialog, which))
                .setCancelable(finishOnCancel);
        builder.show();
    }

    static void onLoginClicked(Activity activity, DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, AccountActivity.class);
        // request code for the sign-in result
        activity.startActivityForResult(intent, 9001);
        dialog.dismiss();
    }

    static void onCancelClicked(boolean finishOnCancel, Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Dismissing first closes the dialog before the activity that owns it finishes.
        if (finishOnCancel) {
            activity.finish();
        }
    }
}
