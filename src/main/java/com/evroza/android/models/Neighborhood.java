/*
 * Serializable holder for a neighborhood: id, title, slug and its parent City. Since City also
 * lists Neighborhood objects, the object graph can link both ways.
 */
package com.evroza.android.models;

import java.io.Serializable;

public class Neighborhood implements Serializable {
    private String _id,
            title,
            slug;

    private City city;

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public City getCity() {
        return city;
    }
}
