/*
 * A ViewPager whose inner adapter pages over the files list: addFiles appends and notifies, and
 * the adapter builds one page view per position on demand, an image loaded with Picasso for the
 * photos bucket and a black text placeholder otherwise. Page views serve as their own adapter
 * keys, so destroyItem just removes the view.
 */
package com.evroza.android.views.file_slider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evroza.android.R;
import com.evroza.android.models.File;
import com.evroza.android.utils.Server;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Swipeable pages of a campaign's files. Files of the photos bucket show the image from
 * base/photos/id; any other bucket shows a plain video placeholder (no playback).
 */
public class FileSlider extends ViewPager {
    /**
     * The adapter's only data; it only ever grows, through addFiles.
     */
    private final ArrayList<File> files = new ArrayList<>();

    public FileSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new FilesPagerAdapter());
    }

    /**
     * Appends the files after any already shown.
     */
    public void addFiles(ArrayList<File> files) {
        this.files.addAll(files);
        // ViewPager throws if the adapter's count changes without this notification, so it must
        // follow every change to the list.
        getAdapter().notifyDataSetChanged();
    }

    private class FilesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so identity is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            File file = files.get(position);
            View page;
            // Constant first, so a null bucket name falls to the video placeholder instead of
            // throwing.
            if ("photos".equals(file.getBucketName())) {
                ImageView image = new ImageView(container.getContext());
                // The bundled image shows until Picasso's load completes.
                image.setImageResource(R.drawable.no_image);
                Picasso.get().load(String.format("%s/photos/%s", Server.PUBLIC_BASE_URL, file.getId())).fit().centerCrop().into(image);
                page = image;
            } else {
                TextView video = new TextView(container.getContext());
                video.setText("ویدیو");
                video.setGravity(Gravity.CENTER);
                video.setTextColor(Color.WHITE);
                video.setBackgroundColor(Color.BLACK);
                page = video;
            }
            // Each page fills the whole pager.
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the view added in instantiateItem, so removing it frees the page.
            container.removeView((View) object);
        }
    }
}
