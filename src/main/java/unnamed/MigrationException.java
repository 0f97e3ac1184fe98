package unnamed;

/**
 * Migrating the data from another install failed.
 */
public class MigrationException extends Exception {
    public MigrationException(String message) {
        super(message);
    }
}
