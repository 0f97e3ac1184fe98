/*
 * Subclass of ORMLite's OpenHelperManager adding only a public no-argument constructor.
 */
package unnamed;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class OrmHelperManager extends OpenHelperManager {
    public OrmHelperManager() {
        super();
    }
}
