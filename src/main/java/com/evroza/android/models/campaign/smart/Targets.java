/*
 * Lists the audience filters of a smart campaign, field for field the same as the banner Targets
 * class. The fields are categories, an Age range, isp, os, gender and network type strings, and
 * province, city, neighborhood and Location lists. The two classes share no common supertype, so
 * code that handles both must treat them separately.
 */
package com.evroza.android.models.campaign.smart;

import com.evroza.android.models.City;
import com.evroza.android.models.Neighborhood;
import com.evroza.android.models.Province;
import com.evroza.android.models.UserFavoriteCategory;
import com.evroza.android.models.campaign.smart.targets.Age;
import com.evroza.android.models.campaign.smart.targets.Location;

import java.io.Serializable;
import java.util.ArrayList;

public class Targets implements Serializable {
    private ArrayList<UserFavoriteCategory> categories;
    /**
     * Age is a pair of min and max integers. Each Location pairs a Center coordinate with an
     * integer radius.
     */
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
