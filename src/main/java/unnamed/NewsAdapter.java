/*
 * Shows a list of news headers and news items in a RecyclerView. getItemViewType maps each element
 * to 0 for a header or 1 for a NewsItem. The create and bind methods switch on that code to
 * inflate and fill the matching layout. An expanded header's trash icon gets a HeaderClickAction
 * that calls notifyHeaderClick, which passes the item on to the listener if one is set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.news.holders.HeaderViewHolder;
import com.zalsavel.mangarock.android.screens.news.holders.NewsViewHolder;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The element's type decides how it is drawn: any element that is not a NewsItem is treated as
     * a header and must be a NewsHeaderItem, or the bind cast fails.
     */
    List<NewsListItem> items;
    public interface NewsItemListener {
        void onHeaderClick(NewsHeaderItem item);
    }

    NewsItemListener listener;
    public NewsAdapter(List<NewsListItem> items){
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0: {
                view = View.inflate(parent.getContext(), R.layout.news_header_item, null);
                holder = new HeaderViewHolder(view);
                break;
            }
            case 1: {
                view = View.inflate(parent.getContext(), R.layout.news_news_item, null);
                holder = new NewsViewHolder(view);
                break;
            }
        }
        // Returns null for a view type other than 0 or 1, which getItemViewType never produces.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                bindHeader((HeaderViewHolder) holder, (NewsHeaderItem) this.items.get(position));
                break;
            case 1:
                bindNews((NewsViewHolder) holder, (NewsItem) this.items.get(position));
                break;
        }
    }

    private void bindHeader(HeaderViewHolder holder, NewsHeaderItem item) {
        holder.getTitleView().setText(item.title);
        holder.getTrashButton().setVisibility(item.expanded ? View.VISIBLE : View.GONE);
        if (item.expanded) {
            // A recycled holder's trash listener is replaced or cleared on every bind, so a
            // collapsed header never keeps a listener for an earlier item.
            holder.setTrashClickListener(HeaderClickAction.create(this, item));
        } else {
            holder.setTrashClickListener(null);
        }
    }

    void notifyHeaderClick(NewsHeaderItem item) {
        if (listener != null) {
            listener.onHeaderClick(item);
        }
    }

    private void bindNews(NewsViewHolder holder, NewsItem item) {
        holder.getTitleTextView().setText(item.name);
        holder.getBodyTextView().setText(item.author);
        holder.getNewIndicator().setVisibility(item.read ? View.INVISIBLE : View.VISIBLE);
        // Both dividers are set on every bind because holders are recycled; exactly one of the two
        // ends up visible.
        if (item.highlighted) {
            holder.getItemDivider().setVisibility(View.GONE);
            holder.getSectionDivider().setVisibility(View.VISIBLE);
        } else {
            holder.getItemDivider().setVisibility(View.VISIBLE);
            holder.getSectionDivider().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position) instanceof NewsItem ? 1 : 0;
    }

    public NewsListItem getItem(int position){
        return items.get(position);
    }
    /**
     * Scans in order and returns the first NewsItem whose id matches, or -1 when none does or
     * items is null. Headers are skipped but still counted: with [header, news a, news b], the id
     * of b gives 2.
     */
    public int indexOfNewsId(String id){
        if(items != null) {
            for (int i = 0; i < items.size(); i++) {
                NewsListItem item = items.get(i);
                if (item instanceof NewsItem && ((NewsItem)item).id.equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setListener(NewsItemListener listener) {
        this.listener = listener;
    }
}
