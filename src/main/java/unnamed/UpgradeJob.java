/*
 * Base for one-off jobs run after an app upgrade; subclasses set versionCode in their constructor,
 * and UpgradeManager uses it to choose and order them.
 */
package unnamed;

import android.content.Context;

public abstract class UpgradeJob {
	protected int versionCode;
	private String description = "";
	private Context context;
	
	public UpgradeJob (Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getDescription() {
		return description;
	}
	
	public abstract void run();
}
