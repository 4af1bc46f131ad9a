package com.evroza.android.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A place search (GET) on Neshan's search API; the query is "?term=..&lat=..&lng=..". It queues
 * itself as soon as it is built. The address and the API key are settings (system properties).
 */
public class NeshanAPISearch extends StringRequest {
    public static String URL = System.getProperty("evroza.neshan_search", "https://api.neshan.org/v1/search");

    public NeshanAPISearch(String query, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL + query, listener, errorListener);
        AppController.getInstance().addToRequestQueue(this);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String key = System.getProperty("evroza.neshan_key", "");
        if (!key.isEmpty())
            headers.put("Api-Key", key);
        return headers;
    }

    /**
     * The body is JSON, so it is read as UTF-8 unless the reply names another charset (Volley's
     * default, ISO-8859-1, would garble the Persian titles).
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }
}
