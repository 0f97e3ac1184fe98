/*
 * ORMLite open helper for the app's SQLite database at schema version 9. onCreate builds every
 * table from its entity class. onUpgrade either drops and rebuilds the tables (from versions 1 to
 * 4) or applies the stepwise changes for versions 5 to 8, then adds the version 9 columns.
 * clearTable empties one table, and replaceDatabase swaps the database file for a restored copy.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCategory;
import com.zalsavel.mangarock.android.lib.model.MangaCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaUpdateInfo;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;
import com.zalsavel.mangarock.android.lib.model.SourceHeader;
import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final AtomicInteger instanceCount = new AtomicInteger(0);
    private Logger log = Logger.getInstance();

    public DatabaseHelper(Context context) {
        // Raising the version 9 here requires a matching step in onUpgrade for databases at the
        // old version.
        super(context, "mangarock.db", null, 9);
    }

    /**
     * Any SQLException becomes a RuntimeException, so a failure here aborts opening the database.
     */
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            this.log.log(DatabaseHelper.class.getName() + " onCreate");
            // createTable fails on a table that already exists, which is why onUpgrade drops
            // tables before calling onCreate.
            TableUtils.createTable(this.connectionSource, Manga.class);
            TableUtils.createTable(this.connectionSource, MangaSource.class);
            TableUtils.createTable(this.connectionSource, MangaCategory.class);
            TableUtils.createTable(this.connectionSource, SourceCategory.class);
            // Created if absent: an upgrade from version 4 keeps its existing table.
            TableUtils.createTableIfNotExists(this.connectionSource, MangaCategoryMap.class);
            TableUtils.createTable(this.connectionSource, MangaChapter.class);
            TableUtils.createTable(this.connectionSource, Favorite.class);
            TableUtils.createTable(this.connectionSource, RecentManga.class);
            TableUtils.createTable(this.connectionSource, MangaUpdateInfo.class);

            TableUtils.createTable(this.connectionSource, DownloadTask.class);
            TableUtils.createTable(this.connectionSource, DownloadJob.class);
            TableUtils.createTable(this.connectionSource, RequestHeader.class);
            TableUtils.createTable(this.connectionSource, SourceHeader.class);
            TableUtils.createTable(this.connectionSource, MangaDownloadInfo.class);
            TableUtils.createTable(this.connectionSource, DownloadItem.class);

            TableUtils.createTable(this.connectionSource, ScheduledTask.class);

        } catch (SQLException e) {
            this.log.log(DatabaseHelper.class.getName() + "Can\'t create database" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Leaves out MangaCategoryMap, MangaDownloadInfo and DownloadItem; the upgrade paths drop the
     * first two separately, as each needs.
     */
    private void dropAllTables() {
        try {
            // The true flag ignores errors, so a table that does not exist yet is skipped instead
            // of throwing.
            TableUtils.dropTable(this.connectionSource, Manga.class, true);
            TableUtils.dropTable(this.connectionSource, MangaSource.class, true);
            TableUtils.dropTable(this.connectionSource, MangaCategory.class, true);
            TableUtils.dropTable(this.connectionSource, SourceCategory.class, true);
            TableUtils.dropTable(this.connectionSource, MangaChapter.class, true);
            TableUtils.dropTable(this.connectionSource, Favorite.class, true);
            TableUtils.dropTable(this.connectionSource, RecentManga.class, true);
            TableUtils.dropTable(this.connectionSource, MangaUpdateInfo.class, true);
            TableUtils.dropTable(this.connectionSource, DownloadTask.class, true);
            TableUtils.dropTable(this.connectionSource, DownloadJob.class, true);
            TableUtils.dropTable(this.connectionSource, RequestHeader.class, true);
            TableUtils.dropTable(this.connectionSource, SourceHeader.class, true);
            TableUtils.dropTable(this.connectionSource, ScheduledTask.class, true);
        } catch (SQLException e) {
            this.log.log(DatabaseHelper.class.getName() + "Can\'t drop database" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private void dropMangaCategoryMapTable() {
        try {
            TableUtils.dropTable(this.connectionSource, MangaCategoryMap.class, true);
        } catch (SQLException e) {
            this.log.log(DatabaseHelper.class.getName() + "Can\'t drop database" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private void dropMangaDownloadInfoTable() {
        try {
            TableUtils.dropTable(this.connectionSource, MangaDownloadInfo.class, true);
        } catch (SQLException e) {
            this.log.log(DatabaseHelper.class.getName() + "Can\'t drop database" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Used only by the upgrade from version 5; like onCreate, it throws RuntimeException if the
     * table cannot be created.
     */
    private void createPendingDownloadTable() {
        try {
            TableUtils.createTable(this.connectionSource, DownloadItem.class);
        } catch (SQLException e) {
            this.log.log(DatabaseHelper.class.getName() + "Can\'t creare table" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private void addIsCompleteColumn(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Rows already in MangaSource get NULL in the new column, since no default is given.
        database.execSQL("ALTER TABLE MangaSource ADD is_complete SMALLINT");
    }

    private void recreateRequestHeaders(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The table is dropped by raw SQL and rebuilt from the RequestHeader class, so stored
        // headers do not survive this step.
        database.execSQL("DROP TABLE request_headers");

        try {
            TableUtils.createTable(this.connectionSource, RequestHeader.class);
        } catch (SQLException e) {
            this.log.log(DatabaseHelper.class.getName() + "Can\'t creare table" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Existing rows get 0 in each new SMALLINT or INT column and NULL in error_page_hashes.
     */
    private void addV9Columns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE Manga ADD removed SMALLINT DEFAULT 0");
        database.execSQL("ALTER TABLE MangaSource ADD recommended SMALLINT DEFAULT 0");
        database.execSQL("ALTER TABLE MangaSource ADD error_page_hashes TEXT");
        database.execSQL("ALTER TABLE Favorites ADD last_read INT DEFAULT 0");
        database.execSQL("ALTER TABLE MangaDownloadInfo ADD last_read INT DEFAULT 0");
    }

    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // A downgrade or an equal version does nothing.
        if(oldVersion < newVersion) {
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                    // Versions 1 to 3 rebuild everything including MangaCategoryMap; from 4,
                    // MangaDownloadInfo is dropped instead.
                    this.dropAllTables();
                    this.dropMangaCategoryMapTable();
                    this.onCreate(database, this.connectionSource);
                    break;
                case 4:
                    this.dropAllTables();
                    this.dropMangaDownloadInfoTable();
                    this.onCreate(database, this.connectionSource);
                    break;
                // Cases 5 and 6 have no break, so each runs every later step up to 7: from 5 all
                // three steps, from 6 the last two, from 7 only the header rebuild.
                case 5:
                    this.createPendingDownloadTable();
                case 6:
                    this.addIsCompleteColumn(database, this.connectionSource);
                case 7:
                    this.recreateRequestHeaders(database, this.connectionSource);
                    break;
                default:
                    break;
            }
            // Runs after the switch for any older version; e.g. from 6 to 9 the order is
            // addIsCompleteColumn, recreateRequestHeaders, then addV9Columns.
            if(oldVersion < 9) {
                this.addV9Columns(database);
            }
        }

    }

    public void close() {
        super.close();
    }

    /**
     * Deletes every row but keeps the table; returns false on SQLException instead of throwing.
     */
    public boolean clearTable(Class<?> tableClass) {
        boolean success;
        try {
            TableUtils.clearTable(this.connectionSource, tableClass);
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public void replaceDatabase(String filename) throws Exception {
        try {
            // Closes the helper before the file is deleted and restored, so no open connection
            // uses the replaced file; any failure surfaces as an Exception with the message Error
            // copying database.
            this.close();
            DatabaseFiles.deleteDatabase();
            DatabaseFiles.restoreFrom(filename);
        } catch (Exception e) {
            throw new Exception("Error copying database");
        }
    }
}
