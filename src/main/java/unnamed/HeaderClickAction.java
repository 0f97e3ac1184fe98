/*
 * Ties one header item to the news adapter, so that a tap on that header's trash icon reaches
 * NewsAdapter.notifyHeaderClick with the same item. The adapter creates one each time it binds an
 * expanded header.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.holders.HeaderViewHolder;

final class HeaderClickAction implements HeaderViewHolder.OnTrashIconClickListener {
    private final NewsAdapter adapter;
    private final NewsHeaderItem item;

    private HeaderClickAction(NewsAdapter newsAdapter, NewsHeaderItem newsHeaderItem) {
        this.adapter = newsAdapter;
        this.item = newsHeaderItem;
    }

    public static HeaderViewHolder.OnTrashIconClickListener create(NewsAdapter newsAdapter, NewsHeaderItem newsHeaderItem) {
        return new HeaderClickAction(newsAdapter, newsHeaderItem);
    }

    @Override
    public void onTrashClick() {
        this.adapter.notifyHeaderClick(this.item);
    }
}
