package unnamed;

import android.content.DialogInterface;

/**
 * @generated
 */
final public class ManageAccountDialogClickListener implements DialogInterface.OnClickListener {
    static final private ManageAccountDialogClickListener INSTANCE = new ManageAccountDialogClickListener( ) ;

    static public DialogInterface.OnClickListener getInstance() {
        return INSTANCE ;
    }

    private ManageAccountDialogClickListener() {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.dismissDialog(dialogInterface, i) ;
    }
}
