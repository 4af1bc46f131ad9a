/*
 * Shows a list of place search results passed in at construction and reports the chosen result's
 * location through a single callback. The adapter has no methods that change the list. Showing new
 * results takes a new adapter, or a change to the shared list followed by a notify call.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.utils.neshan_api.SearchItem;
import com.evroza.android.utils.neshan_api.SearchItemLocation;

import java.util.ArrayList;

/**
 * Lists place search results (title and address); a tap hands the result's location back.
 */
public class LocationSearchItemsRecyclerAdapter extends RecyclerView.Adapter<LocationSearchItemsRecyclerAdapter.ViewHolder> {
    /**
     * Kept as given, not copied, so the caller and the adapter share one list.
     */
    private ArrayList<SearchItem> items;
    private OnLocationSelected onLocationSelected;

    public interface OnLocationSelected {
        void onSelected(SearchItemLocation location);
    }

    public LocationSearchItemsRecyclerAdapter(ArrayList<SearchItem> items, OnLocationSelected onLocationSelected) {
        this.items = items;
        this.onLocationSelected = onLocationSelected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.address.setText(item.getAddress());
        // The listener captures the bound item directly; each rebind installs a new listener, so a
        // recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(view -> onLocationSelected.onSelected(item.getLocation()));
    }

    @Override
    public int getItemCount() {
        // items must be non-null from construction on, because the count reads it directly.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, address;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            address = itemView.findViewById(R.id.address);
        }
    }
}
