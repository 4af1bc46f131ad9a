/*
 * Handles a marketer's support tickets: listing them, creating one from a caller-built body,
 * loading one by id and posting an answer. Listing, creating and loading use paths under the
 * marketer id; posting an answer uses a path with only the ticket id. One shared Gson instance
 * parses responses into SupportTicket or SupportTicketAnswer objects, except creation, which
 * reports only success. Volley errors go through ErrorResponseParserSingleton.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.SupportTicket;
import com.evroza.android.models.SupportTicketAnswer;
import com.evroza.android.utils.JSONArrayRequest;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.UserController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketerSupportTicketsSingleton {

    /**
     * Lazily created by get() on first use.
     */
    private static MarketerSupportTicketsSingleton instance;
    private Gson gson;

    private MarketerSupportTicketsSingleton() {
        gson = new Gson();
    }

    public static MarketerSupportTicketsSingleton get() {
        if (instance == null)
            instance = new MarketerSupportTicketsSingleton();

        return instance;
    }

    /**
     * Parses the whole response array as SupportTicket items; an empty array yields an empty list.
     */
    public void getTickets(final ArrayListListener<SupportTicket> listener) {
        JSONArrayRequest request = new JSONArrayRequest(Request.Method.GET,
                String.format("/v1/marketers/%s/support_tickets", UserController.getInstance().getMarketerId()),
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<SupportTicket> tickets = gson.fromJson(response.toString(),
                        new TypeToken<ArrayList<SupportTicket>>() {
                        }.getType());
                listener.onAvailable(tickets);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Sends jo unchanged as the body, so the caller decides its fields. The response content is
     * not read; only onSuccess is signalled.
     */
    public void createTicket(JSONObject jo, final ActionsListener listener) {
        JSONObjectRequest request = new JSONObjectRequest(Request.Method.POST,
                String.format("/v1/marketers/%s/support_tickets", UserController.getInstance().getMarketerId()),
                jo, new Response.Listener<JSONObject>() {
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
     * Loads one ticket by id under the marketer's path and parses the full response object as a
     * SupportTicket.
     */
    public void getTicketById(String id, final ObjectListener<SupportTicket> listener) {
        JSONObjectRequest request = new JSONObjectRequest(Request.Method.GET,
                String.format("/v1/marketers/%s/support_tickets/%s", UserController.getInstance().getMarketerId(), id),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SupportTicket ticket = gson.fromJson(response.toString(), SupportTicket.class);
                listener.onAvailable(ticket);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Posts {"content": answer} to the ticket's answers path, which carries no marketer id. The
     * created answer is parsed from the response and handed to the listener.
     */
    public void postAnswerToTicketById(String id, String answer, final ObjectListener<SupportTicketAnswer> listener) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("content", answer);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ErrorResponse());
        }

        JSONObjectRequest request = new JSONObjectRequest(Request.Method.POST,
                String.format("/v1/support_tickets/%s/answers", id), jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // This local answer shadows the String parameter inside the callback; it
                        // holds the parsed reply, not the posted text.
                        SupportTicketAnswer answer = gson.fromJson(response.toString(), SupportTicketAnswer.class);
                        listener.onAvailable(answer);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }
}
