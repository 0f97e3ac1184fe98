package unnamed;

/**
 * The server does not know the manga (API code 103).
 */
public class MangaNotFoundException extends Exception {
    public MangaNotFoundException() {
    }
}
