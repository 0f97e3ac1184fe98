/*
 * Runs one-off upgrade jobs when the installed versionCode is higher than the one stored in
 * AppSettings. checkUpgrades reads the package's versionCode and saves it, then builds each
 * registered job by reflection. It sorts the jobs by versionCode and runs each one whose code lies
 * above the old value and at or below the current one. For example, going from a stored 7 to 23
 * runs the 8, 12 and 23 jobs in that order and skips the 5 job.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpgradeManager {

	private static UpgradeManager instance;
	private Context context;
	private int versionCode;
	
	static Logger log = Logger.getInstance();
	
	public static UpgradeManager getInstance(Context context) {
		if (instance == null) {
			// Built once from the application context; the context passed to later calls is
			// ignored.
			instance = new UpgradeManager(context.getApplicationContext());
		}
		
		return instance;
	}
	
	public UpgradeManager(Context context) {
		this.context = context.getApplicationContext();
	}
	
	public void checkUpgrades() {
		try {
			// If the package lookup fails, versionCode keeps its previous value, 0 on first use,
			// so no jobs run unless the stored code is negative.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e){}
		
		log.debug("PostInstallationWorker", "Current versionCode: " + versionCode);
		
		int oldVersionCode = AppSettings.getVersionCode(context);
		log.debug("PostInstallationWorker", "Old versionCode: " + oldVersionCode);
		
		if (oldVersionCode < versionCode) {
			// The new code is saved before any job runs, so a job that fails is not retried on a
			// later launch.
			AppSettings.setVersionCode(versionCode);
			log.debug("PostInstallationWorker", "Scanning jobs...");
			List<UpgradeJob> jobs = loadJobs();
			
			for (UpgradeJob job : jobs) {
				if (job.getVersionCode() > oldVersionCode && job.getVersionCode() <= versionCode) {
					try {
						log.debug("PostInstallationWorker", job.getDescription());
						// An exception thrown directly from run is logged and the remaining jobs
						// still run.
						job.run();
					} catch (Exception e) {
						log.warnWithTag("PostInstallationWorker", e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Registry of job classes: each must be listed here and must declare a public constructor that
	 * takes a Context, otherwise loadJobs logs the error and skips it.
	 */
	private static final Set<Class<? extends UpgradeJob>> jobClasses = new HashSet<Class<? extends UpgradeJob>>() {
		{
			add(UpgradeJobV5.class);
			add(UpgradeJobV8.class);
			add(UpgradeJobV12.class);
			add(UpgradeJobV23.class);
		}
	};
	
	private List<UpgradeJob> loadJobs() {
		
		List<UpgradeJob> jobs = new ArrayList<UpgradeJob>();
		for (Class<? extends UpgradeJob> clazz : jobClasses) {
			try {
				UpgradeJob job = clazz.getConstructor(Context.class).newInstance(context);
				jobs.add(job);
			} catch (Exception e) {
				log.debug("PostInstallationWorker", e.getMessage());
			}
		}
		
		// HashSet iteration order is unspecified, so this sort is what puts the jobs in ascending
		// version order before checkUpgrades runs them.
		Collections.sort(jobs, new JobComparator());
		return jobs;
	}
	
	public class JobComparator implements Comparator<UpgradeJob> {
		@Override
		public int compare(UpgradeJob job1, UpgradeJob job2) {
			return job1.getVersionCode()-job2.getVersionCode();
		}
	}
	
}
