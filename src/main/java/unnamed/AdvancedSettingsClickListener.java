/*
 * Click listener that asks the advanced settings dialog it was created with to dismiss itself,
 * handing over the clicked view; instances are built only through the create factory.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.viewer.app.MDAdvancedSettingsFragmentDialog;


public final class AdvancedSettingsClickListener implements View.OnClickListener {
    private final MDAdvancedSettingsFragmentDialog dialog;

    private AdvancedSettingsClickListener(MDAdvancedSettingsFragmentDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MDAdvancedSettingsFragmentDialog dialog) {
        return new AdvancedSettingsClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.dismissDialog(view);
    }
}
