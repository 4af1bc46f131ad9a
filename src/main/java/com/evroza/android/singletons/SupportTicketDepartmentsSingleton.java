/*
 * Fetches the list of support ticket departments from the fixed /v1/support_ticket_departments
 * path and returns it as SupportTicketDepartment objects. The path needs no user or marketer id.
 * Results and parsed errors reach the caller only through the ArrayListListener.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.models.SupportTicketDepartment;
import com.evroza.android.utils.JSONArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;

public class SupportTicketDepartmentsSingleton {
    private static SupportTicketDepartmentsSingleton instance = null;

    private Gson gson;

    private SupportTicketDepartmentsSingleton() {
        gson = new Gson();
    }

    /**
     * Created on the first call and returned unchanged by every later one.
     */
    public static SupportTicketDepartmentsSingleton get() {
        if (instance == null) {
            instance = new SupportTicketDepartmentsSingleton();
        }

        return instance;
    }

    public void getDepartments(final ArrayListListener<SupportTicketDepartment> listener) {
        // Each call issues a fresh request, since this class keeps no results
        // between calls.
        new JSONArrayRequest(Request.Method.GET, "/v1/support_ticket_departments", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An empty JSON array gives an empty list; the TypeToken keeps the element type,
                // so Gson builds department objects instead of maps.
                ArrayList<SupportTicketDepartment> departments = gson.fromJson(response.toString(), new TypeToken<ArrayList<SupportTicketDepartment>>() {
                }.getType());

                listener.onAvailable(departments);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is parsed into the listener's error type before onError is
                // called.
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }
}
