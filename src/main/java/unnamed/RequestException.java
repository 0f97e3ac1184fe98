package unnamed;

/**
 * Ends one page request with the given status.
 */
public class RequestException extends DownloadException {
    public final int statusCode;

    public RequestException(int code, String message) {
        super(code, message);
        this.statusCode = code;
    }

    public RequestException(int code, String message, Throwable cause) {
        super(code, message, cause);
        this.statusCode = code;
    }
}
