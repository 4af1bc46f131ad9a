/*
 * Loads every stored Banner as an array on a background thread. The service waits on the result,
 * picks one at random, and does nothing when the array is empty.
 */
package com.evroza.android.services.banner_ad;

import android.content.Context;
import android.os.AsyncTask;

import com.evroza.android.database.AppDatabase;
import com.evroza.android.database.models.Banner;

import java.lang.ref.WeakReference;

public class GetBannersAsyncTask extends AsyncTask<Void, Void, Banner[]> {
    private WeakReference<Context> context;

    public GetBannersAsyncTask(Context c) {
        this.context = new WeakReference<>(c);
    }

    @Override
    protected Banner[] doInBackground(Void... voids) {
        AppDatabase db = AppDatabase.get(context.get());
        return db.banners().getAll();
    }
}
