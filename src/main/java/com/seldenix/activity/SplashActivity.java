/*
 * Decides where the app opens after launch. onCreate first copies any store-locator deep link into
 * an extras bundle, then either shows the splash image and waits splashDelay ms on the first run
 * or navigates at once. routeToNextScreen sends logged-out users to onboarding. For logged-in
 * users it picks the first recent location marked default, saves it as the current business,
 * resets HomeActivity's static state and may clear the cart, then opens the home screen or the
 * store selector, forwarding the deep-link extras in both cases.
 */
package com.seldenix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.seldenix.R;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.model.LocationModel;
import com.seldenix.model.order.Order;

import java.util.List;

public class SplashActivity extends BaseActivity {
    private static final String TAG13 = "SplashActivity";


    private Bundle extras = null;
    private AppPreferences sessionManager;
    private ImageView backgroundImage;
    /**
     * Delay in milliseconds, applied only on the first-run path.
     */
    private static int splashDelay = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything else so that extras is a non-null bundle, possibly empty, by the
        // time navigation is scheduled.
        parseDeepLink();

        sessionManager = new AppPreferences(SplashActivity.this);

        // Only the first-run path inflates the splash layout; otherwise the base layout stays and
        // the screen hands off immediately.
        if (sessionManager.isFirstTime()) {
            setContentView(R.layout.activity_splash);

            backgroundImage = (ImageView) findViewById(R.id.bg);
            scheduleNavigation(extras);
        } else scheduleNavigation(extras);

    }

    // Reads a "store-locator" deep link into the extras bundle
    private void parseDeepLink() {
        Intent intent = getIntent();
        // A fresh bundle each time; links with another root, or no link at all, leave it empty.
        extras = new Bundle();
        Uri data = intent.getData();
        if (data != null) {
            Logger.logError(TAG13, "Deeplink data: " + data.toString());
            Logger.logError(TAG13, "Deeplink data: " + data.getHost());
            Logger.logError(TAG13, "Deeplink data: " + data.getPath());
            Logger.logError(TAG13, "Deeplink data: " + data.getPathSegments().toString());
            List<String> queryPath = data.getPathSegments();
            String root = "";
            if (queryPath != null && queryPath.size() > 0) {
                root = queryPath.get(0);
                if (!TextUtils.isEmpty(root)) {
                    // For a path /store-locator/abc/xyz the segments are [store-locator, abc,
                    // xyz], giving locality abc and business_uri xyz; /store-locator/abc gives
                    // only locality; any other segment count sets just the two flags.
                    switch (root) {
                        case "store-locator":
                            extras.putBoolean("is_deep_link", true);
                            extras.putBoolean("is_external", true);
                            if (queryPath.size() == 3) {
                                String localityName = queryPath.get(1);
                                String businessName = queryPath.get(2);
                                extras.putString("locality", localityName);
                                extras.putString("business_uri", businessName);
                            } else if (queryPath.size() == 2) {
                                String localityName = queryPath.get(1);
                                extras.putString("locality", localityName);
                            }
                            break;
                    }
                }
            }
        }
    }

    private void scheduleNavigation(final Bundle extras) {
        // The same first-run check as in onCreate chooses between the delayed and the immediate
        // hand-off; the Runnable captures the bundle passed in.
        if (sessionManager.isFirstTime()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateNext(extras);
                }
            }, splashDelay);
        } else {
            navigateNext(extras);
        }
    }

    private void navigateNext(Bundle extras) {
        routeToNextScreen(extras);
    }

    private void routeToNextScreen(Bundle extras) {
        if (sessionManager.isLoggedIn()) {
            List<LocationModel> locationModelList = CartDao.getRecentItems();
            Logger.logError(TAG13, "locationModelList - " + locationModelList.size());
            if (locationModelList != null && locationModelList.size() > 0) {
                boolean isDefaultIdAvl = false;
                for (int i = 0; i < locationModelList.size(); i++) {
                    LocationModel locationModel = locationModelList.get(i);
                    Logger.logError(TAG13, "locationModelList locationModel id - " + locationModel.getId());
                    Logger.logError(TAG13, "locationModelList locationModel getIsDefault - " + locationModel.getIsDefault());
                    // Only the exact string "1" counts as default, and the loop stops at the first
                    // match, so any later default entries are ignored.
                    if (!TextUtils.isEmpty(locationModel.getIsDefault()) && locationModel.getIsDefault().equals("1")) {
                        isDefaultIdAvl = true;
                        sessionManager.saveBusiness(locationModel);
                        try {
                            HomeActivity.resetState();
                            HomeActivity.clearSessionItems();
                            HomeActivity.setCurrentCategory("");
                            HomeActivity.setCurrentOrder((Order) null);
                            sessionManager.setOpenOrderId("");
                        } catch (Exception e) {
                            // An exception while resetting HomeActivity's static state is printed
                            // and otherwise ignored, so the cart check and navigation still run.
                            e.printStackTrace();
                        }
                        CartDao.touchItem(locationModel);
                        // Compares the business tied to the stored cart with the one just saved;
                        // when they differ the cart is emptied so items from one business are not
                        // carried over to another.
                        if (!sessionManager.getCurrentDbBusiness().equals(sessionManager.getBusiness().getId())) {
                            CartDao.clearCart();
                        }
                        break;
                    }
                }
                // A locality from the deep link wins over a found default: the user goes to the
                // store selector with the extras even if a default location was just saved.
                if (extras != null && extras.containsKey("locality")) {
                    finish();
                    NavigationHelper.openStoreSelector((Context) this, extras);
                } else {
                    if (isDefaultIdAvl) {
                        NavigationHelper.openHomeActivity(this, true, extras);
                        finish();
                    } else {
                        finish();
                        NavigationHelper.openStoreSelector((Context) this, extras);
                    }
                }
            } else {
                // With no recent locations there is no default to restore, so the user must pick a
                // store.
                finish();
                NavigationHelper.openStoreSelector((Context) this, extras);
            }
        } else {
            // The helper clears the session and, with clear false, finishes the splash itself.
            NavigationHelper.openOnBoardActivity(this, false);
        }
    }

}
