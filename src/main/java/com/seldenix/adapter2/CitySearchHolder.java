/*
 * Holds a list row's nested RecyclerView and its search EditText, looked up once from the row view
 * so the adapter can fill and wire them on each bind without repeated findViewById calls.
 */
package com.seldenix.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.seldenix.R;

public class CitySearchHolder extends RecyclerView.ViewHolder {
    private RecyclerView gridRecycler;
    private EditText citySearch;

    public CitySearchHolder(View itemView) {
        super(itemView);
        gridRecycler = itemView.findViewById(R.id.grid_recycler);
        citySearch = itemView.findViewById(R.id.city_search_edt);
    }

    public RecyclerView getGridRecycler() {
        return gridRecycler;
    }

    public EditText getCitySearch() {
        return citySearch;
    }
}
