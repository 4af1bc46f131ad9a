/*
 * Holds three Serializable on/off flags for badges or seals. Each getter returns its field, which
 * stays false unless it is filled in from outside this class.
 */
package com.evroza.android.models.public_info;

import java.io.Serializable;

public class AppBadges implements Serializable {
    private boolean trust_seal;
    private boolean virtual_businesses_union;
    private boolean shamad;

    public boolean isTrustSealEnabled(){
        return trust_seal;
    }

    public boolean isVirtualBusinessesUnionSealEnabled(){
        return virtual_businesses_union;
    }

    public boolean isShamadEnabled(){
        return shamad;
    }
}
