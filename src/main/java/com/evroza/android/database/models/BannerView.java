/*
 * Plain record pairing a banner id with a view count.
 */
package com.evroza.android.database.models;

public class BannerView {
    public String banner_id;
    public int total_times_viewed;
}
