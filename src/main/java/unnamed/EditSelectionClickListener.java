/*
 * Turns View clicks into calls to BaseEditSelectionMangaDialogFragment's static
 * dispatchNavigationClick, passing the fragment captured at creation and the clicked view.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment;

public final class EditSelectionClickListener implements View.OnClickListener {
    private final BaseEditSelectionMangaDialogFragment fragment;

    /**
     * Callers see the result only as a plain View.OnClickListener.
     */
    public static View.OnClickListener create(BaseEditSelectionMangaDialogFragment fragment) {
        return new EditSelectionClickListener(fragment);
    }

    private EditSelectionClickListener(BaseEditSelectionMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BaseEditSelectionMangaDialogFragment.dispatchNavigationClick(fragment, view);
    }
}
