package unnamed;

/**
 * Explanation row of a source picker. The text holds two parts split by '|', with an icon
 * between them.
 */
public class SourceDividerItem implements SourceListItem {
    private final String text;

    public SourceDividerItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
