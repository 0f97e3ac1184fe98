/*
 * RecyclerView adapter over a list whose view types and holders come from a ViewTypeFactory; each
 * holder binds the item at its position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class MultiTypeAdapter<T> extends RecyclerView.Adapter {
    private List<T> items;
    private ViewTypeFactory<T> factory;

    public MultiTypeAdapter(ViewTypeFactory<T> factory, List<T> items) {
        super();
        this.items = items;
        this.factory = factory;
    }

    public int getItemViewType(int position) {
        // Passes both the item and its position, so the factory can choose a type by either.
        return this.factory.getItemViewType(this.getItem(position), position);
    }

    public BaseViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType) {
        return this.factory.createViewHolder(parent, viewType);
    }

    public void bindItemViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(this.items.get(position));
    }

    public int getItemCount() {
        // A null list reports zero items, so RecyclerView never asks to bind one.
        return this.items != null?this.items.size():0;
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is built by factory.createViewHolder through
        // onCreateViewHolder.
        this.bindItemViewHolder((BaseViewHolder)holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }
}
