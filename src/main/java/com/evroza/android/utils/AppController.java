/*
 * Holds the app-wide Volley queue. onCreate records the instance so the static getInstance() can
 * reach it. The queue is built on first use, with a disk cache in the app's cache folder and an
 * OkHttpStack-based network.
 */
package com.evroza.android.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The application: holds the one Volley queue that every request of the app goes through.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        // The queue is built lazily and started once, and later calls return the same running
        // queue.
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new OkHttpStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(String tag) {
        // If no request was ever added, no queue exists, so there is nothing to cancel.
        if (requestQueue != null)
            requestQueue.cancelAll(tag);
    }
}
