/*
 * Fetches the app's public information with one JSON GET and hands it to a listener as a
 * PublicInfo parsed with Gson; Volley failures are passed through ErrorResponseParserSingleton to
 * onError.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.PublicInfo;
import com.evroza.android.utils.JSONObjectRequest;

import org.json.JSONObject;

public class V1ApiSingleton {

    // Singleton instance
    private static V1ApiSingleton singleton;

    // GSON
    private Gson gson = new Gson();

    private V1ApiSingleton() {
    }

    public static synchronized V1ApiSingleton get() {
        if (singleton == null) {
            singleton = new V1ApiSingleton();
        }
        return singleton;
    }

    /**
     * The path carries no user id and nothing here reads UserController, so the result does not
     * depend on which user is current.
     */
    public void getPublicInfo(final ObjectListener<PublicInfo> listener) {
        String url = "/v1/public_info";
        new JSONObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                PublicInfo result = gson.fromJson(data.toString(), PublicInfo.class);
                listener.onAvailable(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

}
