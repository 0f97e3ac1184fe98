package unnamed;

/**
 * A storage failure: no room left or no usable storage for the download.
 */
public class DownloadException3 extends DownloadException2 {
    public DownloadException3(int code, String message) {
        super(code, message);
    }
}
