/*
 * Fetches the marketer's statistics as a JSON array and turns it into MarketerStat objects for the
 * listener; request failures are routed through ErrorResponseParserSingleton.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.models.MarketerStat;
import com.evroza.android.utils.JSONArrayRequest;
import com.evroza.android.utils.UserController;

import java.util.ArrayList;

import org.json.JSONArray;

public class MarketerStatsSingleton {

    private static MarketerStatsSingleton singleton;
    private Gson gson;

    private MarketerStatsSingleton() {
        gson = new Gson();
    }

    /**
     * synchronized, so concurrent first calls end up sharing one instance.
     */
    public static synchronized MarketerStatsSingleton get() {
        if (singleton == null)
            singleton = new MarketerStatsSingleton();

        return singleton;
    }

    /**
     * query is appended verbatim after "stats", so it must carry its own "?". Marketer id 7 with
     * query "?period=week" gives "/v1/marketers/7/stats?period=week", and an empty query gives the
     * bare stats path.
     */
    public void getStats(String query, final ArrayListListener<MarketerStat> listener) {
        JSONArrayRequest request = new JSONArrayRequest(Request.Method.GET,
                String.format("/v1/marketers/%s/stats%s", UserController.getInstance().getMarketerId(), query),
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The TypeToken keeps the element type for Gson; an empty array gives an empty
                // list.
                ArrayList<MarketerStat> stats = gson.fromJson(response.toString(),
                        new TypeToken<ArrayList<MarketerStat>>() {
                        }.getType());
                listener.onAvailable(stats);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }
}
