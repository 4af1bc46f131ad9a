/*
 * Files a report against a campaign by posting its id and a free-text description as JSON, then
 * tells the listener only whether the request succeeded or what parsed error it returned.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.utils.JSONObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ViolationReportsSingleton {

    // Singleton instance
    private static ViolationReportsSingleton instance;

    // GSON
    private Gson gson = new Gson();

    private ViolationReportsSingleton() {
    }

    /**
     * Synchronized lazy creation keeps one shared instance for all callers.
     */
    public static synchronized ViolationReportsSingleton get() {
        if (instance == null) {
            instance = new ViolationReportsSingleton();
        }
        return instance;
    }

    /**
     * campaignId is sent under the body key campaign and details under description. The reply body
     * is ignored, so onSuccess carries no data from the server.
     */
    public void reportViolation(String campaignId, String details, final ActionsListener listener) {
        // Creating parameters to make a post request to the server
        JSONObject params = new JSONObject();
        try {
            params.put("campaign", campaignId);
            params.put("description", details);
        } catch (JSONException ex) {
            ex.printStackTrace();
            listener.onError(new ErrorResponse());
        }

        String url = "/v1/violation_reports";
        // Sending the report
        new JSONObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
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
