/*
 * An immutable key/value pair that QueryStringBuilder encodes as one query parameter.
 */
package com.evroza.android.utils;

public class QueryString {
    private final String key, value;

    public QueryString(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
