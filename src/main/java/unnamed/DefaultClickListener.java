/*
 * Stateless dialog click listener that sends each click, with its dialog and button id, to
 * RemovedMangaDialogs.dismissDialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DefaultClickListener implements DialogInterface.OnClickListener {
    /**
     * With no state, one eagerly built instance serves every caller.
     */
    private static final DefaultClickListener INSTANCE = new DefaultClickListener();

    private DefaultClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        RemovedMangaDialogs.dismissDialog(dialog, which);
    }
}
