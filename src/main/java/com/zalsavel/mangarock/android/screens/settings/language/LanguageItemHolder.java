/*
 * Shows one language choice as a radio-button row. The button is bound once, when the holder is
 * built. Each bind call then turns the item's language code into that language's own name,
 * capitalises its first letter and copies the item's checked flag onto the button. LanguageItem is
 * the mutable row model that the list screen flips when a row is tapped.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import java.util.Locale;

import unnamed.BaseViewHolder;

public class LanguageItemHolder extends BaseViewHolder<LanguageItemHolder.LanguageItem> {
  @Bind(R.id.settings_language_item_radio) RadioButton mRadioButton;

  public LanguageItemHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override public void bind(LanguageItem languageItem) {
    if (languageItem != null) {
      String langCode = languageItem.getLanguageCode();
      Locale locale = new Locale(langCode);
      // The name is rendered in its own locale, so the code "fr" gives "français", which then
      // shows as "Français".
      String language = locale.getDisplayLanguage(locale);
      language =
          language.substring(0, 1).toUpperCase(locale) + language.substring(1);
      mRadioButton.setText(language);

      mRadioButton.setChecked(languageItem.getChecked());
    }
  }

  /**
   * Pairs a language code with whether its row is currently checked; only the checked flag can
   * change after construction.
   */
  public static class LanguageItem {
    private boolean checked;
    private String languageCode;

    public LanguageItem(boolean checked, String languageCode) {
      this.checked = checked;
      this.languageCode = languageCode;
    }

    public boolean getChecked() {
      return this.checked;
    }

    public void setChecked(boolean checked) {
      this.checked = checked;
    }

    public String getLanguageCode() {
      return this.languageCode;
    }
  }
}
