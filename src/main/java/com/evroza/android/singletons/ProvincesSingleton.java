/*
 * Retrieves the list of provinces from /v1/provinces, with an optional suffix supplied by the
 * caller, and delivers it as Province objects to an ArrayListListener. No user id is involved. The
 * shared Gson converts the array, and failures are parsed by ErrorResponseParserSingleton before
 * onError.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.models.Province;
import com.evroza.android.utils.JSONArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProvincesSingleton {
    private static ProvincesSingleton instance = null;

    private Gson gson;

    private ProvincesSingleton() {
        gson = new Gson();
    }

    public static synchronized ProvincesSingleton get() {
        if (instance == null) {
            instance = new ProvincesSingleton();
        }

        return instance;
    }

    public void getProvinces(String parameters, final ArrayListListener<Province> listener) {
        // parameters is appended as given, so "?page=1" yields /v1/provinces?page=1 and an empty
        // string yields the bare path.
        new JSONArrayRequest(Request.Method.GET, String.format("/v1/provinces%s", parameters), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The TypeToken keeps the Province element type for Gson, so the list holds
                // Province objects rather than maps.
                ArrayList<Province> provinces = gson.fromJson(response.toString(), new TypeToken<ArrayList<Province>>() {
                }.getType());

                listener.onAvailable(provinces);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }
}
