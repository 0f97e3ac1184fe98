package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.ForYouFeaturedFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a Boolean refresh result to ForYouFeaturedFragment.forwardRefreshResult for the fragment
 * captured at creation.
 */
public final class ForYouFeaturedBooleanConsumer implements ResultConsumer {
    private final ForYouFeaturedFragment fragment;

    private ForYouFeaturedBooleanConsumer(ForYouFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static ResultConsumer create(ForYouFeaturedFragment fragment) {
        return new ForYouFeaturedBooleanConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object value) {
        ForYouFeaturedFragment.forwardRefreshResult(this.fragment, (Boolean) value);
    }
}
