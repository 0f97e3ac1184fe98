package unnamed;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the on-device database location and whole-file backup, restore and delete helpers for it.
 */
public class DatabaseFiles extends OrmLiteConfigUtil {
	private static final Class<?> modelClasses[] = {
			Manga.class,
			MangaSource.class
	};

	/**
	 * The folder the platform keeps the app's databases in; always ends in a slash, so a file
	 * name can be appended directly.
	 */
	public static String getDatabaseDir() {
		return App.getContext().getDatabasePath("mangarock.db").getParent() + "/";
	}

	public static String getDatabasePath() {
		return getDatabaseDir() + "mangarock.db";
	}

	/**
	 * Byte copy of the database file to path; copyStream closes both streams. A failed copy prints
	 * a stack trace and leaves no file at path, so the receiver finds no copy rather than a part.
	 */
	public static void backupTo(String path) {
		FileInputStream input = null;
		try {
			input = new FileInputStream(new File(getDatabasePath()));
			StorageUtils.copyStream(input,
					new FileOutputStream(new File(path)));
		} catch (IOException e) {
			e.printStackTrace();
			AppUtils.closeQuietly(input);
			new File(path).delete();
		}
	}

	/**
	 * Overwrites the database file with the contents of path. A failure is thrown on after the input
	 * is closed.
	 */
	public static void restoreFrom(String path) throws IOException {
		InputStream myInput = null;
		try {
			myInput = new FileInputStream(path);
			String outFileName = getDatabasePath();
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (Exception e) {
			AppUtils.closeQuietly(myInput);
			throw e;
		}
	}

	public static void deleteDatabase() {
		File file = new File(getDatabasePath());
		file.delete();
	}
}
