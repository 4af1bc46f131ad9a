package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists items by title; tapping one reports it to the listener. filter narrows the list.
 */
public abstract class CCS3SelectTitlesRecyclerAdapter<T> extends RecyclerView.Adapter<CCS3SelectTitlesRecyclerAdapter.ViewHolder> {
    private ArrayList<T> items = new ArrayList<>();
    /** The items passing the current filter, in their original order. */
    private ArrayList<T> shown = new ArrayList<>();
    private OnSelectedListener<T> listener;

    public interface OnSelectedListener<T> {
        void onSelected(T item);
    }

    protected abstract String getTitle(T item);

    /**
     * Replaces the list and shows all of it.
     */
    protected void setAll(ArrayList<T> items) {
        this.items = items;
        filter("");
    }

    public void setOnSelectedListener(OnSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Shows the items whose title contains query, ignoring case. An empty query shows all.
     */
    public void filter(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        shown = new ArrayList<>();
        for (T item : items) {
            if (getTitle(item).toLowerCase(Locale.ROOT).contains(q)) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ccs3_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(getTitle(shown.get(position)));
        // Read at tap time, so the item matches the row after the list is filtered again.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSelected(shown.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
