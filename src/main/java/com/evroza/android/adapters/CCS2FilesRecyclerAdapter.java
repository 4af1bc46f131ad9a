/*
 * Keeps the picked files in display order and keeps a state text for each file in a map keyed by
 * the file. addFile inserts the file, sets its first state, and starts compression. Each progress,
 * completion or failure callback goes through update, which stores the new text and refreshes the
 * file's row if it is still listed. onBindViewHolder reads both the list and the map.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.adapters.models.CCS2AdapterFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows files picked for upload. Each added file starts compressing at once; its item shows the
 * thumbnail and the compression state (percent, done or failed).
 */
public class CCS2FilesRecyclerAdapter extends RecyclerView.Adapter<CCS2FilesRecyclerAdapter.ViewHolder> {
    /**
     * Adapter positions index directly into this list.
     */
    private final ArrayList<CCS2AdapterFile> files = new ArrayList<>();
    /** Compression state text per file. */
    private final HashMap<CCS2AdapterFile, String> states = new HashMap<>();

    /**
     * Adds the file and starts its compression, whose progress updates the file's item.
     */
    public void addFile(CCS2AdapterFile file) {
        files.add(file);
        // The state is stored before the insert notification, so the first bind already has text
        // to show.
        states.put(file, "در حال فشرده سازی");
        // The new file sits at the last index, e.g. index 2 after adding a third file.
        notifyItemInserted(files.size() - 1);
        file.compress(new CCS2AdapterFile.OnProgressListener() {
            @Override
            public void onProgressed(float progress) {
                // Locale.US keeps the digits Latin, and the cast truncates, so a progress of 42.7
                // shows "42%".
                update(file, String.format(Locale.US, "%d%%", (int) progress));
            }

            @Override
            public void onCompleted() {
                update(file, "آماده");
            }

            @Override
            public void onFailed() {
                update(file, "خطا در فشرده سازی");
            }
        });
    }

    private void update(CCS2AdapterFile file, String state) {
        states.put(file, state);
        // A file cleared before its compression finished is no longer shown.
        int pos = files.indexOf(file);
        if (pos >= 0) {
            notifyItemChanged(pos);
        }
    }

    public void clear() {
        files.clear();
        states.clear();
        // Every row is gone, so one full-change notification replaces per-item removals.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list.
     */
    public ArrayList<CCS2AdapterFile> getFiles() {
        return files;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ccs2_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CCS2AdapterFile file = files.get(position);
        if (file.getThumbnail() != null) {
            holder.thumbnail.setImageBitmap(file.getThumbnail());
        } else {
            holder.thumbnail.setImageResource(R.drawable.no_image);
        }
        // A mimetype such as "video/mp4" shows the video label, while "image/jpeg" hides it with
        // GONE.
        holder.video.setVisibility(file.getMimetype().startsWith("video") ? View.VISIBLE : View.GONE);
        holder.progress.setText(states.get(file));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView video;
        TextView progress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            video = itemView.findViewById(R.id.video);
            progress = itemView.findViewById(R.id.progress);
        }
    }
}
