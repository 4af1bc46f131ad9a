package com.evroza.android.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Map;

/**
 * A multipart request to a path of the API, with the app's auth headers. Unlike the JSON requests
 * it does not queue itself: callers add their parts first, then queue it.
 */
public class MultipartRequest extends uk.me.hardill.volley.multipart.MultipartRequest {

    public MultipartRequest(int method, String path, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, Server.API_BASE_URL + path, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return JSONObjectRequest.authHeaders();
    }
}
