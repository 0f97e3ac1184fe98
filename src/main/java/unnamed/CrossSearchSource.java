/*
 * Single-method contract for a search whose results arrive as a Cursor Observable.
 */
package unnamed;

import android.database.Cursor;
import rx.Observable;

public interface CrossSearchSource {

    Observable<Cursor> search(String query);
}
