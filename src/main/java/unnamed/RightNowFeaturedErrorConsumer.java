package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.RightNowFeaturedFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a refresh failure to RightNowFeaturedFragment.forwardRefreshError for the fragment
 * captured at creation.
 */
public final class RightNowFeaturedErrorConsumer implements ResultConsumer {
    private final RightNowFeaturedFragment fragment;

    private RightNowFeaturedErrorConsumer(RightNowFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static ResultConsumer create(RightNowFeaturedFragment fragment) {
        return new RightNowFeaturedErrorConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object error) {
        RightNowFeaturedFragment.forwardRefreshError(this.fragment, (Throwable) error);
    }
}
