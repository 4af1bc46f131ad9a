/*
 * Holds nine boolean targeting flags, such as category, age, time and location, plus gender, isp,
 * os and network type strings. getMatches turns the true flags into upper-case labels in random
 * order and caches that list in the matches field. Because matches is an ordinary non-transient
 * field, the cached order is also carried through Java serialization.
 */
package com.evroza.android.models.matching_campaign;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class MatchingTargets implements Serializable {
    private ArrayList<String> matches;
    private boolean category;
    private boolean age;
    private boolean gender;
    private boolean isp;
    private boolean os;
    private boolean net_type;
    private boolean neighborhood;
    private boolean time;
    private boolean location;
    private String for_gender;
    private String for_isp;
    private String for_os;
    private String for_net_type;

    public ArrayList<String> getMatches() {
        // The list is built only on the first call. Later calls return the same list object, so
        // the shuffle happens once per instance, and caller edits persist. If matches was already
        // filled, it is returned untouched and the flags are ignored. Example: with only age and
        // os true, the result is ["AGE", "OS"] or ["OS", "AGE"]. With no flag true, the list is
        // empty.
        if (matches != null) return matches;

        matches = new ArrayList<>();
        if (category) matches.add("CATEGORY");
        if (age) matches.add("AGE");
        if (gender) matches.add("GENDER");
        if (isp) matches.add("ISP");
        if (os) matches.add("OS");
        if (net_type) matches.add("NET_TYPE");
        if (neighborhood) matches.add("NEIGHBORHOOD");
        if (time) matches.add("TIME");
        if (location) matches.add("LOCATION");
        Collections.shuffle(matches);

        return matches;
    }

    public boolean isCategory() {
        return category;
    }

    public boolean isAge() {
        return age;
    }

    public boolean isGender() {
        return gender;
    }

    public boolean isIsp() {
        return isp;
    }

    public boolean isOs() {
        return os;
    }

    public boolean isNet_type() {
        return net_type;
    }

    public boolean isNeighborhood() {
        return neighborhood;
    }

    public boolean isTime() {
        return time;
    }

    public boolean isLocation() {
        return location;
    }

    public String getForGender() {
        return for_gender;
    }

    public String getForIsp() {
        return for_isp;
    }

    public String getForNetType() {
        return for_net_type;
    }

    public String getForOs() {
        return for_os;
    }
}
