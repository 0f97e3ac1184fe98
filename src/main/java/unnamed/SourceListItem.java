package unnamed;

/**
 * A row of a source picker: a language header, a source, a divider or an explanation.
 */
public interface SourceListItem {
}
