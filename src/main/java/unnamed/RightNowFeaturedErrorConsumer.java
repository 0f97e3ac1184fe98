/*
 * Error action that passes a Throwable to RightNowFeaturedFragment.forwardRefreshError along with
 * the fragment captured at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.RightNowFeaturedFragment;
import rx.functions.Action1;


public final class RightNowFeaturedErrorConsumer implements Action1 {
    private final RightNowFeaturedFragment fragment;

    private RightNowFeaturedErrorConsumer(RightNowFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Action1 create(RightNowFeaturedFragment fragment) {
        return new RightNowFeaturedErrorConsumer(fragment);
    }

    @Override
    public void call(Object error) {
        // The fragment stays referenced for as long as the subscription holds this action.
        RightNowFeaturedFragment.forwardRefreshError(this.fragment, (Throwable) error);
    }
}
