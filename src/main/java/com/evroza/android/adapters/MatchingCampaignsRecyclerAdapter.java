/*
 * Shows a list of matching campaigns that grows as callers add to it, and binds each row to its
 * title and description. A tap starts ViewCampaignActivity with the tapped campaign passed as the
 * "matching_campaign" extra. Callers fill the list through clear() and add(), and each one
 * notifies the RecyclerView so rows rebind to match. The activity is held through a WeakReference
 * and is read again on each tap.
 */
package com.evroza.android.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.activities.ViewCampaignActivity;
import com.evroza.android.models.MatchingCampaign;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Campaigns matching the user, by title and description; a tap opens the campaign to view it.
 */
public class MatchingCampaignsRecyclerAdapter extends RecyclerView.Adapter<MatchingCampaignsRecyclerAdapter.ViewHolder> {
    /**
     * Backing list that every adapter position indexes into. Only clear() and add() change it, and
     * each change is followed by a notify call, so the RecyclerView's view of the data stays equal
     * to getItemCount().
     */
    private ArrayList<MatchingCampaign> campaigns = new ArrayList<>();
    private WeakReference<FragmentActivity> activity;

    public MatchingCampaignsRecyclerAdapter(WeakReference<FragmentActivity> activity) {
        this.activity = activity;
    }

    public void clear() {
        campaigns.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows. For example, with 10 rows and 5 new items, start is 10 and
     * rows 10 to 14 are reported inserted. start must be read before addAll, or it would point
     * past the new items.
     */
    public void add(ArrayList<MatchingCampaign> items) {
        int start = campaigns.size();
        campaigns.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matching_campaign, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MatchingCampaign campaign = campaigns.get(position);
        holder.title.setText(campaign.getTitle());
        holder.description.setText(campaign.getDescription());
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity.get(), ViewCampaignActivity.class);
            // The holder's adapter position is read at tap time rather than the bound position, so
            // the right campaign is sent even if rows shifted after binding.
            intent.putExtra("matching_campaign", campaigns.get(holder.getAdapterPosition()));
            activity.get().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, description;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }
}
