/*
 * Shows the debug text saved in app preferences on a screen titled for debugging, with an up
 * button.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.helper.AppPreferences;

public class DebugActivity extends BaseActivity {
    private String message = "Nothing to show";
    private TextView debugText;
    private AppPreferences session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new AppPreferences(this);
        setContentView(R.layout.activity_debug);

        readMessage();
        setupActionBar();
        debugText = (TextView) findViewById(R.id.debug_txt);
        // The shown text comes from preferences, not from the intent.
        debugText.setText(session.getDebugMsg());

    }

    private void setupActionBar() {
        setActionBarTitle("Debug Screen");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
    }

    /**
     * A missing or empty message extra falls back to "Nothing to show".
     */
    private void readMessage() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            message = b.getString("message");
            if (TextUtils.isEmpty(message)) {
                message = "Nothing to show";
            }
        }
    }
}
