package com.evroza.android.adapters;

import com.evroza.android.models.Province;

import java.util.ArrayList;

/**
 * Lists provinces by title; tapping one reports it to the listener. filter narrows the list.
 */
public class CCS3SelectProvincesRecyclerAdapter extends CCS3SelectTitlesRecyclerAdapter<Province> {

    public void setProvinces(ArrayList<Province> provinces) {
        setAll(provinces);
    }

    @Override
    protected String getTitle(Province province) {
        return province.getTitle();
    }
}
