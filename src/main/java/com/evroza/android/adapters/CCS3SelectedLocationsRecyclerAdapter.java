/*
 * Keeps the picked target circles in one list that grows by appending and is emptied by clear, and
 * shows each as a row with its centre to five decimals and its radius in metres. addLocation
 * notifies only the new last position, and clear redraws everything. getSelectedLocations hands
 * out the very list the adapter reads, so callers who change it directly skip the adapter's
 * notifications.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.adapters.models.CCS3SelectedLocation;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the target circles picked so far, each as its centre and radius.
 */
public class CCS3SelectedLocationsRecyclerAdapter extends RecyclerView.Adapter<CCS3SelectedLocationsRecyclerAdapter.ViewHolder> {
    /**
     * Final, so the list handed out by getSelectedLocations stays the one the adapter renders,
     * even after clear.
     */
    private final ArrayList<CCS3SelectedLocation> locations = new ArrayList<>();

    public void clear() {
        locations.clear();
        notifyDataSetChanged();
    }

    public void addLocation(CCS3SelectedLocation location) {
        locations.add(location);
        // After add the new item is always at size - 1, e.g. the third location is inserted at
        // position 2.
        notifyItemInserted(locations.size() - 1);
    }

    /**
     * Returns the live list.
     */
    public ArrayList<CCS3SelectedLocation> getSelectedLocations() {
        return locations;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ccs3_selected_location, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CCS3SelectedLocation location = locations.get(position);
        // Locale.US keeps a period as the decimal mark whatever the device locale; %.5f rounds,
        // e.g. 35.6891987 shows as 35.68920.
        holder.center.setText(String.format(Locale.US, "%.5f, %.5f", location.getLat(), location.getLng()));
        // The radius prints as a whole number of metres after a Persian label; %d needs an integer
        // value.
        holder.radius.setText(String.format(Locale.US, "شعاع %d متر", location.getRadius()));
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView center;
        TextView radius;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            center = itemView.findViewById(R.id.center);
            radius = itemView.findViewById(R.id.radius);
        }
    }
}
