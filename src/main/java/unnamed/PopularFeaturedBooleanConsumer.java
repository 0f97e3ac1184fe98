package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.PopularFeaturedFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a Boolean refresh result to PopularFeaturedFragment.forwardRefreshResult for the fragment
 * captured at creation.
 */
public final class PopularFeaturedBooleanConsumer implements ResultConsumer {
    private final PopularFeaturedFragment fragment;

    private PopularFeaturedBooleanConsumer(PopularFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static ResultConsumer create(PopularFeaturedFragment fragment) {
        return new PopularFeaturedBooleanConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object value) {
        PopularFeaturedFragment.forwardRefreshResult(this.fragment, (Boolean) value);
    }
}
