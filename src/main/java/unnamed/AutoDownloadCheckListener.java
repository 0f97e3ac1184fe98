package unnamed;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class AutoDownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
  /**
   * Shared stateless instance; the setting is updated from the button and its new checked state
   * alone, with no fragment reference.
   */
  private static final AutoDownloadCheckListener instance = new AutoDownloadCheckListener();

  private AutoDownloadCheckListener() {
  }

  public static CompoundButton.OnCheckedChangeListener getInstance() {
    return instance;
  }

  @Override
  @LambdaForm$Hidden
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    SettingsPersonalizeFragment.setAutoDownloadNewChaptersFor(button, isChecked);
  }
}
