/*
 * Throttles requests by name. The time of the last accepted request is kept in Prefs under
 * "throttle_" plus the name, so every limiter built with the same name shares one window.
 */
package unnamed;

public class RateLimiter {
    private static final Logger LOG = Logger.getInstance();

    private String name;
    private String throttleKey;
    private long intervalSeconds;

    public RateLimiter(String name, long intervalSeconds) {
        this.name = name;
        this.throttleKey = "throttle_" + name;
        this.intervalSeconds = intervalSeconds;
    }

    public boolean allowRequest() {
        boolean allow;
        long lastRequestTimestamp = Prefs.getLong(throttleKey, 0L);
        // A request is accepted only when strictly more than the interval has passed. A missing
        // timestamp reads as 0, so the first request passes. Example: with a 60 s interval, a
        // request 59,000 ms after the last accepted one is dropped.
        if (System.currentTimeMillis() - lastRequestTimestamp > intervalSeconds * 1000) {
            allow = true;
        } else {
            allow = false;
        }
        if (allow) {
            // Only accepted requests restart the window; dropped requests do not extend it.
            Prefs.putLong(throttleKey, System.currentTimeMillis());
            LOG.debugWithTag("RateLimiter", "Accepted request to " + name);
        } else {
            LOG.debugWithTag("RateLimiter", "Drop request to " + name);
        }
        return allow;
    }
}
