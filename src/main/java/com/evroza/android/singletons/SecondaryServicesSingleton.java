/*
 * Posts a top-up request for the current user to /v1/users/{userId}/secondary_services/topup.
 * topUp builds a JSON body from the phone and amount, sends it, and reports only success or a
 * parsed error to the ActionsListener.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.UserController;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondaryServicesSingleton {
    private static SecondaryServicesSingleton singleton = null;

    private Gson gson;

    private SecondaryServicesSingleton() {
        gson = new Gson();
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static SecondaryServicesSingleton get() {
        if (singleton == null)
            singleton = new SecondaryServicesSingleton();

        return singleton;
    }

    /**
     * Sends a top-up for the current user.
     */
    public void topUp(String phone, int amount, final ActionsListener listener) {
        // The body carries the two keys phone and amount, with amount written as a JSON number,
        // e.g. an amount of 500 is sent as 500, not "500".
        JSONObject data = new JSONObject();

        try {
            data.put("phone", phone);
            data.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ErrorResponse());
        }

        new JSONObjectRequest(Request.Method.POST, String.format("/v1/users/%s/secondary_services/topup", UserController.getInstance().getUserId()), data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is not read; any successful response reaches onSuccess with no
                // data.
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
