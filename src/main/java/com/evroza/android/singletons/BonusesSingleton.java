/*
 * Fetches bonuses from the server and claims one for the signed-in user, mapping JSON replies onto
 * Bonus models with Gson. Each method creates a JSONArrayRequest or JSONObjectRequest from a path,
 * an optional body and a pair of listeners. Results reach the caller through ArrayListListener,
 * ObjectListener or ActionsListener, and server errors pass through ErrorResponseParserSingleton.
 * ReceiveBonus builds its path from UserController's user id, so it needs a user id already
 * stored, as AuthSingleton.signIn does.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Bonus;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.utils.JSONArrayRequest;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.UserController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusesSingleton {
    private static BonusesSingleton singleton;
    /**
     * One Gson instance is reused by the response handlers of this object.
     */
    private Gson gson = new Gson();

    private BonusesSingleton(){
    }

    public static synchronized BonusesSingleton get(){
        if (singleton == null)
            singleton = new BonusesSingleton();
        return singleton;
    }

    /**
     * query is appended verbatim after "/v1/bonuses", so it must carry its own leading separator.
     * For example, "?page=2" gives "/v1/bonuses?page=2", and an empty string requests the plain
     * list.
     */
    public void getBonusesByQuery(String query, final ArrayListListener<Bonus> listener){
        JSONArrayRequest request = new JSONArrayRequest(
                Request.Method.GET,
                String.format("/v1/bonuses%s", query),
                null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The TypeToken keeps the generic element type at runtime, so Gson builds
                        // Bonus objects rather than generic maps.
                        ArrayList<Bonus> result = gson.fromJson(response.toString(),
                                new TypeToken<ArrayList<Bonus>>(){}.getType());
                        listener.onAvailable(result);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(ErrorResponseParserSingleton.get().parse(error));
                    }
                }
        );
    }

    /**
     * Claims a bonus for the current user. The path is built from UserController's getUserId at
     * the moment of the call.
     */
    public void ReceiveBonus(String bonusId, final ActionsListener listener){
        JSONObject requestBody = new JSONObject();
        try {
            // The bonus id goes in the body, while the user id goes in the path.
            requestBody.put("bonus_id", bonusId);
        }catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ErrorResponse());
        }

        // The reply body is not read; reaching onResponse alone signals success to the listener.
        JSONObjectRequest request = new JSONObjectRequest(
                Request.Method.POST,
                String.format("/v1/users/%s/bonuses",
                        UserController.getInstance().getUserId()),
                requestBody,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(
                                ErrorResponseParserSingleton.get().parse(error)
                        );
                    }
                }
        );
    }

    /**
     * bonusId is placed into the path as given, with no URL encoding here, and the whole reply
     * object is mapped onto Bonus.
     */
    public void getBonusById(String bonusId, final ObjectListener<Bonus> listener){
        JSONObjectRequest request = new JSONObjectRequest(
                Request.Method.GET,
                String.format("/v1/bonuses/%s", bonusId),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Bonus bonus = gson.fromJson(response.toString(),
                                Bonus.class);
                        listener.onAvailable(bonus);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(ErrorResponseParserSingleton.get().parse(error));
                    }
                }
        );
    }


}
