/*
 * Holds the user's saved campaigns, filled page by page through add and emptied through clear.
 * Each row takes its text from the campaign's smart details when present. Each row has two tap
 * handlers. The row itself starts a detail screen and passes the whole favorite as an extra. The
 * remove button shows the shared loading dialog and asks FavoriteCampaignsSingleton to delete the
 * favorite by id. Either callback dismisses the dialog, then drops the row or shows a toast with
 * the error. The fragment manager and activity are held as weak references and read only when a
 * tap happens.
 */
package com.evroza.android.adapters;

import android.app.Activity;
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
import com.evroza.android.activities.SavedCampaignActivity;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.UserFavoriteCampaign;
import com.evroza.android.singletons.FavoriteCampaignsSingleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lists the user's saved campaigns. A tap opens the campaign in SavedCampaignActivity; the remove
 * button deletes the favorite on the server and then drops the row.
 */
public class FavoriteCampaignsRecyclerAdapter extends RecyclerView.Adapter<FavoriteCampaignsRecyclerAdapter.ViewHolder> {
    private ArrayList<UserFavoriteCampaign> favorites = new ArrayList<>();
    /**
     * Weak references keep the adapter from holding the screen alive; both are read through get()
     * only inside tap handlers.
     */
    private WeakReference<FragmentManager> fm;
    private WeakReference<Activity> activity;

    public FavoriteCampaignsRecyclerAdapter(WeakReference<FragmentManager> fm, WeakReference<Activity> activity) {
        this.fm = fm;
        this.activity = activity;
    }

    public void clear() {
        favorites.clear();
        notifyDataSetChanged();
    }

    public void add(ArrayList<UserFavoriteCampaign> items) {
        // The start index is recorded before addAll so the notified range covers exactly the new
        // rows, e.g. 20 existing rows plus 10 new ones notifies 20 to 29.
        int start = favorites.size();
        favorites.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite_campaign, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserFavoriteCampaign favorite = favorites.get(position);
        // Only smart campaigns have a title and description; others show the campaign name.
        if (favorite.getCampaign().getSmart() != null) {
            holder.title.setText(favorite.getCampaign().getSmart().getTitle());
            holder.description.setText(favorite.getCampaign().getSmart().getDescription());
        } else {
            holder.title.setText(favorite.getCampaign().getName());
            // The description is cleared on purpose, because a recycled holder would otherwise
            // keep the previous row's description.
            holder.description.setText("");
        }

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity.get(), SavedCampaignActivity.class);
            // The favorite is looked up by its current adapter position at tap time and passed
            // under the key favorite_campaign.
            intent.putExtra("favorite_campaign", favorites.get(holder.getAdapterPosition()));
            activity.get().startActivity(intent);
        });

        holder.remove.setOnClickListener(view -> {
            // The loading dialog is shown before the request and dismissed in both callbacks, so
            // every outcome closes it.
            LoadingFragmentSingleton.get().show(fm.get());
            // The item is looked up again on success, because rows may have moved meanwhile.
            UserFavoriteCampaign removed = favorites.get(holder.getAdapterPosition());
            FavoriteCampaignsSingleton.get().deleteFavoriteItem(removed.getId(), new ActionsListener() {
                @Override
                public void onSuccess() {
                    LoadingFragmentSingleton.get().dismiss();
                    // If the list was cleared or refilled during the request, indexOf returns -1
                    // and nothing is removed, so a late callback cannot drop a different row that
                    // now sits at the old position.
                    int index = favorites.indexOf(removed);
                    if (index >= 0) {
                        favorites.remove(index);
                        notifyItemRemoved(index);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    LoadingFragmentSingleton.get().dismiss();
                    // The server's message is shown briefly, and the row stays in place because it
                    // was never removed.
                    Toast.makeText(activity.get(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, description;
        Button remove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
