/*
 * Turns a view click into a call to the static BaseMangaInfoActivity.handleRetry, and carries the
 * activity given to create so that the static method acts on that instance.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

public final class BaseMangaInfoClickListener implements View.OnClickListener {
    private final BaseMangaInfoActivity activity;

    private BaseMangaInfoClickListener(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * A new listener is made on each call, and nothing is cached.
     */
    public static View.OnClickListener create(BaseMangaInfoActivity activity) {
        return new BaseMangaInfoClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        BaseMangaInfoActivity.handleRetry(activity, view);
    }
}
