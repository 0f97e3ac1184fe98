/*
 * Supplies view holders for the language settings list from one lazily created shared factory:
 * every item maps to view type 0, and each holder wraps an inflated item_settings_language row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.settings.language.LanguageItemHolder;

public class LanguageAdapterFactory implements ViewTypeFactory<LanguageItemHolder.LanguageItem> {
  private static LanguageAdapterFactory instance;

  public static LanguageAdapterFactory getInstance() {
    if (instance == null) {
      instance = new LanguageAdapterFactory();
    }
    return instance;
  }

  private LanguageAdapterFactory() {
  }

  @Override
  public int getItemViewType(LanguageItemHolder.LanguageItem item, int idx) {
    // Only one row layout exists here, so the item and its index are ignored.
    return 0;
  }

  @Override
  public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
    // Without a parent or its context there is nothing to inflate from, so null is returned;
    // attachToRoot is false because the list adds the row itself.
    if (parent != null && parent.getContext() != null) {
      return new LanguageItemHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_settings_language, parent, false));
    }
    return null;
  }
}
