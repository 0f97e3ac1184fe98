package unnamed;

/**
 * Ends a whole download task (not just one request) with the given status.
 */
public class DownloadAbortException extends DownloadException2 {
    public DownloadAbortException(int code, String message) {
        super(code, message);
    }
}
