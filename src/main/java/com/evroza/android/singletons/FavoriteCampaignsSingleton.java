/*
 * Sends the current user's favorite-campaign calls: add (POST), list (GET, either by a path or by
 * a full URL) and delete. Each method builds a Volley request. Its success callback turns the
 * server JSON into listener calls, and its error callback hands the VolleyError to
 * ErrorResponseParserSingleton. Both list callbacks read one JSONObject that holds the array under
 * "data" and the response headers under "headers". The URL variant builds that shape itself in
 * parseNetworkResponse.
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
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListenerWithHeaders;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.UserFavoriteCampaign;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.JSONArrayRequestWithHeaders;
import com.evroza.android.utils.JSONObjectRequest;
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

/**
 * Sends the favorite-campaign requests for the current user. Every path takes the user segment
 * from UserController's getUserId(). Results and failures reach the caller only through the
 * given listener.
 */
public class FavoriteCampaignsSingleton {

    /**
     * Lazily created single instance, shared by every caller of get().
     */
    private static FavoriteCampaignsSingleton singleton;
    /**
     * Created once with the singleton and reused by both list callbacks to turn the "data" array
     * into UserFavoriteCampaign objects.
     */
    private Gson gson;

    private FavoriteCampaignsSingleton(){
        gson = new Gson();
    }

    /**
     * Builds the instance on the first call; synchronized keeps two threads from each creating
     * one.
     */
    public static synchronized FavoriteCampaignsSingleton get(){
        if (singleton == null)
            singleton = new FavoriteCampaignsSingleton();

        return singleton;
    }

    /**
     * Posts {"campaign_id": campaignId} to the user's favorite_campaigns path. A success body is
     * ignored and only onSuccess is signalled, while an HTTP or network failure becomes an
     * ErrorResponse through ErrorResponseParserSingleton.
     */
    public void addCampaignToFavorites(String campaignId, final ActionsListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("campaign_id", campaignId);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ErrorResponse());
        }
        JSONObjectRequest request = new JSONObjectRequest(Request.Method.POST,
                String.format("/v1/users/%s/favorite_campaigns",
                        UserController.getInstance().getUserId()), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Fetches the user's favorites through JSONArrayRequestWithHeaders, whose response carries the
     * list under "data" and the headers under "headers". Both are handed to the listener.
     */
    public void getFavoriteCampaigns(final ArrayListListenerWithHeaders<UserFavoriteCampaign> listener) {
        JSONArrayRequestWithHeaders request = new JSONArrayRequestWithHeaders(Request.Method.GET,
                String.format("/v1/users/%s/favorite_campaigns",
                        UserController.getInstance().getUserId()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // The TypeToken subclass keeps the generic element type at runtime, so
                            // Gson builds UserFavoriteCampaign items rather than maps.
                            ArrayList<UserFavoriteCampaign> campaigns = gson.fromJson(jsonArray.toString(),
                                    new TypeToken<ArrayList<UserFavoriteCampaign>>() {
                                    }.getType());

                            // The list is delivered before the headers are read, so a response
                            // without "headers" gives onAvailable first and then onError.
                            listener.onAvailable(campaigns);

                            JSONObject jo = response.getJSONObject("headers");
                            listener.onHeadersAvailable(jo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing "data" or "headers" key ends here with an empty
                            // ErrorResponse rather than a parsed server error.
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
     * Loads a favorites list from a full URL given by the caller instead of a path built from the
     * user id. The plain Volley JsonObjectRequest expects an object body, so the anonymous
     * subclass supplies its own headers and a parser that wraps the array body. The request is
     * then placed on the AppController queue.
     */
    public void getFavoriteCampaignsByUrl(String url, final ArrayListListenerWithHeaders<UserFavoriteCampaign> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            ArrayList<UserFavoriteCampaign> campaigns = gson.fromJson(jsonArray.toString(),
                                    new TypeToken<ArrayList<UserFavoriteCampaign>>() {
                                    }.getType());

                            listener.onAvailable(campaigns);

                            JSONObject jo = response.getJSONObject("headers");
                            listener.onHeadersAvailable(jo);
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
                // Built anew each time Volley asks for headers, so a login or logout before the
                // send shows up in it. The Authorization value is "Basic " plus Base64 of
                // "username:password". NO_WRAP keeps the encoding on one line, since a line break
                // inside a header value would split the header. Example: username "u" and password
                // "p" give "Basic dTpw".
                Map<String, String> paramsMap = new HashMap<>();
                //add basic auth to request header
                paramsMap.put("Authorization", "Basic " + Base64.encodeToString(
                        String.format("%s:%s", Server.getBasicAuthUsername(), Server.getBasicAuthPassword()).getBytes(),
                        Base64.NO_WRAP));

                // The user token is added only for a logged-in user; otherwise the request carries
                // basic auth alone.
                if(UserController.getInstance().isUserLoggedIn())
                    paramsMap.put("user-access-token", UserController.getInstance().getAccessToken());

                return paramsMap;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body with the charset named in Content-Type, falling back to
                    // UTF-8 when none is given.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    JSONObject data = new JSONObject();
                    // The body must be a JSON array. An object or invalid text throws
                    // JSONException and the request fails with ParseError. A body of [] gives
                    // {"data": []}.
                    data.put("data", new JSONArray(jsonString));

                    // JSONObject's map constructor copies each header name and value.
                    JSONObject headers = new JSONObject(response.headers);

                    //make keys lower case
                    JSONObject tempHeaders = new JSONObject();
                    // Lower-cases each header name so the callback can look them up with one
                    // spelling, e.g. "X-Total" becomes "x-total". If two names differ only in
                    // case, the one iterated last wins.
                    Iterator<String> iter = headers.keys();
                    while (iter.hasNext()){
                        String key = iter.next();
                        tempHeaders.put(key.toLowerCase(), headers.get(key));
                    }

                    data.put("headers", tempHeaders);

                    // The cache entry is derived from the response's cache headers in the usual
                    // Volley way.
                    return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
        };
        // The callbacks above run only after Volley takes the request from this queue and
        // completes it.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Deletes one favorite by its id under the current user's path. The response body is not read;
     * only onSuccess or the parsed error is reported.
     */
    public void deleteFavoriteItem(String favoriteItemId, final ActionsListener listener) {
        JSONObjectRequest request = new JSONObjectRequest(Request.Method.DELETE,
                String.format("/v1/users/%s/favorite_campaigns/%s",
                        UserController.getInstance().getUserId(), favoriteItemId),
                null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }
}
