/*
 * Serializable holder for a city: id, title, slug and its neighborhoods, read through getters
 * only.
 */
package com.evroza.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable {
    private String _id,
            title,
            slug;

    private ArrayList<Neighborhood> neighborhoods;

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getId() {
        return _id;
    }

    /**
     * Returns the held list itself, so a caller's changes show in this object; it is null if never
     * set.
     */
    public ArrayList<Neighborhood> getNeighborhoods() {
        return neighborhoods;
    }
}
