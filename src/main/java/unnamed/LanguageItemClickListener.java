/*
 * Adapts ItemClickSupport item clicks in the language settings list to the fragment's static
 * onItemClick. It passes the fragment along with the recycler view, the clicked position and the
 * item view. There is one instance per fragment, made through create.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.language.SettingsLanguageFragment;


public final class LanguageItemClickListener implements ItemClickSupport.OnItemClickListener {
    private final SettingsLanguageFragment fragment;

    private LanguageItemClickListener(SettingsLanguageFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemClickSupport.OnItemClickListener create(SettingsLanguageFragment fragment) {
        return new LanguageItemClickListener(fragment);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View itemView) {
        SettingsLanguageFragment.onItemClick(fragment, recyclerView, position, itemView);
    }
}
