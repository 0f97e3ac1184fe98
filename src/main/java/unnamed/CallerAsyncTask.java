/*
 * Base for background tasks that hold their caller only weakly. runInBackground does the work on
 * the worker thread; any Exception it throws is kept in error, and onPostExecute on the UI thread
 * then passes it to onError, or the result to onSuccess, framed by onBeforeResult and
 * onAfterResult.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

public abstract class CallerAsyncTask<Caller, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    Logger log = Logger.getInstance();
    private WeakReference<Caller> callerRef;
    private boolean callerIsUi = false;
    private Throwable error = null;

    public CallerAsyncTask(Caller caller) {
        super();
        this.callerRef = new WeakReference<>(caller);
        if (caller instanceof Activity || caller instanceof Fragment || caller instanceof android.app.Fragment) {
            this.callerIsUi = true;
        }

    }

    protected Caller getCaller() {
        // Null once the caller has been garbage collected, so subclasses check before using it.
        return this.callerRef != null ? this.callerRef.get() : null;
    }

    public AsyncTask<Params, Progress, Result> executeOnPool(Params... params) {
        // Uses the shared thread pool, so this task can run alongside others instead of queueing
        // behind them.
        return this.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Exceptions from runInBackground are stored, not thrown, and reported later in onPostExecute; the
     * result is then null.
     */
    protected Result doInBackground(Params... args) {
        Object result = null;

        try {
            result = this.runInBackground(args);
        } catch (Exception e) {
            this.error = e;
        }
        return (Result)result;
    }

    /**
     * The order is fixed: onBeforeResult, then exactly one of onError or onSuccess, then
     * onAfterResult.
     */
    protected void onPostExecute(Result result) {
        this.onBeforeResult();
        if (this.error != null) {
            this.onError(this.error);
        } else {
            this.onSuccess(result);
        }

        this.onAfterResult();
    }

    public abstract Result runInBackground(Params... params) throws Exception;

    /**
     * Logs the error, reports it to Crashlytics and forwards it to the caller if it still exists
     * and implements ErrorCallback; an override skips all this unless it calls super.
     */
    public void onError(Throwable e) {
        this.log.warn(e.getMessage());
        e.printStackTrace();
        Crashlytics.logException(e);
        if(this.callerRef.get() != null && this.callerRef.get() instanceof ErrorCallback) {
            ((ErrorCallback)this.callerRef.get()).onError(e);
        }

    }

    public void onBeforeResult() {
    }

    public void onSuccess(Result result) {
    }

    public void onAfterResult() {
    }
}
