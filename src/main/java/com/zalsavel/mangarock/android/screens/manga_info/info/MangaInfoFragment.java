/*
 * A fragment that shows one manga's details: a header, genres, a collapsible description and one
 * row of related titles, plus a favorite and refresh options menu. Views are bound in
 * onCreateView. Data comes from ApiClient2 repositories and stores as streams composed with
 * bindToLifecycle and ioTransformer, and the results are rendered into the bound views. Loading
 * the full details is gated by two flags: dataLoaded, set by onReady, and needsRefresh, which is
 * true until a view is created and again after it is destroyed. User actions are forwarded to the
 * hosting activity, which onStart requires to implement ChapterListListener.
 */
package com.zalsavel.mangarock.android.screens.manga_info.info;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.item.MangaThumbItem;

import java.util.List;

import unnamed.ApiClient2;
import unnamed.ChapterListListener;
import unnamed.Logger;
import unnamed.MangaPopupMenu;
import unnamed.NetworkChecker;
import unnamed.SchedulerTransformers;
import unnamed.TextLayoutUtils;
import unnamed.ThumbnailUrls;
import unnamed.ViewActionListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MangaInfoFragment extends BaseFragment {

    private static final Logger logger = Logger.builder().tag("MANGAINFO").build();

    @Bind(R.id.btn_read_more)
    TextView mBtnReadMore;
    @Bind(R.id.info_container)
    View mInfoContainer;
    @Bind(R.id.thumb_progress)
    View mThumbnailProgressBar;
    @Bind(R.id.img_thumbnail)
    ImageView mImgThumbnail;
    @Bind(R.id.img_favorite)
    ImageView mImgFavorite;
    @Bind(R.id.txt_manga_title)
    TextView mTxtTitle;
    @Bind(R.id.txt_authors)
    TextView mTxtAuthors;
    @Bind(R.id.txt_number_chapters)
    TextView mTxtNumberChapters;
    @Bind(R.id.txt_manga_state)
    TextView mTxtStatus;
    @Bind(R.id.txt_manga_ranking)
    TextView mTxtRanking;
    @Bind(R.id.btn_read)
    Button mBtnRead;
    @Bind(R.id.txt_genres)
    TextView mTxtGenres;
    @Bind(R.id.txt_description)
    TextView mTxtDescription;
    @Bind(R.id.related_manga_container)
    ViewGroup mRelatedMangasContainer;
    @Bind(R.id.related_item_container)
    LinearLayout mRelatedItemContainer;
    @Bind(R.id.btn_more_related_mangas)
    View mBtnRelatedMore;
    @Bind(R.id.error_container)
    protected ViewGroup mNoConnectionContainer;
    @Bind(R.id.loading)
    protected ProgressBar mLoadingView;

    /**
     * True from onCreate until onCreateView finishes, and again after onDestroyView. While it is
     * true, onReady only records readiness and leaves loading to the next onCreateView.
     */
    private boolean needsRefresh;
    /**
     * Set only by onReady. It also decides whether onCreateOptionsMenu inflates the menu and
     * whether onCreateView loads at once.
     */
    private boolean dataLoaded = false;
    private int mangaId;

    /**
     * Measured line count of the current description at screen width. Read-more animates maxLines
     * up to this value plus one.
     */
    int descriptionLines = 0;

    /**
     * Assigned in onStart from the activity. Every user action on this screen is forwarded to it.
     */
    private ChapterListListener host;
    /**
     * Popup menu shown on a long press of a related item. It is dismissed on configuration change.
     */
    private MangaPopupMenu helper;

    /**
     * The id is stored under "manga-id" in the arguments Bundle, which onCreate reads back.
     * Android keeps fragment arguments when it recreates the fragment.
     */
    public static MangaInfoFragment newInstance(int mangaId) {
        MangaInfoFragment fragment = new MangaInfoFragment();
        Bundle args = new Bundle();
        args.putInt("manga-id", mangaId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        needsRefresh = true;

        Bundle args = getArguments();
        // Bundle.getInt returns 0 when the key is missing, for example if the fragment was built
        // without newInstance.
        mangaId = args.getInt("manga-id");

        helper = MangaPopupMenu.createWithListener(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manga_info_tab_info, container, false);
        // Binding must come before any @Bind field is touched; every field is null until this
        // call.
        ButterKnife.bind(this, view);

        // Starting state: spinner shown, content and error panel hidden until a load succeeds or
        // fails.
        mLoadingView.setVisibility(View.VISIBLE);
        mInfoContainer.setVisibility(View.GONE);
        mNoConnectionContainer.setVisibility(View.GONE);

        View btnTryAgain = mNoConnectionContainer.findViewById(R.id.btn_try_again);
        // Retry does not reload directly. It asks the host to redo its selection through
        // onSelectionChanged.
        btnTryAgain.setOnClickListener(this::onHostRefresh);

        // Loads here when readiness was reported while no view existed. Example: onReady runs
        // before the first onCreateView, so needsRefresh is still true from onCreate, onReady
        // skips loading, and this branch performs it. After a view is rebuilt, onDestroyView has
        // set needsRefresh and dataLoaded is still true, so the details reload.
        if (needsRefresh && dataLoaded) {
            loadData();
        }

        // Cleared so that later onReady calls load immediately into this view.
        needsRefresh = false;
        // The read button label is refreshed on every view creation, independent of the two flags.
        loadManga();

        return view;
    }

    private void onHostRefresh(View view) {
        host.onSelectionChanged();
    }

    /**
     * Looks up the recent-reading entry for this id. The result only switches the read button
     * between Read and Resume.
     */
    public void loadManga() {
        ApiClient2.getInstance().getRecentRepository().getRecentById(mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(this::updateReadButton);
    }

    private void updateReadButton(RecentManga recentManga) {
        // The result is asynchronous and may arrive after unbind has nulled the button. A null
        // entry means not read yet, so the label is "Read"; otherwise it is "Resume".
        if (mBtnRead != null) {
            mBtnRead.setText(
                    recentManga == null ? R.string.manga_info_btn_Read : R.string.manga_info_btn_Resume
            );
        }
    }

    @Override
    public void onDestroyView() {
        // After unbind, needsRefresh makes onReady wait and makes the next onCreateView reload the
        // details.
        ButterKnife.unbind(this);
        needsRefresh = true;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fails fast with IllegalArgumentException if the activity can't receive the callbacks
        // used throughout this fragment.
        if (getActivity() instanceof ChapterListListener) {
            host = (ChapterListListener) getActivity();
        } else {
            throw new IllegalArgumentException(getClass().getName() + " must be attached to an instance of " + ChapterListListener.class.getName());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The favorite state is queried every time the menu is prepared. The title is set when the
        // query returns, not before this method ends.
        ApiClient2.getInstance()
                .getLibraryStore()
                .isFavorite(mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(
                        isFavorite -> updateFavoriteMenuItem(menu, isFavorite),
                        MangaInfoFragment::logPrepareMenuError
                );
    }

    private static void updateFavoriteMenuItem(Menu menu, Boolean isFavorite) {
        // The item exists only if onCreateOptionsMenu inflated the menu, which needs dataLoaded.
        // Otherwise the result is ignored.
        if (menu.findItem(R.id.action_favorite) != null) {
            if (isFavorite) {
                menu.findItem(R.id.action_favorite).setTitle(R.string.menu_unfavorite);
            } else {
                menu.findItem(R.id.action_favorite).setTitle(R.string.menu_favorite);
            }
        }
    }

    private static void logPrepareMenuError(Throwable throwable) {
        logger.error(throwable, "prepare option menu error");
        throwable.printStackTrace();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated only after onReady, so refresh and favorite actions are absent
        // before data is ready.
        if (dataLoaded) {
            inflater.inflate(R.menu.manga_info_tab_info, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to handled, so only ids other than refresh and favorite fall back to the
        // superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (host != null) {
                    host.onSelectionCleared();
                }
                break;
            case R.id.action_favorite:
                if (host != null) {
                    // Does the same as tapping the favorite image: host.onItemChecked(mangaId,
                    // true).
                    host.onItemChecked(mangaId, true);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Called from outside to report that data can be loaded. It loads now only if a view exists
     * (needsRefresh false); otherwise onCreateView loads it later.
     */
    public void onReady() {
        dataLoaded = true;
        if (!needsRefresh) {
            loadData();
        }
    }

    private void loadData() {
        // Does nothing while the view is unbound. The needsRefresh path then loads it on the next
        // onCreateView.
        if (mLoadingView != null && mNoConnectionContainer != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mNoConnectionContainer.setVisibility(View.GONE);

            // On success renderManga swaps the spinner for the content; on error onLoadError shows
            // the retry panel.
            ApiClient2.getInstance()
                    .getLibraryStore()
                    .getMangaByFlag(true, mangaId)
                    .compose(bindToLifecycle())
                    .compose(SchedulerTransformers.ioTransformer())
                    .subscribe(
                            this::renderManga,
                            this::onLoadError
                    );
        }
    }

    private void onLoadError(Throwable throwable) {
        logger.error(throwable, "Load data error");
        throwable.printStackTrace();
        showConnectionError();
    }

    private void showConnectionError() {
        // The error panel, with its retry button, replaces the spinner whenever a load fails.
        if (mNoConnectionContainer != null) {
            mNoConnectionContainer.setVisibility(View.VISIBLE);
            mInfoContainer.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void renderManga(Manga manga) {
        logger.debug("render : %s - %s", manga, mInfoContainer);
        // The remaining views are bound and unbound together with mInfoContainer, so this one
        // check covers them.
        if (mInfoContainer == null) {
            logger.error("mInfoContainer is null");
            return;
        }
        logger.info("Start rendering info");

        mInfoContainer.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mNoConnectionContainer.setVisibility(View.GONE);

        renderHeader(manga);
        renderGenres(manga);
        renderDescription(manga);
        // Related titles are requested only after the main details have rendered, so a failed
        // detail load never shows the related row.
        loadRelatedMangas();
    }

    private void renderHeader(Manga manga) {
        // The thumbnail spinner is shown until the Glide listener hides it, on success or on
        // failure. Both callbacks return false so Glide still puts the image or the error drawable
        // into mImgThumbnail.
        mThumbnailProgressBar.setVisibility(View.VISIBLE);
        logger.debug("render thumbnail = %s", manga.getThumbnailUrl());
        Glide.with(this)
                .load(ThumbnailUrls.build(manga.getSource().getId(), manga.getId()))
                .error(R.drawable.broken_thumbnail_small)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        logger.warn("Load image error");
                        mThumbnailProgressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        logger.debug("on resource ready");
                        mThumbnailProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mImgThumbnail);

        mImgFavorite.setActivated(manga.isFavorite());

        mTxtTitle.setText(manga.getName());
        mTxtAuthors.setText(manga.getAuthor());
        // Refreshes the Read/Resume label again now that the manga has been rendered.
        loadManga();
        String chaptersNo;
        // Picks the plural form by count: 0 gives the zero string, 1 the singular, and 37 the many
        // string formatted with 37.
        switch (manga.getTotalChapters()) {
            case 0:
                chaptersNo = getString(R.string.manga_info_number_chapter_zero);
                break;
            case 1:
                chaptersNo = getString(R.string.manga_info_number_chapter_one);
                break;
            default:
                chaptersNo = getString(R.string.manga_info_number_chapter_many,
                        manga.getTotalChapters());
                break;
        }
        mTxtNumberChapters.setText(chaptersNo);
        mTxtStatus.setText(manga.isCompleted()
                ? R.string.manga_info_status_Completed : R.string.manga_info_status_On_Going);
        mTxtRanking.setText(getString(R.string.manga_info_Ranking) + " " + manga.getRank());
    }

    private void renderGenres(Manga manga) {
        mTxtGenres.setText(manga.getCategoriesStr());
    }

    private void renderDescription(final Manga manga) {
        String description = manga.getDescription();
        if (description != null && !description.isEmpty()) {
            mTxtDescription.setText(manga.getDescription());
            // Reset to a very large line limit so that a description collapsed by an earlier
            // render starts fully expanded. It is collapsed again below if it is too long.
            mTxtDescription.setMaxLines(10000);
            mBtnReadMore.setVisibility(View.VISIBLE);
            // Text width is the screen width minus the left and right section padding. For
            // example, 1080 px with 16 px padding on each side gives 1048 px.
            int padding = getResources().getDimensionPixelOffset(R.dimen.manga_info_section_padding_left_right) * 2;
            int displayWidth = getResources().getDisplayMetrics().widthPixels;
            // Collapse long descriptions and offer "read more" when they exceed the configured line limit
            descriptionLines = TextLayoutUtils.countLines(mTxtDescription.getPaint(), displayWidth - padding, manga.getDescription());
            // Collapses only when the measured lines exceed the configured limit. For example, 12
            // lines against a limit of 4 shows 4 lines and keeps read-more visible.
            if (descriptionLines > getResources().getInteger(R.integer.manga_info_max_line_description)) {
                mTxtDescription.setMaxLines(getResources().getInteger(R.integer.manga_info_max_line_description));
                mBtnReadMore.setVisibility(View.VISIBLE);
            } else {
                mBtnReadMore.setVisibility(View.GONE);
            }
            // Restores the button height that onReadMoreClick animates down to 0, so the button
            // can show again after a re-render.
            mBtnReadMore.setMaxHeight(100);
        } else {
            mTxtDescription.setText(R.string.manga_info_Description_None);
            mBtnReadMore.setVisibility(View.GONE);
        }
    }

    // Number of thumbnails that fit in one row across the screen width
    public int getColumnCount() {
        // Each column takes a thumbnail plus its left spacing, and one more spacing covers the
        // right edge. Example: width 1080, thumb 300, spacing 20 gives (1080 - 20) / 320 = 3
        // columns, because integer division drops the .3.
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int thumbWidth = getResources().getDimensionPixelSize(R.dimen.thumb_item_width);
        int spacing = getResources().getDimensionPixelSize(R.dimen.thumb_item_spacing);
        return (displayWidth - spacing) / (thumbWidth + spacing);
    }

    private void loadRelatedMangas() {
        // Computed when the request starts, so the row uses the width at that moment.
        // onConfigurationChanged requests again with a new count.
        final int mColumnCount = getColumnCount();
        ApiClient2.getInstance().getLibraryStore().getRelatedMangas(false, mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(relatedMangas -> renderRelatedMangas(mColumnCount, relatedMangas), this::onRelatedLoadError);
    }

    private void renderRelatedMangas(int columnCount, List<Manga> relatedMangas) {
        if (relatedMangas != null && relatedMangas.size() > 0) {
            mRelatedMangasContainer.setVisibility(View.VISIBLE);
            // Clears the previous row, because this runs again on every detail render and every
            // configuration change.
            mRelatedItemContainer.removeAllViews();
            int i;
            // At most columnCount titles are shown; extra results are not displayed.
            for (i = 0; i < columnCount && i < relatedMangas.size(); i++) {
                addRelatedItem(relatedMangas.get(i));
            }

            // Fewer titles than columns are padded with invisible placeholders, and the more
            // button is hidden. For example, 2 titles and 3 columns give 1 placeholder. With
            // exactly as many titles as columns or more, the more button is shown.
            if (relatedMangas.size() < columnCount) {
                for (i = relatedMangas.size(); i < columnCount; i++) {
                    addRelatedItem(null);
                }
                mBtnRelatedMore.setVisibility(View.GONE);
            } else {
                mBtnRelatedMore.setVisibility(View.VISIBLE);
            }

            mRelatedMangasContainer.setVisibility(View.VISIBLE);
        } else {
            mRelatedMangasContainer.setVisibility(View.GONE);
        }
    }

    private void onRelatedLoadError(Throwable throwable) {
        logger.error(throwable, "Load data error");
        throwable.printStackTrace();
        mRelatedMangasContainer.setVisibility(View.GONE);
    }

    private void addRelatedItem(Manga manga) {
        // Inflated without attaching, because the layout params are replaced below before addView.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_manga_grid, mRelatedItemContainer, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Weight 1 splits the row evenly among all items, including placeholders. The left margin
        // uses the same spacing that getColumnCount subtracts.
        params.weight = 1;
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.thumb_item_spacing);
        item.setLayoutParams(params);
        final MangaThumbItem mangaThumb = (MangaThumbItem) item.findViewById(R.id.manga_item);
        if (manga != null) {
            mangaThumb.setImageUrl(ThumbnailUrls.build(manga.getSource().getId(), manga.getId()));
            mangaThumb.setData(manga);
            mangaThumb.setTitle(manga.getName());
            mangaThumb.setSubtitle(manga.getAuthor());
            mangaThumb.setOnCustomClickListener(new ViewActionListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    // A tap forwards the related manga's id to host.onItemSelected. A long press
                    // opens the popup menu for that manga.
                    host.onItemSelected(((Manga) data).getId());
                }

                @Override
                public void onItemLongClick(View view, Object data) {
                    if (helper != null) {
                        helper.show(view, ((Manga) data));
                    }
                }
            });
        } else {
            // Empty placeholder keeps the row's column widths even
            item.setVisibility(View.INVISIBLE);
        }
        mRelatedItemContainer.addView(item);
    }

    @OnClick(R.id.btn_download)
    public void onDownloadClicked(View view) {
        // Each button handler forwards this fragment's mangaId to a different host callback; the
        // download button goes to onItemRead.
        host.onItemRead(mangaId);
    }

    @OnClick(R.id.btn_read)
    public void onReadClicked(View view) {
        // The read button passes mangaId with -1 as the second argument to onItemRangeChanged.
        host.onItemRangeChanged(mangaId, -1);
    }

    @OnClick(R.id.img_favorite)
    public void onFavoriteClicked(View view) {
        host.onItemChecked(mangaId, true);
    }

    @OnClick(R.id.btn_read_more)
    public void onReadMoreClick(View view) {
        // A single-value ObjectAnimator starts from the property's current value. maxLines grows
        // from the collapsed limit to descriptionLines + 1 (for example 4 to 13), while the
        // button's maxHeight shrinks from 100 to 0 over the same 200 ms.
        ObjectAnimator maxLineAnimator = ObjectAnimator.ofInt(mTxtDescription, "maxLines", new int[]{descriptionLines + 1});
        maxLineAnimator.setDuration(200);
        maxLineAnimator.start();
        ObjectAnimator buttonDisappear = ObjectAnimator.ofInt(mBtnReadMore, "maxHeight", 0);
        buttonDisappear.setDuration(200);
        buttonDisappear.start();
        // Added after start, but the animation is still running, so onAnimationEnd still fires and
        // hides the button fully.
        buttonDisappear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBtnReadMore.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The related row depends on screen width, so it is rebuilt with a new column count. Any
        // open popup is dismissed.
        loadRelatedMangas();
        if (helper != null) helper.dismiss2();
    }

    @OnClick(R.id.btn_more_related_mangas)
    public void onMoreRelatedMangasClicked(View view) {
        // The more-related button forwards mangaId to host.onItemDownloaded.
        host.onItemDownloaded(mangaId);
    }

    /**
     * Changes only the heart image's activated state. The menu title is updated separately in
     * onPrepareOptionsMenu.
     */
    public void setFavorite(boolean favorite) {
        mImgFavorite.setActivated(favorite);
    }

    // Entry points for the callback classes.
    public static void handleRelatedMangas(MangaInfoFragment fragment, int columnCount, List<Manga> relatedMangas) {
        fragment.renderRelatedMangas(columnCount, relatedMangas);
    }

    public static void handleHostRefresh(MangaInfoFragment fragment, View view) {
        fragment.onHostRefresh(view);
    }

    public static void handleLoadError(MangaInfoFragment fragment, Throwable throwable) {
        fragment.onLoadError(throwable);
    }

    public static void handleRelatedLoadError(MangaInfoFragment fragment, Throwable throwable) {
        fragment.onRelatedLoadError(throwable);
    }

    public static void handleRenderManga(MangaInfoFragment fragment, Manga manga) {
        fragment.renderManga(manga);
    }

    /**
     * Needs no fragment instance, because updateFavoriteMenuItem works only on the given menu.
     */
    public static void handleFavoriteMenu(Menu menu, Boolean isFavorite) {
        updateFavoriteMenuItem(menu, isFavorite);
    }

    public static void handleReadButton(MangaInfoFragment fragment, RecentManga recentManga) {
        fragment.updateReadButton(recentManga);
    }

    public static void logMenuError(Throwable throwable) {
        logPrepareMenuError(throwable);
    }

}
