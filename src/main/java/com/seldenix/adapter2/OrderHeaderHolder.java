/*
 * Holds an order list header's views, looked up once from the row so the adapter can set the
 * location text and show or hide parts of the header on each bind without repeated findViewById
 * calls.
 */
package com.seldenix.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;

public class OrderHeaderHolder extends RecyclerView.ViewHolder {
    LinearLayout orderLayout;
    TextView locationTitle;
    TextView locationSubtitle;
    TextView icText;
    LinearLayout headerLayout;
    View separator;

    /**
     * findViewById returns null for an id missing from the inflated layout, so the row layout must
     * contain all six ids for the getters to return usable views.
     */
    public OrderHeaderHolder(View itemView) {
        super(itemView);
        orderLayout = itemView.findViewById(R.id.or_ll);
        locationTitle = itemView.findViewById(R.id.loc_title_txt);
        locationSubtitle = itemView.findViewById(R.id.loc_subtitle_txt);
        icText = itemView.findViewById(R.id.ic_txt);
        separator = itemView.findViewById(R.id.sep);
        headerLayout = itemView.findViewById(R.id.header_ll);
    }

    public LinearLayout getOrderLayout() {
        return orderLayout;
    }

    public View getSeparator() {
        return separator;
    }

    public TextView getLocationTitle() {
        return locationTitle;
    }

    public TextView getLocationSubtitle() {
        return locationSubtitle;
    }

    public TextView getIcText() {
        return icText;
    }

    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }
}
