/*
 * News row data; NewsAdapter binds name, author, read and highlighted, and matches on id.
 */
package unnamed;

public class NewsItem extends NewsListItem {

    public String id;

    public String name;

    public String author;

    public String thumbnailUrl;

    public boolean read;

    public boolean downloaded;

    public boolean highlighted;

}
