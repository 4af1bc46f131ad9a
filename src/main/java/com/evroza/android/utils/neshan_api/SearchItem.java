package com.evroza.android.utils.neshan_api;

/**
 * One result of Neshan's place search (an element of "items"), built by Gson.
 */
public class SearchItem {
    private String title;
    private String address;
    private SearchItemLocation location;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public SearchItemLocation getLocation() {
        return location;
    }
}
