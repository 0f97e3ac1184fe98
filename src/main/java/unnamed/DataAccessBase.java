/*
 * Base for the cache classes: keeps the Android context, a logger and the store that
 * MangaCacheDatabase hands out for that context.
 */
package unnamed;

import android.content.Context;

public class DataAccessBase {
    protected MangaDao store;
    protected Context context;
    protected Logger log = Logger.getInstance();

    public DataAccessBase(Context aPackageName) {
        setContext(aPackageName);
        this.store = MangaCacheDatabase.getInstance(aPackageName);
    }

    public void setContext(Context packageName) {
        this.context = packageName;
    }

}
