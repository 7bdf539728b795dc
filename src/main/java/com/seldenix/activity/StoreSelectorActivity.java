/*
 * Hosts the location and store selection flow as fragments swapped inside R.id.address_frame.
 * onCreate may first open a web page for a "web" notification, hides the action bar, and starts
 * the flow with LocationSelectionFragment, passing the launch extras such as the deep-link
 * locality. Every fragment shown goes on the back stack. A back-stack listener tracks the visible
 * fragment in currentFragment, which receives forwarded activity results, and back presses pop
 * fragments until one remains, then finish the activity.
 */
package com.seldenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.seldenix.R;
import com.seldenix.fragment.LocationFragment;
import com.seldenix.fragment.LocationSelectionFragment;
import com.seldenix.fragment.StoreSelectionFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog.Logger;

public class StoreSelectorActivity extends BaseActivity {

    private static final String TAG14 = "StoreSelectorActivity";
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    private AppPreferences sessionManager;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address);
        // Must be assigned before handleNotificationIntent, which builds the web view from this
        // field.
        activity = this;

        handleNotificationIntent();
        Bundle extras = getIntent().getExtras();
        setupToolbarAndState();
        sessionManager = new AppPreferences(StoreSelectorActivity.this);

        fragmentManager = getSupportFragmentManager();
        // Registered before the first showFragment so that the initial fragment's commit already
        // updates currentFragment.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Logger.logError(TAG14, "BackStackChanged");
                currentFragment = fragmentManager.findFragmentById(R.id.address_frame);
                if (currentFragment != null) {
                    Logger.logError(TAG14, "current_fragment - " + String.valueOf(currentFragment));
                    if (currentFragment instanceof StoreSelectionFragment) {
                        setActionBarTitle("Select store");
                        // Titles are set even though the bar is hidden, so they apply if a later
                        // step shows the bar again.
                        hideActionBar();
                    } else if (currentFragment instanceof LocationFragment) {
                        setActionBarTitle("Select your location");
                        hideActionBar();
                    }
                }
            }
        });

        showFragment(new LocationSelectionFragment(), extras);
    }

    // Opens the web view for a "web" notification target
    private void handleNotificationIntent() {

        Intent intent = getIntent();

        // Only intents flagged isNotification are read; a target of "home", an empty target or any
        // target other than "web" does nothing here, and the selector flow starts either way.
        if (intent != null && intent.getBooleanExtra("isNotification", false)) {

            String targetType = intent.getStringExtra("tg");
            String title = intent.getStringExtra("title");

            if (!TextUtils.isEmpty(targetType)) {
                if (!targetType.equalsIgnoreCase("home")) {
                    if (targetType.equalsIgnoreCase("web")) {
                        String url = intent.getStringExtra("url");
                        // The web view opens over this activity while the location fragment is
                        // still added underneath.
                        new com.thefinestartist.finestwebview.FinestWebView.Builder(activity).showIconClose(true).showProgressBar(true).titleDefault(title).gradientDivider(false).dividerHeight(0)
                                .showIconMenu(false).showUrl(true).webViewJavaScriptEnabled(true).backPressToClose(false).showIconBack(true).disableIconClose(false)
                                .showIconForward(true).showSwipeRefreshLayout(true).showMenuShareVia(false).show(url);
                    }
                }
            }
        }
    }

    private void setupToolbarAndState() {
        setActionBarTitle("Select your location");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        hideActionBar();
    }

    public void showFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // Before onCreate assigns the manager a call does nothing, though the bundle has already
        // been set as the fragment's arguments.
        if (fragmentManager == null) return;
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.address_frame, fragment);
        // The fragment's simple class name is the back-stack entry name, so each shown fragment
        // adds one entry.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        // After state is saved a plain commit throws IllegalStateException;
        // commitAllowingStateLoss avoids that, at the cost of the change being lost if the
        // activity is recreated.
        if (fragmentManager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself on the back stack, so popping at a count of 1 would leave
        // an empty frame; finishing closes the flow instead.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach only the fragment the back-stack listener last recorded; if none has been
        // recorded yet, the result stops here.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
