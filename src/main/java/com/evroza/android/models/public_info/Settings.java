/*
 * Holds one Serializable integer bonus, exposed read-only; it is zero unless filled in from
 * outside.
 */
package com.evroza.android.models.public_info;

import java.io.Serializable;

public class Settings implements Serializable {
    private int profile_completion_bonus;

    public int getProfileCompletionBonus(){
        return profile_completion_bonus;
    }
}
