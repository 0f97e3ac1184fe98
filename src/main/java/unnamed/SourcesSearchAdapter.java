/*
 * A grid of search results from a cursor, followed by a footer that offers a search across other
 * sources and a choice of which sources to search. Binding the footer hands it the current
 * listener and shows a no-items view when there are no sections. If any sources are selected in
 * settings, binding also looks up their names asynchronously and writes them into the footer once
 * they arrive. The footer buttons call back through OnSourcesSearchListener. Result rows come from
 * SourceItemMapper, which accepts a null cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SourcesSearchAdapter extends MangaGridAdapter {
    /**
     * Created once from the constructor's context and reused for each footer inflation.
     */
    private LayoutInflater inflater3;

    /**
     * May be null. The footer's click handlers check for that before calling it.
     */
    private OnSourcesSearchListener listener;

    public SourcesSearchAdapter(Context context, Cursor c,
            List<MangaItem> alwaysVisibleItems, int defaultRtlSection, boolean rtl,
            int portraitColumns, int landscapeColumns)
    {
        super(context, c, alwaysVisibleItems, defaultRtlSection, rtl, portraitColumns, landscapeColumns);
        inflater3 = LayoutInflater.from(context);
    }


    public interface OnSourcesSearchListener {
        void onSearchAcrossClick();
        void onSelectSourcesClick();
    }

    /**
     * The new listener reaches the footer only at its next bind, because onBindFooterViewHolder
     * copies it each time.
     */
    public void setListener(OnSourcesSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // Inflates without attaching to the parent, leaving that to the RecyclerView.
        return new SourcesFooterHolder(inflater3.inflate(R.layout.footer_search_other_sources, parent, false));
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SourcesFooterHolder sourcesHolder = (SourcesFooterHolder) holder;

        sourcesHolder.setListener(listener);
        // The no-items view shows exactly when getSectionCount() is 0.
        sourcesHolder.setNoItemVisible(getSectionCount() == 0);

        // The lookup below finishes later. Holding the holder weakly lets it be collected in the
        // meantime, and showSources then skips the update.
        WeakReference<SourcesFooterHolder> reference = new WeakReference<>(sourcesHolder);

        int[] selected = AppSettings.getSearchingSources();
        // With no selected sources, the text view is hidden at once and no lookup is made.
        if (selected == null || selected.length == 0) {
            sourcesHolder.setSourcesText((String) null);
        } else {
            // Names are fetched through the io transformer. On success the string is shown. On
            // error, showSources gets null and leaves the text as it was.
            ApiClient2.getInstance().getSyncService()
                    .getSourceNames(selected)
                    .compose(SchedulerTransformers.ioTransformer())
                    .subscribe(o -> showSources(reference, (String) o), e -> showSources(reference, null));
        }
    }

    private void showSources(WeakReference<SourcesFooterHolder> reference, String sourcesText) {
        // A failed lookup, which arrives as null text, or a collected holder ends the method here
        // without touching the view.
        if (sourcesText == null || reference.get() == null)
            return;

        @SuppressWarnings("all")
        SourcesFooterHolder holder = reference.get();
        // If the lookup yields "A, B", the view shows the localized label, a space, then "A, B".
        holder.setSourcesText(getContext().getString(R.string.manga_search_across_sources_name_include) + " " + sourcesText);
    }

    static class SourcesFooterHolder extends RecyclerView.ViewHolder {
        public SourcesFooterHolder(View view) {
            super(view);
            sourcesText = ButterKnife.findById(view, R.id.text_sources);
            // The buttons are wired once when the holder is built, and they read the listener
            // field only at click time.
            view.findViewById(R.id.btn_search_across).setOnClickListener(this::onSearchClick);
            view.findViewById(R.id.txt_select_sources).setOnClickListener(this::onSelectClick);
        }

        final void onSearchClick(View v) {
            if (listener != null) {
                listener.onSearchAcrossClick();
            }
        }

        private void onSelectClick(View v) {
            if (listener != null) {
                listener.onSelectSourcesClick();
            }
        }


        public void setNoItemVisible(boolean noItems) {
            itemView.findViewById(R.id.no_item).setVisibility(noItems ? View.VISIBLE : View.GONE);
        }

        public void setSourcesText(String text) {
            // Null or empty text hides the view. Any other text shows it and replaces its content.
            if (TextUtils.isEmpty(text)) {
                sourcesText.setVisibility(View.GONE);
            } else {
                sourcesText.setVisibility(View.VISIBLE);
                sourcesText.setText(text);
            }
        }

        public void setListener(OnSourcesSearchListener listener) {
            this.listener = listener;
        }

        private OnSourcesSearchListener listener;
        private TextView sourcesText;
    }

    @Override
    protected GridCursorHelper createHelper() {
        return new SourceItemMapper();
    }

    static class SourceItem implements GridItem {
        public int id;
        public int sourceId;
        public int status;
        public String name;
        public String author;

        private SourceItem() {}

        @Override
        public Integer getMangaId() {
            return id;
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public String getSubtitle() {
            return author;
        }

        @Override
        public String getThumbnail() {
            return AppUtils.getThumbnailUrl(sourceId, id);
        }

        @Override
        public String getBadge() {
            return null;
        }
    }

    static class SourceItemMapper implements GridCursorHelper {
        int nameColumn;
        int authorColumn;
        int statusColumn;
        int idColumn;
        int sourceIdColumn;

        private SourceItemMapper() {}

        @Override
        public void initColumns(Cursor c) {
            // With a null cursor, the indices keep their previous values.
            if (c == null)
                return;
            idColumn = c.getColumnIndex("_id");
            sourceIdColumn = c.getColumnIndex("source_id");
            nameColumn = c.getColumnIndex("name");
            authorColumn = c.getColumnIndex("author");
            statusColumn = c.getColumnIndex("status");
        }

        @Override
        public GridItem createItem(Cursor c, int position) {
            // A null cursor gives a null item. Otherwise each field, including status, is copied
            // from the current row.
            SourceItem item = null;
            if (c != null) {
                item = new SourceItem();
                item.id = c.getInt(idColumn);
                item.sourceId = c.getInt(sourceIdColumn);
                item.name = c.getString(nameColumn);
                item.status = c.getInt(statusColumn);
                item.author = c.getString(authorColumn);
            }
            return item;
        }
    }

}
