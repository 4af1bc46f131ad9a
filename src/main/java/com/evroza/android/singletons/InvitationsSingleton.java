/*
 * Makes the current user's invitation calls. One call creates an invitation for a phone number.
 * The other sends a set of contacts' numbers and keeps the contacts whose numbers the server lists
 * back. Both post a JSON body, report through the listener they are given, and route Volley
 * failures through ErrorResponseParserSingleton.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Contact;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.Invitation;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.UserController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invitation calls, all made under the current user's id from getUserId().
 */
public class InvitationsSingleton {

    /**
     * Lazily created on the first get() call.
     */
    private static InvitationsSingleton singleton;
    /**
     * Turns the create response into an Invitation.
     */
    private Gson gson;

    private InvitationsSingleton() {
        gson = new Gson();
    }

    public static InvitationsSingleton get() {
        if (singleton == null)
            singleton = new InvitationsSingleton();

        return singleton;
    }

    /**
     * Posts {"phone": phone} and parses the whole response object as the new Invitation.
     */
    public void createInvitation(String phone, final ObjectListener<Invitation> listener) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ErrorResponse());
        }
        JSONObjectRequest request = new JSONObjectRequest(Request.Method.POST,
                String.format("/v1/users/%s/invitations", UserController.getInstance().getUserId()),
                jo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Invitation invitation = gson.fromJson(response.toString(), Invitation.class);
                listener.onAvailable(invitation);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Sends every contact's number as {"phones": [...]}. From the numbers returned under "phones",
     * it keeps the contacts whose space-free number matches one of them. The result follows the
     * input order, and an empty reply gives an empty list. Example: contacts "12 34" and "56 78"
     * with a reply of ["1234"] yield only the first contact.
     */
    public void getNonPosterContacts(final ArrayList<Contact> contacts, final ArrayListListener<Contact> listListener) {
        JSONArray ja = new JSONArray();
        for (Contact c : contacts) {
            ja.put(c.getPhoneNumber());
        }
        JSONObject phones = new JSONObject();
        try {
            phones.put("phones", ja);
        } catch (JSONException e) {
            e.printStackTrace();
            listListener.onError(new ErrorResponse());
        }
        JSONObjectRequest request = new JSONObjectRequest(Request.Method.POST,
                String.format("/v1/users/%s/invitations/non_poster_contacts", UserController.getInstance().getUserId()),
                phones, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray ja = response.getJSONArray("phones");
                    ArrayList<String> nonExistedPhones = new ArrayList<>(ja.length());
                    for (int i = 0; i < ja.length(); i++) {
                        // Every space is removed from the returned numbers, and from the contact
                        // numbers below, so a contact stored as "555 0100" equals "5550100".
                        nonExistedPhones.add(ja.getString(i).replace(" ", ""));
                    }
                    ArrayList<Contact> nonPosterContacts = new ArrayList<>(contacts.size());
                    // The loop runs over a snapshot of the caller's list as it stands when the
                    // response arrives.
                    ArrayList<Contact> contactCopies = new ArrayList<>();
                    contactCopies.addAll(contacts);
                    for (Contact c : contactCopies) {
                        for (String n : nonExistedPhones) {
                            // trim() on the already space-free reply also strips other leading or
                            // trailing whitespace, such as tabs. break stops at the first match,
                            // so each contact entry is added at most once.
                            if (n.trim().equals(c.getPhoneNumber().replace(" ", ""))) {
                                nonPosterContacts.add(c);
                                break;
                            }
                        }
                    }
                    listListener.onAvailable(nonPosterContacts);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a "phones" array ends here with an empty ErrorResponse.
                    listListener.onError(new ErrorResponse());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listListener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }
}
