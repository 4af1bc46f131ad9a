/*
 * Fetches the view-count record for one banner id from the app database on a background thread.
 * The caller waits on the result and creates a new record with count 1 when it is null.
 */
package com.evroza.android.services.banner_ad;

import android.content.Context;
import android.os.AsyncTask;

import com.evroza.android.database.AppDatabase;
import com.evroza.android.database.models.BannerView;

import java.lang.ref.WeakReference;

public class GetBannerViewByBannerId extends AsyncTask<Void, Void, BannerView> {
    private WeakReference<Context> contextWeakReference;
    private String id;

    public GetBannerViewByBannerId(Context c, String id) {
        this.id = id;
        this.contextWeakReference = new WeakReference<>(c);
    }

    @Override
    protected BannerView doInBackground(Void... voids) {
        AppDatabase db = AppDatabase.get(contextWeakReference.get());
        return db.bannerViews().getByBannerId(id);
    }
}
