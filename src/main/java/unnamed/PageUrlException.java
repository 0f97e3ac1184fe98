package unnamed;

/**
 * The page URLs of a chapter could not be had; unchecked so it passes through the page URL
 * observables unchanged.
 */
public class PageUrlException extends RuntimeException {
    private final int statusCode;

    public PageUrlException(int code, String message) {
        super(message);
        this.statusCode = code;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
