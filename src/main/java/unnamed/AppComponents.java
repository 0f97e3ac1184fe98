/*
 * Creates one database helper and one task pool lazily, on first request, and returns the same
 * object on every later call to the same instance.
 */
package unnamed;

import android.app.Application;

public class AppComponents {
	
	private DatabaseHelper database;
	private TaskPool imageCache;
	
	private Object lock = new Object();
	private Application application;
	
	public AppComponents(Application application) {
		this.application = application;
	}
	public DatabaseHelper getDatabase() {
		synchronized (lock) {
			if (database == null) {
				database = new DatabaseHelper(application);
			}
			return database;
		}
	}
	
	/**
	 * Locks on the instance monitor rather than on lock, so this getter and getDatabase never wait
	 * on each other.
	 */
	public synchronized TaskPool getImageCache() {
		if (imageCache == null) {
			imageCache = new TaskPool();
		}
		return imageCache;
	}
	
	
}
