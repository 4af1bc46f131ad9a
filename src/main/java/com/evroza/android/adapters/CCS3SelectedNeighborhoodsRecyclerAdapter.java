/*
 * Shows a neighborhood list that the caller owns as removable rows and lets the caller react to
 * each removal. The adapter keeps the list object it was given instead of copying it, so the
 * caller and the adapter share one list. The caller can already see a removal when
 * onNeighborhoodRemoved runs. Any change the caller makes to the list itself needs a notify call
 * on this adapter.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.models.Neighborhood;

import java.util.ArrayList;

/**
 * Shows the given neighborhoods as chips with a remove control. Removing a chip removes the
 * neighborhood from the given list itself, then tells the listener.
 */
public class CCS3SelectedNeighborhoodsRecyclerAdapter extends RecyclerView.Adapter<CCS3SelectedNeighborhoodsRecyclerAdapter.ViewHolder> {
    private final ArrayList<Neighborhood> neighborhoods;
    private final Listener listener;

    public interface Listener {
        void onNeighborhoodRemoved(Neighborhood neighborhood);
    }

    /**
     * listener is called without a null check on every remove tap, so it must be non-null.
     */
    public CCS3SelectedNeighborhoodsRecyclerAdapter(ArrayList<Neighborhood> neighborhoods, Listener listener) {
        this.neighborhoods = neighborhoods;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ccs3_selected_neighborhood, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(neighborhoods.get(position).getTitle());
        holder.remove.setOnClickListener(view -> {
            // The position is read at tap time, not captured at bind, so the tap removes the row
            // the user sees, e.g. after chip 0 is removed the old chip 2 sits at index 1.
            int pos = holder.getAdapterPosition();
            Neighborhood removed = neighborhoods.remove(pos);
            // The removal is notified before the callback, so the row animation is already queued
            // when the listener runs.
            notifyItemRemoved(pos);
            listener.onNeighborhoodRemoved(removed);
        });
    }

    @Override
    public int getItemCount() {
        return neighborhoods.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView remove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
