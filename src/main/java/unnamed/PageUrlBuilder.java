/*
 * Builds the URL of one page from a number and a page id.
 */
package unnamed;

public interface PageUrlBuilder {
    String buildPageUrl(int number, int pageId);
}
