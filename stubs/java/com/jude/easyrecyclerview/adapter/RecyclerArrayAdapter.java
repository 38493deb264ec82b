// Stand-in for the outside library com.jude.easyrecyclerview, written for this project.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A RecyclerView adapter over a list of items; each item goes to its holder's setData. */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<T> items = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int current = holder.getAdapterPosition();
                if (mItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(current);
                }
            });
        }
    }

    /** The view type of the item at position (one type unless a subclass says otherwise). */
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        // Counts only the items; the library's adapter also counts its header and footer views,
        // which this stub does not have.
        return getCount();
    }

    public void add(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return;
        int start = items.size();
        items.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** A copy of the items. */
    public List<T> getAllData() {
        return new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
