/*
 * Turns a campaign whose category is "BANNER" into a flat Banner record holding its texts, two
 * image addresses and a stored copy of the banner image. The Builder owns one Banner, replicate
 * fills it in and build hands back that same object. replicate checks the campaign first, then
 * copies fields, then downloads and decodes the banner image on the calling thread. It then scales
 * the image to the display size and keeps it as JPEG bytes. Any failed check or download makes
 * replicate return null instead of the builder.
 */
package com.evroza.android.database.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evroza.android.models.Campaign;
import com.evroza.android.utils.Server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Banner {
    public String id;
    public String title;
    public String description;
    /**
     * Full address made from Server.PUBLIC_BASE_URL and the image id, in the form base +
     * "/photos/" + id.
     */
    public String banner_image;
    /**
     * Stays null when the campaign's action has no logo.
     */
    public String logo;
    public String link;
    public String button_text;
    /**
     * JPEG bytes at quality 50, scaled to the display's pixel width and height.
     */
    public byte[] image_blob;
    /**
     * True only when the banner has at least one target location; replicate sets it once the
     * guards pass.
     */
    public Boolean isGeofence;

    public static class Builder {
        /**
         * The one Banner this builder fills; build returns this same object on every call.
         */
        private Banner banner = new Banner();

        /**
         * Returns null when the category is not "BANNER", when the banner, its image or its action
         * is missing, or when the download throws IOException or is no image; otherwise returns
         * this builder with every field set.
         */
        public Builder replicate(Campaign campaign, Context context) {
            // The match is exact and case-sensitive, so a category of "banner" also returns null.
            if (!campaign.getCategory().equals("BANNER")) {
                return null;
            }

            // The image id and the action's fields are read below without further checks, so all
            // three must be present.
            if (campaign.getBanner() == null || campaign.getBanner().getImage() == null || campaign.getBanner().getAction() == null) {
                return null;
            }

            // Starts as false so the flag is not left null when there are no targets.
            banner.isGeofence = false;

            // Each step of the chain may be null; an empty location list also leaves the flag
            // false.
            if (campaign.getBanner().getTargets() != null && campaign.getBanner().getTargets().getLocations() != null && campaign.getBanner().getTargets().getLocations().size() > 0) {
                banner.isGeofence = true;
            }

            banner.id = campaign.getId();
            banner.title = campaign.getBanner().getAction().getTitle();
            banner.description = campaign.getBanner().getAction().getDescription();
            // Example: an image id of "42" gives PUBLIC_BASE_URL followed by "/photos/42".
            banner.banner_image = String.format("%s/photos/%s", Server.PUBLIC_BASE_URL, campaign.getBanner().getImage().getId());

            if (campaign.getBanner().getAction().getLogo() != null) {
                banner.logo = String.format("%s/photos/%s", Server.PUBLIC_BASE_URL, campaign.getBanner().getAction().getLogo().getId());
            }

            banner.link = campaign.getBanner().getAction().getLink();
            banner.button_text = campaign.getBanner().getAction().getButtonText();

            // Every field above is already set by now, so a null return from here on leaves this
            // builder's Banner partly filled.
            try {
                Log.e("downloading", "1");
                URL url = new URL(banner.banner_image);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                Log.e("downloading", "connected");
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The whole body is decoded into memory at full size before any scaling.
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                connection.disconnect();
                // A body that is no image decodes to null.
                if (myBitmap == null)
                    return null;
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowmanager.getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                // The scale is to exactly the screen's width and height, not keeping the image's
                // aspect ratio: a 1200×400 image on a 1080×2340 display becomes 1080×2340, and
                // only then is it compressed.
                Bitmap.createScaledBitmap(myBitmap, width, height, true).compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                banner.image_blob = byteArrayOutputStream.toByteArray();
                Log.e("downloaded", "2");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return this;
        }

        /**
         * Meant for use after replicate returned this builder; otherwise the Banner may be empty
         * or partly filled.
         */
        public Banner build() {
            return banner;
        }
    }
}
