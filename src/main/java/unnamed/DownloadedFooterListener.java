/*
 * Adapts a DownloadedFragment into an unlock-slots footer click listener. Each click is forwarded,
 * with the clicked view, to the fragment's static dispatchUnlockClick.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFooter;

public final class DownloadedFooterListener implements UnlockSlotsFooter.FooterClickListener {
    private final DownloadedFragment fragment;

    /**
     * Callers obtain the listener only through this factory and only as the footer interface type.
     */
    public static UnlockSlotsFooter.FooterClickListener create(DownloadedFragment fragment) {
        return new DownloadedFooterListener(fragment);
    }

    private DownloadedFooterListener(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFooterClick(View view) {
        DownloadedFragment.dispatchUnlockClick(fragment, view);
    }
}
