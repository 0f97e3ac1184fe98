/*
 * Click listener that forwards every click, with the clicked view, to
 * BaseSourceListFragment.onRetryClick for the fragment it was built with. Instances come only from
 * the static create factory, since the constructor is private.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

public final class SourceListClickListener implements View.OnClickListener {
    private final BaseSourceListFragment fragment;

    private SourceListClickListener(BaseSourceListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseSourceListFragment fragment) {
        return new SourceListClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        BaseSourceListFragment.onRetryClick(fragment, v);
    }
}
