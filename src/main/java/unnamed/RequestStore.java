package unnamed;

/**
 * Runs the download service's threads and tells its time.
 */
public interface RequestStore {
    void schedule(Thread thread);

    long now();
}
