/*
 * Forwards a Boolean refresh result to ForYouFeaturedFragment.forwardRefreshResult together with
 * the fragment captured when the action was created.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.ForYouFeaturedFragment;
import rx.functions.Action1;


public final class ForYouFeaturedBooleanConsumer implements Action1 {
    private final ForYouFeaturedFragment fragment;

    private ForYouFeaturedBooleanConsumer(ForYouFeaturedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Action1 create(ForYouFeaturedFragment fragment) {
        return new ForYouFeaturedBooleanConsumer(fragment);
    }

    @Override
    public void call(Object value) {
        // A non-Boolean emission fails this cast before the fragment handler runs.
        ForYouFeaturedFragment.forwardRefreshResult(this.fragment, (Boolean) value);
    }
}
