/*
 * Adds nothing of its own: both constructors forward an integer code, a message and an optional
 * cause to DownloadException2.
 */
package unnamed;

public class DownloadException extends DownloadException2 {
    public DownloadException(int code, String message) {
        super(code, message);
    }

    public DownloadException(int code, String message, Throwable exception) {
        super(code, message, exception);
    }
}
