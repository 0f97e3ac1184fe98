/*
 * Runnable holding a ThumbnailCache and an id; startNext submits it to AsyncTask, and running it
 * calls that cache's fetch with the id.
 */
package unnamed;

final class FetchTask implements Runnable {
    private final ThumbnailCache owner;
    private final int id;

    private FetchTask(ThumbnailCache owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    public static Runnable create(ThumbnailCache owner, int id) {
        return new FetchTask(owner, id);
    }

    @Override
    public void run() {
        owner.fetch(id);
    }
}
