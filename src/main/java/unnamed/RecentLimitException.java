package unnamed;

/**
 * Raised by device registration when the user already has the maximum number of devices.
 */
public class RecentLimitException extends Exception {

    public RecentLimitException(String message) {
        super(message);
    }
}
