/*
 * Sets up an auto-complete text field whose suggestions come from a fixed list of eight strings,
 * shown in red text.
 */
package com.seldenix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.seldenix.R;

public class LocationActivity extends BaseActivity {

    String[] fruits = new String[] { "Apple", "Banana", "Cherry", "Date",
            "Grape", "Kiwi", "Mango", "Pear"};

    private static final String TAG3 = "LocationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.select_dialog_item,fruits);
        AutoCompleteTextView autoCompleteTextView=findViewById(R.id.autoCompleteTextView);
        // Suggestions appear only after three characters are typed, so typing "Man" offers
        // "Mango".
        autoCompleteTextView.setThreshold(3);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setTextColor(Color.RED);

    }
}
