/*
 * Shows the titles of feed items given at construction. On tap it passes the item to the shared
 * tutorial fragment through a fragment manager held as a weak reference. The list accepts any Item
 * subtype, so the parsed feed's entries can be passed in directly, but the tap handler casts each
 * one to AtomEntry.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.einmalfel.earl.AtomEntry;
import com.einmalfel.earl.Item;
import com.evroza.android.R;
import com.evroza.android.fragment_singletons.MarketerTutorialFragmentSingleton;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Lists the marketer tutorial articles of the Atom feed by title; a tap opens the article drawer.
 */
public class MarketerTutorialsRecyclerAdapter extends RecyclerView.Adapter<MarketerTutorialsRecyclerAdapter.ViewHolder> {
    /**
     * The wildcard type lets callers pass a List of a concrete Item subtype without copying it.
     */
    private List<? extends Item> items;
    private WeakReference<FragmentManager> fm;

    public MarketerTutorialsRecyclerAdapter(List<? extends Item> items, WeakReference<FragmentManager> fm) {
        this.items = items;
        this.fm = fm;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marketer_tutorial, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = items.get(position);
        // The title comes from the Item interface, so binding works for any feed item type; only
        // the tap needs AtomEntry.
        holder.title.setText(item.getTitle());
        // The feed is Atom, so its items are AtomEntry.
        holder.itemView.setOnClickListener(view -> MarketerTutorialFragmentSingleton.get().show((AtomEntry) item, fm.get()));
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so items added to it appear only after the
        // caller sends a notify call.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
