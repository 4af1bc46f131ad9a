/*
 * Serializable reference to a stored file: record id, file id, bucket name and filename. Within
 * this package the name shadows java.io.File.
 */
package com.evroza.android.models;

import java.io.Serializable;

public class File implements Serializable {
    private String _id,
            file_id,
            bucket_name,
            filename;

    public String getId() {
        return _id;
    }

    public String getFileId() {
        return file_id;
    }

    public String getBucketName() {
        return bucket_name;
    }

    public String getFilename() {
        return filename;
    }
}
