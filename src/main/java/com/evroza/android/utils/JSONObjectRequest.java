package com.evroza.android.utils;

import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object request to a path of the API ("/v1/..."), with the app's auth headers. It queues
 * itself as soon as it is built.
 */
public class JSONObjectRequest extends JsonObjectRequest {

    public JSONObjectRequest(int method, String path, JSONObject body,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, Server.API_BASE_URL + path, body, listener, errorListener);
        AppController.getInstance().addToRequestQueue(this);
    }

    /**
     * Basic credentials always; the user token when a user is signed in; the marketer token when
     * the user is a marketer.
     */
    static Map<String, String> authHeaders() {
        Map<String, String> headers = new HashMap<>();
        String credentials = String.format("%s:%s", Server.getBasicAuthUsername(), Server.getBasicAuthPassword());
        headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        UserController user = UserController.getInstance();
        if (user.isUserLoggedIn())
            headers.put("user-access-token", user.getAccessToken());
        if (user.isVendor())
            headers.put("marketer-access-token", user.getMarketerAccessToken());
        return headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return authHeaders();
    }

    /**
     * An empty body (such as a DELETE's) counts as an empty object.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response.data == null || response.data.length == 0)
            return Response.success(new JSONObject(), null);
        return super.parseNetworkResponse(response);
    }
}
