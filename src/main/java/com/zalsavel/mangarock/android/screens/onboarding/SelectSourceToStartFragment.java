/*
 * Source list shown on first launch. The base class builds the list and the adapter, and this
 * class puts an explanation row and a divider at the top. A tap on a real source row loads that
 * source through the sync service. Success clears the first-time flag and opens MainActivity, and
 * failure is logged. Outside listener and consumer classes reach the private handlers only through
 * the static dispatch methods.
 */
package com.zalsavel.mangarock.android.screens.onboarding;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.util.List;

import unnamed.ItemClickSupport;
import unnamed.MultiTypeAdapter;
import unnamed.AppSettings;
import unnamed.ApiClient2;
import unnamed.SourceAdapterFactory;
import unnamed.SourceListItem;
import unnamed.SourceDivider;
import unnamed.SourceItem;
import unnamed.SourceDividerItem;
import unnamed.SelectSourceItemClickListener;
import unnamed.SourceSelectedConsumer;
import unnamed.SourceErrorConsumer;
import unnamed.SchedulerTransformers;
import unnamed.DebugLog;
import rx.android.schedulers.AndroidSchedulers;

public class SelectSourceToStartFragment extends BaseSourceListFragment {

    public static SelectSourceToStartFragment loadSources() {
        return new SelectSourceToStartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =super.onCreateView(inflater, container, savedInstanceState);

        // The base onCreateView has to run first so that mRecyclerView exists before the click
        // listener is attached.
        ItemClickSupport.get(mRecyclerView).setOnItemClickListener(SelectSourceItemClickListener.create(this));

        return v;
    }

    private void onItemClick(RecyclerView parent, int position, View v) {
        // The position indexes the same list createAdapter prepended to, so index 0 and 1 are the
        // header rows.
        SourceListItem sourceListItem = adapter.getItem(position);

        // Only SourceItem rows load a source, and taps on the explanation or divider rows are
        // ignored.
        if (sourceListItem instanceof SourceItem) {
            int source = ((SourceItem) sourceListItem).getSource();
            // The lookup is keyed by the row's integer source. Its result goes to the selected
            // consumer, and an error goes to the error consumer.
            ApiClient2.getInstance().getSyncService().getSourceByKey(source)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(SchedulerTransformers.<MangaSource>ioTransformer())
                    .subscribe(SourceSelectedConsumer.create(this), SourceErrorConsumer.create(this));

        }
    }

    @Override
    protected MultiTypeAdapter<SourceListItem> createAdapter(List<SourceListItem> source, int fetchLimit) {
        //Add divider on top
        source.add(0, new SourceDivider());
        // Both inserts go to index 0, so this explanation row ends up above the divider. For
        // example, [A, B] becomes [explanation, divider, A, B].
        source.add(0, new SourceDividerItem(getString(R.string.select_source_first_selection_explain)));

        // The passed list itself is changed and handed to the adapter.
        return new MultiTypeAdapter<SourceListItem>(new SourceAdapterFactory(), source);
    }

    private void onSourceSelected(MangaSource source) {
        // Clearing the first-time flag before leaving records that onboarding is done.
        AppSettings.setFirstTime(false);
        // The host activity is finished first so that Back from MainActivity does not return to
        // source selection.
        getActivity().finish();
        startActivityWithExtras(MainActivity.class);
    }

    private void onLoadError(Throwable error) {
        // The failure is written to both the fragment logger and DebugLog, and nothing is shown to
        // the user.
        logger.errorWithThrowable("SelectSourceToStartFragment", error.getMessage(), error);
        DebugLog.log(error, "error on load data");
    }

    public static void dispatchItemClick(SelectSourceToStartFragment fragment, RecyclerView parent, int position, View v) {
        fragment.onItemClick(parent, position, v);
    }

    public static void dispatchSourceSelected(SelectSourceToStartFragment fragment, MangaSource source) {
        fragment.onSourceSelected(source);
    }

    public static void dispatchLoadError(SelectSourceToStartFragment fragment, Throwable error) {
        fragment.onLoadError(error);
    }
}
