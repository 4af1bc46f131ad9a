/*
 * Turns a failed Volley request into an ErrorResponse by reading the server's JSON error body with
 * Gson; every error listener in the other request singletons calls it.
 */
package com.evroza.android.singletons;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evroza.android.models.ErrorResponse;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponseParserSingleton {
    public static ErrorResponseParserSingleton singleton;
    private Gson gson = new Gson();

    private ErrorResponseParserSingleton(){
    }

    public static synchronized ErrorResponseParserSingleton get(){
        if (singleton == null)
            singleton = new ErrorResponseParserSingleton();
        return singleton;
    }

    /**
     * Returns a default ErrorResponse when the error carries no network response or no body, for
     * example when a connection fails before any reply arrives.
     */
    public ErrorResponse parse(VolleyError error){
        ErrorResponse errorResponse = new ErrorResponse();
        if (error.networkResponse == null)
            return errorResponse;
        if (error.networkResponse.data == null)
            return errorResponse;
        String errorDetail = new String(error.networkResponse.data, StandardCharsets.UTF_8);
        try {
            // Parsing into a JSONObject first rejects bodies that are not JSON objects, such as an
            // HTML error page; on that JSONException the default object is returned.
            JSONObject jsonObject = new JSONObject(errorDetail);
            errorResponse = gson.fromJson(jsonObject.toString(), ErrorResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorResponse;
    }
}
