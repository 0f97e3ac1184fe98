package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.PopularFeaturedFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a refresh failure to PopularFeaturedFragment.forwardRefreshError for the fragment captured
 * at creation.
 */
public final class PopularFeaturedErrorConsumer implements ResultConsumer {
    private final PopularFeaturedFragment fragment;

    private PopularFeaturedErrorConsumer(PopularFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static ResultConsumer create(PopularFeaturedFragment fragment) {
        return new PopularFeaturedErrorConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object error) {
        PopularFeaturedFragment.forwardRefreshError(this.fragment, (Throwable) error);
    }
}
