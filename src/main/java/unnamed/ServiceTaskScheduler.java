package unnamed;

import android.app.Service;

/**
 * The download service's RequestStore: threads start at once, time is the wall clock.
 */
public class ServiceTaskScheduler implements RequestStore {
    public ServiceTaskScheduler(Service service) {
    }

    @Override
    public void schedule(Thread thread) {
        thread.start();
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
