/*
 * Spinner adapter over TimeSlot entries that renders both the closed view and the drop-down rows
 * through buildView. Each call inflates a fresh simple_spinner_dropdown_item row and fills its
 * text1 label with the slot's name, and adds a start-to-end range for every slot whose id is not
 * "-1".
 */
package com.seldenix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldenix.model.order.TimeSlot;

import java.util.List;

public class SpinnerLocationAdapter extends ArrayAdapter<TimeSlot> {

    private Context context;
    private List<TimeSlot> items;
    LayoutInflater inflater;
    public Resources resources;

    public SpinnerLocationAdapter(Context context, int textViewResourceId, List<TimeSlot> data, Resources res) {

        super(context, textViewResourceId, data);

        this.context = context;

        this.items = data;
        this.resources = res;

        // Inflater taken from the context's system service and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return buildView(position, convertView, parent);
    }

    @Override
    public int getCount() {

        // Read from the list given at construction; a null list throws here.
        return items.size();
    }

    public View buildView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused; every call inflates a new row.
        View row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        TextView label = (TextView) row.findViewById(android.R.id.text1);

        // Slot id "-1" shows only the name. Any other id shows the name followed by the range in
        // parentheses, for example name Lunch, start 12:00, end 14:00 gives "Lunch (12:00 -
        // 14:00)". getSlotId must not be null, or equals throws.
        if (items.get(position).getSlotId().equals("-1"))
            label.setText(items.get(position).getSlotName());
        else
            label.setText(items.get(position).getSlotName() + " " + "(" + items.get(position).getStartDisplayName() + " -" + " " + items.get(position).getEndDisplayName() + ")");
        return row;
    }
}
