/*
 * Provides cached manga, chapter, download and favorite data as one shared instance built over a
 * single writable SQLite database opened through an ORMLite helper. Most methods build SQL with
 * SQLiteQueryBuilder, query helpers or raw strings against tables such as Manga, MangaChapter,
 * DownloadTask, Request, Favorites, RecentManga and ScheduledTask. Methods returning a Cursor hand
 * it to the caller open, while methods returning lists or counts read their cursor and close it
 * here. Several methods delete rows and return how many were removed. Large batches are split into
 * fixed-size chunks, and Manga inserts run in one transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MangaCacheDatabase extends OrmCacheService implements MangaDao {

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a reference
	 * to an instance that is not yet fully built.
	 */
	private static volatile MangaCacheDatabase instance;
	private final static SparseArray<String> names = new SparseArray<String>();
	/**
	 * Monitor guarding creation of the shared instance.
	 */
	private final static Object lock = new Object();

	/**
	 * Keeps the application context rather than the caller's, so the shared instance does not hold
	 * a shorter-lived context. The writable database is opened once here and reused by every query
	 * in this class.
	 */
	protected MangaCacheDatabase(Context context) {
		this.context = context.getApplicationContext();
		helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		database = helper.getWritableDatabase();
	}

	/**
	 * Checks instance twice: once without the lock for the common already-built case, and again
	 * under the lock so two threads racing on first use cannot both construct an instance.
	 */
	public static MangaCacheDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new MangaCacheDatabase(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the current instance without creating one, so it is null until getInstance has run
	 * or after clearInstance.
	 */
	public static OrmCacheService peekInstance() {
		return instance;
	}

	/**
	 * Only drops the reference; the next getInstance call builds a fresh instance with a new
	 * helper lookup.
	 */
	public static void clearInstance() {
		instance = null;
	}
	
	/**
	 * Deletes every MangaCategoryMap row whose manga_id matches an entry of the list and returns
	 * the total number of rows removed. A null list returns 0.
	 */
	@Override
	public int countMappings(List<MangaCategoryMap> list) {
		int deleted = 0;
		if (list != null) {
			// Ids are bound in chunks of 500 so no single statement carries too many bound
			// arguments; 1200 entries become deletes over 0..499, 500..999 and 1000..1199.
			int MAX = 500;
			for (int i = 0; i < list.size(); i += MAX) {
				int end = Math.min(list.size(), i + MAX);
				// one placeholder per manga id
				StringBuilder sb = new StringBuilder();
				String[] args = new String[end - i];
				for (int j = i; j < end; ++j) {
					// Builds "?,?,?" with the comma written before every placeholder except the
					// first of the chunk.
					sb.append(j > i ? ",?" : "?");
					args[j - i] = String.valueOf(list.get(j).getMangaId());
				}
				deleted += database.delete("MangaCategoryMap",
						"manga_id IN (" + sb + ")",
						args);
			}
		}
		return deleted;
	}
	
	/**
	 * Returns the manga's chapters ordered by chapter_order, ascending when asc is true. On
	 * SQLException the trace is printed and null is returned, so callers must handle null.
	 */
	@Override
	public List<MangaChapter> getChapters(int mangaId, boolean asc) {
		List<MangaChapter> list = null;
		try {
			list = helper.getDao(MangaChapter.class).queryBuilder()
					.orderBy("chapter_order", asc).where()
					.eq("manga_id", mangaId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Sets the columns in data on every DownloadTask row whose id is listed. The values are
	 * written into the SQL text in their string form rather than bound as arguments. With no ids
	 * the loop never runs and nothing is executed.
	 */
	@Override
	public void updateBatch(ContentValues data, Long... ids) {
		// Splitting into 100 updates at a time
		int MAX = 100;
		// Ids go out in chunks of 100; 250 ids give three statements covering 0..99, 100..199 and
		// 200..249.
		for (int i = 0; i < ids.length; i += MAX) {
			StringBuilder sb = new StringBuilder();
			for (String col : data.keySet()) {
				sb.append(col).append(" = ").append(data.get(col)).append(",");
			}
			if (sb.length() > 0) {
				// Removes the trailing comma left after the last "col = value" pair.
				sb.deleteCharAt(sb.length() - 1);
			}

			String sql = "UPDATE DownloadTask SET " + sb + " WHERE id IN (";
			
			int end = Math.min(i + MAX, ids.length);
			StringBuilder sb1 = new StringBuilder();
			sb1.append(sql);
			// Every id in the chunk but the last is followed by a comma, and the last one closes
			// the list. This works because each chunk holds at least one id.
			for (int j = i; j < end - 1; j++) {
				sb1.append(ids[j] + ",");
			}
			sb1.append(ids[end - 1]).append(")");
			database.execSQL(sb1.toString());
		}
		
	}

	/**
	 * Updates the Request row with this id and returns the number of rows changed, which is 0 when
	 * no row matches.
	 */
	@Override
	public int updateById(long id, ContentValues data) {
		return database.update("Request", data, "id = ?",
				new String[] { "" + id });
	}

	/**
	 * Loads the DownloadTask rows for one chapter_id through the ORMLite DAO. On SQLException it
	 * returns null.
	 */
	@Override
	public List<DownloadTask> getSourcesByCategory(int chapterId) {
		List<DownloadTask> list = null;
		try {
			list = helper.getDao(DownloadTask.class).queryBuilder().where()
					.eq("chapter_id", chapterId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Collects the path of each DownloadJob that queryRelated links to the task through task_id.
	 * If convert finds no task for the id, the list is empty.
	 */
	@Override
	public List<String> getTagsById(long id) {
		List<String> tagList = new ArrayList<String>();
		DownloadTask task = convert(id, DownloadTask.class);
		if (task != null) {
			for (Object item : queryRelated(task, DownloadJob.class, "task_id")) {
				DownloadJob job = (DownloadJob) item;
				tagList.add(job.path);
			}
		}
		return tagList;
	}

	/**
	 * Turns a manga's categories column into a sorted, comma-and-space separated list of category
	 * names, returning "None" at each point where there is nothing to show.
	 */
	@Override
	public String getNameById(int mangaId) {
		Cursor cursor = null;
		try {
			cursor = database.query("Manga", new String[] { "categories" }, "_id = ?",
					new String[] { "" + mangaId }, null, null, null);
			cursor.moveToFirst();
			if ((cursor.getCount() <= 0) || (cursor.getColumnCount() <= 0)) {
				return "None";
			}
			// The first cursor is closed by hand because the variable is reassigned below; the
			// finally block only closes the second cursor.
			String srcIDs = cursor.getString(0);
			cursor.close();
			if (TextUtils.isEmpty(srcIDs)) {
				return "None";
			}
			// The column stores dot-wrapped ids. ".3..7." becomes ".3,7." and then "3,7", which is
			// ready for the IN list. A value of ".." reduces to "," and is caught just below.
			String categories = srcIDs.replace("..", ",").replace(".", "");
			if (categories.equals(",")) {
				return "None";
			}
			// GROUP_CONCAT folds all matching names into one row, so a single getString reads the
			// whole list. It yields NULL when no category id matches.
			cursor = database.query("SourceCategoryMap",
					new String[] { "GROUP_CONCAT(DISTINCT(categoryName))" },
					"categoryId IN (" + categories + ")", null, null, null,
					"categoryName ASC");
			if (cursor.getCount() <= 0) {
				return "None";
			}
			cursor.moveToFirst();
			String names = cursor.getString(0);
			if (names == null) {
				return "None";
			}
			// "Action,Drama" becomes "Action, Drama".
			names = names.replace(",", ", ");
			return names;
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Lists a manga's chapters newest first, leaving out any chapter that has a DownloadTask with
	 * deleted 0, control not 2 and status below 400.
	 */
	@Override
	public Cursor queryByCategory(int mangaId) {
		return database.rawQuery("SELECT * FROM MangaChapter"
						+ " WHERE manga_id = ? AND _id NOT IN ("
						+ "SELECT _id FROM MangaChapter, DownloadTask"
						+ " WHERE _id = chapter_id AND deleted = 0 AND control != 2 AND status< 400)"
						+ " ORDER BY chapter_order DESC",
				new String[] { "" + mangaId });
	}
	
	/**
	 * Groups tasks with status 200 or 201, persisted 1, deleted 0 and control not 2 by manga, and
	 * counts the tasks of each manga as num_downloaded. Name and chapter count come from
	 * MangaDownloadInfo.
	 */
	@Override
	public Cursor queryByFlag(int orderBy, boolean groupBy, String selectName) {
		String sortedBy = "";
		// With groupBy set, rows are sorted by source first and then by the chosen key.
		if (groupBy) {
			sortedBy = sortedBy + "" + "DownloadTask.source_id" + " ASC, ";
		}
		// Any orderBy other than 0 or 1 adds no sort key.
		switch (orderBy) {
		case 0:
			sortedBy += "name COLLATE NOCASE ASC";
			break;
		case 1:
			sortedBy += "MangaDownloadInfo.last_read DESC";
			break;
		}
		Cursor cursor = null;
		try {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			String table = "DownloadTask LEFT JOIN MangaDownloadInfo ON "
					+ "DownloadTask.manga_id" + " = " + "MangaDownloadInfo.manga_id"
					+ " LEFT JOIN " + "MangaSource"
					+ " ON " + "DownloadTask.source_id"
					+ " = " + "MangaSource" + "." + "id";
			builder.setTables(table);
			String[] columns = {
					"MangaDownloadInfo.manga_id" + " AS _id ",
					"COUNT(" + "DownloadTask.manga_id" + ") AS "
							+ "num_downloaded",
					"DownloadTask.source_id",
					"MangaSource.sourceName",
					"MangaDownloadInfo.manga_name AS name",
					"MangaDownloadInfo.total_chapters AS totalChapters",
					"MangaDownloadInfo.last_read"
					};
			String selection = "DownloadTask.status" + " IN (?, ?) AND "
					+ "DownloadTask.persisted" + " = ? AND "
					+ "deleted" + " = ? AND "
					+ "control" + " != ? ";
			List<String> selectArgs = new ArrayList<String>();
			selectArgs.add(201+"");
			selectArgs.add(200+"");
			selectArgs.add(1+"");
			selectArgs.add(0+"");
			selectArgs.add(2+"");
			if (!TextUtils.isEmpty(selectName)) {
				selection += " AND name LIKE ?";
				selectArgs.add("%" + selectName + "%");
			}
			String[] selectArgsArr = new String[selectArgs.size()];
			selectArgs.toArray(selectArgsArr);
			cursor = builder.query(database, columns, selection,
					selectArgsArr, "DownloadTask.manga_id",
					null, sortedBy);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the same listing is rebuilt from the Manga table instead of
			// MangaDownloadInfo.
			cursor = queryDownloadedMangasFallback(orderBy, groupBy, selectName);
		}
		return cursor;
	}
	
	/**
	 * Passes -1, which matches no sort case in queryByCategoryFlag; with groupBy false the sort
	 * string stays empty, so matching favorites come back in no set order.
	 */
	@Override
	public Cursor queryByName(String name) {
		return	queryByCategoryFlag(-1, false, name);
	}
	
	/**
	 * Same filter and grouping as queryByFlag, but the id, name and totalChapters come from Manga,
	 * so the sort and the name search use Manga.name.
	 */
	private Cursor queryDownloadedMangasFallback(int sortBy, boolean groupBy, String selectName) {
		String sortedBy = "";
		if (groupBy) {
			sortedBy = sortedBy + "" + "DownloadTask.source_id" + " ASC, ";
		}
		switch (sortBy) {
		case 0:
			sortedBy += "Manga.name COLLATE NOCASE ASC";
			break;
		case 1:
			sortedBy += "MangaDownloadInfo.last_read DESC";
			break;
		}
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String table = "DownloadTask LEFT JOIN Manga ON "
				+ "DownloadTask.manga_id" + " = " + "Manga._id"
				+ " LEFT JOIN MangaDownloadInfo ON DownloadTask.manga_id = MangaDownloadInfo.manga_id"
				+ " LEFT JOIN " + "MangaSource" + " ON "
				+ "DownloadTask.source_id" + " = " + "MangaSource"
				+ "." + "id";
		builder.setTables(table);
		String[] columns = {
				"Manga._id",
				"COUNT(DownloadTask.manga_id) AS num_downloaded",
				"DownloadTask.source_id",
				"MangaSource.sourceName",
				"Manga.name",
				"DownloadTask.source_id",
				"Manga.totalChapters",
				"MangaDownloadInfo.last_read" };
		String selection = "DownloadTask.status" + " IN (?, ?) AND "
				+ "DownloadTask.persisted" + " = ? AND " + "deleted"
				+ " = ? AND " + "control" + " != ? ";
		List<String> selectArgs = new ArrayList<String>();
		selectArgs.add(201+"");
		selectArgs.add(200+"");
		selectArgs.add(1+"");
		selectArgs.add(0+"");
		selectArgs.add(2+"");
		if (!TextUtils.isEmpty(selectName)) {
			selection = selection + " AND Manga.name LIKE ?";
			selectArgs.add("%" + selectName + "%");
		}
		String[] selectArgsArr = new String[selectArgs.size()];
		selectArgs.toArray(selectArgsArr);
		return builder.query(database, columns, selection, selectArgsArr, "DownloadTask.manga_id",
				null, sortedBy);
	}
	
	/**
	 * Groups tasks with status from 1 up to but not including 200 by manga. A comparison in SQLite
	 * yields 1 or 0, so SUM over it counts rows.
	 */
	@Override
	public Cursor queryAll() {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String table = "DownloadTask LEFT JOIN Manga ON "
				+ "DownloadTask.manga_id" + " = " + "Manga._id";
		builder.setTables(table);
		// Tasks with statuses 192, 1 and 1 give num_downloading 1, num_queuing 2 and total_queuing
		// 0. total_queuing is 1 only when no task of the manga has status 192, so ordering it
		// ascending lists mangas with a status-192 task first.
		String[] columns = {
				"Manga._id",
				"Manga.name",
				"Manga.thumbnailUrl",
				"DownloadTask.source_id",
				"SUM(" + "DownloadTask.status" + " = "
						+ 192 + ") AS " + "num_downloading",
				"SUM(" + "DownloadTask.status" + " != "
						+ 192 + ") AS " + "num_queuing",
				"CASE WHEN SUM(" + "DownloadTask.status" + " = "
						+ 192 + ") = 0 THEN 1 ELSE 0 END AS " + "total_queuing"};
		String selection = "DownloadTask.status" + " >= ? AND "
				+ "DownloadTask.status" + " < ? AND "
				+ "control" + " != ? AND " + "deleted" + " = ? AND "
				+ "persisted" + " = ?";
		String[] selectionArgs = new String[] {
				"1",
				"200",
				"2",
				"0",
				"1"};
		String groupBy = "DownloadTask.manga_id";
		String orderBy = "total_queuing" + " ASC, " + "num_downloading" + " DESC, " + "num_queuing" + " DESC";
		return builder.query(database, columns, selection, selectionArgs, groupBy, null, orderBy);
	}
	
	/**
	 * A null or empty title returns every RecentManga row; otherwise rows whose manga or chapter
	 * name contains the text. Both cases return the newest read_time first.
	 */
	@Override
	public Cursor queryByTitle(String selectTitle) {
		Cursor cursor;
		if ((selectTitle == null) || (Objects.equals(selectTitle, ""))) {
			cursor = database.query("RecentManga", null, null, null,
					null, null, "read_time DESC");
		} else {
			String selections = "manga_name LIKE ? OR chap_name LIKE ?";
			String[] selectionArgs = new String[] { "%" + selectTitle + "%",
					"%" + selectTitle + "%" };
			cursor = database.query("RecentManga", null,
					selections, selectionArgs, null, null,
					"read_time DESC");
		}
		return cursor;
	}
	
	/**
	 * Copies at most limit rows of queryByTitle into RecentManga objects and closes the cursor. A
	 * limit of 0 gives an empty list, and a negative limit makes the ArrayList constructor throw
	 * IllegalArgumentException.
	 */
	@Override
	public List<RecentManga> getRecent(String title, int limit) {
		List<RecentManga> list = new ArrayList<RecentManga>();
		Cursor cursor = null;
		try {
			cursor = queryByTitle(title);
			int SIZE = Math.min(cursor.getCount(), limit);
			list = new ArrayList<RecentManga>(SIZE);
			for (int i = 0; i < SIZE; i++) {
				cursor.moveToPosition(i);
				list.add(RecentManga.fromCursor(cursor));
			}
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Builds a Manga listing for one source that leaves out rows with removed = 1. It can add a
	 * status filter, category filters and a search on name or author.
	 */
	@Override
	public Cursor queryFilteredSorted(int source, String action, int status,
			Map<SourceCategory, Integer> filter, int sortedBy, String searchName) {
		final String[] columns = { "_id", "name",
				"author", "rank", "status", "source_id" };
		List<String> args = new ArrayList<String>();
		String selection = "source_id = ? AND removed != ? ";
		args.add(source + "");
		args.add("1");
		// status
		switch (status) {
		// Status 1 keeps rows with status 1 and status 2 keeps rows with status 0; any other value
		// adds no status filter.
		case 1:
			selection = selection + "AND status = ? ";
			args.add("1");
			break;
		case 2:
			selection = selection + "AND status = ? ";
			args.add("0");
			break;
		default:
			break;
		}
		// sortedBy
		String orderBy = "";
		// Sort 1 orders by name, 2 by lastUpdate, and any other value by rank.
		switch (sortedBy) {
		case 1:
			orderBy = "name COLLATE NOCASE ASC";
			break;
		case 2:
			orderBy = "lastUpdate ASC";
			break;
		default:
			orderBy = "rank ASC";
		}
		// filter
		if (filter != null) {
			StringBuilder sb1 = new StringBuilder();
			// Each category with type 1 must appear and each with type -1 must not. The id is
			// matched with its dots, so '%.3.%' cannot match 13 or 31. Type 0 entries are skipped.
			for (SourceCategory category : filter.keySet()) {
				int type = filter.get(category);
				if (type != 0) {
					sb1.append("categories");
					switch (type) {
					case 1:
						sb1.append(" LIKE ");
						break;
					case -1:
						sb1.append(" NOT LIKE ");
						break;
					}
					sb1.append("'%.").append(category.getCategoryId())
							.append(".%'").append(" AND ");
				}
			}
			String clause = "";
			if (sb1.length() > 0) {
				// Cuts the final " AND " (five characters), turning {3:1, 8:-1} into "categories
				// LIKE '%.3.%' AND categories NOT LIKE '%.8.%'".
				clause = sb1.substring(0, sb1.length() - 5);
				selection = selection + "AND (" + clause + ")";
			}
		}
		// search
		if (!TextUtils.isEmpty(searchName)) {
			selection = selection + "AND (name LIKE ? OR author LIKE ?) ";
			args.add("%" + searchName + "%");
			args.add("%" + searchName + "%");
		}
		String[] argArr = new String[args.size()];
		args.toArray(argArr);
		log.verbose("OrmliteMRCacheServiceImpl", selection);
		return database.query("Manga", columns, selection, argArr,
				null, null, orderBy);
	}
	
	/**
	 * Maps chapter ids to the ids of their DownloadTask rows. A null or empty input returns null,
	 * not an empty list, while a query with no hits returns an empty list.
	 */
	@Override
	public Collection<Long> toIds(Collection<Integer> chapters) {
		Cursor cursor = null;
		Collection<Long> ids = null;
		if ((chapters != null) && (!chapters.isEmpty())) {
			StringBuilder sb = new StringBuilder();
			sb.append("chapter_id").append(" IN (");
			int pos = 0;
			for (Integer chapterId : chapters) {
				// The chapter ids are Integers, so they are written straight into the IN list as
				// numbers.
				sb.append(pos > 0 ? "," : "").append(chapterId);
				pos++;
			}
			sb.append(")");
			ids = new ArrayList<Long>();
			try {
				cursor = database.query("DownloadTask",
						new String[] { "id" }, sb.toString(),
						null, null, null, null);
				int idIndex = cursor.getColumnIndex("id");
				for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor
						.moveToNext()) {
					ids.add(cursor.getLong(idIndex));
				}
			} finally {
				if ((cursor != null) && (!cursor.isClosed())) {
					cursor.close();
				}
			}
		}
		return ids;
	}
	
	/**
	 * Returns every DownloadTask row of the manga, with no status filter and no order.
	 */
	@Override
	public Cursor queryUnreadByManga(int mangaId) {
		return database.query(
				"DownloadTask",
				null,
				"manga_id = ?",
				new String[] { "" + mangaId }, 
				null, null, 
				null);
	}
	
	/**
	 * Lists the source's Manga rows that also have a MangaUpdate row. Status, search and sort
	 * follow the same codes as queryFilteredSorted, except that sort 2 uses MangaUpdate.time.
	 */
	@Override
	public Cursor queryFiltered(int source, String table, int status, int sortBy,
			String searchName) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String tables = "Manga INNER JOIN MangaUpdate ON "
				+ "MangaUpdate._id" + " = " + "Manga._id";
		builder.setTables(tables);
		// Where clause
		String selection = "MangaUpdate.source_id" + " = ? AND "
				+ "removed" + " != ? ";
		List<String> args = new ArrayList<String>();
		args.add(source + "");
		args.add("1");
		// Status
		switch (status) {
		case 1:
			selection = selection + " AND Manga.status = ? ";
			args.add("1");
			break;
		case 2:
			selection = selection + " AND Manga.status = ? ";
			args.add("0");
			break;
		default:
			break;
		}
		if (searchName != null && searchName.length() > 0) {
			selection = selection + " AND (Manga.name LIKE ? OR Manga.author LIKE ?) ";
			args.add("%" + searchName + "%");
			args.add("%" + searchName + "%");
		}
		// Order by
		String orderBy;
		switch (sortBy) {
		case 1:
			orderBy = "Manga.name" + " COLLATE NOCASE ASC";
			break;
		case 2:
			orderBy = "MangaUpdate.time" + " ASC";
			break;
		default:
			orderBy = "Manga.rank" + " ASC";

		}
		String[] argArr = new String[args.size()];
		args.toArray(argArr);
		return builder.query(database, null, selection, argArr, null, null,
				orderBy);
	}
	
	/**
	 * Deletes all MangaUpdate rows of the given source_id and returns the number removed.
	 */
	@Override
	public int countByCategory(int recId) {
		String whereClause = "source_id = ?";
		String[] whereArgs = new String[] { "" + recId };
		return database.delete("MangaUpdate", whereClause, whereArgs);
	}
	
	/**
	 * reverse true sorts chapters ascending and false sorts them descending. readOnly limits the
	 * result to chapters with a persisted, undeleted task whose status is at least 200 and below
	 * 400, with control not 2.
	 */
	@Override
	public Cursor queryByTwoFlags(int mangaId, boolean readOnly, boolean reverse) {
		String sort = " ASC";
		if (!reverse) {
			sort = " DESC";
		}
		Cursor cursor;
		if (readOnly) {
			String sql = "SELECT * FROM MangaChapter"
					+ " WHERE manga_id = ? AND _id IN ("
					+ "SELECT _id FROM MangaChapter, DownloadTask"
					+ " WHERE _id = chapter_id AND status>= 200"
					+ " AND status < 400 AND deleted = 0 AND control != 2 AND persisted = 1)"
					+ "  ORDER BY chapter_order" + sort;
			cursor = database.rawQuery(sql, new String[] { "" + mangaId });
		} else {
			String[] args = { "" + mangaId };
			cursor = database.query("MangaChapter", null,
					"manga_id = ?", args,
					null, null, "chapter_order" + sort);
		}
		return cursor;
	}

	/**
	 * Deletes every MangaChapter row of the manga and returns how many were removed.
	 */
	@Override
	public int countUnread(int mangaId) {
		String whereClause = "manga_id = ?";
		String[] args = new String[] { "" + mangaId };
		return database.delete("MangaChapter", whereClause, args);
	}
	
	/**
	 * Tasks with status 1 whose control is neither 1 nor 2 and that are not deleted, ordered by
	 * highest priority first and then by oldest id.
	 */
	@Override
	public Cursor queryActive() {
		String sql = "SELECT * FROM DownloadTask WHERE status = 1 AND control != 2 AND control != 1"
				+ " AND deleted != 1 ORDER BY priority DESC, id ASC";
		return database.rawQuery(sql, null);
	}

	/**
	 * Same selection and order as queryActive, limited to one manga whose int id is written into
	 * the SQL.
	 */
	@Override
	public Cursor queryHeadersBySource(final int mangaId) {
		String sql = "SELECT * FROM DownloadTask WHERE manga_id = " + mangaId
				+ " AND status = 1 AND control != 2 AND control != 1 AND deleted != 1"
				+ " ORDER BY priority DESC, id ASC";
		return database.rawQuery(sql, null);
	}

	/**
	 * Tasks whose status is not 1 and is below 200, with the same control and deleted rules. Among
	 * equal priorities, tasks with more successful requests come first.
	 */
	@Override
	public Cursor queryUnread() {
		String sql = "SELECT * FROM DownloadTask WHERE status != 1 AND status < 200"
				+ " AND control != 2 AND control != 1 AND deleted != 1"
				+ " ORDER BY priority DESC, num_requests_success DESC, id ASC";
		return database.rawQuery(sql, null);
	}

	/**
	 * Same selection and order as queryUnread, limited to one manga.
	 */
	@Override
	public Cursor queryByMangaId(final int mangaId) {
		String sql = "SELECT * FROM DownloadTask WHERE manga_id = " + mangaId
				+ " AND status != 1 AND status < 200"
				+ " AND control != 2 AND control != 1 AND deleted != 1"
				+ " ORDER BY priority DESC, num_requests_success DESC, id ASC";
		Cursor cursor = database.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * COUNT always returns exactly one row, so moveToFirst and getInt(0) are valid even when no
	 * task matches; the result is then 0.
	 */
	@Override
	public int countAll() {
		String sql = "SELECT COUNT(id) FROM DownloadTask WHERE status < 200"
				+ " AND deleted = 0 AND control != 2 AND persisted = 1";
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	/**
	 * Undeleted tasks with control not 2 and status in [200,300) or [400,600) that still have a
	 * row in Request or RequestHeader.
	 */
	@Override
	public Cursor queryHeaders() {
		String sql = "SELECT * FROM DownloadTask WHERE deleted = 0 AND control != 2"
				+ " AND ((status >= 200 AND status < 300) OR (status >= 400 AND status < 600))"
				+ " AND ((id IN (SELECT DISTINCT task_id AS id FROM Request))"
				+ " OR (id IN (SELECT DISTINCT task_id AS id FROM RequestHeader)))";
		return database.rawQuery(sql, null);
	}

	/**
	 * Tasks flagged deleted or with control 2; deleted rows come first because deleted 1 sorts
	 * before 0 in descending order.
	 */
	@Override
	public Cursor queryUpdates() {
		String sql = "SELECT * FROM DownloadTask WHERE deleted = 1 OR control = 2"
				+ " ORDER BY deleted DESC ";
		return database.rawQuery(sql, null);
	}

	/**
	 * True when at least one ScheduledTask row has this task_tag. The cursor is closed here after
	 * counting.
	 */
	boolean hasScheduledTask(String key) {
		boolean found = false;
		Cursor cursor = database.query("ScheduledTask", null, "task_tag = ?", new String[]{key}, null, null, null);
		if ((cursor != null) && (!cursor.isClosed())) {
			found = cursor.getCount() > 0;
			cursor.close();
		}
		return found;
	}

	/**
	 * True when a ScheduledTask tagged SyncMangasTask exists.
	 */
	@Override
	public boolean isEmpty() {
		return hasScheduledTask("SyncMangasTask");
	}

	/**
	 * True when a ScheduledTask tagged SyncFavoriteTask exists.
	 */
	@Override
	public boolean hasRows() {
		return hasScheduledTask("SyncFavoriteTask");
	}

	/**
	 * True when a ScheduledTask tagged CleanupTask exists.
	 */
	@Override
	public boolean hasPendingUpdates() {
		return hasScheduledTask("CleanupTask");
	}

	/**
	 * True when a ScheduledTask tagged CheckParseAccountTask exists.
	 */
	@Override
	public boolean needsMigration() {
		return hasScheduledTask("CheckParseAccountTask");
	}

	@Override
	public Cursor queryRecent() {
		return database.query("ScheduledTask", null, null, null, null, null, null);
	}

	@Override
	public Cursor queryDownloads() {
		// MAX with two arguments is SQLite's scalar form, not the aggregate, so each favorite
		// keeps its own row. last_sync is the later of the manga's lastUpdate and the favorite's
		// last_sync.
		return database.rawQuery("SELECT Favorites.manga_id, Favorites.source_id, Favorites.num_new_chapters, "
				+ "MAX(Manga.lastUpdate,Favorites.last_sync) AS last_sync"
				+ " FROM Favorites INNER JOIN Manga ON Favorites.manga_id = Manga._id", null);
	}

	/**
	 * Lists favorites with source names. orderBy 0 sorts by name, 1 by author and 2 by last read,
	 * newest first. A non-empty selectName keeps rows whose name or author contains it.
	 */
	@Override
	public Cursor queryByCategoryFlag(final int orderBy, final boolean groupBy, final String selectName) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String sortedBy = "";
		if (groupBy) {
			sortedBy += "Favorites.source_id ASC, ";
		}
		switch (orderBy) {
		case 0:
			sortedBy += "Favorites.manga_name ASC";
			break;
		case 1:
			sortedBy += "Favorites.author ASC";
			break;
		case 2:
			sortedBy += "Favorites.last_read DESC";
			break;
		}

		String[] columns = {
				"Favorites.manga_id AS _id",
				"Favorites.manga_name",
				"Favorites.author",
				"Favorites.num_new_chapters",
				"Favorites.thumbnailUrl",
				"Favorites.source_id",
				"Favorites.last_read",
				"MangaSource.sourceName",
				"MangaSource.abbr"};

		String tables = "Favorites LEFT JOIN Manga ON Favorites.manga_id = Manga._id"
				+ " LEFT JOIN MangaSource ON Favorites.source_id = MangaSource.id";

		builder.setTables(tables);
		Cursor cursor;
		if (TextUtils.isEmpty(selectName)) {
			cursor = builder.query(database, columns, null, null, null, null, sortedBy);
		} else {
			String selection = "Favorites.manga_name LIKE ? OR Favorites.author LIKE ?";
			String[] args = new String[] { "%" + selectName + "%",
					"%" + selectName + "%" };
			cursor = builder.query(database, columns, selection, args, null, null, sortedBy);
		}
		return cursor;
	}

	/**
	 * Favorites with at least one new chapter, most recently synced first.
	 */
	@Override
	public Cursor queryBySource(final String selectName) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String[] columns = {
				"Favorites.manga_id AS _id",
				"Favorites.manga_name",
				"Favorites.author",
				"Favorites.num_new_chapters",
				"Favorites.thumbnailUrl",
				"Favorites.source_id",
				"Favorites.last_sync",
				"MangaSource.sourceName"};
		String tables = "Favorites LEFT JOIN Manga ON Favorites.manga_id = Manga._id"
				+ " LEFT JOIN MangaSource ON Favorites.source_id = MangaSource.id";

		builder.setTables(tables);
		String selection = "Favorites.num_new_chapters > 0 ";
		String[] selectionArgs = null;

		if (!TextUtils.isEmpty(selectName)) {
			// The OR pair is wrapped in parentheses so it cannot bypass the num_new_chapters
			// filter.
			selection += " AND (Favorites.manga_name LIKE ? OR Favorites.author LIKE ?)";
			selectionArgs = new String[] { "%" + selectName + "%", "%" + selectName + "%" };
		}

		return builder.query(database, columns, selection, selectionArgs, null, null, "Favorites.last_sync DESC");
	}

	/**
	 * Returns the manga id of every favorite in ascending order and closes the cursor afterwards.
	 */
	@Override
	public List<Integer> getCategoryIds() {
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();

		String selection = "Favorites.manga_id";
		String[] columns = { selection };

		sqLiteQueryBuilder.setTables("Favorites");

		List<Integer> categoryIds = new ArrayList<Integer>();

		Cursor cursor = null;
		try {
			cursor = sqLiteQueryBuilder.query(database, columns, null, null,
					null, null, "Favorites.manga_id ASC");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				categoryIds.add(cursor.getInt(cursor.getColumnIndex("manga_id")));
			}
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return categoryIds;
	}

	/**
	 * Returns RecentManga ids whose read_time is at or after now minus 30 × 24 × 3600 × 1000 =
	 * 2,592,000,000 ms. The cutoff is computed in Java and written into the SQL.
	 */
	@Override
	public List<Integer> getAllIds() {
		Cursor cursor = null;
		List<Integer> categoryIds = new ArrayList<Integer>();
		try {
			// manga read within the last 30 days
			cursor = database.rawQuery(
					"SELECT RecentManga._id FROM RecentManga WHERE RecentManga.read_time >= "
					+ ((new Date().getTime()) - 2592000000L), null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				categoryIds.add(cursor.getInt(cursor.getColumnIndex("_id")));
			}
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return categoryIds;
	}

	/**
	 * Per-chapter progress for one manga's pending tasks: status below 200, control not 2, not
	 * deleted and persisted. Tasks with status 192 get group_progress 0 and so sort first.
	 */
	@Override
	public Cursor queryChaptersByManga(final int mangaId) {
		// Tasks with Request rows report request counts. A task with 5 requests, 3 of them at
		// status 200, gives success_requests 3 and total_requests 5.
		String nonQueuedTasks = "SELECT DownloadTask.id AS _id, "
				+ "MangaChapter.title AS chapter_name, "
				+ "SUM(Request.status=" + 200 + ") AS success_requests, "
				+ "COUNT(Request.id) AS total_requests, "
				+ "CASE WHEN DownloadTask.status=" + 192 + " THEN 0 ELSE 1 END AS group_progress"
				+ " FROM "
				+ "DownloadTask, Request, MangaChapter"
				+ " WHERE "
				+ "Request.task_id = DownloadTask.id"
				+ " AND "
				+ "MangaChapter._id = DownloadTask.chapter_id"
				+ " AND "
				+ "DownloadTask.manga_id = " + mangaId + " AND "
				+ "DownloadTask.status < " + 200 + " AND "
				+ "DownloadTask.control != " + 2 + " AND "
				+ "DownloadTask.deleted = 0" + " AND "
				+ "DownloadTask.persisted = 1"
				+ " GROUP BY "
				+ "DownloadTask.id";

		// Tasks with no Request row yet appear with zero counts; the NOT IN keeps them apart from
		// the first half of the UNION.
		String queuedTasks = "SELECT "
				+ "DownloadTask.id AS _id, "
				+ "MangaChapter.title AS chapter_name, "
				+ 0 + " AS success_requests, "
				+ 0 + " AS total_requests, "
				+ 1 + " AS group_progress"
				+ " FROM "
				+ "DownloadTask, MangaChapter"
				+ " WHERE "
				+ "MangaChapter._id = DownloadTask.chapter_id"
				+ " AND "
				+ "DownloadTask.manga_id = " + mangaId + " AND "
				+ "DownloadTask.status < 200" + " AND "
				+ "DownloadTask.control != 2" + " AND "
				+ "DownloadTask.deleted = 0" + " AND "
				+ "DownloadTask.persisted = 1" + " AND "
				+ "DownloadTask.id NOT IN "
				+ "("
				+ "SELECT Request.task_id FROM Request"
				+ ")";

		String sql = nonQueuedTasks + " UNION " + queuedTasks + "  ORDER BY group_progress ASC";

		log.verbose(sql);

		return database.rawQuery(sql, null);
	}

	/**
	 * Deletes every Manga row of the source.
	 */
	@Override
	public void markRead(final int sourceId) {
		String whereClause = "source_id = ?";
		String[] whereArgs = new String[] { "" + sourceId };
		database.delete("Manga", whereClause, whereArgs);
	}

	/**
	 * Ids of DownloadTask rows whose persisted flag is 0.
	 */
	@Override
	public List<Long> getFavoriteIds() {
		List<Long> ids = new ArrayList<Long>();
		Cursor cursor = null;
		try {
			cursor = database.query("DownloadTask", new String[] { "id" }, "persisted = ?", new String[] { "0" }, null, null, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				ids.add(cursor.getLong(cursor.getColumnIndex("id")));
			}
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return ids;
	}

	/**
	 * Inserts every Manga through the DAO inside one transaction. The 2000-row sublists do not
	 * split the transaction, so either all rows commit or none do.
	 */
	@Override
	public void saveMangas(List<Manga> manga) throws Exception {
		if ((manga != null) && (manga.size() > 0)) {
			try {
				Dao dao = helper.getDao(Manga.class);
				int MAX = 2000;
				int size = manga.size();
				database.beginTransaction();
				try {
				for (int i = 0; i < size; i += MAX) {
					List<Manga> list = manga.subList(i, Math.min(i + MAX, size));
					for (Manga m : list) {
						dao.create(m);
					}
				}
				database.setTransactionSuccessful();
				} finally {
					// Runs before the catch blocks, so a failed batch has already rolled back when
					// the Manga table is dropped and recreated.
					database.endTransaction();
				}
			} catch (SQLException e) {
				log.errorWithTag("OrmliteMRCacheServiceImpl", e.getMessage());
				recreateMangaTable();
			} catch (Exception e) {
				// Other exceptions are logged and swallowed, so callers never see them.
				log.errorWithTag("OrmliteMRCacheServiceImpl", e.getMessage());
			}
		}
	}

	/**
	 * Deletes Manga rows in chunks of 500 and returns the number removed. On SQLException the
	 * Manga table is rebuilt, and the count covers only the chunks that finished before it.
	 */
	@Override
	public int removeMangas(List<Manga> mangas) throws Exception {
		int deleted = 0;
		if ((mangas != null) && (mangas.size() > 0)) {
			try {
				Dao dao = helper.getDao(Manga.class);
				int MAX = 500;
				int size = mangas.size();
				for (int i = 0; i < size; i += MAX) {
					List<Manga> list = mangas.subList(i, Math.min(i + MAX, size));
					if ((list != null) && (list.size() != 0)) {
						deleted += dao.delete(list);
					} else {
						break;
					}
				}
			} catch (SQLException e) {
				log.log(e.getMessage());
				recreateMangaTable();
			} catch (Exception e) {
				log.log(e.getMessage());
			}
		}
		return deleted;
	}

	/**
	 * dropTable is called with ignoreErrors true, so a missing table does not stop the new table
	 * from being created.
	 */
	private void recreateMangaTable() throws Exception {
		TableUtils.dropTable(helper.getConnectionSource(), Manga.class, true);
		TableUtils.createTable(helper.getConnectionSource(), Manga.class);
	}

	/**
	 * With an empty title, as StringUtil.isEmpty judges it, every favorite is returned; otherwise
	 * favorites whose manga_name contains the title.
	 */
	@Override
	public Cursor queryFavoritesByTitle(String title) throws Exception {
		Cursor cursor = null;
		if (StringUtil.isEmpty(title)) {
			cursor = database.query("Favorites", null, null, null, null, null, null);
		} else {
			cursor = database.query("Favorites", null, "manga_name LIKE ? ", new String[] { "%" + title + "%" }, null, null, null);
		}
		return cursor;
	}

}
