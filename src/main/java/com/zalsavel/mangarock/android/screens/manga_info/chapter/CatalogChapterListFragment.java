/*
 * Lists every chapter of a catalog manga. The factory stores the manga id and the indicator flag
 * as fragment arguments. When the indicator flag is on, loading the chapters also starts a
 * separate query for new chapter ids on the io scheduler. That query is bound to the fragment's
 * lifecycle, and its results go to a list consumer and its failures to an error consumer. The
 * returned observable always queries all chapters of the manga. Load errors can be logged under
 * the "CHAPTER" tag through a static entry point.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.database.Cursor;
import android.os.Bundle;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

import unnamed.ApiClient2;
import unnamed.CatalogChapterErrorConsumer;
import unnamed.CatalogChapterListConsumer;
import unnamed.Logger;
import unnamed.SchedulerTransformers;
import rx.Observable;

public class CatalogChapterListFragment extends BaseCatalogChapterListFragment {
    private static final Logger logger = Logger.builder().tag("CHAPTER").build();

    /**
     * The keys "manga-id" and "show-new-indicator" are the same ones the downloaded and favorited
     * fragments write, so all of them share one argument format.
     */
    public static CatalogChapterListFragment newInstance(int mangaId, boolean showNewIndicator) {
        final CatalogChapterListFragment fragment = new CatalogChapterListFragment();
        final Bundle args = new Bundle();
        args.putInt("manga-id", mangaId);
        args.putBoolean("show-new-indicator", showNewIndicator);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Observable<Cursor> createLoader() {
        // The new-chapter query is subscribed here as a side effect. Its result does not feed the
        // returned observable, and bindToLifecycle ends it when the fragment's lifecycle ends.
        if (showNewIndicator) {
            // also request chapter updates while new-chapter indicators are shown
            ApiClient2.getInstance().getChapterStore()
                    .queryNewChapterIds(mangaId)
                    .compose(bindToLifecycle())
                    .compose(SchedulerTransformers.ioTransformer())
                    .subscribe(CatalogChapterListConsumer.create(this), CatalogChapterErrorConsumer.create());
        }
        // The second argument is always false for this list.
        return ApiClient2.getInstance().getChapterStore().queryChapters(mangaId, false);
    }

    @Override
    protected void bindCursor(Cursor data) {
        setData(data);
    }

    private static void logError(Throwable error) {
        logger.log(error, "Load data error");
    }

    /**
     * This is a public static wrapper, so callers outside the class can route load failures into
     * the same logger.
     */
    public static void onLoadError(Throwable throwable) {
        logError(throwable);
    }
}
