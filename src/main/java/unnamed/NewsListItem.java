package unnamed;

/**
 * A row of the news list: either a section header (NewsHeaderItem) or an entry (NewsItem).
 */
public abstract class NewsListItem {
}
