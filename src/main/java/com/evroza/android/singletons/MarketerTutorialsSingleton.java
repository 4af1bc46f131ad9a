package com.evroza.android.singletons;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.einmalfel.earl.EarlParser;
import com.einmalfel.earl.Feed;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.zip.DataFormatException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One shared AsyncTask. Android runs an AsyncTask instance only once, so execute() on this
 * instance succeeds a single time per process and later calls throw IllegalStateException.
 */
public class MarketerTutorialsSingleton extends AsyncTask<Void, Void, Feed> {

    private static MarketerTutorialsSingleton singleton;
    /**
     * The feed's address, a setting (Java system property evroza.feed).
     */
    public static String FEED_URL = System.getProperty("evroza.feed", "https://blog.example/marketer-tutorials/feed");

    private MarketerTutorialsSingleton() {
    }

    public static MarketerTutorialsSingleton getInstance() {
        if (singleton == null)
            singleton = new MarketerTutorialsSingleton();

        return singleton;
    }

    /**
     * Starts the task unless it was started already, waits for its feed off the main thread (get()
     * blocks until the feed has been fetched) and hands it to listener on the main thread:
     * onAvailable with the feed, or onError when it could not be fetched.
     */
    public static void load(ObjectListener<Feed> listener) {
        MarketerTutorialsSingleton tutorials = getInstance();
        if (tutorials.getStatus() == Status.PENDING)
            tutorials.execute();
        new Thread(() -> {
            Feed feed = null;
            try {
                feed = tutorials.get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            Feed loaded = feed;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (loaded != null) listener.onAvailable(loaded);
                else listener.onError(new ErrorResponse());
            });
        }).start();
    }

    @Override
    protected Feed doInBackground(Void... params) {
        // Stays null on a network or parse failure, so callers must check the result.
        Feed feed = null;
        try {
            URL feedUrl = new URL(FEED_URL);
            try (InputStream in = feedUrl.openConnection().getInputStream()) {
                feed = EarlParser.parseOrThrow(in, 0);
            }
        } catch (XmlPullParserException | IOException | DataFormatException e) {
            e.printStackTrace();
        }
        return feed;
    }
}
