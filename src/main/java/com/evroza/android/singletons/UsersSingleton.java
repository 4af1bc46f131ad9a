/*
 * Reads and updates the current user's account. getCurrentUser sends a JSON GET and parses the
 * reply into a User. The two update methods build a multipart PATCH from an optional image plus
 * the fields of a JSONObject, then add it to AppController's queue. Volley failures go through
 * ErrorResponseParserSingleton to onError, and update replies are not read; they are only
 * acknowledged through onSuccess.
 */
package com.evroza.android.singletons;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.User;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.MultipartRequest;
import com.evroza.android.utils.UserController;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import uk.me.hardill.volley.multipart.MultipartRequest.FilePart;
import uk.me.hardill.volley.multipart.MultipartRequest.FormPart;

public class UsersSingleton {

    // This is the singleton for User related methods

    // Singleton instance
    private static UsersSingleton singleton;

    // GSON
    private Gson gson = new Gson();

    private UsersSingleton() {
    }

    /**
     * Synchronized lazy creation, so every caller shares one instance and one Gson.
     */
    public static synchronized UsersSingleton get() {
        if (singleton == null) {
            singleton = new UsersSingleton();
        }
        return singleton;
    }

    public void getCurrentUser(final ObjectListener<User> listener) {
        // Get current user's account details
        // listener.onAvailable will pass User object

        String url = String.format("/v1/users/%s", UserController.getInstance().getUserId());
        new JSONObjectRequest(Request.Method.GET, url, null, response -> {
            // Parsing response into User object
            User user = gson.fromJson(response.toString(), User.class);
            listener.onAvailable(user);
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Passing parsed error to the listener
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * profilePhotoData may be null when only text fields change. When present, it is sent as
     * avatar.png with type image/png, whatever format the bytes actually have.
     */
    public void updateCurrentUser(byte[] profilePhotoData, JSONObject details, final ActionsListener listener) {
        String url = String.format("/v1/users/%s", UserController.getInstance().getUserId());
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.PATCH, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                listener.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
        if (profilePhotoData != null)
            multipartRequest.addPart(new FilePart("avatar", "image/png", "avatar.png", profilePhotoData));

        // details must not be null, since keys() is called on it. Each key becomes its own form
        // part holding the value's toString text, so numbers and booleans arrive as plain strings.
        Iterator<String> keys = details.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            try {
                multipartRequest.addPart(new FormPart(key, details.get(key).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onError(new ErrorResponse());
            }
        }
        AppController.getInstance().addToRequestQueue(multipartRequest);
    }

    /**
     * Has the same shape as updateCurrentUser but targets the id_card path, with the image part
     * named id_card. A null image sends only the detail fields.
     */
    public void updateIdCard(byte[] idCardImage, JSONObject details, final ActionsListener listener) {
        String url = String.format("/v1/users/%s/id_card", UserController.getInstance().getUserId());
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.PATCH, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                listener.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });

        if (idCardImage != null) {
            multipartRequest.addPart(new FilePart("id_card", "image/png", "id_card.png", idCardImage));
        }

        Iterator<String> keys = details.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            try {
                multipartRequest.addPart(new FormPart(key, details.get(key).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onError(new ErrorResponse());
            }
        }

        // Only the details loop runs between building and queueing, so every part is in place
        // before the request is sent.
        AppController.getInstance().addToRequestQueue(multipartRequest);
    }
}
