/*
 * Caches strings as files in a fileCache folder inside the app cache directory and judges
 * freshness by write time. Each write records its time in an in-memory map. A background task,
 * through TimestampWriter, also writes that time to an eight-byte "<name>.i" file beside the data.
 * Reads check the map first and fall back to that file. A file with no recorded time counts as
 * written at time 0, so it fails any maxage shorter than the time since the epoch.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalsavel.mangarock.android.app.App;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class FileCache {
    protected static final Logger logger = Logger.getInstance();

    private static File cacheDir = null;
    private static HashMap<String, Long> timestamps = new HashMap<String, Long>();

    /**
     * Creates the folder on first use and caches the File, so later calls skip the existence
     * check.
     */
    private static File getCacheDir() {
        File result = null;
        if (cacheDir != null) {
            result = cacheDir;
        } else {
            cacheDir = new File(App.getCacheDirectory() + "/fileCache/");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            result = cacheDir;
        }

        return result;
    }

    /**
     * Returns true only when the bytes were written. The timestamp is touched after the stream
     * closes, so a failed write leaves the old time in place.
     */
    public static boolean writeFile(String filePath, String output) {
        boolean result = false;
        File file = new File(FileCache.getCacheDir(), filePath);
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(output.getBytes());
            }

            touchTimestamp(filePath);
            result = true;

        } catch (IOException e) {
            logger.errorWithTag("FileCacheUtils", "File write failed: " + e.toString());
        }

        return result;
    }

    private static void touchTimestamp(String filePath) {
        long now = System.currentTimeMillis();
        timestamps.put(filePath, now);
        AsyncTask.execute(TimestampWriter.create(filePath, now));
    }

    /**
     * Rewrites the index file with one 8-byte long. Errors are only printed, which leaves the
     * in-memory time as the only record.
     */
    static void writeTimestamp(String key, long timestamp) {
        File indexFile = new File(getCacheDir(), key + ".i");

        try {
            if (!indexFile.exists()) {
                indexFile.createNewFile();
            }

            try (DataOutputStream fout = new DataOutputStream(new FileOutputStream(indexFile, false))) {
                fout.writeLong(timestamp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty index file reads as 0. A missing one caches 0, so the disk is not checked again. A
     * read error returns 0 without caching it.
     */
    private static long readTimestamp(String key) {
        long lastTimestamp = 0L;
        if (timestamps.containsKey(key)) {
            lastTimestamp = timestamps.get(key);
        } else {
            File indexFile = new File(getCacheDir(), key + ".i");
            if (!indexFile.exists()) {
                timestamps.put(key, 0L);
            } else {
                try {
                    try (DataInputStream fin = new DataInputStream(new FileInputStream(indexFile))) {
                        lastTimestamp = fin.available() > 0 ? fin.readLong() : 0L;
                        timestamps.put(key, lastTimestamp);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return lastTimestamp;
    }


    /**
     * With maxage 60000 and a write 30 s ago, 30000 <= 60000, so the file is read. Returns null
     * when the file is missing, stale or unreadable. readLine drops line breaks, so the lines are
     * joined without them.
     */
    public static String readFile(String filePath, long maxage, boolean ignoreAge) {
        String output = null;
        File file = new File(FileCache.getCacheDir(), filePath);
        if (file.exists() && (ignoreAge || (System.currentTimeMillis() - readTimestamp(filePath) <= maxage))) {
            try {
                try (FileInputStream in = new FileInputStream(file)) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    output = sb.toString();
                }

            } catch (FileNotFoundException e) {
                logger.recordException("FileCacheUtils", e.getMessage(), e);
            } catch (IOException e) {
                logger.recordException("FileCacheUtils", e.getMessage(), e);
            }
        }

        return output;
    }

    public static String readFile(String filePath, long maxage) {
        return readFile(filePath, maxage, false);
    }
}
