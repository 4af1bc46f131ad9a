/*
 * Shows uploaded files as thumbnails, each with a delete button. Files in the "photos" bucket load
 * a thumbnail from the public server with Picasso, and any other file shows a video label over the
 * placeholder image. A delete tap reports the row's position and file id to OnRemoveFile. The
 * caller is expected to call removeFileAt, which removes the entry from the list reference the
 * adapter shares with the caller and animates the row out.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroza.android.R;
import com.evroza.android.models.File;
import com.evroza.android.utils.Server;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CCS2UploadedFilesRecyclerAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<CCS2UploadedFilesRecyclerAdapter.ViewHolder> {
    private ArrayList<File> files;
    private OnRemoveFile onRemoveFile;

    public interface OnRemoveFile {
        void onFileRemovalRequested(int pos, String id);
    }


    public CCS2UploadedFilesRecyclerAdapter(ArrayList<File> files, OnRemoveFile onRemoveFile) {
        this.files = files;
        this.onRemoveFile = onRemoveFile;
    }

    /**
     * A position at or beyond the list size is ignored. A negative position is not checked, and
     * remove throws on it.
     */
    public void removeFileAt(int pos) {
        if (pos < files.size()) {
            files.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ccs2_files_recycler_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        File currentFile = files.get(position);
        // The placeholder is reset first because holders are reused; otherwise a video row could
        // keep an earlier photo. Video rows keep this placeholder.
        holder.thumbnail.setImageResource(R.drawable.no_image);
        if (currentFile.getBucketName().equals("photos")) {
            holder.video.setVisibility(View.GONE);
            // Loads from "<base>/photos/<id>". fit and centerCrop scale the image to the
            // ImageView's measured size and crop the overflow.
            Picasso.get().load(String.format("%s/photos/%s", Server.PUBLIC_BASE_URL, currentFile.getId())).fit().centerCrop().into(holder.thumbnail);
        } else {
            holder.video.setText("ویدیو");
            holder.video.setVisibility(View.VISIBLE);
        }

        // Position and id are both read at tap time, so they reflect removals made since binding.
        // A row already removed (its removal may still be animating) has no position and is left
        // alone.
        holder.delete.setOnClickListener(view -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                onRemoveFile.onFileRemovalRequested(holder.getAdapterPosition(), files.get(holder.getAdapterPosition()).getId());
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumbnail)
        ImageView thumbnail;
        @BindView(R.id.video)
        TextView video;
        @BindView(R.id.delete)
        ImageButton delete;
        @BindView(R.id.compress_layout)
        View compress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The compress layout is hidden once when the holder is created and is never shown by
            // this adapter.
            compress.setVisibility(View.GONE);
        }


    }
}
