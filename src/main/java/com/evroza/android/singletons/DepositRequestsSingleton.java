/*
 * Creates deposit requests for the current user and lists them, passing the reply headers along
 * with the list. createDepositRequest and getDepositRequestsByQuery use JSONObjectRequest and
 * JSONArrayRequestWithHeaders, with paths built from UserController's user id.
 * getDepositRequestsByUrl instead builds a plain Volley JsonObjectRequest for a full URL and sets
 * Basic auth and the user access token itself. It then wraps the raw array and the response
 * headers into one object and queues the request through AppController. Both listing methods read
 * a reply object with "data" and "headers" keys and give the listener the list first, then the
 * headers.
 */
package com.evroza.android.singletons;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ArrayListListenerWithHeaders;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.DepositRequest;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.JSONArrayRequestWithHeaders;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.Server;
import com.evroza.android.utils.UserController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositRequestsSingleton {
    private static DepositRequestsSingleton singleton;
    /**
     * One Gson instance is reused to map every reply in this class onto DepositRequest models.
     */
    private Gson gson = new Gson();

    private DepositRequestsSingleton(){
    }

    public static DepositRequestsSingleton get(){
        if (singleton == null)
            singleton = new DepositRequestsSingleton();
        return singleton;
    }

    /**
     * Posts the amount as a JSON number, then maps the created record returned in the reply onto
     * DepositRequest.
     */
    public void createDepositRequest(int money, final ObjectListener<DepositRequest> listener){
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("amount", money);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ErrorResponse());
        }

        JSONObjectRequest request = new JSONObjectRequest(
                Request.Method.POST,
                String.format("/v1/users/%s/deposit_requests",
                        UserController.getInstance().getUserId()),
                requestBody,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DepositRequest depositRequest = gson.fromJson(response.toString(),
                                DepositRequest.class);
                        listener.onAvailable(depositRequest);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(
                                ErrorResponseParserSingleton.get().parse(error)
                        );
                    }
                }
        );
    }

    /**
     * query is appended directly after "/deposit_requests", so it must carry its own separator.
     * The reply is read as an object holding "data" and "headers".
     */
    public void getDepositRequestsByQuery(String query, final ArrayListListenerWithHeaders<DepositRequest> listener){
        JSONArrayRequestWithHeaders request = new JSONArrayRequestWithHeaders(
                Request.Method.GET,
                String.format("/v1/users/%s/deposit_requests%s",
                        UserController.getInstance().getUserId(), query),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both keys are read before anything is delivered, so a missing one
                            // reports onError and the listener gets neither the list nor the
                            // headers.
                            JSONObject headers = response.getJSONObject("headers");
                            JSONArray data = response.getJSONArray("data");
                            ArrayList<DepositRequest> result = gson.fromJson(data.toString(),
                                    new TypeToken<ArrayList<DepositRequest>>(){}.getType());
                            listener.onAvailable(result);
                            listener.onHeadersAvailable(headers);
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                            listener.onError(new ErrorResponse());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(ErrorResponseParserSingleton.get().parse(error));
                    }
                }
        );
    }

    /**
     * url is passed to Volley unchanged, so it must be a complete address.
     */
    public void getDepositRequestsByUrl(String url, final ArrayListListenerWithHeaders<DepositRequest> listener){
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Here the list is delivered before "headers" is read, so a reply
                            // lacking headers still triggers onAvailable and then onError.
                            JSONArray data = response.getJSONArray("data");
                            ArrayList<DepositRequest> result = gson.fromJson(data.toString(),
                                    new TypeToken<ArrayList<DepositRequest>>(){}.getType());
                            listener.onAvailable(result);
                            JSONObject headers = response.getJSONObject("headers");
                            listener.onHeadersAvailable(headers);
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                            listener.onError(new ErrorResponse());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(ErrorResponseParserSingleton.get().parse(error));
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are rebuilt on every call: Basic credentials from Server, plus the user
                // token only while a user is logged in.
                HashMap<String, String> headers = new HashMap<String, String>();
                String credentials = String.format("%s:%s", Server.getBasicAuthUsername(), Server.getBasicAuthPassword());
                // NO_WRAP keeps the Base64 text on one line, since an inserted newline would break
                // the header value.
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);
                if (UserController.getInstance().isUserLoggedIn())
                    headers.put("user-access-token", UserController.getInstance().getAccessToken());
                return headers;
            }

            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset named in the response headers, falling
                    // back to Volley's PROTOCOL_CHARSET when none is given.
                    String jsonString = new String(response.data, HttpHeaderParser
                            .parseCharset(response.headers, PROTOCOL_CHARSET));
                    // Wraps the array and the header map into one object so that the single
                    // Listener<JSONObject> can carry both. For example, a body of "[...]" becomes
                    // {"data":[...],"headers":{...}}.
                    JSONObject result = new JSONObject();
                    result.put("data", new JSONArray(jsonString));
                    result.put("headers", new JSONObject(response.headers));
                    // Cache headers from the response are kept, so Volley can cache the wrapped
                    // result.
                    return com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // Both a decoding failure and a body that is not a JSON array end as a
                    // ParseError, which reaches the error listener above.
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return com.android.volley.Response.error(new ParseError(je));
                }
            }
        };
        // The request is queued here because it is built straight from Volley's JsonObjectRequest.
        AppController.getInstance().addToRequestQueue(request);
    }

}
