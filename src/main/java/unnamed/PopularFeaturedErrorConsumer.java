/*
 * Error action that passes a Throwable to PopularFeaturedFragment.forwardRefreshError along with
 * the fragment captured at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.PopularFeaturedFragment;
import rx.functions.Action1;


public final class PopularFeaturedErrorConsumer implements Action1 {
    private final PopularFeaturedFragment fragment;

    private PopularFeaturedErrorConsumer(PopularFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Action1 create(PopularFeaturedFragment fragment) {
        return new PopularFeaturedErrorConsumer(fragment);
    }

    @Override
    public void call(Object error) {
        // The fragment stays referenced while the subscription holds this action.
        PopularFeaturedFragment.forwardRefreshError(this.fragment, (Throwable) error);
    }
}
