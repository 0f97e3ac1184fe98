package unnamed;

/**
 * A CallerAsyncTask caller that implements this receives the task's error after a failed runInBackground.
 */
public interface ErrorCallback {
    void onError(Throwable error);
}
