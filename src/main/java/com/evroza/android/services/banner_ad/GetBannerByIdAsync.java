/*
 * Looks up one Banner by its id in the app database on a background thread. Callers wait on
 * execute().get() and treat a null result as no such banner.
 */
package com.evroza.android.services.banner_ad;

import android.content.Context;
import android.os.AsyncTask;

import com.evroza.android.database.AppDatabase;
import com.evroza.android.database.models.Banner;

import java.lang.ref.WeakReference;

public class GetBannerByIdAsync extends AsyncTask<Void, Void, Banner> {
    private WeakReference<Context> context;
    private String id;

    public GetBannerByIdAsync(Context c, String id) {
        this.context = new WeakReference<>(c);
        this.id = id;
    }

    @Override
    protected Banner doInBackground(Void... voids) {
        AppDatabase db = AppDatabase.get(context.get());
        return db.banners().getById(id);
    }
}
