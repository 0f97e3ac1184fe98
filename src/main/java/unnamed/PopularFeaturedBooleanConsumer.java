/*
 * Forwards a Boolean refresh result to PopularFeaturedFragment.forwardRefreshResult together with
 * the fragment captured when the action was created.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.PopularFeaturedFragment;
import rx.functions.Action1;


public final class PopularFeaturedBooleanConsumer implements Action1 {
    private final PopularFeaturedFragment fragment;

    private PopularFeaturedBooleanConsumer(PopularFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Action1 create(PopularFeaturedFragment fragment) {
        return new PopularFeaturedBooleanConsumer(fragment);
    }

    @Override
    public void call(Object value) {
        // A non-Boolean emission fails this cast before the fragment handler runs.
        PopularFeaturedFragment.forwardRefreshResult(this.fragment, (Boolean) value);
    }
}
