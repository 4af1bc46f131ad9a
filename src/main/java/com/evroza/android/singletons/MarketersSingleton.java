/*
 * Fetches the current marketer's record and its lists of sub-users and sub-marketers from the
 * /v1/marketers endpoints, keyed by the marketer id that UserController holds when each call is
 * made. Each method builds a GET request whose success callback converts the JSON with the shared
 * Gson instance and passes the result to the caller's listener. Results reach the caller only
 * through those callbacks, and nothing is stored between calls.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Marketer;
import com.evroza.android.models.User;
import com.evroza.android.utils.JSONArrayRequest;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.UserController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketersSingleton {
    /**
     * Created on the first get() call and returned by every later one.
     */
    private static MarketersSingleton singleton = null;

    /**
     * One Gson instance, shared by all three response handlers.
     */
    private Gson gson;

    private MarketersSingleton() {
        gson = new Gson();
    }

    public static MarketersSingleton get() {
        if (singleton == null)
            singleton = new MarketersSingleton();

        return singleton;
    }

    public void getMarketerInformation(final ObjectListener<Marketer> listener) {
        // A null marketer id would be formatted into the path as the
        // literal text "null".
        new JSONObjectRequest(Request.Method.GET, String.format("/v1/marketers/%s", UserController.getInstance().getMarketerId()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Maps the whole response object onto a single Marketer.
                Marketer marketer = gson.fromJson(response.toString(), Marketer.class);

                listener.onAvailable(marketer);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are converted by ErrorResponseParserSingleton before they reach the
                // listener, so callers get the parsed error rather than the raw VolleyError.
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    public void getMarketerSubUsers(final ArrayListListener<User> listListener) {
        new JSONArrayRequest(Request.Method.GET, String.format("/v1/marketers/%s/sub_users", UserController.getInstance().getMarketerId()), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The anonymous TypeToken subclass keeps the element type, so Gson builds User
                // objects instead of generic maps; an empty JSON array gives an empty list.
                ArrayList<User> users = gson.fromJson(response.toString(), new TypeToken<ArrayList<User>>() {
                }.getType());

                listListener.onAvailable(users);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listListener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    public void getMarketerSubMarketers(final ArrayListListener<User> listListener) {
        // Same flow as getMarketerSubUsers but against the sub_marketers path, and the result is
        // still typed as a list of User.
        new JSONArrayRequest(Request.Method.GET, String.format("/v1/marketers/%s/sub_marketers", UserController.getInstance().getMarketerId()), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<User> users = gson.fromJson(response.toString(), new TypeToken<ArrayList<User>>() {
                }.getType());

                listListener.onAvailable(users);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listListener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }
}
