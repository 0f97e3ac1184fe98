/*
 * Turns a view click into a call to BaseMangaGridFragment.forwardFilterClear with the held
 * fragment and the clicked view. The fragment is fixed at creation, and instances come only from
 * create.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;

public final class MangaGridClickListener implements View.OnClickListener {
    private final BaseMangaGridFragment fragment;

    private MangaGridClickListener(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseMangaGridFragment fragment) {
        return new MangaGridClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        BaseMangaGridFragment.forwardFilterClear(fragment, view);
    }
}
