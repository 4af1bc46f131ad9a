/*
 * Groups a banner campaign's image File, its Action and its banner Targets. There is no
 * constructor or setter, so the fields are filled only by deserialization or reflection.
 */
package com.evroza.android.models.campaign;

import com.evroza.android.models.File;
import com.evroza.android.models.campaign.banner.Action;
import com.evroza.android.models.campaign.banner.Targets;

import java.io.Serializable;

public class Banner implements Serializable {
    private File image;
    private Action action;
    private Targets targets;

    public File getImage() {
        return image;
    }

    public Action getAction() {
        return action;
    }

    public Targets getTargets() {
        return targets;
    }
}
