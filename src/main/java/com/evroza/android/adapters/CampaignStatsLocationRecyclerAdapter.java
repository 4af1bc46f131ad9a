/*
 * Shows a campaign's per-location statistics without changing them. For each row it formats the
 * centre coordinates, the radius in metres and the view count into three labels. The adapter has
 * no methods that change the list it was given, so a caller that changes that list must notify the
 * adapter itself.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.models.poster_campaign_stat.LocationStat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows each target circle of a campaign's stats: its centre, radius and view count.
 */
public class CampaignStatsLocationRecyclerAdapter extends RecyclerView.Adapter<CampaignStatsLocationRecyclerAdapter.ViewHolder> {
    private final ArrayList<LocationStat> locations;

    public CampaignStatsLocationRecyclerAdapter(ArrayList<LocationStat> locations) {
        this.locations = locations;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campaign_stats_location, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocationStat stat = locations.get(position);
        // getCenter must be non-null for every stat; latitude and longitude print to five decimals
        // with a period because of Locale.US.
        holder.center.setText(String.format(Locale.US, "%.5f, %.5f", stat.getCenter().getLatitude(), stat.getCenter().getLongitude()));
        holder.radius.setText(String.format(Locale.US, "شعاع %d متر", stat.getRadius()));
        // The count prints as a whole number followed by a Persian word; Locale.US keeps the
        // digits Latin.
        holder.count.setText(String.format(Locale.US, "%d بازدید", stat.getCount()));
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView center;
        TextView radius;
        TextView count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            center = itemView.findViewById(R.id.center);
            radius = itemView.findViewById(R.id.radius);
            count = itemView.findViewById(R.id.count);
        }
    }
}
