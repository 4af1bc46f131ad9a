package com.evroza.android.adapters;

import com.evroza.android.models.City;

import java.util.ArrayList;

/**
 * Lists cities by title; tapping one reports it to the listener. filter narrows the list.
 */
public class CCS3SelectCitiesRecyclerAdapter extends CCS3SelectTitlesRecyclerAdapter<City> {

    public void setItems(ArrayList<City> cities) {
        setAll(cities);
    }

    @Override
    protected String getTitle(City city) {
        return city.getTitle();
    }
}
