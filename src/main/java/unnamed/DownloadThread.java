/*
 * Downloads a task's image jobs on one of several worker threads and records the outcome. Each
 * thread takes job indices from a shared RequestQueue and downloads each job over HTTP into a temp
 * file. It checks that the file is a decodable image whose MD5 matches none of the source's
 * error-page hashes, re-encodes it as JPEG and renames it to its final path. Per-job state goes to
 * the download cache and is broadcast to receivers. All threads of a task share one TaskProgress,
 * and each reports a result into it. When every expected report is in, cleanup, the task's DB
 * update and the service notification run behind AtomicBoolean guards.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SyncFailedException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One worker for a task. Threads of the same task are built with the same RequestQueue and
 * TaskProgress, each with its own index.
 */
public class DownloadThread extends Thread {
    /**
     * The constructor appends the thread index and task id, so index 2 of task 57 logs as
     * DownloadThread#2-57. The same tag names the wake lock.
     */
    private String tag = "DownloadThread";
    private final Context context;
    private final RequestStore downloadStore;
    private final DownloadTask task;
    private final StorageManager storage;
    /**
     * Shared with the task's other threads. next() hands out job indices and returns a negative
     * value when none are left, and markDone releases an index after its state is saved.
     */
    private RequestQueue requestQueue;
    private Logger logger = Logger.getInstance();

    private int threadIndex;
    /**
     * Shared by every thread of the task. Counters and results are guarded by its own monitor, and
     * its pause or cancel state by its lock object.
     */
    TaskProgress progress;
    /**
     * Filled lazily from the task's source on the first downloadTask call of this thread. It stays
     * null when the source gives an empty list, and verifyImage then skips the hash check.
     */
    private String[] errorPageHashes;

    public DownloadThread(Context context, RequestStore downloadStore, DownloadTask task,
                          StorageManager storage, RequestQueue requestQueue, int index,
                          TaskProgress progress) {
        this.context = context;
        this.downloadStore = downloadStore;
        this.task = task;
        this.storage = storage;
        this.requestQueue = requestQueue;
        this.threadIndex = index;
        this.tag += "#" + threadIndex + "-" + this.task.id;
        this.progress = progress;
    }

    /**
     * checkTaskState clears this flag. While it is true, checkPauseOrCancel re-runs the network
     * check after each chunk.
     */
    private volatile boolean retryPending;
    /**
     * Replaced for every job in downloadTask's loop. Many helpers read currentRequest directly
     * rather than taking it as a parameter, so they are only meaningful inside that loop.
     */
    private DownloadJob currentRequest;
    RequestState currentRequestState;

