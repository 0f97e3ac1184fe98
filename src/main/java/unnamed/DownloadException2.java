package unnamed;

/**
 * A download failure carrying one of the download status codes (see DownloadStatus).
 */
public class DownloadException2 extends Exception {
    private final int statusCode;

    public DownloadException2(int code, String message) {
        super(message);
        this.statusCode = code;
    }

    public DownloadException2(int code, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = code;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
