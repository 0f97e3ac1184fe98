package unnamed;

/**
 * Hears a TaskPool job finish. Called on the pool thread that ran the job.
 */
public interface TaskListener<T> {
    void onFutureDone(TaskFuture<T> future);
}