    /**
     * Runs the download. Afterwards, if every thread has reported and both cleanup and the DB step
     * have finished, this thread hands the task back to DownloadManager and asks BackgroundService
     * to refresh its task list. A thread whose report was not the last one skips that step.
     */
    @Override public void run() {
        // Background priority keeps the downloads from competing with the UI thread for CPU.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            downloadTask();
        } catch (Exception e) {
            logger.warnWithTag(tag, e.getMessage());
            logger.warnWithTag(tag, "Exception with thread#" + threadIndex);
        } finally {
            // All three flags are read without a shared lock. Any thread that sees them all set at
            // this point does the dequeue.
            if (progress.isAllUpdated() && progress.cleanupDone.get() && progress.dbUpdateDone.get()) {
                logger.debug(tag, "Dequeue-ing download task: " + this.task.id + ", chapter " + this.task.chapterTitle);
                try {
                    // Passes the shared completedCount as the final count of finished jobs for
                    // this task.
                    DownloadManager.getInstance().onTaskFinished(task.mangaId, task.chapterId, this.task.id, task.status, progress.completedCount);
                } catch (Exception e) {
                    logger.warn(e.getMessage());
                    logger.warn("Exception when dequeuing the task#" + this.task.id + ", chapter " + this.task.chapterTitle);
                }
                // notify the service to update its list of tasks
                Intent in = new Intent(context, BackgroundService.class);
                // The action string is what BackgroundService is started with. Without this call
                // the service keeps its old task list.
                in.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_UPDATE_TASKS");
                App.getContext().startService(in);
            }
        }
    }

    /**
     * Saves one job's outcome to its cache row by request id. It then copies the same values into
     * the DownloadJob object and broadcasts the new status. If the DB write fails, it throws 491
     * before the in-memory job changes, so the object and the row stay in step. It is called from
     * a finally block, so an exception here replaces any exception that processRequest was
     * throwing.
     */
    private void persistRequestState(final RequestState state, final DownloadJob request) throws RequestException {
        ContentValues values = new ContentValues();

        values.put("status", state.status);
        values.put("errorMsg", state.statusMessage);
        values.put("retry_after", state.retryAfter);

        // The failure count is reset to 0 when no retry is needed. It becomes 1 when a retry is
        // needed but some bytes arrived. Otherwise it grows by one: a job stored with numFailed 2
        // that needs a retry and received nothing is saved with 3.
        if (!state.needsRetry) {
            values.put("numfailed", 0);
        } else if (state.hasData) {
            values.put("numfailed", 1);
        } else {
            values.put("numfailed", request.numFailed + 1);
        }
        values.put("current_bytes", state.bytesDownloaded);
        values.put("total_bytes", state.totalBytes);
        try {
            ServiceProvider.getInstance().getDownloadCache().updateProgress(request.id, values);
        } catch (Exception e) {
            logger.warnWithTag(tag, e.getMessage());
            logger.warnWithTag(tag, "Exception while saving request state of request " + request.number);
            throw new RequestException(491, e.getMessage());
        }
        request.status = state.status;
        request.errorMsg = state.statusMessage;
        request.retryAfter = state.retryAfter;
        request.currentBytes = state.bytesDownloaded;
        request.totalBytes = state.totalBytes;

        // The broadcast carries the task-wide completedCount, so receivers see overall progress
        // along with this job's status.
        DownloadReceiver
                .sendRequestStatus(context, task.mangaId, task.id, request.id, request.url,
                        request.status, progress.completedCount);
        logger.debug(tag, progress.completedCount + " requests completed");
    }

    /**
     * A null message is stored as an empty string, so the status message column is never written
     * as null by this path.
     */
    private void setRequestStatus(RequestState requestState, int status, String statusMessage) {
        requestState.status = status;
        requestState.statusMessage = statusMessage == null ? "" : statusMessage;
    }

    /**
     * Runs under the progress monitor, the same one setCompletedCount and finalizeResult use.
     * failedCount grows on every call, while completedCount grows only when the job's stored
     * status counts as a success.
     */
    private void recordRequestResult(DownloadJob request) {
        synchronized (progress) {
            progress.failedCount++;
            progress.completedCount += DownloadStatus.isSuccess(request.status) ? 1 : 0;
        }
    }

    /**
     * Turns a job-level failure into a task-level abort. Abort errors keep their own code, and
     * file errors are reported as 492. Any other status returns normally, and the caller moves on
     * to the next job.
     */
    private void throwIfRequestFailed(RequestState state) throws DownloadAbortException {
        if (DownloadStatus.isAbortError(state.status)) {
            throw new DownloadAbortException(state.status, state.statusMessage);
        } else if (DownloadStatus.isFileError(state.status)) {
            throw new DownloadAbortException(492, state.statusMessage);
        }
    }

    /**
     * Runs one job until it either succeeds or fails. Only a RedirectException loops back; every
     * other outcome ends the loop. downloadTask sets currentRequestState and currentRequest for
     * this same job before calling, so request and currentRequest name one object here. On success
     * the file is renamed into place, the counters are bumped and DownloadManager is told the new
     * count.
     */
    private void processRequest(DownloadJob request) throws DownloadAbortException, Throwable {
        boolean needRetry = true;
        boolean failure = false;
        // Marks the job in memory with 192 while it is being worked on. persistRequestState later
        // overwrites this with the final state.
        request.status = 192;

        while (needRetry) {
            // numFailed comes from the stored job, so the log tells a first attempt from a retry
            // of an earlier run.
            if (request.numFailed == 0) {
                logger.debugWithTag(tag,
                        "Initiating request " + currentRequest.number + " "
                                + currentRequest.url + " of task " + task.id
                );
            } else {
                logger.debugWithTag(tag,
                        "Retry-ing request " + currentRequest.number + " "
                                + currentRequest.url + " of task " + task.id + " the "
                                + request.numFailed + " times"
                );
            }
            try {
                // The URL is rebuilt from the state on each pass. handleRedirect replaces
                // state.url, so the next pass fetches the redirect target, and its five-redirect
                // limit bounds this loop.
                performRequest(currentRequestState, new URL(currentRequestState.url));
                // verifyImage returns false when syncing or decoding fails. It throws 404 for an
                // error-page hash or a tiny image, and the catch below handles that.
                boolean isImage = verifyImage(currentRequestState.tempPath);
                if (isImage) {
                    needRetry = false;
                } else {
                    failure = true;
                    needRetry = false;
                    logger.warnWithTag(tag, "Failed to decode image mUrl=" + currentRequestState.url);
                    // 600 marks an image that could not be decoded. If throwIfRequestFailed
                    // returns, the job ends as a failure without being renamed, and downloadTask's
                    // finally deletes its temp file.
                    setRequestStatus(currentRequestState, 600, "Failed to decode image");
                    throwIfRequestFailed(currentRequestState);
                }
            } catch (RedirectException e) {
                // state.url already holds the new location, and needRetry keeps the loop going.
                needRetry = true;
                logger.debug(tag, "Request " + request.number + " needs to be retried");
            } catch (RequestException e) {
                // The exception's code and message become the job's status. Errors from
                // verifyImage arrive here too, including the 404 cases.
                setRequestStatus(currentRequestState, e.statusCode, e.getMessage());
                failure = true;
                needRetry = false;
                String message = "Aborting request " + request.number + ": "
                        + currentRequestState.statusMessage;
                logger.warnWithTag(tag, message);
                throwIfRequestFailed(currentRequestState);
            }
        }

        // Reached only when the file decoded, or when performRequest skipped the download of an
        // already complete file.
        if (!failure) {
            finalizeDownload(currentRequestState);
            // Update request status to COMPLETE
            currentRequestState.status = 200;
            // Holding the progress monitor makes the read and write of the count one step against
            // other threads doing the same. setCompletedCount takes the same monitor again, which
            // Java allows for the holding thread.
            synchronized (progress) {
                progress.setCompletedCount(progress.completedCount + 1);
            }
            // Throws Exception on a DB failure. processRequest passes that up as a Throwable, and
            // downloadTask then records 491 for the task.
            incrementSuccessCount();
            notifyDownloadProgress();
        }
    }

    /**
     * Raises the task's success counter in memory, then writes it to the task row identified by
     * task.id.
     */
    private void incrementSuccessCount() throws Exception {
        task.numRequestsSuccess++;
        ContentValues values = new ContentValues();
        values.put("num_requests_success", task.numRequestsSuccess);
        ServiceProvider.getInstance().getDownloadCache().updateDownloads(values, task.id);
    }

    /**
     * For a job finished in an earlier run. It is counted and its queue index released without any
     * network traffic, and i is the queue index rather than the job number.
     */
    private void skipCompletedRequest(int i, DownloadJob request) throws RequestException {
        logger.debug(tag, "Request number " + i + " already done");
        recordRequestResult(request);
        requestQueue.markDone(i);
        notifyDownloadProgress();
    }

    /**
     * Runs this thread's share of the task under a partial wake lock, so the CPU keeps running
     * while the screen is off. Jobs are taken until the queue is empty or the task is paused or
     * cancelled. Exactly one of finalizeResult or setResult reports the thread's outcome.
     * cleanupTask then runs in every case, before the lock is released.
     */
    private void downloadTask() throws Exception {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = null;
        try {
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.tag);
            wl.acquire();
            // 189 is the code finalizeResult picks when URLs must be reloaded, so a task in that
            // state is logged as a reload.
            if (task.status == 189) {
                logger.infoWithTag(tag,
                        "Reloading task " + this.task.id + ", chapter "
                                + this.task.chapterTitle
                );
            } else
                if (task.retryCount > 0) {
                    logger.infoWithTag(tag,
                            "Retry-ing task " + this.task.id + ", chapter "
                                    + this.task.chapterTitle + " the " + task.retryCount + " times"
                    );
                } else {
                    logger.infoWithTag(tag,
                            "Initiating download for task " + this.task.id + ", chapter "
                                    + this.task.chapterTitle
                    );
                }
            if (errorPageHashes == null) {
                // toBlocking().first() waits on this thread for the source lookup, so a slow
                // lookup delays the first download.
                MangaSource source = (MangaSource) ApiClient2.getInstance().getSyncService()
                        .getSourceById(task.sourceId).toBlocking().first();
                String hashString = source.getErrorPageHashes();
                if (!TextUtils.isEmpty(hashString)) {
                    // The list is comma-separated, so "a,b" gives two hashes. verifyImage compares
                    // them with String.equals against the computed MD5 hex, so case and spacing
                    // must match exactly.
                    errorPageHashes = hashString.split(",");
                }
            }
            int requestIdx;
            // isCancelledOrPaused also clears the progress running flag the first time it sees a
            // pause or cancel, which freezes later setState calls other than 2.
            while ((requestIdx = requestQueue.next()) >= 0 &&
                    !progress.isCancelledOrPaused()) {
                // Create a new request state for this request.
                DownloadJob request = task.getJobs().get(requestIdx);

                // A new state is built from the stored job each time, so the byte counts, file
                // name and status saved by earlier runs carry over.
                currentRequestState = new RequestState(task, request);
                currentRequest = request;

                if (request.isDone()) {
                    // Skip this network request since it's already done
                    skipCompletedRequest(requestIdx, request);
                    continue;
                }

                // Preset so that a Throwable escaping processRequest without a status, such as a
                // malformed URL or Content-Length, is saved as 491. cleanupFailedFile also treats
                // such a job as failed.
                currentRequestState.status = 491;
                try {
                    processRequest(request);
                } finally {
                    logger.debug(tag, "Request number " + request.number + " of task "
                            + task.id + " completed");
                    // The finally runs after success, failure or abort alike. The stream is closed
                    // and a failed file removed before the state is saved, and the queue index is
                    // released last.
                    cleanupFailedFile(currentRequestState);
                    persistRequestState(currentRequestState, request);
                    // Collects this job's retry-after value into the task-wide minimum and
                    // maximum.
                    progress.updateRetryRange(currentRequestState);
                    requestQueue.markDone(requestIdx);
                }
            }
            // Reached only when the loop ends normally, either because the queue is empty or
            // because a pause or cancel was seen.
            progress.finalizeResult();
        } catch (DownloadAbortException e) {
            String msg = "Aborting download task "
                    + this.task.id + " " + this.task.chapterTitle + ": "
                    + (e.getMessage() != null ? e.getMessage() : "");
            logger.warnWithTag(tag, msg);
            if (DownloadConstants.flagOne) {
                logger.warnWithThrowable(tag, msg, e);
            }
            // setResult replaces the exception's code with the pause or cancel mapping if the task
            // state is one of those.
            progress.setResult(e.getStatusCode(), e.getMessage());
        } catch (Throwable t) {
            String msg = "Exception for request number "
                    + (currentRequest != null ? currentRequest.number : "none") + ": "
                    + (t.getMessage() != null ? t.getMessage() : "");
            logger.warnWithThrowable(tag, msg, t);
            // Any other failure, including DB errors and parse errors, gives the task result 491.
            progress.setResult(491, t.getMessage());
        } finally {
            // Inside finally, so the thread whose report completes the set performs cleanup even
            // after an abort. The wake lock is released only after that.
            cleanupTask();
            if (wl != null) {
                wl.release();
            }
        }
        // Not reached if cleanupTask throws, in which case dbUpdateDone stays false and run()
        // skips the dequeue.
        markTaskDone();
    }

    /**
     * isAllUpdated is true only after every expected report, and compareAndSet lets just one
     * thread past. That thread deletes the directory on error, then saves the task status, then
     * sets cleanupDone, which both markTaskDone and run() wait for.
     */
    private void cleanupTask() throws DownloadAbortException {
        // runs only once, after every thread of the task has reported its result
        if (progress.isAllUpdated() && progress.cleanupStarted.compareAndSet(false, true)) {
            logger.infoWithTag(tag, "Cleanup task");
            this.cleanupOnError(this.progress);
            // resultCode becomes the task status and statusMessage its message. The progress state
            // becomes task.control, and networkFlags is passed back unchanged.
            this.updateTaskStatus(this.progress.resultCode, this.progress.resumable, this.task.networkFlags, this.progress.statusMessage, this.progress.state);
            this.progress.cleanupDone.set(true);
        }
    }

    /**
     * Runs once per task after cleanup, through the compareAndSet guard. Setting dbUpdateDone is
     * what lets run() dequeue the task.
     */
    private void markTaskDone() throws Exception {
        if (progress.isAllUpdated() && progress.cleanupDone.get() && progress.dbUpdateStarted.compareAndSet(false, true)) {
            if (DownloadStatus.isCompleted(progress.resultCode)) {

            }
            progress.dbUpdateDone.set(true);
            logger.debug(tag, "update DB done.");
        }
    }

    /**
     * Makes one HTTP attempt for the current job and streams the body into the temp file. Failures
     * leave as RequestException, and a redirect leaves as RedirectException for processRequest's
     * loop.
     */
    private void performRequest(RequestState requestState, URL requestUrl) throws
            DownloadException2, Throwable {
        ResponseInfo responseInfo = new ResponseInfo();
        // One 4096-byte buffer is reused for every read of this attempt.
        byte[] buffer = new byte[4096];
        // prepareFilename runs first and deletes any existing file at a stored tempPath, setting
        // tempPath to null. The skip check below can therefore pass only when tempPath was empty
        // and the newly generated path already holds a non-empty file.
        prepareFilename(requestState, responseInfo);
        Map<String, String> requestHeaders = buildRequestHeaders(requestState);
        // Both counts come from the stored job, so a job saved with equal current and total bytes
        // sends no request while tempPath names a non-empty file. verifyImage then runs on it.
        if (requestState.bytesDownloaded == requestState.totalBytes
                && requestState.tempPath != null && new File(requestState.tempPath).length() > 0) {
            // Skip request (nothing to do)
            logger.debug(tag, "Skipping initiating request for download " + currentRequest.number
                    + "; already completed");
            return;
        }
        // The destination file is written from its start, so the count restarts too.
        requestState.bytesDownloaded = 0;
        // Connects only when the task's network state is 1. Any other state throws before a
        // request is sent.
        checkTaskState();
        HttpResponse2 response = executeHttpRequest(requestState, requestUrl, requestHeaders);
        // May throw RedirectException, which loops processRequest, or RequestException for 503 and
        // unexpected codes.
        checkResponseCode(requestState, responseInfo, response);
        if (DownloadConstants.flagOne) {
            logger.verbose(tag, "received response for request " + currentRequest.url);
        }
        // Picks the final and temp paths using the response headers and opens the temp file,
        // truncating whatever was there.
        openDestinationFile(requestState, responseInfo, response);
        // Perform a read on the stream and run other checks
        InputStream body = response.getBodyStream();
        readResponseStream(requestState, responseInfo, buffer, body);
    }

    /**
     * Maps the task's network state to a go or no-go decision. State 1 returns. States 3 and 4
     * both throw 196, differing only in the retry-on-network flag they set first, and any other
     * state throws 195. For example, state 4 clears that flag and throws 196 with the task's
     * message for state 4.
     */
    private void checkTaskState() throws RequestException {
        retryPending = false;
        int taskState = this.task.getNetworkState();
        int code;
        switch (taskState) {
            case 1:
                return;
            case 3:
                task.setRetryOnNetwork(true);
                code = 196;
                break;
            case 4:
                task.setRetryOnNetwork(false);
                code = 196;
                break;
            default:
                code = 195;
                break;
        }
        throw new RequestException(code, task.getNetworkStateMessage(taskState));
    }

    /**
     * Loops read, write, count and check until end of stream, and then saves the byte counts. Any
     * exception from the helpers ends the download of this job.
     */
    private void readResponseStream(RequestState requestState, ResponseInfo responseInfo,
                                    byte[] buffer, InputStream body)
            throws RedirectException, DownloadException2 {
        while (true) {
            int bytesRead = readChunk(requestState, responseInfo, buffer, body);
            if (bytesRead == -1) { // success, end of stream already reached
                updateDbProgress(requestState, responseInfo);
                return;
            }
            // Once any bytes have arrived, persistRequestState saves a failure count of 1 instead
            // of increasing it.
            requestState.hasData = true;
            writeChunk(requestState, buffer, bytesRead);
            // Added only after writeChunk returns, so bytes from a write that failed are never
            // counted.
            requestState.bytesDownloaded += bytesRead;
            onRequestUpdate(progress, requestState, responseInfo);
            if (DownloadConstants.flagTwo) {
                logger.verbose(tag,
                        "downloaded " + requestState.bytesDownloaded + " for "
                                + currentRequest.url
                );
            }
            // Checked after every chunk, so a pause or cancel takes effect within one read of at
            // most 4096 bytes.
            checkPauseOrCancel(requestState);
        }
    }

    /**
     * Skipped when no temp path was chosen. Otherwise the temp file is synced and renamed to
     * finalPath.
     */
    private void finalizeDownload(RequestState requestState) throws RequestException {
        if (requestState.tempPath != null) {
            syncAndRenameFile(requestState);
        }
    }

    /**
     * If the download was not successful, then delete the corrupt file.
     * 如果因为某种原因文件下载失败了, 清除掉已下载的文件.
     */
    private void cleanupFailedFile(RequestState requestState) {
        // Closed first in every case, so the file is no longer held open when it is deleted below.
        closeOutputStream(requestState);
        if (DownloadStatus.isSuccess(requestState.status)) return;

        logger.debug(tag,
                "cleanup failed request for " + currentRequest.number + " "
                        + requestState.tempPath + ", status: " + requestState.status);
        if (requestState.tempPath != null) {
            new File(requestState.tempPath).delete();
        }
        // switch to the final path and append a single byte to it
        if (requestState.finalPath != null) {
            // From here tempPath equals finalPath. Append mode creates the final file if it is
            // missing and adds one zero byte to it.
            requestState.tempPath = requestState.finalPath;

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(requestState.tempPath, true);
                out.write(0);
            } catch (FileNotFoundException e) {
                logger.warnWithTag(tag, "file " + requestState.tempPath +
                        " not found: " + e);
            } catch (IOException e) {
                logger.warnWithTag(tag, "IOException trying to write " +
                        requestState.tempPath + ": " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ex) {
                        logger.warnWithTag(tag, "IOException while closing file: " +
                                requestState.tempPath + ex);
                    }
                }
            }
        }
    }

    /**
     * Sync and close the temp file, then rename it to its final path.
     */
    private void syncAndRenameFile(RequestState requestState) {
        // Append mode keeps the bytes already written, because the stream exists only to reach the
        // file descriptor for sync. The rename sits in finally and runs whenever the stream was
        // opened, even if sync failed.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(requestState.tempPath, true);
            // Forces the data to storage before the rename.
            fos.getFD().sync();
        } catch (FileNotFoundException e) {
            logger.warnWithTag(tag, "file " + requestState.tempPath + " not found: " + e);
        } catch (SyncFailedException e) {
            logger.warnWithTag(tag, "file " + requestState.tempPath + " sync failed: " + e);
        } catch (IOException e) {
            logger.warnWithTag(tag, "IOException trying to sync " + requestState.tempPath + ": "
                    + e);
        } catch (RuntimeException e) {
            logger.warnWithThrowable(tag, "exception while syncing file: ", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    new File(requestState.tempPath).renameTo(new File(requestState.finalPath));
                    requestState.tempPath = requestState.finalPath;
                } catch (IOException e) {
                    logger.warnWithThrowable(tag, "IOException while closing synced file: ", e);
                } catch (RuntimeException e) {
                    logger.warnWithThrowable(tag, "exception while closing file: ", e);
                }
            }
        }
    }

    /**
     * Validates the downloaded file in four steps. First it syncs the file, returning false on any
     * error. Next it compares the file's MD5 with the error-page hashes and throws 404 on a match.
     * Then it decodes the file, returning false if that fails, and throws 404 when the image has
     * under 100 pixels. Finally it overwrites the same file with a JPEG at quality 80, and returns
     * true only if that write finished.
     */
    private boolean verifyImage(String filename) throws RequestException {
        boolean rt = false;
        FileOutputStream fos = null;
        try {
            // Opened in append mode only to sync. Opening without append would empty the file
            // before the checks.
            fos = new FileOutputStream(filename, true);
            fos.getFD().sync();
            fos.close();
        } catch (Exception ex) {
            logger.recordException(tag, ex.getMessage(), ex);
            ex.printStackTrace();
            return rt;
        }

        // 1. check error hashes
        if (errorPageHashes != null && errorPageHashes.length > 0) {
            try {
                // Errors while hashing, other than a match, are printed and ignored, so the file
                // still goes on to decoding.
                String hash = AppUtils.computeFileMd5Hex(filename);
                for (String errorHash : errorPageHashes) {
                    if (hash.equals(errorHash)) {
                        throw new RequestException(404,
                                "Source returned an error image");
                    }
                }
            } catch (RequestException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 2 check decodable
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the bytes are not an image it can read.
        Bitmap bitmap = BitmapFactory.decodeFile(filename, opt);
        if (bitmap == null) return rt;
        int numPixels = bitmap.getWidth() * bitmap.getHeight();
        // Width times height: a 9 by 11 image has 99 pixels and is rejected, while 10 by 10 has
        // 100 and passes.
        if (numPixels < 100) {
            throw new RequestException(404,
                    "The source returned a tiny image. Considered 404 error!");
        } else {
            BufferedOutputStream bos;
            FileOutputStream fostream = null;
            try {
                File convertedFile = new File(filename.toString());
                convertedFile.createNewFile();
                // Opened without append, so the original bytes are replaced. The stored file is
                // JPEG whatever format the source sent.
                fostream = new FileOutputStream(convertedFile);
                bos = new BufferedOutputStream(fostream, 8 * 1024);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
                fostream.close();
                rt = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Covers the IOException path, where the closes above may not have run. recycle
                // frees the bitmap's pixel memory right away instead of waiting for collection.
                AppUtils.closeQuietly(fostream);
                bitmap.recycle();
            }
            return rt;
        }
    }

    /**
     * Close the request's output stream.
     */
    private void closeOutputStream(RequestState requestState) {
        // The field is set to null only after a successful close. If close throws, the stream
        // reference stays set.
        try {
            if (requestState.outputStream != null) {
                requestState.outputStream.close();
                requestState.outputStream = null;
            }
        } catch (IOException ex) {
            if (DownloadConstants.flagOne) {
                logger.verbose(tag, "exception when closing the file after download : " + ex);
            }
            // nothing can really be done if the close fails
        }
    }

    /**
     * Aborts the download when the task was paused or canceled, and re-checks the task state
     * when a retry is pending.
     */
    private void checkPauseOrCancel(RequestState state) throws RequestException,
            DownloadAbortException {
        // Check if the caller asked us to abort
        if (progress.isCancelledOrPaused()) {
            // The job is marked 193. The task-level code comes from mapStateToResult: 490 for
            // state 2, 193 for state 1 and 190 for state 3.
            state.status = 193;
            throw new DownloadAbortException(progress.mapStateToResult(progress.getState()), "download paused or canceled");
        }
        // Check if a retry is pending
        if (retryPending) {
            checkTaskState();
        }
    }

    /**
     * State and metadata for a single request.
     * This keeps track of the request being made as well as the state of the download and the results
     * obtained from the server
     */
    static class RequestState {
        /**
         * Holds one attempt's working values. downloadTask creates one per job, and processRequest
         * keeps it across redirects, so redirectCount and url carry from pass to pass.
         */
        public long taskId;
        public long requestId;
        public String mimeType;
        public String url;
        /**
         * Set by handleRedirect only for 301 and 303 responses.
         */
        public String permanentUrl;
        public String tempPath;
        public String finalPath;
        public long startOffset;
        public long totalBytes;
        public long bytesDownloaded;
        public int status;
        public String statusMessage;
        /**
         * When set, buildRequestHeaders adds Range and If-Match headers, checkResponseCode expects
         * 206 instead of 200, and openDestinationFile keeps the current file.
         */
        public boolean resumeMode;
        public boolean needsRetry;
        public int retryAfter;
        public int redirectCount;
        public int failureCount; // How many failed
        public String etag;
        /**
         * Opened by openDestinationFile or lazily by writeChunk, and set back to null by
         * closeOutputStream.
         */
        public FileOutputStream outputStream;
        public boolean hasData;

        /**
         * Constructor.
         * Sets all non-final members to default values and copies the URL, file, sizes and
         * status of the request.
         */
        public RequestState(DownloadTask task, DownloadJob request) {
            needsRetry = false;
            retryAfter = 0;
            redirectCount = 0;
            failureCount = 0;
            // -1 stands for an unknown size. It is overwritten by the job's stored total whenever
            // a job is given.
            totalBytes = -1;
            bytesDownloaded = 0;
            hasData = false;
            resumeMode = false;
            taskId = task.id;
            if (request != null) {
                mimeType = request.mimeType;
                url = request.url;
                tempPath = request.fileName;
                totalBytes = request.totalBytes;
                bytesDownloaded = request.currentBytes;
                status = request.status;
                requestId = request.id;
            }
            startOffset = 0;
        }
    }

    /**
     * Progress and result shared by every thread of one task. expectedUpdates is the number of
     * threads that will report, through finalizeResult or setResult, before cleanup may run.
     */
    public static class TaskProgress {

        public long taskId;
        public String statusMessage;
        public int resultCode;
        public boolean resumable;
        public boolean cancelled;
        public int retryDelay;
        public long expectedSize;
        public long knownBytes;
        /**
         * 0 is the starting value. 1, 2 and 3 each count as cancelled or paused, and 2 alone
         * counts as paused.
         */
        public int state;
        /**
         * Cleared the first time isCancelledOrPaused sees a pause or cancel state. After that,
         * setState accepts only 2.
         */
        private AtomicBoolean running;
        public boolean finished;
        public int completedCount;
        public int failedCount;
        /**
         * Guards state, separately from the object's monitor that guards counts and results.
         * finalizeResult and setResult hold the monitor and then take this lock, in that order.
         */
        public final Object lock;
        /**
         * Long.MAX_VALUE means no positive retry-after was seen. Zero values never lower it,
         * though they still count toward the maximum.
         */
        public long minRetryAfter;
        public long maxRetryAfter;
        public AtomicBoolean dbUpdateStarted;
        public AtomicBoolean dbUpdateDone;
        public AtomicBoolean cleanupStarted;
        public AtomicBoolean cleanupDone;

        private int requestTotal;
        private DownloadTask task;
        /**
         * Increased once for each report. isAllUpdated compares it with expectedUpdates.
         */
        private int updateCount;
        private int expectedUpdates;

        public TaskProgress(DownloadTask task, int expectedUpdates) {
            retryDelay = 0;
            expectedSize = -1;
            knownBytes = 0;
            state = 0;
            finished = false;
            completedCount = 0;
            failedCount = 0;
            minRetryAfter = Long.MAX_VALUE;
            maxRetryAfter = 0;

            this.taskId = task.id;
            this.resumable = false;
            // The task result is 491 until a thread reports.
            this.resultCode = 491;
            this.requestTotal = task.getJobs().size();
            this.task = task;
            this.updateCount = 0;
            this.expectedUpdates = expectedUpdates;
            this.cleanupStarted = new AtomicBoolean(false);
            this.dbUpdateStarted = new AtomicBoolean(false);
            this.cleanupDone = new AtomicBoolean(false);
            this.dbUpdateDone = new AtomicBoolean(false);
            this.lock = new Object();
            running = new AtomicBoolean(true);
        }

        /**
         * Besides answering the question, this freezes the running flag. From then on, setState
         * changes nothing unless the new state is 2.
         */
        public boolean isCancelledOrPaused() {
            synchronized (lock) {
                boolean rt = (state == 2
                        || state == 1
                        || state == 3);
                if (rt) {
                    running.set(false);
                }
                return rt;
            }
        }

        public boolean isPaused() {
            synchronized (lock) {
                return state == 2;
            }
        }

        /**
         * State 2 is always accepted. Any other state is accepted only while the current state is
         * not 2 and no thread has yet seen a pause or cancel. For example, after state 1 has been
         * observed, setState(0) is ignored but setState(2) still applies.
         */
        public void setState(int newState) {
            synchronized (lock) {
                if(newState == 2) {
                    this.state = newState;
                } else {
                    if (this.state != 2 && running.get()) this.state = newState;
                }
            }
        }

        /**
         * States other than 1, 2 and 3 map to 0.
         */
        private int mapStateToResult(int value) {
            int rt = 0;
            if (value == 2) {
                rt = 490;
            } else if (value == 1) {
                rt = 193;
            } else if (value == 3) {
                rt = 190;
            }
            return rt;
        }

        public int getState () {
            synchronized (lock) {
                return this.state;
            }
        }

        public void setCompletedCount(int count) {
            synchronized (this) {
                this.completedCount = count;
            }
        }

        /**
         * Needs at least 90 percent of the jobs done: 18 of 20 gives 0.90 and passes, 17 of 20
         * gives 0.85 and fails. With no jobs it returns false.
         */
        private boolean isMostlyComplete() {
            return (requestTotal > 0 && ((float) completedCount / (float) requestTotal) >= 0.90F);
        }

        public void finalizeResult() {
            /*
             * Picks the result of the task:
             * 0) canceled or paused
             * 1) all requests done
             * 2) at least 90% done: retry while retries remain, else success with some failed requests
             * 3) failed while retries remain: retry
             * 4) failed, reload the URLs
             * 5) failed after reload
             */
            synchronized (this) {
                if (this.isCancelledOrPaused()) { // Cancel or pause
                    this.resultCode = this.mapStateToResult(this.getState());
                    this.statusMessage = "Canceled or paused";
                } else if ((completedCount == requestTotal && requestTotal > 0)) { // all good
                    this.resultCode = 200;
                    this.statusMessage = "Success!!!";
                } else if (isMostlyComplete()) { // mostly complete
                    // updateTaskStatus increases task.retryCount on every cleanup. A mostly
                    // complete task therefore gets 194 on its first two runs and 201 from then on.
                    if (task.retryCount < 2) {
                        this.resultCode = 194;
                        this.statusMessage = "Waiting to retry due to some request failures";
                    } else {
                        this.resultCode = 201;
                        this.statusMessage = "The download has completed with some failed requests but still considered successful";
                    }
                } else if (task.retryCount < 2 && requestTotal > 0) { // failed, need a retry
                    this.resultCode = 194;
                    this.statusMessage = "Waiting to retry due to some request failures";
                } else if (task.reloadCount < 1 && task.reloadType == 1) { // failed, need to reload task
                    this.resultCode = 189;
                    this.statusMessage = "Need to reload URLs and restart download immediately";
                } else {
                    this.resultCode = 491;
                    this.statusMessage = "Failed after reload";
                }
                // Each thread's report counts once toward isAllUpdated. A later report overwrites
                // resultCode, so the task keeps whichever result was reported last.
                updateCount++;

                // The delay is 0 for reloadType above 1 or for an abort error, and 10000 for
                // anything else.
                if (task.reloadType > 1) {
                    this.retryDelay = 0;
                }

                else if (DownloadStatus.isAbortError(resultCode))
                    this.retryDelay = 0;
                else
                    this.retryDelay = 10000;

            }
        }

        /**
         * Used on the abort and exception paths. A pause or cancel still wins over the given code,
         * and the retry delay is always 0 here.
         */
        public void setResult(int result, String info) {
            synchronized (this) {
                if (isCancelledOrPaused()) {
                    this.resultCode = this.mapStateToResult(this.getState());
                    this.statusMessage = "Canceled or paused";
                } else {
                    this.resultCode = result;
                    this.statusMessage = info;
                }
                updateCount++;
                this.retryDelay = 0;
            }
        }


        /**
         * Only a positive retryAfter can lower the minimum. Values 0, 15000 and 12000 give a
         * minimum of 12000 and a maximum of 15000.
         */
        public void updateRetryRange(RequestState requestState) {
            synchronized (this) {
                if (minRetryAfter > requestState.retryAfter && requestState.retryAfter > 0)
                    this.minRetryAfter = requestState.retryAfter;
                if (maxRetryAfter < requestState.retryAfter)
                    maxRetryAfter = requestState.retryAfter;
            }
        }

        /**
         * Reads updateCount without taking the monitor. Callers use it as a gate together with the
         * AtomicBoolean flags.
         */
        public boolean isAllUpdated() {
            return updateCount == expectedUpdates;
        }
    }

    /**
     * Raw header values for one attempt. contentLength is set only when the response has no
     * Transfer-Encoding header.
     */
    static class ResponseInfo {
        public String contentLength;
        public String contentDisposition;
        public String contentLocation;

        private ResponseInfo() {
        }
    }

    private void onTaskUpdate(TaskProgress progress) {

    }

    private void notifyDownloadProgress() {
        // The task's completed count is passed as its priority value.
        DownloadManager.getInstance().setTaskPriority(task.id, progress.completedCount);
    }

    private void onRequestUpdate(TaskProgress progress, RequestState state, ResponseInfo info) throws RequestException {

    }

    /**
     * Appends one chunk to the temp file, reopening it in append mode when no stream is open.
     * Space is reserved through storage.allocate before the write. If the write throws IOException
     * while a stream exists, that reservation is released and the failure becomes 492.
     */
    private void writeChunk(RequestState requestState, byte[] buffer, int bytesRead) throws DownloadException2 {
        try {
            // Write data, appending to the file.
            if (requestState.outputStream == null) {
                requestState.outputStream = new FileOutputStream(requestState.tempPath, true);
            }

            // check how much we can write or throw exception is not possible
            storage.allocate(task.storageType, task.directory, bytesRead);

            requestState.outputStream.write(buffer, 0, bytesRead);
        } catch (IOException ex) {
            if (requestState.outputStream != null) {
                try {
                    // be sure to revert the space allocation to avoid leakage
                    storage.free(task.storageType, task.directory, bytesRead);
                } catch (DownloadException3 ex2) {
                    // If releasing the space also fails, the error is still 492 with the original
                    // write message.
                    throw new RequestException(492, ex.getMessage());
                }
            }
            ex.printStackTrace();
            throw new RequestException(492, ex.getMessage());
        } finally {
            // With storage type 0 the file is closed after every chunk, and the next chunk reopens
            // it in append mode.
            if (task.storageType == 0) {
                closeOutputStream(requestState);
            }
        }
    }

    /**
     * Runs at end of stream. Without a Content-Length header the received count is also stored as
     * the total, so a 52000-byte chunked reply saves 52000 for both columns.
     */
    private void updateDbProgress(RequestState state, ResponseInfo info)
            throws DownloadException {
        ContentValues dbContentValues = new ContentValues();
        dbContentValues.put("current_bytes", state.bytesDownloaded);
        if (info.contentLength == null) {
            dbContentValues.put("total_bytes", state.bytesDownloaded);
        }
        try {
            ServiceProvider.getInstance().getDownloadCache().updateProgress(currentRequest.id, dbContentValues);
        } catch (Exception e) {
            logger.warnWithTag(tag, e.getMessage());
            logger.warn("Exception handle end of stream, update request to DB");
            throw new DownloadException(491, e.getMessage());
        }
    }

    private boolean canResumeDownload(RequestState state) {
        // True only when some bytes arrived, the job is not marked noIntegrity and no ETag was
        // received.
        return state.bytesDownloaded > 0 && !currentRequest.noIntegrity && state.etag == null;
    }

    private int readChunk(RequestState state, ResponseInfo info, byte[] buffer, InputStream body)
            throws RequestException {
        int bytesRead;
        try {
            bytesRead = body.read(buffer);
        } catch (IOException ex) {
            // The bytes received so far are saved before the error is chosen. A failure of that DB
            // write is reported as 491 instead.
            ContentValues values = new ContentValues();
            values.put("current_bytes", state.bytesDownloaded);
            try {
                ServiceProvider.getInstance().getDownloadCache().updateProgress(currentRequest.id, values);
            } catch (Exception e) {
                logger.warnWithTag(tag, e.getMessage());
                logger.warnWithTag(tag, "Exception while read from response, updating request to DB");
                throw new RequestException(491, e.getMessage());
            }
            if (canResumeDownload(state)) {
                String message =
                        "while reading response: " + ex.toString()
                                + ", can't resume interrupted download with no ETag";
                // 194 is used when canResumeDownload holds. Otherwise getRetryErrorCode picks the
                // code from the network state and the retry count.
                throw new RequestException(194,
                        message,
                        ex);
            } else {
                throw new RequestException(getRetryErrorCode(state),
                        "while reading response: " + ex.toString(), ex);
            }
        }
        return bytesRead;
    }

    /**
     * Unless resuming, read the headers, pick the destination file and open it for writing.
     */
    private void openDestinationFile(RequestState requestState, ResponseInfo responseInfo,
                                     HttpResponse2 response)
            throws RequestException, DownloadAbortException {
        // Skipped in resume mode, where the existing file and paths are kept.
        if (!requestState.resumeMode) {
            parseResponseHeaders(requestState, responseInfo, response);
            try {
                // Uses the Content-Length just read, or 0 when there is none. The last argument is
                // true here and false in prepareFilename.
                requestState.finalPath = DownloadFileNamer.generateFilePath(
                        context, currentRequest.url, currentRequest.fileHint, requestState.mimeType,
                        task.directory
                        , responseInfo.contentLength != null ? Long
                                .parseLong(responseInfo.contentLength) : 0L, true
                );
                // The temp file is the final path with ".temp" appended, and syncAndRenameFile
                // later renames it back to the final path.
                requestState.tempPath = requestState.finalPath + ".temp";
            } catch (DownloadException2 ex) {
                // A failure to name the file aborts the whole task, not just this job.
                throw new DownloadAbortException(ex.getStatusCode(), ex.getMessage());
            }
            try {
                // Opened without append, so a leftover file at this path is emptied.
                requestState.outputStream = new FileOutputStream(requestState.tempPath);
            } catch (FileNotFoundException ex) {
                throw new RequestException(492,
                        "while opening destination file: " + ex.toString(),
                        ex);
            }
            if (DownloadConstants.flagOne) {
                logger.verbose(tag, "writing " + currentRequest.url + " to " + requestState.tempPath);
            }
            // Saving the temp name lets the next run's RequestState pick it up as tempPath, and
            // prepareFilename then deletes it.
            updateDbFromHeaders(requestState, responseInfo);
            // The network state is checked again before any of the body is read.
            checkTaskState();
        }
    }

    /**
     * Saves the temp file name, plus the ETag and MIME type when known. total_bytes is taken from
     * the stored job, not from the Content-Length just parsed into the state. A DB failure becomes
     * 491.
     */
    private void updateDbFromHeaders(RequestState requestState, ResponseInfo responseInfo)
            throws RequestException {
        ContentValues ch = new ContentValues();
        ch.put("file_name", requestState.tempPath);
        if (requestState.etag != null) {
            ch.put("etag", requestState.etag);
        }
        if (requestState.mimeType != null) {
            ch.put("mimetype", requestState.mimeType);
        }
        ch.put("total_bytes", currentRequest.totalBytes);
        try {
            ServiceProvider.getInstance().getDownloadCache().updateProgress(currentRequest.id, ch);
        } catch (Exception e) {
            logger.warnWithTag(tag, e.getMessage());
            logger.warn("Exception while update DB from headers, updating request to DB");
            throw new RequestException(491, e.getMessage());
        }
    }

    /**
     * Read HTTP response headers into the request state and the response info.
     */
    private void parseResponseHeaders(RequestState requestState, ResponseInfo responseInfo,
                                      HttpResponse2 response) throws RequestException {
        String headerContentDisposition = response.getHeader("Content-Disposition");
        if (headerContentDisposition != null) {
            responseInfo.contentDisposition = headerContentDisposition;
        }

        String headerContentLocation = response.getHeader("Content-Location");
        if (headerContentLocation != null) {
            responseInfo.contentLocation = headerContentLocation;
        }

        // A MIME type already stored on the job takes precedence over the Content-Type header.
        if (requestState.mimeType == null) {
            String headerContentType = response.getHeader("Content-Type");
            if (headerContentType != null) {
                requestState.mimeType = headerContentType;
            }
        }

        String headerETag = response.getHeader("ETag");
        if (headerETag != null) {
            requestState.etag = headerETag;
        }

        String headerTransferEncoding = response.getHeader("Transfer-Encoding");
        if (headerTransferEncoding == null) {
            headerTransferEncoding = null;
        }

        // Content-Length is used only when Transfer-Encoding is absent. Long.parseLong throws
        // NumberFormatException on a malformed value, which nothing catches before downloadTask,
        // so the task result becomes 491.
        if (headerTransferEncoding == null) {
            String headerContentLength = response.getHeader("Content-Length");
            if (headerContentLength != null) {
                responseInfo.contentLength = headerContentLength;
                // set the total number of bytes on the task
                requestState.totalBytes = task.totalBytes = Long.parseLong(responseInfo.contentLength);
            }
        } else if (DownloadConstants.flagTwo) {
            logger.verbose(tag, "ignoring content-length because of xfer-encoding");
        }
        if (DownloadConstants.flagTwo) {
            logger.verbose(tag, "Content-Disposition: " + responseInfo.contentDisposition);
            logger.verbose(tag, "Content-Length: " + responseInfo.contentLength);
            logger.verbose(tag, "Content-Location: " + responseInfo.contentLocation);
            logger.verbose(tag, "Content-Type: " + requestState.mimeType);
            logger.verbose(tag, "ETag: " + requestState.etag);
            logger.verbose(tag, "Transfer-Encoding: " + headerTransferEncoding);
        }

        // True when there is neither a length nor chunked encoding.
        boolean noSizeInfo = responseInfo.contentLength == null
                && (headerTransferEncoding == null || !headerTransferEncoding.equalsIgnoreCase("chunked"));
        if (!currentRequest.noIntegrity && noSizeInfo) {
        }
    }

    /**
     * Check the HTTP response code and take appropriate action.
     */
    private void checkResponseCode(RequestState requestState, ResponseInfo responseInfo,
                                   HttpResponse2 response)
            throws DownloadException, Throwable {
        // Checks run in order. A 503 while retryCount is below 2 always throws from
        // handleServiceUnavailable. Redirect codes throw RedirectException when a Location header
        // is present. A redirect without Location falls through to the expected-code check, fails
        // it and goes to handleHttpError.
        int responseCode = response.getStatusCode();
        if (responseCode == 503 && task.retryCount < 2) {
            handleServiceUnavailable(requestState, response);
        }

        switch (responseCode) {
            case 301:
            case 302:
            case 303:
            case 307:
                handleRedirect(requestState, response, responseCode);
        }

        int expectedResponseCode = requestState.resumeMode
                ? 206 // Partial Content
                : 200; // OK
        if (responseCode != expectedResponseCode) {
            handleHttpError(requestState, responseInfo, responseCode);
        }
    }

    /**
     * Each branch builds a RequestException with the given code and message. handleHttpError
     * throws the result.
     */
    private Throwable createRequestError(RequestState requestState, int responseCode,
                                         String msg) {
        RequestException rt;
        if (requestState.failureCount > 3) {
            rt = new RequestException(responseCode, msg);
        } else {
            switch (responseCode) {
                case 489:
                case 493:
                    rt = new RequestException(
                            responseCode, msg);
                    break;
                case 494:
                    rt = new RequestException(
                            responseCode, msg
                    );
                    break;
                default:
                    rt = new RequestException(
                            responseCode, msg);
                    break;
            }
        }
        return rt;
    }

    /**
     * A 416 is reported with the byte counts. Other codes are grouped: a code that
     * DownloadStatus.isError accepts is kept as is. Other 3xx codes become 493, a 200 received in
     * resume mode becomes 489, and everything else becomes 494.
     */
    private void handleHttpError(RequestState requestState, ResponseInfo responseInfo,
                                 int responseCode) throws DownloadException, Throwable {
        if (responseCode == 416) {
            throw new RequestException(
                    responseCode, "Http Range request failure: "
                    + "totalBytes = " + requestState.totalBytes
                    + ", bytes recvd so far: " + requestState.bytesDownloaded
            );
        }

        int cat;
        if (DownloadStatus.isError(responseCode)) {
            cat = responseCode;
        } else if (responseCode >= 300 && responseCode < 400) {
            cat = 493;
        } else if (requestState.resumeMode && responseCode == 200) {
            cat = 489;
        } else {
            cat = 494;
        }
        String msg =
                "http error " + responseCode + ", mContinuingDownload: " + requestState.resumeMode;
        throw createRequestError(requestState, cat, msg);
    }

    /**
     * Handles an HTTP redirect.
     */
    private void handleRedirect(RequestState requestState, HttpResponse2 response,
                                int responseCode) throws RequestException,
            RedirectException {
        if (DownloadConstants.flagTwo) {
            logger.verbose(tag, "got HTTP redirect " + responseCode);
        }
        if (requestState.redirectCount >= 5) {
            throw new RequestException(497,
                    "too many redirects");
        }
        String headerLocation = response.getHeader("Location");
        if (headerLocation == null) {
            // With no Location header this returns normally, and checkResponseCode then handles
            // the 3xx through handleHttpError.
            return;
        }
        if (DownloadConstants.flagTwo) {
            logger.verbose(tag, "Location :" + headerLocation);
        }

        String newUri;
        try {
            // A relative Location is resolved against the job's stored URL, not against the URL of
            // the previous redirect.
            newUri = new URI(currentRequest.url).resolve(new URI(headerLocation)).toString();
        } catch (URISyntaxException ex) {
            if (DownloadConstants.flagOne) {
                logger.debug(tag,
                        "Couldn't resolve redirect URI " + headerLocation + " for "
                                + currentRequest.url);
            }
            throw new RequestException(495,
                    "Couldn't resolve redirect URI");
        }
        ++requestState.redirectCount;
        requestState.url = newUri;
        if (responseCode == 301 || responseCode == 303) {
            // use the new URI for all future requests (should a retry/resume be necessary)
            requestState.permanentUrl = newUri;
        }
        // processRequest catches this and runs performRequest again with the new state.url.
        throw new RedirectException();
    }

    /**
     * Handles resuming after an HTTP Service Unavailable.
     */
    private void handleServiceUnavailable(RequestState requestState, HttpResponse2 response)
            throws RequestException {
        logger.infoWithTag(tag, "got HTTP response code 503");
        requestState.needsRetry = true;
        String headerRetryAfter = response.getHeader("Retry-After");
        if (headerRetryAfter != null) {
            try {
                if (DownloadConstants.flagTwo) {
                    logger.verbose(tag, "Retry-After :" + headerRetryAfter);
                }
                requestState.retryAfter = Integer.parseInt(headerRetryAfter);
                if (requestState.retryAfter < 0) {
                    requestState.retryAfter = 0;
                } else {
                    if (requestState.retryAfter < 10) {
                        requestState.retryAfter = 10;
                    } else
                        if (requestState.retryAfter > 3600) {
                        requestState.retryAfter = 3600;
                    }

                    requestState.retryAfter += DownloadFileNamer.random.nextInt(11);
                    requestState.retryAfter *= 1000;
                }
            } catch (NumberFormatException ex) {
                // ignored - retryAfter stays 0 in this case.
            }
        }
        throw new RequestException(194,
                "got 503 Service Unavailable, will retry later");
    }

    /**
     * Send the HTTP GET request with the given headers.
     */
    private HttpResponse2 executeHttpRequest(RequestState requestState,
                                             URL requestUrl, Map<String, String> requestHeaders)
            throws DownloadException {
        try {
            // The request is always a GET with no body, sent with the headers built for this job.
            return HttpService.getInstance().sendWithFallback(requestUrl,
                    requestHeaders, HttpMethod.GET, null);
        } catch (IllegalArgumentException ex) {
            // IllegalArgumentException and other exceptions map to 495. IOException takes the
            // retry code chosen from the network state.
            throw new RequestException(495,
                    "while trying to execute request: " + ex.toString(), ex);
        } catch (IOException ex) {
            // retry, resume request again
            throw createErrorFromCode(getRetryErrorCode(requestState),
                    "while trying to execute request: " + ex.toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RequestException(495,
                    "while trying to execute request: " + e.toString(), e);
        }
    }

    /**
     * Like checkTaskState, but returns a code instead of throwing and leaves the retry-on-network
     * flag alone. State 1 gives 194 and sets needsRetry while task.retryCount is below 2, and 495
     * from then on. States 3 and 4 give 196, and any other state gives 195.
     */
    private int getRetryErrorCode(RequestState requestState) {
        int code;
        switch (task.getNetworkState()) {
            case 1: {
                if (task.retryCount < 2) {
                    code = 194;
                    requestState.needsRetry = true;
                } else {
                    code = 495;
                    logger.warnWithTag(tag, "reached max retries for " + task.id);
                }
                break;
            }
            case 3:
            case 4: {
                code = 196;
                break;
            }
            default: {
                code = 195;
                break;
            }
        }
        return code;
    }

    /**
     * Each case builds a RequestException with the same code and message.
     */
    private DownloadException createErrorFromCode(int code, String message) {
        RequestException e;
        switch (code) {
            case 195:
            case 196:
                e = new RequestException(code, message);
                break;
            case 495:
                e = new RequestException(
                        code, message
                );
                break;
            default:
                e = new RequestException(code, message);
                break;
        }
        return e;
    }

    /**
     * Prepare the destination file. A file left from an earlier run is deleted; otherwise
     * the final and temp paths are generated.
     */
    private void prepareFilename(RequestState requestState, ResponseInfo responseInfo)
            throws RequestException {
        // If the job already has a temp path, an existing file there is deleted and the path
        // cleared, and finalPath stays unset. Otherwise both paths are generated. performRequest
        // passes a newly created ResponseInfo, so contentLength is null here and the length passed
        // is always 0.
        if (!TextUtils.isEmpty(requestState.tempPath)) {
            if (DownloadConstants.flagOne) {
                logger.debug(tag,
                        "have run thread before for request: " + currentRequest.id
                                + ", and state.mFilename: " + requestState.tempPath
                );
            }
            File f = new File(requestState.tempPath);
            if (f.exists()) {
                f.delete();
                requestState.tempPath = null;
            }
        } else {
            // have not run thread before for this request;
            try {
                long contentLength = responseInfo.contentLength != null ? Long.parseLong(responseInfo.contentLength) : 0L;
                requestState.finalPath = DownloadFileNamer.generateFilePath(
                        context, currentRequest.url, currentRequest.fileHint,
                        requestState.mimeType, task.directory, contentLength, false);
                requestState.tempPath = requestState.finalPath + ".temp";
            } catch (DownloadException2 ex) {
                // ignored: a file name cannot always be generated at this point
            }
        }
        // Same rule as writeChunk: with storage type 0 no stream is left open between uses.
        if (requestState.outputStream != null && task.storageType == 0) {
            // close any stream left open
            closeOutputStream(requestState);
        }
    }

    /**
     * Build the request headers from the task's headers, adding range headers when resuming.
     */
    private Map<String, String> buildRequestHeaders(RequestState requestState) {
        // Copies the task's headers. A header name that appears twice keeps the later value,
        // because the map replaces it.
        Map<String, String> httpHeaderJavaMap = new HashMap<>();
        for (RequestHeader header : task.getHeaders()) {
            httpHeaderJavaMap.put(header.header, header.value);
        }
        if (requestState.resumeMode) {
            if (requestState.etag != null) {
                httpHeaderJavaMap.put("If-Match", requestState.etag);
            }
            // With 2048 bytes already received this is "bytes=2048-", asking for the rest of the
            // file.
            String rangeValue = "bytes=" + requestState.bytesDownloaded + "-";
            httpHeaderJavaMap.put("Range", rangeValue);
            if (DownloadConstants.flagOne) {
                logger.debug(tag, "Adding Range header: " + rangeValue);
                logger.debug(tag, "  totalBytes = " + requestState.totalBytes);
            }
        }
        return httpHeaderJavaMap;
    }

    private void cleanupOnError(final TaskProgress progress) {
        // delete the task's files when the download failed
        if (task.directory != null && DownloadStatus.isError(progress.resultCode) && progress.finished) {
            logger.debug(tag, "Cleanup due to download error: " + task.directory);
            StorageUtils.deleteFile(task.directory);
        }
    }

    /**
     * Copy the final result into the task and save it to the DB.
     */
    private void updateTaskStatus(int execCode, boolean shouldRetry, int lowNetworkFlags,
                                  String networkQosTag, int taskStatus) throws
            DownloadAbortException {
        task.status = execCode;
        task.networkFlags = lowNetworkFlags;
        task.statusMessage = networkQosTag;
        task.control = taskStatus;
        task.retryCount++;

        if (progress.isPaused()) {
            logger.debug(tag, "Mark task as deleted (in DB only)");
            task.deleted = true;
        }

        // A DB failure throws DownloadAbortException from here, before the completion handlers,
        // and cleanupTask then leaves cleanupDone false.
        this.updateTaskInDb(execCode, shouldRetry, lowNetworkFlags, networkQosTag);

        if (DownloadStatus.isCompleted(execCode)) {
            onTaskUpdate(progress);
            task.onCompleted();
        }

        if (DownloadStatus.isError(execCode)) {
            logger.warnWithTag(tag, "Task#" + task.id + " failed because of " + networkQosTag);
        } else if (DownloadStatus.isError(execCode)) {
            logger.warnWithTag(tag, "Task#" + task.id + " waiting for retry or resume by user: " + networkQosTag);
        } else if (DownloadStatus.isSuccess(execCode)) {
            logger.infoWithTag(tag, "Task#" + task.id + " succeeds!!!");
        }
    }

    /**
     * Writes the whole task row. Any failure becomes DownloadAbortException 491.
     */
    private void updateTaskInDb(int execCode, boolean shouldRetry, int lowNetworkFlags,
                                String networkQosTag) throws DownloadAbortException {
        try {
            ServiceProvider.getInstance().getDownloadCache().updateTask(task);
        } catch (Exception e) {
            logger.warnWithTag(tag, e.getMessage());
            logger.warn("Exception while notify DB, updating Task to DB");
            throw new DownloadAbortException(491, e.getMessage());
        }
    }

    /**
     * Signals that the request has to be sent again after a redirect.
     */
    class RedirectException extends Throwable {
        private RedirectException() {
        }
    }
}
