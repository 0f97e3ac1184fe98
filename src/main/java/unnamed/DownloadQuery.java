package unnamed;

/**
 * Lets only the tasks of one manga start (the manga open in the reader).
 */
public class DownloadQuery implements QueryFilter {
    private final int mangaId;

    public DownloadQuery(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getId() {
        return mangaId;
    }

    @Override
    public boolean canStart(DownloadTask task) {
        return task.mangaId == mangaId;
    }
}
