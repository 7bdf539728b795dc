/*
 * Backs a spinner of SlotDay entries, showing each one's date as its text. Both the closed spinner
 * and its drop-down rows are built by getCustomView, which inflates the platform's
 * simple_spinner_dropdown_item layout and fills its text1 view. The row count comes from the list
 * given to the constructor, the same list the text is read from.
 */
package com.seldenix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldenix.model.order.SlotDay;

import java.util.List;

public class SpinnerOptionAdapter extends ArrayAdapter<SlotDay> {
    LayoutInflater inflater;
    private Context context;
    private List<SlotDay> items;
    public Resources resources;
    public SpinnerOptionAdapter(Context context, int textViewResourceId, List<SlotDay> objects, Resources resouces) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.items = objects;
        this.resources = resouces;

        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Drop-down rows and the closed view share getCustomView, so both look the same.
     */
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }


    @Override
    public int getCount() {
        // Counts the stored list, so the spinner and getCustomView always agree on which positions
        // exist.
        return items.size();
    }

    public View getCustomView(int position, View cnvtView, ViewGroup prnt) {
        // convertView is ignored, so a new view is inflated for every row requested.
        View mySpinner = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, prnt, false);

        TextView main_text = (TextView) mySpinner.findViewById(android.R.id.text1);
        main_text.setText(items.get(position).getDate());
        return mySpinner;
    }
}
