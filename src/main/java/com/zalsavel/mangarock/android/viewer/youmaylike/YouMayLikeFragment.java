/*
 * Shows manga related to one manga id. newInstance stores the id in the arguments, onCreate reads
 * it back, and createDataSource asks the library store for the related-manga cursor. When the
 * cursor arrives, updateCursor first fetches the manga itself and sets the adapter's sections
 * before passing the cursor on to the base class. A click opens the manga's info screen and a long
 * press shows the popup menu.
 */
package com.zalsavel.mangarock.android.viewer.youmaylike;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.io.Serializable;
import java.util.Arrays;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.Logger;
import unnamed.MangaItem;
import unnamed.MangaListAdapter;
import unnamed.MangaPopupMenu;
import unnamed.SchedulerTransformers;
import rx.Observable;

public class YouMayLikeFragment extends BaseMangaListFragment {
    private static final Logger screenTag = Logger.builder().tag("YOUMAYLIKE").build();

    int mangaId;
    MangaPopupMenu menuHelper;

    public static YouMayLikeFragment newInstance(int mangaId) {
        YouMayLikeFragment inst = new YouMayLikeFragment();
        Bundle args = new Bundle();
        args.putInt("manga_id", mangaId);
        inst.setArguments(args);
        return inst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments is only filled by newInstance, so the fragment must be created through it.
        mangaId = getArguments().getInt("manga_id");
        menuHelper = MangaPopupMenu.createWithListener(getContext());
    }

    @Override
    protected MangaListAdapter createAdapter() {
        return new YouMayLikeAdapter(getActivity(), null, isFiltered(), AdSettings.getYouMightLikeNativePositions());
    }

    @Override
    public boolean isFiltered() {
        return AdSettings.isYouMightLikeNativeEnabled();
    }

    @Override
    protected Observable<Cursor> createDataSource() {
        return ApiClient2.getInstance().getLibraryStore().getRelatedMangaCursor(true, mangaId);
    }

    @Override
    protected void updateCursor(Cursor data) {
        // The fetch is tied to the fragment lifecycle by bindToLifecycle, and the base update
        // happens only inside a callback.
        ApiClient2.getInstance().getLibraryStore().getMangaByFlag(true, mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(manga -> showWithManga(data, manga), throwable -> showWithoutManga(data, throwable));
    }

    /**
     * Puts the manga's own section before the "you might like" header, then hands the cursor to
     * the base class.
     */
    private void showWithManga (Cursor data, Manga manga) {
        adapter.setSections(Arrays.asList(
                new MangaItem(true,
                        1, manga),
                new MangaItem(0, getString(R.string.yml_YOU_MIGHT_LIKE))));

        super.updateCursor(data);
    }

    private void showWithoutManga (Cursor data, Throwable throwable) {
        // If the manga lookup fails, only the header section is set.
        adapter.setSections(Arrays.asList(
                new MangaItem(0, getString(R.string.yml_YOU_MIGHT_LIKE))));
        super.updateCursor(data);
    }

    @Override
    protected View createNoItemView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_related_manga, parent, false);
    }

    @Override
    protected void onItemClick(View view, Object item) {
        // Sends the item's manga id with request code 9002; a null item is ignored.
        if (null != item)
            startActivityForResultWithExtras(9002, CatalogMangaInfoActivity.class, new Serializable[]{"manga_id", ((MangaListAdapter.ListItem) item).getMangaId()});
    }

    @Override
    protected void onItemLongClick(View view, Object item) {
        if (null != item && null != menuHelper) {
            MangaListAdapter.ListItem mangaItem = (MangaListAdapter.ListItem)item;
            menuHelper.showForMangaId(view, mangaItem.getMangaId());
        }
    }

    @Override
    protected void onScrollReset() {
        // Resetting the scroll reloads the list.
        refresh();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != menuHelper) {
            // Closes any open popup when the configuration changes.
            menuHelper.dismiss2();
        }
    }
}
