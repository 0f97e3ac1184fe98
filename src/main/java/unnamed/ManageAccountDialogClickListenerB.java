package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * @generated
 */
final public class ManageAccountDialogClickListenerB implements DialogInterface.OnClickListener {
    final private ManageAccountActivity activity ;

    static public DialogInterface.OnClickListener create(ManageAccountActivity activity) {
        return new ManageAccountDialogClickListenerB( activity ) ;
    }

    private ManageAccountDialogClickListenerB(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onNegativeDialogClick(this.activity, dialogInterface, i) ;
    }
}
