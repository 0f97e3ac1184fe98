/*
 * Lists manga related to another manga, with one custom row that shows a single manga in detail.
 * The base list adapter gets its row mapper from createHelper, and ItemCursorMapper turns each
 * cursor row into a YouMayLikeItem. The custom row is built by onCreateCustomViewHolder and filled
 * by onBindCustomViewHolder from the Manga held in a MangaItem. LastReadVH shows the name, status
 * with chapter count, rank and a Glide-loaded thumbnail, and ImageLoadListener switches its
 * loading and placeholder views when a load ends.
 */
package com.zalsavel.mangarock.android.viewer.youmaylike;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Manga;

import java.lang.ref.WeakReference;
import java.util.Collection;

import unnamed.AppUtils;
import unnamed.MangaItem;
import unnamed.MangaListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class YouMayLikeAdapter
        extends MangaListAdapter
{
    /**
     * The cursor may be null at construction, as the fragment passes null. isFiltered and
     * adPositions are forwarded unchanged to the base adapter.
     */
    public YouMayLikeAdapter(Context context, Cursor cursor, boolean isFiltered, Collection<Integer> adPositions) {
        super(context, cursor, null, false, isFiltered, adPositions);
    }

    /**
     * Answers true for every position, whatever position is passed and whatever adPositions the
     * constructor received.
     */
    @Override
    protected boolean isAdPosition(int position) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCustomViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row its layout params and
        // leaves attaching to the RecyclerView.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_yml_last_read_manga, parent, false);
        return new LastReadVH(rootView);
    }

    @Override
    public void onBindCustomViewHolder(RecyclerView.ViewHolder viewHolder, int position, MangaItem data) {
        // The MangaItem's payload must be a Manga, or this cast throws ClassCastException.
        Manga m = (Manga)data.data;
        LastReadVH vh = (LastReadVH) viewHolder;
        vh.setName(m.getName());

        // For example, a completed manga with 12 chapters gives the completed status string, then
        // ", ", then the many-chapters string formatted with 12.
        String subtitle1 = getContext().getString(m.isCompleted() ? R.string.manga_info_status_Completed : R.string.manga_info_status_On_Going)+ ", ";
        // Zero and one chapters get their own strings, and any other count, negatives included,
        // goes to the formatted many-chapters string.
        switch (m.getTotalChapters()) {
            case 0:
                subtitle1 += getContext().getString(R.string.manga_info_number_chapter_zero);
                break;
            case 1:
                subtitle1 += getContext().getString(R.string.manga_info_number_chapter_one);
                break;
            default:
                subtitle1 += getContext().getString(R.string.manga_info_number_chapter_many, m.getTotalChapters());
        }
        vh.setSubtitle1(subtitle1);
        // For example, rank 5 gives the ranking label, a space and "5".
        vh.setSubtitle2(getContext().getString(R.string.manga_info_Ranking) + " "+m.getRank());
        // The thumbnail URL comes from the source id and manga id, the same way as
        // YouMayLikeItem.getThumbnail.
        vh.loadThumbnail(AppUtils.getThumbnailUrl(m.getSource().getId(), m.getId()));
    }

    @Override
    protected ListCursorHelper createHelper() {
        return new ItemCursorMapper(getContext());
    }

    /**
     * Maps cursor rows to YouMayLikeItem. initColumns must run before createItem, or every index
     * is still 0.
     */
    static class ItemCursorMapper implements ListCursorHelper
    {
        Context context;
        /**
         * Column indexes cached by initColumns; getColumnIndex gives -1 for a column the cursor
         * lacks.
         */
        private int idColumn, sourceIdColumn, nameColumn, authorColumn, categoriesColumn, totalChaptersColumn;

        public ItemCursorMapper(Context context) {
            this.context = context;
        }

        @Override
        public void initColumns(Cursor cursor) {
            idColumn = cursor.getColumnIndex("_id");
            sourceIdColumn = cursor.getColumnIndex("source_id");
            nameColumn = cursor.getColumnIndex("name");
            authorColumn = cursor.getColumnIndex("author");
            totalChaptersColumn = cursor.getColumnIndex("totalChapters");
            categoriesColumn = cursor.getColumnIndex("categories");
        }

        @Override
        public ListItem createItem(Cursor cursor, int position) {
            // Reads the row the cursor is currently on, so the caller must move the cursor to the
            // wanted row first.
            YouMayLikeItem item = new YouMayLikeItem();
            item.mangaId = cursor.getInt(idColumn);
            item.sourceId = cursor.getInt(sourceIdColumn);
            item.mangaName = cursor.getString(nameColumn);
            item.author = cursor.getString(authorColumn);
            item.categories = cursor.getString(categoriesColumn);
            item.totalChapters = cursor.getInt(totalChaptersColumn);
            // The chapter label is worked out once per row here rather than each time getDetail is
            // called.
            item.chapterLabel = formatChapters(item.totalChapters);
            return item;
        }

        /**
         * For example, 0 gives the zero-chapters string, 1 gives the one-chapter string, and 7
         * gives the many-chapters string formatted with 7.
         */
        private String formatChapters(int totalChapters) {
            switch (totalChapters) {
                case 0:
                    return context.getString(R.string.manga_info_number_chapter_zero);
                case 1:
                    return context.getString(R.string.manga_info_number_chapter_one);
                default:
                    return context.getString(R.string.manga_info_number_chapter_many, totalChapters);
            }
        }
    }

    /**
     * Holds the views of the custom row; the setters require that the constructor's bind has
     * filled the fields.
     */
    static class LastReadVH extends RecyclerView.ViewHolder {
        @Bind(R.id.txt_name)
        TextView mName;
        @Bind(R.id.txt_subtitle_1)
        TextView mSubtitle1;
        @Bind(R.id.txt_subtitle_2)
        TextView mSubtitle2;
        @Bind(R.id.loading)
        ProgressBar mLoading;
        @Bind(R.id.img_thumbnail)
        ImageView mThumbnail;
        @Bind(R.id.no_image)
        ImageView mNoImage;

        /**
         * The row's context, kept for starting Glide loads in loadThumbnail.
         */
        Context context;

        public LastReadVH(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // Fills the @Bind fields through the generated ViewBinder, so no setter can be used
            // before this line has run.
            ButterKnife.bind(this, itemView);
        }

        public void setName(String name) {
            mName.setText(name);
        }

        public void setSubtitle1(String subtitle1) {
            mSubtitle1.setText(subtitle1);
        }

        public void setSubtitle2(String subtitle2) {
            mSubtitle2.setText(subtitle2);
        }

        public void loadThumbnail(String url)
        {
            // Null or empty URL: any pending request and old thumbnail are cleared, the loading
            // indicator is hidden and the placeholder is made visible.
            if (TextUtils.isEmpty(url)) {
                Glide.clear(mThumbnail);
                mThumbnail.setImageDrawable(null);
                mLoading.setVisibility(View.GONE);
                mNoImage.setVisibility(View.VISIBLE);
            }
            else {
                // The spinner shows and the placeholder hides before the request starts; the
                // listener reverses this when the load ends.
                mLoading.setVisibility(View.VISIBLE);
                mNoImage.setVisibility(View.GONE);
                // On failure Glide puts the broken-thumbnail drawable into the image view, and the
                // listener also shows the placeholder.
                Glide.with(context)
                        .load(url).centerCrop()
                        .listener(new ImageLoadListener(mLoading, mNoImage))
                        .error(R.drawable.broken_thumbnail_large)
                        .into(mThumbnail);
            }
        }
    }

    // Hides the loading indicator once loading ends and shows the placeholder only on failure.
    static class ImageLoadListener
            implements RequestListener<String, GlideDrawable>
    {
        /**
         * Weak references mean the pending request does not by itself keep these views reachable.
         */
        WeakReference<View> loadingRef, placeholderRef;

        public ImageLoadListener(View loadingRef, View placeholderRef) {
            this.loadingRef = new WeakReference<>(loadingRef);
            this.placeholderRef = new WeakReference<>(placeholderRef);
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // Either view may already have been collected, so each reference is checked before
            // use.
            if (null != loadingRef.get()) {
                loadingRef.get().setVisibility(View.GONE);
            }
            if (null != placeholderRef.get()) {
                placeholderRef.get().setVisibility(View.VISIBLE);
            }
            // Returning false lets Glide go on and set the error drawable into the target.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (null != loadingRef.get()) {
                loadingRef.get().setVisibility(View.GONE);
            }
            if (null != placeholderRef.get()) {
                placeholderRef.get().setVisibility(View.GONE);
            }
            // Returning false lets Glide set the loaded image into the target as usual.
            return false;
        }
    }

    /**
     * Plain row data filled by ItemCursorMapper.createItem; the getters return the stored fields.
     */
    public static class YouMayLikeItem
            implements ListItem
    {
        public int mangaId, totalChapters;
        public int sourceId;
        public String mangaName, author, chapterLabel, categories;

        @Override
        public Integer getMangaId() {
            return mangaId;
        }

        @Override
        public String getTitle() {
            return mangaName;
        }

        @Override
        public String getSubtitle() {
            return author;
        }

        @Override
        public String getDetail() {
            return chapterLabel;
        }

        @Override
        public String getCategories() {
            return categories;
        }

        @Override
        public String getThumbnail() {
            // Built from sourceId and mangaId on each call rather than stored.
            return AppUtils.getThumbnailUrl(sourceId, mangaId);
        }
    }
}
