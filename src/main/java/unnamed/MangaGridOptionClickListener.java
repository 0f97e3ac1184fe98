/*
 * Turns a view click into a call to BaseMangaGridFragment.forwardRetry with the held fragment and
 * the clicked view. The private constructor leaves create as the only way to build one.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;

public final class MangaGridOptionClickListener implements View.OnClickListener {
    private final BaseMangaGridFragment fragment;

    private MangaGridOptionClickListener(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseMangaGridFragment fragment) {
        return new MangaGridOptionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        BaseMangaGridFragment.forwardRetry(fragment, view);
    }
}
