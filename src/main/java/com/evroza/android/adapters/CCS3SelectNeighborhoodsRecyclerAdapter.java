package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.models.Neighborhood;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists neighborhoods with a check box each. Tapping a row toggles it and reports the change to
 * the listener. Ticks are kept while the list is filtered.
 */
public class CCS3SelectNeighborhoodsRecyclerAdapter extends RecyclerView.Adapter<CCS3SelectNeighborhoodsRecyclerAdapter.ViewHolder> {
    private ArrayList<Neighborhood> neighborhoods = new ArrayList<>();
    /** The neighborhoods passing the current filter, in their original order. */
    private ArrayList<Neighborhood> shown = new ArrayList<>();
    private final ArrayList<Neighborhood> selected = new ArrayList<>();
    private OnSelectedListener listener;

    public interface OnSelectedListener {
        void onNeighborhoodSelected(Neighborhood neighborhood);

        void onNeighborhoodDeSelected(Neighborhood neighborhood);
    }

    /**
     * Replaces the list and shows all of it. A city without neighborhoods gives null, shown as
     * an empty list.
     */
    public void setItems(ArrayList<Neighborhood> neighborhoods) {
        this.neighborhoods = neighborhoods != null ? neighborhoods : new ArrayList<>();
        filter("");
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the neighborhoods whose title contains query, ignoring case. An empty query shows all.
     */
    public void filter(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        shown = new ArrayList<>();
        for (Neighborhood neighborhood : neighborhoods) {
            if (neighborhood.getTitle().toLowerCase(Locale.ROOT).contains(q)) {
                shown.add(neighborhood);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ccs3_neighborhood, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Neighborhood neighborhood = shown.get(position);
        holder.check.setText(neighborhood.getTitle());
        holder.check.setChecked(selected.contains(neighborhood));
        holder.itemView.setOnClickListener(view -> {
            Neighborhood tapped = shown.get(holder.getAdapterPosition());
            if (selected.remove(tapped)) {
                if (listener != null) listener.onNeighborhoodDeSelected(tapped);
            } else {
                selected.add(tapped);
                if (listener != null) listener.onNeighborhoodSelected(tapped);
            }
            holder.check.setChecked(selected.contains(tapped));
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check);
        }
    }
}
