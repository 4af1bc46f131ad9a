/*
 * Sends the phone-and-OTP sign-in calls and the marketer sign-in and sign-up calls as JSON POST
 * requests, and reports each result through an ActionsListener. Each method builds a JSON body,
 * then hands it to a JSONObjectRequest along with a success listener and an error listener. Server
 * failures become an ErrorResponse through ErrorResponseParserSingleton. requestOtp only posts the
 * phone. signIn posts the phone with an OTP and, on success, stores the credentials in
 * UserController, where the user id is later read by the bonus, campaign and deposit calls. One
 * shared instance is handed out by get.
 */
package com.evroza.android.singletons;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.UserController;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSingleton {
    /**
     * Created lazily on the first get call; because get is synchronized, concurrent first calls
     * still create only one instance.
     */
    private static AuthSingleton singleton;

    private AuthSingleton(){ }

    public static synchronized AuthSingleton get(){
        if (singleton == null)
            singleton = new AuthSingleton();
        return singleton;
    }

    /**
     * Posts the phone number; the reply's content is never read, so reaching onResponse is enough
     * to report onSuccess.
     */
    public void requestOtp(final String phone, final ActionsListener listener){

        JSONObject requestBodyObject = new JSONObject();
        try {
            requestBodyObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.toString());
            // A body-building failure is reported with a default ErrorResponse, since there is no
            // server error to parse.
            listener.onError(new ErrorResponse());
        }

        //request
        com.android.volley.Response.Listener<JSONObject> responseListener = new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onSuccess();
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // The parser turns the server's error body into an ErrorResponse, or returns a
                // default one when there is no body.
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        };

        new JSONObjectRequest(
                Request.Method.POST,
                "/v1/auth/users/request_otp",
                requestBodyObject,
                responseListener,
                errorListener
        );
    }

    /**
     * Posts phone and otp. On success it saves both, together with the token, user id and vendor
     * flag from the reply, into UserController, so that later requests can read the access token
     * and user id.
     */
    public void signIn(final String phone, final String otp, final ActionsListener listener){
        JSONObject requestBodyObject = new JSONObject();
        try {
            requestBodyObject.put("phone", phone);
            requestBodyObject.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ErrorResponse());
        }

        //request
        com.android.volley.Response.Listener<JSONObject> responseListener = new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Phone and OTP are stored before the reply is parsed, so they stay set even when
                // a field below turns out to be missing.
                UserController.getInstance().setPhone(phone);
                UserController.getInstance().setOtp(otp);
                try {
                    // getString and getBoolean throw JSONException when a key is absent or has the
                    // wrong type; for example, a reply without "is_vendor" leaves the token and
                    // user id already stored but reports onError instead of success.
                    UserController.getInstance().setAccessToken(response.getString("access_token"));
                    UserController.getInstance().setUserId(response.getString("user_id"));
                    UserController.getInstance().setVendor(response.getBoolean("is_vendor"));
                }
                catch (JSONException ex){
                    ex.printStackTrace();
                    listener.onError(new ErrorResponse());
                    // Returning here keeps onSuccess from running after onError, so on this path
                    // the listener hears only one outcome.
                    return;
                }
                listener.onSuccess();
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        };

        new JSONObjectRequest(
                Request.Method.POST,
                "/v1/auth/users/sign_in",
                requestBodyObject,
                responseListener,
                errorListener
        );
    }

    /**
     * Posts with a null body, then reads "access_token" and the "_id" of the nested "vendor"
     * object from the reply into UserController's marketer fields.
     */
    public void MarketerSignIn(final ActionsListener listener){
        //request
        com.android.volley.Response.Listener<JSONObject> responseListener = new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    UserController.getInstance().setMarketerAccessToken(response.getString("access_token"));
                    // getJSONObject throws if "vendor" is missing or is not an object, which lands
                    // in the same catch as a missing "_id".
                    UserController.getInstance().setMarketerId(response.getJSONObject("vendor").getString("_id"));
                }
                catch (JSONException ex){
                    ex.printStackTrace();
                    listener.onError(new ErrorResponse());
                    return;
                }
                listener.onSuccess();
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        };

        new JSONObjectRequest(
                Request.Method.POST,
                "/v1/auth/marketers/sign_in",
                null,
                responseListener,
                errorListener
        );
    }

    /**
     * Posts an empty object when recruiter is empty, and otherwise one with "parent_marketer" set
     * to it. recruiter must not be null, because isEmpty is called on it directly.
     */
    public void MarketerSignUp(String recruiter, final ActionsListener listener){
        //request
        JSONObject requestBodyObject = new JSONObject();
        if (!recruiter.isEmpty())
            try {
                requestBodyObject.put("parent_marketer", recruiter);
            }catch (JSONException e) {
                e.printStackTrace();
                listener.onError(new ErrorResponse());
            }
        com.android.volley.Response.Listener<JSONObject> responseListener = new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Nothing is stored on success; marketer credentials are saved only by
                // MarketerSignIn.
                listener.onSuccess();
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        };

        new JSONObjectRequest(
                Request.Method.POST,
                "/v1/auth/marketers/sign_up",
                requestBodyObject,
                responseListener,
                errorListener
        );
    }


}
