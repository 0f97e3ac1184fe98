/*
 * Serves thumbnail locations for a group and id from a disk cache, falling back to the remote URL
 * while a copy is fetched. buildPageUrl decides from in-memory or on-disk timestamps whether a
 * cached file is fresh; misses and stale files go to enqueue, which records the id's group in
 * cachedPositions and appends the id to pendingIds. startNext moves ids into runningIds while
 * fewer than 5 are running and runs download on AsyncTask's executor. download makes a conditional
 * GET, writes the body plus a sidecar ".i" file of modified and expires times, and ends in
 * removePending, which frees the slot and starts the next id.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.app.App;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.http.HttpDate;

public class ThumbnailCache implements PageUrlBuilder {
    /**
     * Shared by all instances and set on first use from the app cache directory; cachePath and
     * cacheFile build the same "<root><group>/<id>" path from it.
     */
    private static String cacheRoot;

    /**
     * Times in epoch milliseconds, both starting at 0; buildPageUrl does not treat an entry whose
     * modified is 0 as fresh.
     */
    class Timestamps {
        long modified = 0;
        long expires = 0;

        private Timestamps() {}

        @Override
        public String toString() {
            return "m="+modified+" e="+expires;
        }
    }

    Logger logger = Logger.getInstance();
    private Context context;
    /**
     * Only delays RefreshTask runs; downloads themselves go through AsyncTask.execute.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);
    /**
     * Id to group for every pending or running id, guarded by the pendingIds lock; an id present
     * here is not enqueued again.
     */
    private SparseIntArray cachedPositions;
    /**
     * In-memory Timestamps by id, guarded by this object's monitor and written to disk by
     * saveEntry.
     */
    private SparseArray<Timestamps> entries;
    private final List<Integer> pendingIds;
    private final List<Integer> runningIds;

    public ThumbnailCache(Context context) {
        this.context = context;
        cachedPositions = new SparseIntArray();
        pendingIds = new ArrayList<>();
        runningIds = new ArrayList<>();
        entries = new SparseArray<>();
    }

    private String thumbnailUrl(int group, int id) {
        return ThumbnailUrls.build(group, id);
    }

    private String cachePath(int group, int id) {
        if (cacheRoot == null) {
            cacheRoot = App.getCacheDirectory().getAbsolutePath() + "/thumbs/";
        }

        return cacheRoot+group+"/"+id;
    }

    /**
     * Unlike cachePath, this creates the group directory when missing, so it touches the disk.
     */
    private File cacheFile(int group, int id) {
        if (cacheRoot == null) {
            cacheRoot = App.getCacheDirectory().getAbsolutePath() + "/thumbs/";
        }

        // Make cache directory if it does not exist.
        File f = new File(cacheRoot+group+"/");
        if (!f.exists()) {
            f.mkdirs();
        }

        return new File(f, id+"");
    }

    private void enqueue(int group, int id) {
        synchronized (pendingIds) {
            // An id stays in cachedPositions until removePending, so a running id is skipped here
            // as well as a pending one.
            if (pendingIds.contains(id) || cachedPositions.indexOfKey(id) >= 0) {
                // Entry is already pending or running. Skip it.
                return;
            }

            // No pending job with same entry. Append it to queue.
            pendingIds.add(id);
            cachedPositions.put(id, group);
        }

        startNext();
    }

    private void startNext() {
        if (pendingIds.isEmpty()) {
            return;
        }

        // A full pool leaves the id pending until a later removePending calls startNext again.
        if (runningIds.size() >= 5) { // Maximum concurrent downloads is 5
            return;
        }

        int id = -1;
        synchronized (pendingIds) {
            if (!pendingIds.isEmpty()) {
                id = pendingIds.remove(0);
            }
        }

        // Only positive ids start; if the list was emptied meanwhile, id stays -1 and nothing
        // runs.
        if (id > 0) {
            synchronized (runningIds) {
                if (runningIds.contains(id)) { // Already in running queue. Skip it.
                    return;
                }

                runningIds.add(id);
            }

            AsyncTask.execute(FetchTask.create(this, id));
        }
    }

    final void fetch(int id) {
        download(id);
    }

    /**
     * Frees the running slot and clears the id's group so it can be enqueued again, then calls
     * startNext to fill the slot; startNext runs even if the id was not running.
     */
    private void removePending(int id) {
        synchronized (runningIds) {
            int offset = runningIds.indexOf(id);
            if (offset >= 0) {
                runningIds.remove(offset);
                synchronized (pendingIds) {
                    cachedPositions.delete(id);
                }
            }
        }

        startNext();
    }

    /**
     * Reads "<cache file>.i" into the shared entry, creating it if needed: up to two big-endian
     * longs, modified first, each read only while bytes remain, so an 8-byte file sets only
     * modified. A missing file or an I/O error gives null.
     */
    private synchronized Timestamps loadEntry(File cacheFile, int id) {
        Timestamps timestamps = null;
        if (!cacheFile.exists()) {
            return null;
        }

        File metaFile = new File(cacheFile.getAbsolutePath()+".i");
        if (!metaFile.exists()) {
            return null;
        }

        try (DataInputStream input = new DataInputStream(new FileInputStream(metaFile))) {
            timestamps = entries.get(id);
            if (timestamps == null) {
                timestamps = new Timestamps();
                entries.put(id, timestamps);
            }

            if (input.available() > 0) {
                timestamps.modified = input.readLong();
            }

            if (input.available() > 0) {
                timestamps.expires = input.readLong();
            }

            input.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return timestamps;
    }

    /**
     * Overwrites the sidecar with 16 bytes, modified then expires; nothing is written when no
     * in-memory entry exists.
     */
    private synchronized void saveEntry(File cacheFile, int id) {
        Timestamps timestamps = entries.get(id);
        if (timestamps == null) {
            return;
        }

        File metaFile = new File(cacheFile.getAbsolutePath()+".i");
        try {
            if (!metaFile.exists()) {
                metaFile.createNewFile();
            }

            DataOutputStream output = new DataOutputStream(new FileOutputStream(metaFile, false));
            output.writeLong(timestamps.modified);
            output.writeLong(timestamps.expires);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks in memory, then on disk; without metadata the file's own modification time counts as
     * expiry, so such a file is stale unless that time lies in the future.
     */
    private synchronized long getExpires(File cacheFile, int id) {
        Timestamps timestamps = entries.get(id);
        if (timestamps == null) {
            timestamps = loadEntry(cacheFile, id);
        }

        if (timestamps == null) {
            return cacheFile.lastModified(); // If metadata is missing, use timestamp of cache file instead.
        }

        return timestamps.expires;
    }

    private synchronized void setExpires(int id, long expires) {
        Timestamps timestamps = entries.get(id);
        if (timestamps == null) {
            timestamps = new Timestamps();
            entries.put(id, timestamps);
        }

        timestamps.expires = expires;
    }

    /**
     * Same lookup order as getExpires; the result feeds the If-Modified-Since header.
     */
    private synchronized long getModified(File cacheFile, int id) {
        Timestamps timestamps = entries.get(id);
        if (timestamps == null) {
            timestamps = loadEntry(cacheFile, id);
        }

        if (timestamps == null) {
            return cacheFile.lastModified(); // If metadata is missing, use timestamp of cache file instead.
        }

        return timestamps.modified;
    }

    private synchronized void setModified(int id, long modified) {
        Timestamps timestamps = entries.get(id);
        if (timestamps == null) {
            timestamps = new Timestamps();
            entries.put(id, timestamps);
        }

        timestamps.modified = modified;
    }

    /**
     * Runs on a background thread; every path out of this method, exceptions included, ends in
     * removePending.
     */
    private void download(int id) {
        int group;
        synchronized (pendingIds) {
            group = cachedPositions.get(id);
        }
        // SparseIntArray.get returns 0 for a missing key, so an id whose group was already cleared
        // stops here.
        if (group <= 0) { // Unknown group
            removePending(id);
            return;
        }

        File file = cacheFile(group, id);
        // An existing copy whose expiry is now or later is kept without any request.
        if (file == null || (file.exists() && getExpires(file, id) >= System.currentTimeMillis())) { // No refresh needed
            removePending(id);
            return;
        }

        String requestUrl = thumbnailUrl(group, id);
        Map<String, String> headers = new HashMap<>();
        long lastModified = 0;
        // Only an existing copy makes the request conditional, sending its stored modification
        // time as an HTTP date.
        if (file.exists()) {
            lastModified = getModified(file, id);
            headers.put("If-Modified-Since", HttpDate.format(new Date(lastModified)));
        }

        try {
            HttpResponse2 response = HttpService.getInstance().fetch(new URL(requestUrl), headers, true);
            // Any other status, such as 304, keeps the existing file and still refreshes its
            // timestamps below.
            if (response.getStatusCode() == 200) { // Updated
                if (!file.exists()) {
                    file.createNewFile();
                }

                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                stream.write(response.getBodyBytes());
                stream.flush();
                stream.close();
            } else if (!file.exists()) {
                // Nothing received and nothing cached.
                removePending(id);
                return;
            }

            // Capturing timestamps
            long modified = 0;
            if (response.getHeader("Last-Modified") != null) {
                modified = HttpDate.parse(response.getHeader("Last-Modified")).getTime();
            } else if (file.exists()) {
                modified = lastModified;
            } else { // No cached file: compare against current timestamp
                lastModified = System.currentTimeMillis();
            }
            // The in-memory modification time changes only when it differs from the value sent
            // with the request.
            if (modified != lastModified) {
                // Is different time
                setModified(id, modified);
            }

            long expires;
            if (response.getHeader("Expires") != null) {
                expires = HttpDate.parse(response.getHeader("Expires")).getTime();
            } else {
                if (file.exists()) {
                    // Without an Expires header a copy stays fresh 24 hours from this check: 24 *
                    // 3600 * 1000 = 86,400,000 ms.
                    expires = System.currentTimeMillis() + 24 * 3600 * 1000;
                } else {
                    expires = System.currentTimeMillis() + 24 * 3600 * 1000;
                }
            }
            // The expiry is set in memory first; saveEntry then writes both values to the sidecar.
            setExpires(id, expires);

            saveEntry(file, id); // Save changes to metadata
            removePending(id);
        } catch (Exception e) {
            e.printStackTrace();
            removePending(id);
        }
    }

    @Override
    public String buildPageUrl(int group, int id) {
        // A group of 0 or less yields null only in test mode; otherwise it takes the normal
        // lookup.
        if (group <= 0 && AppConfig.isTestMode()) {
            return null;
        }

        Timestamps entry;
        synchronized (this) {
            entry = entries.get(id);
        }
        long now = System.currentTimeMillis();
        // Answered from memory alone, through cachePath so no directory is created; an entry with
        // modified still 0 is not used here.
        if (entry != null && entry.expires >= now && entry.modified > 0) { // Not expired thumbnail. Use it.
            return cachePath(group, id);
        }

        File file = cacheFile(group, id);
        // With neither an entry nor a file, the remote URL is returned now and a refresh runs one
        // second later.
        if (file == null || (entry == null && !file.exists())) { // No cached thumbnail. Use original URL meanwhile.
            // Fetch it after a short delay.
            scheduler.schedule(RefreshTask.create(this, group, id), 1, TimeUnit.SECONDS);
            return thumbnailUrl(group, id);
        }

        // Cached thumbnail but expired. Try enqueueing it for future and use it meanwhile.
        if (getExpires(file, id) < now) {
            enqueue(group, id);
        }

        // Reached with an entry or a file on disk; an expired copy has just been queued for
        // refresh but is returned anyway.
        return file.getAbsolutePath();
    }

    /**
     * Entry point for RefreshTask, so a scheduled refresh passes the same duplicate checks as a
     * direct enqueue.
     */
    final void enqueueRefresh(int group, int id) {
        enqueue(group, id);
    }
}
