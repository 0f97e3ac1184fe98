package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * @generated
 */
final public class ManageAccountDialogClickListenerA implements DialogInterface.OnClickListener {
    final private ManageAccountActivity activity ;

    static public DialogInterface.OnClickListener create(ManageAccountActivity activity) {
        return new ManageAccountDialogClickListenerA( activity ) ;
    }

    private ManageAccountDialogClickListenerA(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onPositiveDialogClick(this.activity, dialogInterface, i) ;
    }
}
