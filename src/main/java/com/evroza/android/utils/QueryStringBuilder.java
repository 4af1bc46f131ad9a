/*
 * Keeps pairs in insertion order; duplicates are kept, and each pair becomes one parameter.
 */
package com.evroza.android.utils;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Collects key/value pairs; generate() gives "" or "?k=v&k2=v2", URL-encoded, to append to a path.
 */
public class QueryStringBuilder {
    private final ArrayList<QueryString> queryStrings = new ArrayList<>();

    public void addQueryString(QueryString queryString) {
        queryStrings.add(queryString);
    }

    public ArrayList<QueryString> getQueryStrings() {
        // Returns the live list itself, so changes through it show up in the next generate().
        return queryStrings;
    }

    public String generate() {
        StringBuilder builder = new StringBuilder();
        for (QueryString queryString : queryStrings)
            builder.append(builder.length() == 0 ? "?" : "&")
                    .append(Uri.encode(queryString.getKey()))
                    .append("=")
                    .append(Uri.encode(queryString.getValue()));
        return builder.toString();
    }
}
