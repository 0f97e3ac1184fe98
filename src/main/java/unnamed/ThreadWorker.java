package unnamed;

/**
 * The share of a task's pages one download thread works through, which the reader can point at
 * the page it shows.
 */
public interface ThreadWorker {
    /**
     * The page of this share to fetch next for the reader at position, or -1 when none is left.
     */
    int requestIndexFor(int position);

    void moveToRequest(int requestIndex);
}
