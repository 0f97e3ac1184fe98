package unnamed;

import com.zalsavel.mangarock.android.screens.main.featured.ForYouFeaturedFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Holds no fragment, since onLoadError is static. One shared instance serves every caller.
 */
public final class ForYouFeaturedErrorConsumer implements ResultConsumer {
    private static final ForYouFeaturedErrorConsumer INSTANCE = new ForYouFeaturedErrorConsumer();

    private ForYouFeaturedErrorConsumer() {
        super();
    }

    public static ResultConsumer getInstance() {
        return ForYouFeaturedErrorConsumer.INSTANCE;
    }

    @Override
    @LambdaForm$Hidden public void accept(Object error) {
        ForYouFeaturedFragment.onLoadError((Throwable) error);
    }
}
