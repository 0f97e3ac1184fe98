/*
 * Upgrade step for versionCode 12. run marks first-time setup, then passes the cleanup to a
 * CallerAsyncTask through executeOnPool. That task removes six preference keys, deletes each
 * subdirectory of the app's external files directory and, when the stored country is exactly
 * "United States", replaces it with the value from the service. Failures in that work go to the
 * task's onError, not to UpgradeManager.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

public class UpgradeJobV12 extends UpgradeJob {
	
	static Logger log = Logger.getInstance();
	
	public UpgradeJobV12(Context context) {
		super(context);
		versionCode = 12;
	}

	@Override
	public void run() {
		AppSettings.setFirstTime(true);
		new CleanupTask(getContext()).executeOnPool(new Void[0]);
	}

	@Override
	public String getDescription() {
		return "Jobs to do after upgrading to versionCode 12: Delete user contents.";
	}
	
	static class CleanupTask extends CallerAsyncTask<Context, Void, Void, Void> {
		
		public CleanupTask(Context context) {
			super(context);
		}
		
		private void clearPreferences() {
			// The Context given to the constructor is the caller whose default shared preferences
			// are edited.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences((Context) getCaller());
			
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("is-first-time");
			editor.remove("manga-source");
			editor.remove("number-of-latest-updates");
			editor.remove("number-of-latest-favorites");
			editor.remove("is-user-location-detected");
			editor.remove("app-country");
			// apply commits all six removals in memory together and writes them to disk
			// asynchronously.
			editor.apply();
		}
		
		@Override
		public Void runInBackground(Void... params) throws Exception {
			log.debug("PostInstallV12", "Running cleanup when upgrading to versionCode 12");
			
			clearPreferences();
			
			// Delete everything under the external files directory
			Context caller = (Context) getCaller();
			// Only the entries that listSubdirectories returns are deleted, each path handed to
			// StorageUtils.deleteFile.
			List<String> files = StorageUtils.listSubdirectories(caller.getExternalFilesDir(null));
			for (String sourceDir : files) {
				StorageUtils.deleteFile(sourceDir);
			}
			
			String appCountry = AppSettings.getAppCountry();
			// Only an exact "United States" match triggers this; the value from getSessionId is
			// saved as the country and location detection is marked done.
			if ("United States".equals(appCountry)) {
				// re-detect country
				MangaService locationService = ServiceLocator.getInstance().getService();
				String detectedCountry = locationService.getSessionId();
				Logger.getInstance().debug("LocationDetector", "Country name: " + detectedCountry);
				AppSettings.setAppCountry(detectedCountry);
				AppSettings.setUserLocationDetected(true);
			}
			
			return null;
		}
		
		@Override
		public void onError(Throwable e) {
			// Runs the base handler first, then logs that the cleanup failed.
			super.onError(e);
			log.debug("PostInstallV12", "Failed to cleanup when upgrading to versionCode 12");
		}
		
	}
}
