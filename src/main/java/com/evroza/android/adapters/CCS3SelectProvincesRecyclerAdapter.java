package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.models.Province;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists provinces by title; tapping one reports it to the listener. filter narrows the list.
 */
public class CCS3SelectProvincesRecyclerAdapter extends RecyclerView.Adapter<CCS3SelectProvincesRecyclerAdapter.ViewHolder> {
    private ArrayList<Province> provinces = new ArrayList<>();
    /** The provinces passing the current filter, in their original order. */
    private ArrayList<Province> shown = new ArrayList<>();
    private OnSelectedListener listener;

    public interface OnSelectedListener {
        void onSelected(Province province);
    }

    /**
     * Replaces the list and shows all of it.
     */
    public void setProvinces(ArrayList<Province> provinces) {
        this.provinces = provinces;
        filter("");
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the provinces whose title contains query, ignoring case. An empty query shows all.
     */
    public void filter(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        shown = new ArrayList<>();
        for (Province province : provinces) {
            if (province.getTitle().toLowerCase(Locale.ROOT).contains(q)) {
                shown.add(province);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ccs3_province, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(shown.get(position).getTitle());
        // Read at tap time, so the province matches the row after the list is filtered again.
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
