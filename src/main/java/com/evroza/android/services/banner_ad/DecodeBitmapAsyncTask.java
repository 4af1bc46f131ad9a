/*
 * Decodes a whole byte array into a Bitmap on a background thread; BitmapFactory returns null when
 * the bytes are not a decodable image.
 */
package com.evroza.android.services.banner_ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class DecodeBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    private byte[] image;

    public DecodeBitmapAsyncTask(byte[] data) {
        image = data;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
