package com.evroza.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's error body, {"message": "...", "status_code": 404}. Empty when the failure had no
 * such body.
 */
public class ErrorResponse {
    private String message;

    @SerializedName("status_code")
    private int statusCode;

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
