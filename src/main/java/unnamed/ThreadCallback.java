package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Spreads a task's pages over its threads: from startPosition to the end and then from the start,
 * the k-th page goes to thread k modulo the number of threads.
 */
public class ThreadCallback {
    private final List<RequestQueue> queues = new ArrayList<>();

    public ThreadCallback(DownloadTask task, int numThreads, int startPosition) {
        for (int i = 0; i < numThreads; i++) {
            queues.add(new RequestQueue());
        }
        int total = task.getJobs() == null ? 0 : task.getJobs().size();
        int start = startPosition > 0 && startPosition < total ? startPosition : 0;
        for (int k = 0; k < total; k++) {
            queues.get(k % numThreads).add((start + k) % total);
        }
    }

    public RequestQueue queueFor(int threadIndex) {
        return queues.get(threadIndex);
    }
}
