/*
 * View holder for SourceListItem rows that passes the given view to BaseViewHolder.
 */
package unnamed;

import android.view.View;

public class SourceViewHolder extends BaseViewHolder<SourceListItem> {

    public SourceViewHolder(View v) {
        super(v);
    }

    @Override
    public void bind(SourceListItem item) {

    }
}
