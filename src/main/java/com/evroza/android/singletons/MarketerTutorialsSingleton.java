package com.evroza.android.singletons;

import android.os.AsyncTask;

import com.einmalfel.earl.EarlParser;
import com.einmalfel.earl.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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
