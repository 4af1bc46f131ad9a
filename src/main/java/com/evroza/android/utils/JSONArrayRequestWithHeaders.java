package com.evroza.android.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

/**
 * A list request to a path of the API whose reply is a JSON array; it delivers
 * {"data": [...], "headers": {...}} with the header names in lower case (paging: page,
 * total-pages, next-page). It queues itself as soon as it is built.
 */
public class JSONArrayRequestWithHeaders extends JsonRequest<JSONObject> {

    public JSONArrayRequestWithHeaders(int method, String path, JSONObject body,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, Server.API_BASE_URL + path, body == null ? null : body.toString(), listener, errorListener);
        AppController.getInstance().addToRequestQueue(this);
    }

    @Override
    public Map<String, String> getHeaders() {
        return JSONObjectRequest.authHeaders();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, String> header : response.headers.entrySet())
                headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue());
            JSONObject result = new JSONObject();
            result.put("data", new JSONArray(json));
            result.put("headers", headers);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
