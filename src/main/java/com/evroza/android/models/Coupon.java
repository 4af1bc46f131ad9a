package com.evroza.android.models;

import java.io.Serializable;

/**
 * A discount coupon; only its code is read.
 */
public class Coupon implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
}
