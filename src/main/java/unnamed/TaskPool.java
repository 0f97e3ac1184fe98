package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background pool for the reader's decode jobs (screen nails, region decoders, page analysis).
 * A submitted job runs on a pool thread; its listener hears the finished future on that thread.
 */
public class TaskPool {
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_SECONDS = 10;

    public interface JobContext {
        boolean isCancelled();
    }

    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface TaskJob<T> extends Job<T> {
    }

    private final ExecutorService executor;

    public TaskPool() {
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "reader-pool-" + count.incrementAndGet());
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        });
    }

    public <T> TaskFuture<T> submit(Job<T> job, TaskListener<T> listener) {
        TaskFuture<T> future = new TaskFuture<T>(job, listener);
        executor.execute(future);
        return future;
    }
}
