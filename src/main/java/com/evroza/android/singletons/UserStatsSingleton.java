/*
 * Fetches the current user's statistics with a JSON array GET and hands them to a listener as a
 * list of UserStat parsed with Gson, with Volley failures passed through
 * ErrorResponseParserSingleton.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.models.UserStat;
import com.evroza.android.utils.JSONArrayRequest;
import com.evroza.android.utils.UserController;

import java.util.ArrayList;

import org.json.JSONArray;

public class UserStatsSingleton {

    private static UserStatsSingleton singleton;

    // GSON
    private Gson gson = new Gson();

    private UserStatsSingleton() {
    }

    public static synchronized UserStatsSingleton get() {
        if (singleton == null) {
            singleton = new UserStatsSingleton();
        }
        return singleton;
    }

    /**
     * filters is appended directly after stats with no separator or encoding, so it must carry its
     * own leading question mark: filters ?period=week for user 7 gives
     * /v1/users/7/stats?period=week. Each element of the returned array becomes one UserStat.
     */
    public void getStats(String filters, final ArrayListListener<UserStat> userStatListListener) {
        String url = String.format("/v1/users/%s/stats%s", UserController.getInstance().getUserId(), filters);
        new JSONArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray data) {
                ArrayList<UserStat> userStats = gson.fromJson(
                        data.toString(),
                        new TypeToken<ArrayList<UserStat>>(){}.getType());
                userStatListListener.onAvailable(userStats);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                userStatListListener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

}
