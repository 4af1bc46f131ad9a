/*
 * Serializable holder for a province: id, title, slug and its list of cities, forming the top of
 * the province, city and neighborhood hierarchy.
 */
package com.evroza.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements Serializable {
    private String _id,
            title,
            slug;

    private ArrayList<City> cities;

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getId() {
        return _id;
    }

    public ArrayList<City> getCities() {
        return cities;
    }
}
