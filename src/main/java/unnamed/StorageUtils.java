/*
 * File-system helpers for copying, deleting, listing and sizing files, for free space in MiB, for
 * a device UUID, and for tree copies as RxJava observables that report progress.
 * copyDirWithProgress and copyFileWithProgress only build observables. The copy starts on
 * subscribe through CopyDirCallback or CopyFileCallback, which call back into copyDirEntries and
 * copyFileEntries. A directory splits its progress weight evenly among the children it copies, and
 * each file emits its share once.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.common.base.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import rx.Observable;
import rx.Subscriber;

public class StorageUtils {

    static Logger logger = Logger.getInstance();


    /**
     * Copies to end of stream, then closes both streams even after a failure, so callers must not
     * reuse either. Errors are printed and thrown on.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyFile(File source, File dest) throws IOException {
        // Opening the output stream truncates the file, so copying a file onto itself would empty
        // it. Equal absolute paths therefore return without touching the file.
        if (source.getAbsolutePath().equals(dest.getAbsolutePath())) return;
        FileInputStream is = null;
        try {
            is = new FileInputStream(source);
            // If the destination cannot be opened, the source stream is already open, so it is
            // closed here before rethrowing. Once copyStream runs, it closes both streams itself.
            copyStream(is, new FileOutputStream(dest));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppUtils.closeQuietly(is);
            throw e;
        }
    }

    public static void copyFile(String sourcePath, String destPath) throws IOException {
        copyFile(new File(sourcePath), new File(destPath));
    }

    /**
     * Null or empty paths are skipped. A directory is deleted with all its contents, and failures
     * are only logged.
     */
    public static void deleteFile(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                deleteRecursively(new File(path));
            }
        } catch (Exception e) {
            logger.warnWithThrowable("DownloadManager", "file: '" + path + "' couldn't be deleted", e);
        }
    }

    /**
     * Empties dir but keeps dir itself.
     */
    public static void deleteContents(File dir) {
        try {
            File files[] = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        } catch (Exception e) {
            logger.warnWithThrowable("DownloadManager", "file: '" + dir.getAbsolutePath() + "' couldn't be cleaned up", e);
        }
    }

    /**
     * A dot at index 0 does not start an extension, so ".nomedia" gives "" while "page.1.temp"
     * gives "temp".
     */
    private static String getFileExtension(String name) {
        String ext = "";
        int last = name.lastIndexOf('.');
        if (last > 0) {
            ext = name.substring(last + 1);
        }

        return ext;
    }

    /**
     * Returns full paths of plain files, leaving out .temp files. A folder that cannot be listed
     * gives an empty list.
     */
    public static List<String> listFileNamesSorted(File mangaDir) {
        List<String> fileNames = new ArrayList<String>();

        if (mangaDir.listFiles() != null) {
            // Prefix each path with its zero-padded name so the sort is numeric, then strip the prefix.
            for (File chapterFile : mangaDir.listFiles()) {
                if (!chapterFile.isDirectory() && !"temp".equals(getFileExtension(chapterFile.getName()))) {
                    fileNames.add(Strings.padStart(chapterFile.getName(), 10, '0') + chapterFile.getPath());
                }
            }

            Collections.sort(fileNames);
            for (int i = 0; i < fileNames.size(); i++) {
                String entry = fileNames.get(i);
                String name = entry.substring(entry.lastIndexOf(File.separatorChar) + 1);
                // The prefix is max(10, name length) characters long. For "5.jpg" it is
                // "000005.jpg", so "/dir/5.jpg" remains and sorts before "/dir/12.jpg", whose
                // prefix is "000012.jpg".
                fileNames.set(i, entry.substring(Math.max(10, name.length())));
            }
        }
        return fileNames;
    }

    /**
     * Lists full paths of direct child directories only, not nested ones.
     */
    public static List<String> listSubdirectories(File source) {
        List<String> directories = new ArrayList<String>();
        for (File file : source.listFiles()) {
            if (file.isDirectory()) {
                directories.add(file.getPath());
            }
        }
        return directories;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteRecursively(f);
            }
        }
        file.delete();
    }


    /**
     * Sums file lengths in bytes through all nested folders. A missing or unlistable folder counts
     * as 0.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size += getDirSize(files[i]);
                    } else {
                        size += files[i].length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Adds the files folder and the database folder in bytes before dividing, so small parts
     * combine: 700 KiB plus 600 KiB is 1300 KiB, reported as 1 MiB.
     */
    public static long getInternalStorageSize(Context context) {
        String database = context.getDatabasePath("mangarock.db").getParent();
        File dataSize = new File(database);
        logger.debug("StorageManager", "Internal dir: " + context.getFilesDir().getAbsolutePath());
        long internalSize = getDirSize(new File(context.getFilesDir().getAbsolutePath()));
        return (internalSize + getDirSize(dataSize)) / (1024 * 1024);
    }

    public static long getExternalStorageSize(Context context) {
        String externalDir = AppSettings.getDownloadsStorage();
        logger.debug("StorageManager", "External dir: " + externalDir);
        return getDirSize(new File(externalDir)) / (1024 * 1024);
    }

    /**
     * Free bytes are blocks times block size, truncated to MiB: 262144 blocks of 4096 bytes are
     * returned as 1024.
     */
    public static long getAvailableSpace(String path) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long availableStorage = availableBlocks * blockSize;
        return availableStorage / (1024 * 1024);
    }


    /**
     * Both sides are in MiB, and equal values count as enough.
     */
    public static boolean hasEnoughSpace(long freeMB, String downloadsStorageDir) {
        return StorageUtils.getAvailableSpace(downloadsStorageDir) >= freeMB;
    }

    /**
     * Each ID falls back to the Wi-Fi MAC and then to "". The hash codes of the Android ID and the
     * telephony device ID become the two halves of the UUID, so the same inputs give the same
     * string.
     */
    public static String getDeviceUuid(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, androidId, wifiMac;
        tmDevice = tm.getDeviceId();
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiMac = wm.getConnectionInfo().getMacAddress();
        final String deviceKey = StringUtil.isEmpty(tmDevice) ? (wifiMac != null ? wifiMac : "") : tmDevice;
        final String androidKey = StringUtil.isEmpty(androidId) ? (wifiMac != null ? wifiMac : "") : androidId;
        return new UUID(androidKey.hashCode(), deviceKey.hashCode()).toString();
    }

    /**
     * startFrom is the progress weight this source accounts for. A plain file becomes a
     * single-file copy, and a directory walks its children on subscribe.
     */
    public static Observable<Float> copyDirWithProgress(final File source, final File target, final float startFrom, final Set exclude) {
        if (source.isDirectory()) {
            return Observable.create(CopyDirCallback.create(target, source, exclude, startFrom));
        } else {
            return copyFileWithProgress(source.getAbsolutePath(), target.getAbsolutePath(), startFrom);
        }
    }

    static void copyDirEntries(File dest, File src, Set exclude, float startFrom, Subscriber subscriber) {
        if (!dest.exists()) {
            dest.mkdirs();
        }

        String[] children = src.list();
        int length = children.length;

        if (exclude != null) {
            for (String file : children) {
                if (exclude.contains(file)) {
                    length--;
                }
            }
        }

        for (int i = 0; i < src.listFiles().length; i++) {
            String name = children[i];
            if (exclude == null || !exclude.contains(name)) {
                // Each copied child gets startFrom / length: a weight of 1.0 over four children is
                // 0.25 each, and a child folder with two files then emits 0.125 per file. exclude
                // applies only at this level, because children get null.
                Observable<Float> copyDirAction = copyDirWithProgress(new File(src, name), new File(dest, name), startFrom / length, null);
                // Each child is subscribed here in turn and its values are relayed as increments,
                // so the subscriber sums them to get a running total.
                copyDirAction.subscribe(ProgressForwarder2.create(subscriber), ErrorForwarder2.create(subscriber));
            }
        }

        subscriber.onCompleted();
    }

    /**
     * Nothing is copied until subscription, and each new subscription copies again.
     */
    public static Observable<Float> copyFileWithProgress(final String sourcePath, final String destinationPath, final float startFrom) {
        return Observable.create(CopyFileCallback.create(sourcePath, destinationPath, startFrom));
    }

    /**
     * Reports its whole weight once after the copy, then completes; a failed copy is reported as
     * the error instead.
     */
    static void copyFileEntries(String sourcePath, String destinationPath, float startFrom, Subscriber subscriber) {
        try {
            copyFile(sourcePath, destinationPath);
        } catch (IOException e) {
            subscriber.onError(e);
            return;
        }
        subscriber.onNext(Float.valueOf(startFrom));
        subscriber.onCompleted();
    }
}
