/*
 * Lists the audience filters of a banner campaign: favourite categories, an Age range, and single
 * isp, os, gender and network type strings. It also holds lists of provinces, cities,
 * neighborhoods and circular Location areas. Age and Location are reused from the smart campaign
 * targets package, and the fields match that package's Targets class one for one.
 */
package com.evroza.android.models.campaign.banner;

import com.evroza.android.models.City;
import com.evroza.android.models.Neighborhood;
import com.evroza.android.models.Province;
import com.evroza.android.models.UserFavoriteCategory;
import com.evroza.android.models.campaign.smart.targets.Age;
import com.evroza.android.models.campaign.smart.targets.Location;

import java.io.Serializable;
import java.util.ArrayList;

public class Targets implements Serializable {
    /**
     * Each list getter returns the stored list itself, not a copy. It gives null when the field
     * was never set.
     */
    private ArrayList<UserFavoriteCategory> categories;
    private Age age;
    private String isp;
    private String os;
    private String gender;
    private String net_type;
    private ArrayList<Province> provinces;
    private ArrayList<City> cities;
    private ArrayList<Neighborhood> neighborhoods;
    private ArrayList<Location> locations;

    public ArrayList<UserFavoriteCategory> getCategories() {
        return categories;
    }

    public Age getAge() {
        return age;
    }

    public String getIsp() {
        return isp;
    }

    public String getOs() {
        return os;
    }

    public String getGender() {
        return gender;
    }

    public String getNetType() {
        return net_type;
    }

    public ArrayList<Province> getProvinces() {
        return provinces;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public ArrayList<Neighborhood> getNeighborhoods() {
        return neighborhoods;
    }

    public ArrayList<Location> getLocations() {
        return locations;
    }
}
