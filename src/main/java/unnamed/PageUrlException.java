package unnamed;

/**
 * The page URLs of a chapter could not be had; unchecked so it passes through the page URL
 * observables unchanged.
 */
public class PageUrlException extends RuntimeException {
}
