/*
 * Serializable set of view statistics for a campaign. It holds a total view count, single
 * breakdown objects for age, gender, ISP, OS and network type, and lists of per-neighborhood and
 * per-location entries, all read-only through getters.
 */
package com.evroza.android.models;

import com.evroza.android.models.poster_campaign_stat.AgeStat;
import com.evroza.android.models.poster_campaign_stat.GenderStat;
import com.evroza.android.models.poster_campaign_stat.IspStat;
import com.evroza.android.models.poster_campaign_stat.LocationStat;
import com.evroza.android.models.poster_campaign_stat.NeighborhoodStat;
import com.evroza.android.models.poster_campaign_stat.NetTypeStat;
import com.evroza.android.models.poster_campaign_stat.OsStat;

import java.io.Serializable;
import java.util.ArrayList;

public class PosterCampaignStat implements Serializable {
    private int total_views;
    private AgeStat age;
    private GenderStat gender;
    private IspStat isp;
    private OsStat os;
    private NetTypeStat net_type;
    /**
     * Both lists are returned as held and are null if never set; callers iterating them should
     * check for null.
     */
    private ArrayList<NeighborhoodStat> neighborhoods;
    private ArrayList<LocationStat> locations;

    /**
     * This getter keeps the field's snake_case name, unlike getNetType for net_type.
     */
    public int getTotal_views() {
        return total_views;
    }

    public AgeStat getAge() {
        return age;
    }

    public GenderStat getGender() {
        return gender;
    }

    public IspStat getIsp() {
        return isp;
    }

    public OsStat getOs() {
        return os;
    }

    public NetTypeStat getNetType() {
        return net_type;
    }

    public ArrayList<NeighborhoodStat> getNeighborhoods() {
        return neighborhoods;
    }

    public ArrayList<LocationStat> getLocations() {
        return locations;
    }
}
