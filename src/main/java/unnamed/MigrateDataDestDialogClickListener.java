package unnamed;

import android.content.DialogInterface;

/**
 * @generated
 */
final public class MigrateDataDestDialogClickListener implements DialogInterface.OnClickListener {
    static final private MigrateDataDestDialogClickListener INSTANCE = new MigrateDataDestDialogClickListener( ) ;

    static public DialogInterface.OnClickListener getInstance() {
        return INSTANCE ;
    }

    private MigrateDataDestDialogClickListener() {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.handleDismiss(dialogInterface, i) ;
    }
}
