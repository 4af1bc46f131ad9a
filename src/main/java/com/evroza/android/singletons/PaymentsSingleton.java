/*
 * Sends a PATCH for one of the current user's payments to /v1/users/{userId}/payments/{paymentId}
 * and reports only the outcome to an ActionsListener. The user id is read from UserController at
 * call time, and failures are parsed by ErrorResponseParserSingleton before onError.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.UserController;

import org.json.JSONObject;

public class PaymentsSingleton {
    private static PaymentsSingleton instance = null;

    private Gson gson;

    private PaymentsSingleton() {
        gson = new Gson();
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized PaymentsSingleton get() {
        if (instance == null) {
            instance = new PaymentsSingleton();
        }

        return instance;
    }

    /**
     * paymentId is inserted into the path as given, so a null id becomes the text "null" in the
     * URL.
     */
    public void updatePayment(String paymentId, JSONObject data, final ActionsListener listener) {
        // data is sent as the PATCH body. The response body is ignored,
        // so the listener only learns success or failure.
        new JSONObjectRequest(Request.Method.PATCH, String.format("/v1/users/%s/payments/%s", UserController.getInstance().getUserId(), paymentId), data, new Response.Listener<JSONObject>() {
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
