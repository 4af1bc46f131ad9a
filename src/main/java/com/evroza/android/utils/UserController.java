/*
 * Wraps one private SharedPreferences file, "User", behind typed getters and setters; every value
 * is a string except the vendor flag. Sign-in state is derived, not stored: a non-empty access
 * token means signed in, and a saved phone plus code allows a silent sign-in. logout wipes the
 * whole file.
 */
package com.evroza.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's and marketer's credentials, kept in SharedPreferences so that they outlive
 * the process (the app signs in again silently with the saved phone and code).
 */
public class UserController {
    private static UserController instance;

    private UserController() {
    }

    /**
     * Synchronized so two threads can't each create an instance; the object itself holds no state,
     * as every value lives in the preferences file.
     */
    public static synchronized UserController getInstance() {
        if (instance == null)
            instance = new UserController();
        return instance;
    }

    /**
     * Looked up on each call through the application context, so any screen sees the same file.
     */
    private SharedPreferences preferences() {
        return AppController.getInstance().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", never null, which is why the checks below test isEmpty.
     */
    private String get(String key) {
        return preferences().getString(key, "");
    }

    private void set(String key, String value) {
        // apply writes to disk in the background but updates memory at once, so a get right after
        // a set sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public String getPhone() {
        return get("phone");
    }

    public void setPhone(String phone) {
        set("phone", phone);
    }

    public String getOtp() {
        return get("otp");
    }

    public void setOtp(String otp) {
        set("otp", otp);
    }

    public String getAccessToken() {
        return get("access_token");
    }

    public void setAccessToken(String accessToken) {
        set("access_token", accessToken);
    }

    public String getUserId() {
        return get("user_id");
    }

    public void setUserId(String userId) {
        set("user_id", userId);
    }

    public String getMarketerAccessToken() {
        return get("marketer_access_token");
    }

    public void setMarketerAccessToken(String marketerAccessToken) {
        set("marketer_access_token", marketerAccessToken);
    }

    public String getMarketerId() {
        return get("marketer_id");
    }

    public void setMarketerId(String marketerId) {
        set("marketer_id", marketerId);
    }

    public boolean isVendor() {
        // Defaults to false when the flag was never saved or after logout.
        return preferences().getBoolean("is_vendor", false);
    }

    public void setVendor(boolean vendor) {
        preferences().edit().putBoolean("is_vendor", vendor).apply();
    }

    public boolean isUserLoggedIn() {
        // Only the user token counts; a marketer token alone does not make this true.
        return !getAccessToken().isEmpty();
    }

    public boolean isPhoneOtpSaved() {
        return !getPhone().isEmpty() && !getOtp().isEmpty();
    }

    public void logout() {
        // Clears every key, phone and code included, so isPhoneOtpSaved is false afterwards and no
        // silent sign-in follows.
        preferences().edit().clear().apply();
    }
}
