/*
 * Stateless error action that passes any Throwable to the static
 * ForYouFeaturedFragment.onLoadError; it captures no fragment, so one instance serves every
 * subscription.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.ForYouFeaturedFragment;
import rx.functions.Action1;


public final class ForYouFeaturedErrorConsumer implements Action1 {
    /**
     * Created eagerly when the class loads.
     */
    private static final ForYouFeaturedErrorConsumer INSTANCE = new ForYouFeaturedErrorConsumer();

    private ForYouFeaturedErrorConsumer() {
        super();
    }

    public static Action1 getInstance() {
        return ForYouFeaturedErrorConsumer.INSTANCE;
    }

    @Override
    public void call(Object error) {
        ForYouFeaturedFragment.onLoadError((Throwable) error);
    }
}
