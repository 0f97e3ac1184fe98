/*
 * Callbacks for a click or a long click on a view, each given the item tied to that view.
 */
package unnamed;

import android.view.View;

public interface ViewActionListener {
    void onItemClick(View view, Object item);

    void onItemLongClick(View view, Object item);
}
