package unnamed;

/**
 * The authentication set-up a ServiceConfig targets.
 */
public enum AuthProvider {
    DEV
}
