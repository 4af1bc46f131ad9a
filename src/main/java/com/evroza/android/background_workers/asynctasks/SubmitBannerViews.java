/*
 * Uploads locally stored banner view counts on a background thread. It reads every BannerView row,
 * builds a JSON object mapping each banner id to its view total, and sends it through
 * CampaignsSingleton. NukeViews clears the table on a second AsyncTask only after a successful
 * submit. On error the rows stay stored.
 */
package com.evroza.android.background_workers.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evroza.android.database.AppDatabase;
import com.evroza.android.database.models.BannerView;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.CampaignsSingleton;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitBannerViews extends AsyncTask<Void, Void, Void> {

    /**
     * Weak, so the task does not keep the context alive; get() returns null once the context has
     * been collected.
     */
    private WeakReference<Context> context;

    public SubmitBannerViews(Context context) {
        this.context = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        BannerView[] bannerViews = AppDatabase.get(context.get()).bannerViews().getAll();

        // With an empty table nothing is sent and nothing is cleared.
        if (bannerViews.length < 1)
            return null;

        JSONObject object = new JSONObject();

        try {
            // put overwrites a repeated key, so for two rows with banner id "b1" and totals 3 then
            // 5, only 5 is sent.
            for (int x = 0; x < bannerViews.length; x++)
                object.put(bannerViews[x].banner_id, bannerViews[x].total_times_viewed);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error abandons the whole submit and keeps every row.
            return null;
        }

        CampaignsSingleton.get().submitBannerCampaignViews(object, new ActionsListener() {
            @Override
            public void onSuccess() {
                Log.e("Submitted banner views", "true");
                new NukeViews().execute();
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.e("error", error.getMessage());
            }
        });
        return null;
    }

    /**
     * Being an inner class, it reads the outer task's weak context, so both tasks depend on the
     * same reference.
     */
    private class NukeViews extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.get(context.get()).bannerViews().nukeTable();
            return null;
        }
    }

}
