/*
 * Carries one key and its write time to FileCache.writeTimestamp. touchTimestamp hands it to
 * AsyncTask.execute, so the index file is written off the calling thread.
 */
package unnamed;

final class TimestampWriter implements Runnable {
    private final String key;
    private final long timestamp;

    private TimestampWriter(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    public static Runnable create(String key, long timestamp) {
        return new TimestampWriter(key, timestamp);
    }

    @Override
    public void run() {
        FileCache.writeTimestamp(key, timestamp);
    }
}
