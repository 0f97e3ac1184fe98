/*
 * RxJava error callback with no state that logs each Throwable through
 * MangaInfoFragment.logMenuError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import rx.functions.Action1;

public final class MangaInfoStaticErrorConsumer implements Action1 {
    private static final MangaInfoStaticErrorConsumer INSTANCE = new MangaInfoStaticErrorConsumer();

    private MangaInfoStaticErrorConsumer() {
    }

    /**
     * Returns the one shared instance, which works because the callback holds no fields.
     */
    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        MangaInfoFragment.logMenuError((Throwable) obj);
    }
}
