package unnamed;

import java.util.Collections;
import java.util.LinkedList;

/**
 * The page indexes one thread still has to fetch, in the order it fetches them.
 */
public class RequestQueue implements ThreadWorker {
    private final LinkedList<Integer> pending = new LinkedList<>();

    void add(int requestIndex) {
        pending.add(requestIndex);
    }

    /**
     * The next page index, or -1 when the share is used up.
     */
    public synchronized int next() {
        Integer next = pending.poll();
        return next == null ? -1 : next;
    }

    public synchronized void markDone(int requestIndex) {
    }

    @Override
    public synchronized int requestIndexFor(int position) {
        int best = -1;
        int lowest = -1;
        for (int index : pending) {
            if (index >= position && (best < 0 || index < best)) best = index;
            if (lowest < 0 || index < lowest) lowest = index;
        }
        return best >= 0 ? best : lowest;
    }

    /**
     * Fetches requestIndex next, and the pages after it before those before it.
     */
    @Override
    public synchronized void moveToRequest(int requestIndex) {
        if (!pending.contains(requestIndex)) return;
        LinkedList<Integer> before = new LinkedList<>();
        LinkedList<Integer> after = new LinkedList<>();
        for (int index : pending) {
            (index < requestIndex ? before : after).add(index);
        }
        Collections.sort(after);
        Collections.sort(before);
        pending.clear();
        pending.addAll(after);
        pending.addAll(before);
    }
}
