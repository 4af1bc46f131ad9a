package com.evroza.android.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import java.util.Map;

/**
 * A JSON array request to a path of the API, with the app's auth headers. It queues itself as soon
 * as it is built.
 */
public class JSONArrayRequest extends JsonArrayRequest {

    public JSONArrayRequest(int method, String path, JSONArray body,
                            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, Server.API_BASE_URL + path, body, listener, errorListener);
        AppController.getInstance().addToRequestQueue(this);
    }

    @Override
    public Map<String, String> getHeaders() {
        return JSONObjectRequest.authHeaders();
    }
}
