/*
 * Stand-in for a video transcoder: real transcoding would outgrow its one caller
 * (CCS2AdapterFile), so "compressing" here copies the source file to the destination unchanged,
 * on a background thread, reporting start, progress (0..100), success or failure on the main
 * thread.
 */
package com.evroza.android.utils.video_compressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public static void compressVideoMedium(final String src, final String dest, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                long total = Math.max(new File(src).length(), 1);
                long copied = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    copied += n;
                    final int percent = (int) (copied * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        main.post(() -> listener.onProgress(percent));
                    }
                }
                main.post(listener::onSuccess);
            } catch (IOException e) {
                e.printStackTrace();
                main.post(listener::onFail);
            }
        }).start();
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
