/*
 * Upgrade step for versionCode 23. A background task fetches all sources, blocking for the first
 * emission, and runs a library query for each source id. Each query result is discarded and its
 * cursor is closed at once, so only the queries' side effects matter. A failure in fetching the
 * sources or in any query stops the loop and goes to onError.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.List;

public class UpgradeJobV23 extends UpgradeJob {
	
	static Logger log = Logger.getInstance();
	
	public UpgradeJobV23(Context context) {
		super(context);
		versionCode = 23;
	}
	
	@Override
	public void run() {
		new PopulateCompleteTask(getContext()).executeOnPool(new Void[0]);
	}
	
	@Override
	public String getDescription() {
		return "Jobs to do after upgrading to versionCode 23: Populate is_complete column of MangaSource table.";
	}
	
	static class PopulateCompleteTask extends CallerAsyncTask<Context, Void, Void, Void> {
		
		public PopulateCompleteTask(Context context) {
			super(context);
		}
		
		@Override
		public Void runInBackground(Void... params) throws Exception {
			log.debug("PostInstallV23", "Running cleanup when upgrading to versionCode 23");
			
			// toBlocking().first() holds this background thread until the first list is emitted.
			List<MangaSource> sources = ApiClient2.getInstance().getSyncService().getAllSources().toBlocking().first();
			for (MangaSource source : sources) {
				Cursor cursor = null;
				try {
					cursor = ApiClient2.getInstance().getLibraryStore().queryLibrary(source.getId(), null, 0, 0, null).toBlocking().first();
				} finally {
					// The finally block closes the cursor even if the query chain throws; a null
					// or already-closed cursor is skipped.
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
			
			return null;
		}
		
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			log.debug("PostInstallV23", "Failed to upgrade to versionCode 23");
		}
	}
}
