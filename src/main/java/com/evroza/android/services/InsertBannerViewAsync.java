/*
 * Writes one BannerView row to the app database on an AsyncTask background thread. Callers fire it
 * with execute() and get nothing back.
 */
package com.evroza.android.services;

import android.content.Context;
import android.os.AsyncTask;

import com.evroza.android.database.AppDatabase;
import com.evroza.android.database.models.BannerView;

import java.lang.ref.WeakReference;

public class InsertBannerViewAsync extends AsyncTask<Void, Void, Void> {
    private WeakReference<Context> context;
    private BannerView bannerView;

    public InsertBannerViewAsync(Context c, BannerView bannerView) {
        this.context = new WeakReference<>(c);
        this.bannerView = bannerView;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The context is held weakly and resolved only when the background work runs.
        AppDatabase db = AppDatabase.get(context.get());
        db.bannerViews().insert(bannerView);
        return null;
    }
}
