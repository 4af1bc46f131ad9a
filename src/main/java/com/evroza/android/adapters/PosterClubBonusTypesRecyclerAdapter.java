/*
 * Shows bonus types as chips and keeps one selected index. A tap moves the selection, rebinds only
 * the old and new chips, and passes the new chip's slug to the listener. The list is the caller's,
 * and nothing here changes it.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.models.PosterClubBonusType;

import java.util.ArrayList;

/**
 * Chips of the club bonus types. The selected chip is highlighted (the first one initially); a tap
 * selects a chip and reports its slug.
 */
public class PosterClubBonusTypesRecyclerAdapter extends RecyclerView.Adapter<PosterClubBonusTypesRecyclerAdapter.ViewHolder> {
    private ArrayList<PosterClubBonusType> types;
    private TypeSelectListener listener;
    /**
     * Index of the highlighted chip. It starts at 0, so the first chip is selected before any tap,
     * and the listener is not called for this initial choice.
     */
    private int selected = 0;

    public interface TypeSelectListener {
        void onTypeSelected(String slug);
    }

    public PosterClubBonusTypesRecyclerAdapter(ArrayList<PosterClubBonusType> types, TypeSelectListener listener) {
        this.types = types;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_club_bonus_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Background and text colour are set in both branches because a recycled holder may still
        // carry the other state.
        boolean isSelected = position == selected;
        holder.title.setText(types.get(position).getTitle());
        holder.title.setBackgroundResource(isSelected ? R.color.colorPrimary : R.color.white);
        holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), isSelected ? R.color.white : R.color.black));
        holder.itemView.setOnClickListener(view -> {
            // The old index is saved before it is overwritten so both chips get rebound. For
            // example, moving from 0 to 3 rebinds rows 0 and 3, while tapping the chip that is
            // already selected rebinds it twice and reports its slug again.
            int previous = selected;
            selected = holder.getAdapterPosition();
            notifyItemChanged(previous);
            notifyItemChanged(selected);
            listener.onTypeSelected(types.get(selected).getSlug());
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
