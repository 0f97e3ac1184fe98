/*
 * Turns a view click into a call to BaseSelectionChapterListDialogFragment.onDoneClick with the
 * held fragment and the clicked view. The constructor is private, so instances come only from
 * create, which fixes the fragment for the listener's lifetime.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;

public final class ChapterListDialogClickListener implements View.OnClickListener {
    private final BaseSelectionChapterListDialogFragment fragment;

    private ChapterListDialogClickListener(BaseSelectionChapterListDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseSelectionChapterListDialogFragment fragment) {
        return new ChapterListDialogClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        BaseSelectionChapterListDialogFragment.onDoneClick(fragment, view);
    }
}
