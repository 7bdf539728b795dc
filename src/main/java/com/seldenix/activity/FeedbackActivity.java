/*
 * Hosts the feedback fragment in the frame of the address layout and passes the intent's extras on
 * as the fragment's arguments. onCreate sets the title, gets the fragment manager and registers a
 * back-stack listener before showing the fragment, since showFragment needs the manager. The
 * listener records the fragment in the frame so that activity results can be forwarded to it. Back
 * presses pop fragments until only one is left, then close the activity.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldenix.R;
import com.seldenix.fragment.FeedbackFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;

public class FeedbackActivity extends BaseActivity {
    private static final String LOG_TAG = AddressActivity.class.getSimpleName();
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private AppPreferences session;
    private boolean selectable = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null)
            selectable = b.getBoolean("is_selectable");

        setupFragments();
        session = new AppPreferences(this);
        fragmentManager = getSupportFragmentManager();
        // Each committed transaction adds a back-stack entry, so this runs once the fragment is
        // shown and sets currentFragment.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                DebugLog.Logger.logError(LOG_TAG, "BackStackChanged");
                currentFragment = fragmentManager.findFragmentById(R.id.address_frame);
                if (currentFragment != null)
                    DebugLog.Logger.logError(LOG_TAG, "current_fragment - " + currentFragment);
            }
        });

        showFragment(new FeedbackFragment(), b);

    }

    private void setupFragments() {
        initToolbar();
    }

    /**
     * Titles the action bar the way the other single-fragment screens do, with the up button on.
     */
    private void initToolbar() {
        setActionBarTitle("Feedback");
        setHomeButtonEnabled(true);
    }

    /**
     * Each call replaces the frame's content with slide animations and adds a back-stack entry
     * named after FeedbackFragment.
     */
    public void showFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.address_frame, fragment);
        transaction.addToBackStack(FeedbackFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With one entry, popping would leave the frame empty, so the activity finishes instead.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after the back-stack listener has recorded a fragment.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
