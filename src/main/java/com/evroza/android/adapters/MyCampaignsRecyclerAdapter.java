/*
 * Lists the advertiser's campaigns with a name, a category label, a publish status label and a
 * view total, and chooses which buttons each row shows from the publish state and category. The
 * view and edit buttons go through open(), which starts an activity with the campaign as the
 * "campaign" extra. The stats button chains two CampaignsSingleton requests, showing a shared
 * loading fragment and then the stats fragment through the weakly held FragmentManager. The list
 * changes only through clear() and addCampaigns().
 */
package com.evroza.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.activities.CreateCampaignActivity;
import com.evroza.android.activities.ViewMyCampaignActivity;
import com.evroza.android.fragment_singletons.CampaignStatsFragmentSingleton;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.PosterCampaignStat;
import com.evroza.android.models.campaign.stats.DailyStat;
import com.evroza.android.singletons.CampaignsSingleton;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The advertiser's campaigns. A published campaign offers its stats drawer, and a published SMART
 * campaign also its preview; an unpublished one offers to continue the creation wizard.
 */
public class MyCampaignsRecyclerAdapter extends RecyclerView.Adapter<MyCampaignsRecyclerAdapter.ViewHolder> {
    private ArrayList<Campaign> campaigns = new ArrayList<>();
    /**
     * Weak hold on the FragmentManager used to show the loading and stats fragments. It is read
     * each time the stats button is tapped.
     */
    private WeakReference<FragmentManager> fm;

    public MyCampaignsRecyclerAdapter(WeakReference<FragmentManager> fm) {
        this.fm = fm;
    }

    public void clear() {
        campaigns.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends and reports only the new range. For example, 4 existing rows plus 3 items notifies
     * rows 4 to 6 as inserted.
     */
    public void addCampaigns(ArrayList<Campaign> items) {
        int start = campaigns.size();
        campaigns.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_campaign, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Campaign campaign = campaigns.get(position);
        holder.name.setText(campaign.getName());
        // Any category other than "BANNER" gets the in-app label, including a null category.
        holder.category.setText("BANNER".equals(campaign.getCategory()) ? "بیلبورد" : "درون برنامه");
        holder.status.setText(campaign.isPublished() ? "منتشر شده" : "منتشر نشده");
        // A campaign without stats shows a dash placeholder. Otherwise the total is grouped with
        // US separators, so 12345 becomes "12,345" before the views word.
        holder.views.setText(campaign.getStats() == null ? "---"
                : String.format("%s بازدید", NumberFormat.getInstance(Locale.US).format(campaign.getStats().getTotalViews())));

        // The view button shows only for a published SMART campaign, stats for any published
        // campaign, and edit only for an unpublished one, so edit and stats never show together.
        // All three are set on every bind because holders are reused across rows.
        holder.view.setVisibility(campaign.isPublished() && "SMART".equals(campaign.getCategory()) ? View.VISIBLE : View.GONE);
        holder.stats.setVisibility(campaign.isPublished() ? View.VISIBLE : View.GONE);
        holder.edit.setVisibility(campaign.isPublished() ? View.GONE : View.VISIBLE);

        holder.view.setOnClickListener(v -> open(v.getContext(), ViewMyCampaignActivity.class, holder));
        // CreateCampaignActivity resumes the wizard: at pricing when a payment exists, else at content.
        holder.edit.setOnClickListener(v -> open(v.getContext(), CreateCampaignActivity.class, holder));
        holder.stats.setOnClickListener(v -> {
            Context context = v.getContext();
            // The id comes from the holder's position at tap time, because the row may have moved
            // since it was bound.
            String id = campaigns.get(holder.getAdapterPosition()).getId();
            // This loading fragment is dismissed on each of the three outcomes below: full
            // success, or either request failing.
            LoadingFragmentSingleton.get().show(fm.get());
            // The daily stats are fetched first, then the campaign's audience stats, and the drawer
            // opens with both.
            CampaignsSingleton.get().getCampaign5DayStats(id, new ArrayListListener<DailyStat>() {
                @Override
                public void onAvailable(ArrayList<DailyStat> dailyStats) {
                    CampaignsSingleton.get().getPosterCampaignStat(id, new ObjectListener<PosterCampaignStat>() {
                        @Override
                        public void onAvailable(PosterCampaignStat stat) {
                            LoadingFragmentSingleton.get().dismiss();
                            // Both results are stored in the singleton before show() is called, so
                            // the drawer has its data when it appears.
                            CampaignStatsFragmentSingleton.get().set(dailyStats, stat);
                            CampaignStatsFragmentSingleton.get().show(fm.get());
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            LoadingFragmentSingleton.get().dismiss();
                            // The context was taken from the tapped view before the requests
                            // started, so this toast can use it once the callback arrives.
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onError(ErrorResponse error) {
                    LoadingFragmentSingleton.get().dismiss();
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Shared by the view and edit buttons. The campaign is picked by the holder's position at tap
     * time and passed whole as the "campaign" extra, so Campaign must be Serializable or
     * Parcelable for putExtra to accept it.
     */
    private void open(Context context, Class<?> activity, ViewHolder holder) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("campaign", campaigns.get(holder.getAdapterPosition()));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, category, status, views;
        Button view, edit, stats;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            category = itemView.findViewById(R.id.category);
            status = itemView.findViewById(R.id.status);
            views = itemView.findViewById(R.id.views);
            view = itemView.findViewById(R.id.view);
            edit = itemView.findViewById(R.id.edit);
            stats = itemView.findViewById(R.id.stats);
        }
    }
}
