/*
 * Forwards a Boolean refresh result to RightNowFeaturedFragment.forwardRefreshResult together with
 * the fragment captured when the action was created.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.RightNowFeaturedFragment;
import rx.functions.Action1;


public final class RightNowFeaturedBooleanConsumer implements Action1 {
    private final RightNowFeaturedFragment fragment;

    private RightNowFeaturedBooleanConsumer(RightNowFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Action1 create(RightNowFeaturedFragment fragment) {
        return new RightNowFeaturedBooleanConsumer(fragment);
    }

    @Override
    public void call(Object value) {
        // A non-Boolean emission fails this cast before the fragment handler runs.
        RightNowFeaturedFragment.forwardRefreshResult(this.fragment, (Boolean) value);
    }
}
