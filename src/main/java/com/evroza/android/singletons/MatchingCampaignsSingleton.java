/*
 * Loads the campaigns matched to the current user from /v1/users/{id}/matching_campaigns, either
 * as a plain list or as a list plus response headers. Two methods build the path from
 * UserController's user id and a suffix supplied by the caller. getMatchingCampaignsByUrl takes a
 * complete URL, adds its own auth headers and repackages the raw body, so the array and the
 * lowercased headers arrive together in one JSONObject. In every method, lists go to onAvailable
 * and errors go through ErrorResponseParserSingleton to onError; the header variants then pass the
 * headers to onHeadersAvailable.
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
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ArrayListListenerWithHeaders;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.MatchingCampaign;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.JSONArrayRequest;
import com.evroza.android.utils.JSONArrayRequestWithHeaders;
import com.evroza.android.utils.Server;
import com.evroza.android.utils.UserController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchingCampaignsSingleton {
    private static MatchingCampaignsSingleton instance = null;

    private Gson gson;

    private MatchingCampaignsSingleton() {
        gson = new Gson();
    }

    /**
     * Synchronized, so two threads making the first call still end up with one shared instance.
     */
    public static synchronized MatchingCampaignsSingleton get() {
        if (instance == null) {
            instance = new MatchingCampaignsSingleton();
        }

        return instance;
    }

    public void getMatchingBannerCampaigns(String parameters, final ArrayListListener<Campaign> listener) {
        // The suffix is appended as given, so it must carry its own leading "?"; for example
        // "?page=2" yields /v1/users/{id}/matching_campaigns?page=2, and an empty string yields
        // the bare path.
        new JSONArrayRequest(Request.Method.GET, String.format("/v1/users/%s/matching_campaigns%s", UserController.getInstance().getUserId(), parameters), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<Campaign> campaigns = gson.fromJson(response.toString(), new TypeToken<ArrayList<Campaign>>() {
                }.getType());

                listener.onAvailable(campaigns);
            }
        }, e -> listener.onError(ErrorResponseParserSingleton.get().parse(e)));
    }

    public void getMatchingCampaignsByQuery(String query, final ArrayListListenerWithHeaders<MatchingCampaign> listener) {
        // Unlike the banner call, the response is read as an object holding a data array and a
        // headers object rather than as a bare array.
        new JSONArrayRequestWithHeaders(Request.Method.GET, String.format("/v1/users/%s/matching_campaigns%s", UserController.getInstance().getUserId(), query), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    ArrayList<MatchingCampaign> matchingCampaigns = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<MatchingCampaign>>() {
                    }.getType());

                    // The list is delivered before the headers are read, so if reading the headers
                    // throws, the listener sees onAvailable followed by onError.
                    listener.onAvailable(matchingCampaigns);

                    JSONObject headers = response.getJSONObject("headers");

                    listener.onHeadersAvailable(headers);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that does not have the expected shape produces an empty ErrorResponse
                    // rather than a parsed server error.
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

    public void getMatchingCampaignsByUrl(String url, final ArrayListListenerWithHeaders<MatchingCampaign> listener) {
        // The url goes to Volley's own JsonObjectRequest as given, so it has to be a full address
        // rather than a /v1 path.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    ArrayList<MatchingCampaign> matchingCampaigns = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<MatchingCampaign>>() {
                    }.getType());

                    listener.onAvailable(matchingCampaigns);

                    JSONObject headers = response.getJSONObject("headers");
                    listener.onHeadersAvailable(headers);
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
                // Each request sends Basic auth built from Server's username and password; the
                // user access token is added only while a user is logged in.
                HashMap<String, String> params = new HashMap<>();

                // NO_WRAP keeps the Base64 output free of line breaks, which would otherwise end
                // up inside the header value.
                String encodedBasicAuth = Base64.encodeToString(String.format("%s:%s", Server.getBasicAuthUsername(), Server.getBasicAuthPassword()).getBytes(), Base64.NO_WRAP);
                params.put("Authorization", "Basic " + encodedBasicAuth);

                if (UserController.getInstance().isUserLoggedIn()) {
                    params.put("user-access-token", UserController.getInstance().getAccessToken());
                }

                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body with the charset named in Content-Type, falling back to
                    // utf-8 when none is given.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    JSONObject result = new JSONObject();
                    // The body must be a JSON array; an object or invalid text throws
                    // JSONException, which becomes a ParseError.
                    result.put("data", new JSONArray(jsonString));

                    JSONObject headers = new JSONObject(response.headers);

                    JSONObject headersResult = new JSONObject();

                    Iterator<String> iterator = headers.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys are lowercased so lookups need not match the server's casing, e.g.
                        // Content-Type becomes content-type; if two keys differ only in case, the
                        // one iterated last overwrites the other.
                        headersResult.put(key.toLowerCase(), headers.get(key));
                    }

                    result.put("headers", headersResult);

                    // Cache metadata is parsed from the original response, so Volley's cache
                    // handling still applies to the repackaged result.
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
        };

        // Of the three methods, only this one adds its request to the queue through AppController
        // itself.
        AppController.getInstance().addToRequestQueue(request);
    }
}
