package com.evroza.android.utils;

/**
 * The backend's addresses and the app-level Basic credential. Each is a setting (a Java system
 * property) so that a run on this machine can point the app at a backend of its own.
 */
public class Server {
    public static String API_BASE_URL = System.getProperty("evroza.api", "https://api.example");
    public static String PUBLIC_BASE_URL = System.getProperty("evroza.photos", "https://files.example");
    public static String PAYMENTS_BASE_URL = System.getProperty("evroza.payments", "https://payments.example");

    public static String getBasicAuthUsername() {
        return System.getProperty("evroza.basic_user", "android");
    }

    public static String getBasicAuthPassword() {
        return System.getProperty("evroza.basic_password", "android");
    }
}
