package unnamed;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;

/**
 * Casts each value to Throwable and hands it to forwardError. Other types throw
 * ClassCastException.
 */
public final class MangaGridErrorAction implements ResultConsumer {
    private final BaseMangaGridFragment fragment;

    private MangaGridErrorAction(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultConsumer create(BaseMangaGridFragment fragment) {
        return new MangaGridErrorAction(fragment);
    }

    @Override
    public void accept(Object value) {
        BaseMangaGridFragment.forwardError(fragment, (Throwable) value);
    }
}
