/*
 * Header row data; expanded shows its trash button and wires its click.
 */
package unnamed;

public class NewsHeaderItem extends NewsListItem {
    public String title;

    public boolean expanded;
}
