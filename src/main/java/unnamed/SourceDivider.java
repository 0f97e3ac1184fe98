package unnamed;

/**
 * Plain divider row of a source picker, after each language's sources.
 */
public class SourceDivider implements SourceListItem {
}
