/*
 * Runnable that passes its two stored ints, in order, to the owner's enqueueRefresh;
 * ThumbnailCache creates it with a group and an id and schedules it one second ahead.
 */
package unnamed;

final class RefreshTask implements Runnable {
    private final ThumbnailCache owner;
    private final int id;
    private final int position;

    private RefreshTask(ThumbnailCache owner, int id, int position) {
        this.owner = owner;
        this.id = id;
        this.position = position;
    }

    public static Runnable create(ThumbnailCache owner, int id, int position) {
        return new RefreshTask(owner, id, position);
    }

    @Override
    public void run() {
        owner.enqueueRefresh(id, position);
    }
}
