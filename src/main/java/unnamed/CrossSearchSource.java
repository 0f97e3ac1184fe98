package unnamed;

import android.database.Cursor;

/**
 * Cross-source search by query; CrossSearchRepository builds the resulting cursor.
 */
public interface CrossSearchSource {

    clb<Cursor> search(String query);
}
