/*
 * Builds AppCompat alert dialogs with one fixed light alert theme and shows a delete confirmation
 * whose Delete button is then recoloured red. The update and sign-in helpers build their dialogs
 * through createBuilder, so they all share that theme.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.R;
import android.widget.Button;
import android.support.v7.app.AlertDialog;

public class AlertDialogHelper {

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    public static void setButtonTextColor(AlertDialog dialog, int button, int color) {
        Button positiveButton = dialog.getButton(button);
        // Does nothing when the dialog has no button for that id, such as a neutral button that
        // was never set.
        if (positiveButton != null) {
            positiveButton.setTextColor(color);
        }
    }

    public static void showDeleteConfirmDialog(Context context, DialogInterface.OnClickListener deleteListener) {
        AlertDialog dialog = AlertDialogHelper.createBuilder(context)
                .setTitle(com.zalsavel.mangarock.android.app.R.string.common_Warning)
                .setMessage(com.zalsavel.mangarock.android.app.R.string.common_Delete_confirm_message)
                .setPositiveButton(com.zalsavel.mangarock.android.app.R.string.common_Delete, deleteListener)
                .setNegativeButton(com.zalsavel.mangarock.android.app.R.string.common_Cancel, null)
                .create();
        // The buttons exist only after show, so the colour is applied after it.
        dialog.show();
        setButtonTextColor(dialog, DialogInterface.BUTTON_POSITIVE,
                context.getResources().getColor(com.mikepenz.materialize.R.color.md_red_500));
    }
}
