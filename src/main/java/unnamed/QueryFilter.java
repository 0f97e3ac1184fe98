package unnamed;

/**
 * Narrows the download queue while it is set on the DownloadManager: only tasks it accepts start,
 * the others wait.
 */
public interface QueryFilter {
    boolean canStart(DownloadTask task);
}
