/*
 * Shows a city name for a Location2 and, on tap, opens the store selection screen for that city.
 * bind stores the location in a field that the click listener reads when tapped, so a recycled row
 * always acts on the location it was last bound to.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.fragment.StoreSelectionFragment;
import com.seldenix.model.Location2;

public class LocationHolder extends RecyclerView.ViewHolder {

    private Location2 location = null;

    private TextView cityText;

    public LocationHolder(View itemView, Activity activity) {
        super(itemView);
        cityText = itemView.findViewById(R.id.loc_city_txt);
        // The listener casts the activity, so it must be a StoreSelectorActivity; the bundle
        // carries lat, long, the city and isCity set to true.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("lat", location.getLatitude());
                b.putString("long", location.getLongitude());
                b.putBoolean("isCity", true);
                b.putString("city", location.getCity());
                ((StoreSelectorActivity) activity).showFragment(new StoreSelectionFragment(), b);
            }
        });
    }

    public void bind(Location2 location) {
        this.location = location;
        if (location != null) {
            cityText.setText(location.getCity());
        }
    }
}
