package unnamed;

import com.parse.ParseInstallation;

import java.io.File;
import java.io.IOException;

import rx.Observable;

/**
 * The local store as a whole: the id quoted in support mails, and the migration that takes over the
 * database and downloads of another install.
 */
public final class ChapterStore {
    private static final Migrator MIGRATOR = new Migrator();

    private ChapterStore() {
    }

    /**
     * The Parse installation id of this install.
     */
    public static String getStoreId() {
        return ParseInstallation.getCurrentInstallation().getInstallationId();
    }

    public static Migrator migrator() {
        return MIGRATOR;
    }

    /**
     * Drops the database instance and the stores built on it, so the next use opens the migrated
     * database file.
     */
    public static void resetMigration() {
        MangaCacheDatabase.clearInstance();
        ApiClient2.reset();
    }

    public static final class Migrator {
        private Migrator() {
        }

        /**
         * Emits progress increments that add up to 100: 10 once the database file has replaced this
         * install's, then 90 spread over the files copied from downloadsPath into the current
         * downloads storage.
         */
        public Observable<Float> migrate(final String dbFilePath, final String downloadsPath) {
            Observable<Float> database = Observable.create(subscriber -> {
                try {
                    DatabaseFiles.restoreFrom(dbFilePath);
                } catch (IOException e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(10f);
                subscriber.onCompleted();
            });
            Observable<Float> downloads = StorageUtils.copyDirWithProgress(new File(downloadsPath),
                    new File(AppSettings.getDownloadsStorage()), 90f, null);
            return Observable.concat(database, downloads);
        }
    }
}
