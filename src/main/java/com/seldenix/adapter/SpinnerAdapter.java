/*
 * Supplies Locality rows to a spinner, showing each locality name in the platform's
 * simple_spinner_dropdown_item layout. Both the closed view and the drop-down view come from
 * createItemView, so they look the same. getCount reads the size of the list kept here.
 */
package com.seldenix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldenix.model.Locality;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<Locality> {
    public Resources resources;
    private List<Locality> items;
    private Context context;
    LayoutInflater inflater;

    public SpinnerAdapter(Context context, int textViewResourceId, List<Locality> items, Resources resources) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.resources = resources;
        // The inflater comes from the context's system service and is reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // The count comes from the stored list, so it must match what createItemView indexes.
        return items.size();
    }

    public View createItemView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row.
        View row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        TextView txtView = (TextView) row.findViewById(android.R.id.text1);
        // Only the locality name is shown. The textViewResourceId passed to the constructor goes
        // to ArrayAdapter and plays no part in this row.
        txtView.setText(items.get(position).getLocalityName());
        return row;
    }

}
