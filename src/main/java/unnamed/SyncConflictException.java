package unnamed;

/**
 * Raised by restore when the license check dropped some of the backed-up manga.
 */
public class SyncConflictException extends Exception {

    public SyncConflictException() {
        super("Restored data contains licensed manga");
    }
}
