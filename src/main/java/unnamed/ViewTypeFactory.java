/*
 * Gives MultiTypeAdapter each item's view type and builds a view holder for a type.
 */
package unnamed;

import android.view.ViewGroup;

public abstract interface ViewTypeFactory<T> {
    public abstract int getItemViewType(T item, int position);

    public abstract BaseViewHolder<T> createViewHolder(ViewGroup parent, int viewType);
}
