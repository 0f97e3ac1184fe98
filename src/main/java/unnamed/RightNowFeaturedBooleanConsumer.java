package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.RightNowFeaturedFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a Boolean refresh result to RightNowFeaturedFragment.forwardRefreshResult for the fragment
 * captured at creation.
 */
public final class RightNowFeaturedBooleanConsumer implements ResultConsumer {
    private final RightNowFeaturedFragment fragment;

    private RightNowFeaturedBooleanConsumer(RightNowFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static ResultConsumer create(RightNowFeaturedFragment fragment) {
        return new RightNowFeaturedBooleanConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object value) {
        RightNowFeaturedFragment.forwardRefreshResult(this.fragment, (Boolean) value);
    }
}
