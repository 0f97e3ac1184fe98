package unnamed;

import android.content.Context;

import com.zalsavel.mangarock.android.app.App;

import java.io.File;
import java.util.HashMap;

/**
 * The storages downloads can go to, and the space the running downloads take on them.
 */
public class StorageManager {
    private static StorageManager instance;

    private StorageManager() {
    }

    public static synchronized StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    /**
     * Takes room for bytes about to be written to dir; fails with 498 when the storage holding dir
     * has less room than that left.
     */
    public synchronized void allocate(int storageType, String dir, long bytes) throws DownloadException3 {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new DownloadException3(199, "Download folder not available: " + dir);
        }
        if (folder.getUsableSpace() < bytes) {
            throw new DownloadException3(498, "Insufficient space for " + bytes + " bytes in " + dir);
        }
    }

    /**
     * Gives back room taken by allocate: allocate only checks the free space, so nothing is held.
     */
    public synchronized void free(int storageType, String dir, long bytes) throws DownloadException3 {
    }

    /**
     * The app's own storages: path to display name.
     */
    public static HashMap<String, String> getStorages() {
        Context context = App.getContext();
        HashMap<String, String> storages = new HashMap<>();
        storages.put(context.getFilesDir().getAbsolutePath(), "Internal storage");
        File[] externals = context.getExternalFilesDirs(null);
        for (int i = 0; externals != null && i < externals.length; i++) {
            if (externals[i] != null) {
                storages.put(externals[i].getAbsolutePath(), i == 0 ? "External storage" : "SD card " + i);
            }
        }
        return storages;
    }

    public static HashMap<String, String> getStorageLocations() {
        return getStorages();
    }

    /**
     * Returns dir when downloads can be written there (creating it first when create is set), or
     * null.
     */
    public static File getWritableDir(File dir, boolean create) {
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite() ? dir : null;
    }
}
