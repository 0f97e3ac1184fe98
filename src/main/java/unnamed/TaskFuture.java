package unnamed;

/**
 * One submitted job of the TaskPool. It is also the job's context, so a job can poll
 * isCancelled(). get() waits until the job has run; a cancelled job still completes, with the
 * result its run returned (usually null).
 */
public class TaskFuture<T> implements Runnable, TaskPool.JobContext {
    private static final Logger log = Logger.getInstance();
    private final TaskPool.Job<T> job;
    private final TaskListener<T> listener;
    private volatile boolean cancelled;
    private boolean done;
    private T result;

    TaskFuture(TaskPool.Job<T> job, TaskListener<T> listener) {
        this.job = job;
        this.listener = listener;
    }

    @Override
    public void run() {
        T value = null;
        if (!cancelled) {
            try {
                value = job.run(this);
            } catch (Throwable t) {
                log.warnWithThrowable("TaskPool", "Exception in running a job", t);
            }
        }
        synchronized (this) {
            result = value;
            done = true;
            notifyAll();
        }
        if (listener != null) {
            listener.onFutureDone(this);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public synchronized T get() {
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return result;
    }
}
