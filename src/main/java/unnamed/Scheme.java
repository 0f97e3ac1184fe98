package unnamed;

/**
 * URL scheme of a ServiceConfig.
 */
public enum Scheme {
    HTTP
}
