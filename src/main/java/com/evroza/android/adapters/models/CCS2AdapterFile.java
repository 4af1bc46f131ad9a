/*
 * Wraps one picked image or video file. The constructor builds a thumbnail, and compress writes a
 * smaller copy under the app's external files folder and reports through a listener. Images are
 * compressed by a call that returns the new path directly. Videos are compressed through
 * VideoCompress callbacks, which update compressing and compressedFilePath and pass progress,
 * completion or failure to the latest listener. Once compressedFilePath is set, later compress
 * calls only report completion.
 */
package com.evroza.android.adapters.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.iceteck.silicompressorr.SiliCompressor;
import com.evroza.android.utils.video_compressor.VideoCompress;

import java.io.File;

public class CCS2AdapterFile {

    private String filepath;
    private String mimetype;
    private boolean video;
    private String compressedFilePath;
    /** True while a video's compression runs. */
    private boolean compressing;
    private Context context;
    private Bitmap thumbnail;
    private OnProgressListener listener;

    public CCS2AdapterFile(Context context, String filepath, String mimetype) {
        this.filepath = filepath;
        this.mimetype = mimetype;
        this.context = context;
        video = false;

        // if its an image, we want to make sure its only 512 square
        if (mimetype.startsWith("image")) {
            Bitmap bmap = BitmapFactory.decodeFile(this.filepath);
            thumbnail = ThumbnailUtils.extractThumbnail(bmap, 512, 512);
        } else {
            // Any mimetype not starting with "image" gets a platform mini video thumbnail, which
            // can be null if the file cannot be read as video.
            thumbnail = ThumbnailUtils.createVideoThumbnail(this.filepath, MediaStore.Images.Thumbnails.MINI_KIND);
        }
    }

    public void compress(OnProgressListener listener) {
        this.listener = listener;
        // A video's path is set only once its compression succeeds. A second call during
        // compression only replaces the listener, and a call after a failure compresses again.
        if (compressedFilePath == null && !compressing) {
            // A mimetype that is neither image nor video leaves the path null and calls no
            // listener method.
            if (mimetype.startsWith("video")) {
                // video is set only here, so isVideo stays false until compress has been called on
                // a video.
                video = true;
                compressing = true;
                // Videos go to a "videos/" folder inside the app's external files folder; mkdir
                // creates only that last folder.
                String videoFolderPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "videos/";
                File videoFolder = new File(videoFolderPath);

                if (!videoFolder.exists()) {
                    videoFolder.mkdir();
                }

                // The output keeps the source's last path segment after the hash of its whole path,
                // e.g. "/DCIM/a.mp4" becomes ".../videos/<hash>_a.mp4", so sources with the same
                // file name in different folders write to different outputs.
                String[] split = filepath.split("/");
                String output = videoFolderPath + filepath.hashCode() + "_" + split[split.length - 1];

                VideoCompress.compressVideoMedium(filepath, output, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        // Each callback reads the field listener when it fires, so it reaches the
                        // listener from the most recent compress call.
                        compressing = false;
                        compressedFilePath = output;
                        if (CCS2AdapterFile.this.listener != null)
                            CCS2AdapterFile.this.listener.onCompleted();
                    }

                    @Override
                    public void onFail() {
                        compressing = false;
                        if (CCS2AdapterFile.this.listener != null)
                            CCS2AdapterFile.this.listener.onFailed();
                    }

                    @Override
                    public void onProgress(float percent) {
                        // The percent from VideoCompress is passed on unchanged.
                        if (CCS2AdapterFile.this.listener != null)
                            CCS2AdapterFile.this.listener.onProgressed(percent);
                    }
                });
            } else if (mimetype.startsWith("image")) {
                // Images are written under an "images" folder. The returned path is stored at
                // once, so images never set the compressing flag.
                compressedFilePath = SiliCompressor.with(context).compress(filepath, new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "images"));

                if (CCS2AdapterFile.this.listener != null)
                    CCS2AdapterFile.this.listener.onCompleted();
            }
        } else if (compressedFilePath != null) {
            // The stored path is reused and no new compression runs.
            listener.onCompleted();
        }
    }

    public String getFilepath() {
        return filepath;
    }

    public String getMimetype() {
        return mimetype;
    }

    public Context getContext() {
        return context;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * Null until a compression has succeeded, and null for mimetypes that are neither image nor
     * video.
     */
    public String getCompressedFilePath() {
        return compressedFilePath;
    }

    /**
     * For videos these calls come from VideoCompress callbacks. For images, onCompleted is called
     * before compress returns.
     */
    public interface OnProgressListener {
        void onProgressed(float progress);

        void onCompleted();

        void onFailed();
    }
}
