/* Stand-in for the SiliCompressor library (com.iceteck.silicompressorr, not served by any registry),
 * written from this app's callers: re-encodes an image file as JPEG into a destination directory. */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SiliCompressor {

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /**
     * Decodes the image at imagePath and writes it as a JPEG (quality 80) named after the current
     * time into destination, which is created if missing. Returns the new file's path, or null if
     * the image cannot be decoded or written.
     */
    public String compress(String imagePath, File destination) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null)
            return null;
        destination.mkdirs();
        File out = new File(destination, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
