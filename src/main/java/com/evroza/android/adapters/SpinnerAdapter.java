/*
 * Backs a spinner with a list of provinces, cities, neighborhoods or strings, showing each item's
 * title or text in one layout. The same layout is used for the closed spinner and its drop-down.
 * Both view methods inflate a new row on every call and choose the text by the item's runtime
 * type, so one list may mix these types.
 */
package com.evroza.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evroza.android.R;
import com.evroza.android.models.City;
import com.evroza.android.models.Neighborhood;
import com.evroza.android.models.Province;

import java.util.List;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater inflater;
    private List<T> objects;

    public SpinnerAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time, so no recycled row can
        // keep another item's text.
        View view = inflater.inflate(R.layout.spinner_adapter_item, parent, false);
        TextView txt = view.findViewById(R.id.text);

        T object = objects.get(position);
        // An item of any other type leaves the text view as the layout inflated it.
        if (object instanceof Province)
            txt.setText(((Province) object).getTitle());
        else if (object instanceof City)
            txt.setText(((City) object).getTitle());
        else if (object instanceof Neighborhood)
            txt.setText(((Neighborhood) object).getTitle());
        else if (object instanceof String)
            txt.setText(object.toString());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Built the same way as the drop-down rows, so the selected item looks like its entry in
        // the open list.
        View view = inflater.inflate(R.layout.spinner_adapter_item, parent, false);
        TextView txt = view.findViewById(R.id.text);

        T object = objects.get(position);
        if (object instanceof Province)
            txt.setText(((Province) object).getTitle());
        else if (object instanceof City)
            txt.setText(((City) object).getTitle());
        else if (object instanceof Neighborhood)
            txt.setText(((Neighborhood) object).getTitle());
        else if (object instanceof String)
            txt.setText(object.toString());
        return view;
    }

}
