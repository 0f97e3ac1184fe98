/*
 * Stateless dialog listener kept as one shared instance, since it holds no reference. Each click
 * goes to SelectSearchingSourcesActivity's static onDialogButtonClick with the dialog and the
 * clicked button or item code.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesActivity;


public final class SourceSelectionClickListener implements DialogInterface.OnClickListener {
    private static final SourceSelectionClickListener INSTANCE = new SourceSelectionClickListener();

    private SourceSelectionClickListener() {

    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SelectSearchingSourcesActivity.onDialogButtonClick(dialog, which);
    }
}
