/*
 * Handles a marketer's deposit requests: listing them by path or by a full URL, and creating one
 * for an amount. Paths use UserController's getMarketerId() rather than the user id. The list
 * calls read one JSONObject with the list under "data" and the response headers under "headers".
 * Headers are passed on first and then the parsed DepositRequest list, so a response without
 * "data" gives onHeadersAvailable followed by onError. HTTP failures go through
 * ErrorResponseParserSingleton, while JSON parsing failures become an empty ErrorResponse.
 */
package com.evroza.android.singletons;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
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

/**
 * One Gson instance, created with the singleton, serves all three response callbacks.
 */
public class MarketerDepositRequestsSingleton {

    private static MarketerDepositRequestsSingleton singleton;
    private Gson gson;

    private MarketerDepositRequestsSingleton() {
        gson = new Gson();
    }

    public static MarketerDepositRequestsSingleton get() {
        if (singleton == null)
            singleton = new MarketerDepositRequestsSingleton();

        return singleton;
    }

    /**
     * Lists the marketer's deposit requests through JSONArrayRequestWithHeaders, which supplies
     * the {"data", "headers"} shape read below.
     */
    public void getDepositRequests(final ArrayListListenerWithHeaders<DepositRequest> listener) {
        JSONArrayRequestWithHeaders request = new JSONArrayRequestWithHeaders(Request.Method.GET,
                String.format("/v1/marketers/%s/deposit_requests",
                        UserController.getInstance().getMarketerId()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jo = response.getJSONObject("headers");
                            // Headers reach the listener before the list is parsed, the reverse of
                            // the favorites callbacks.
                            listener.onHeadersAvailable(jo);

                            JSONArray ja = response.getJSONArray("data");
                            ArrayList<DepositRequest> depositRequests = gson.fromJson(ja.toString(),
                                    new TypeToken<ArrayList<DepositRequest>>() {
                                    }.getType());
                            listener.onAvailable(depositRequests);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError(new ErrorResponse());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Fetches a deposit-request list from a full URL given by the caller. The anonymous subclass
     * adds the auth headers and wraps the raw array body together with the response headers. The
     * request is then placed on the AppController queue.
     */
    public void getDepositRequestsByUrl(String url, final ArrayListListenerWithHeaders<DepositRequest> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jo = response.getJSONObject("headers");
                            listener.onHeadersAvailable(jo);

                            JSONArray ja = response.getJSONArray("data");
                            ArrayList<DepositRequest> depositRequests = gson.fromJson(ja.toString(),
                                    new TypeToken<ArrayList<DepositRequest>>() {
                                    }.getType());
                            listener.onAvailable(depositRequests);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError(new ErrorResponse());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Rebuilt for each send. Basic auth is always present. The user token is added for
                // a logged-in user and the marketer token when isVendor() is true, so a logged-in
                // vendor sends all three.
                Map<String, String> paramsMap = new HashMap<>();
                //add basic auth to request header
                paramsMap.put("Authorization", "Basic " + Base64.encodeToString(
                        String.format("%s:%s", Server.getBasicAuthUsername(), Server.getBasicAuthPassword()).getBytes(),
                        Base64.NO_WRAP));

                if(UserController.getInstance().isUserLoggedIn())
                    paramsMap.put("user-access-token", UserController.getInstance().getAccessToken());

                if(UserController.getInstance().isVendor())
                    paramsMap.put("marketer-access-token", UserController.getInstance().getMarketerAccessToken());
                return paramsMap;
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Uses the charset from Content-Type, or UTF-8 when none is named.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    JSONObject data = new JSONObject();
                    // A body that is not a JSON array fails with ParseError and never reaches the
                    // success callback.
                    data.put("data", new JSONArray(jsonString));

                    // This path keeps header names in the case they arrive in; it does not
                    // lower-case them.
                    JSONObject headers = new JSONObject(response.headers);
                    data.put("headers", headers);

                    return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Creates a deposit request for the absolute value of amount, so -500 is sent as 500. The
     * response object is parsed as the new DepositRequest.
     */
    public void createDepositRequest(long amount, final ObjectListener<DepositRequest> listener) {
        amount = Math.abs(amount);
        JSONObject jo = new JSONObject();
        try {
            jo.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ErrorResponse());
        }

        JSONObjectRequest request = new JSONObjectRequest(Request.Method.POST,
                String.format("/v1/marketers/%s/deposit_requests",
                        UserController.getInstance().getMarketerId()), jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DepositRequest dr = gson.fromJson(response.toString(), DepositRequest.class);
                        listener.onAvailable(dr);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }
}
