package unnamed;

/**
 * How ServiceProvider builds its caches: REAL builds them, MOCK and FAILED leave them null.
 */
public enum AppMode {
    REAL,
    MOCK,
    FAILED
}
