/*
 * Shows an OrderDetailFragment in the address_frame container with the action bar hidden, giving
 * it the launching intent's extras as arguments. showFragment replaces the frame's content with
 * slide animations and adds the change to the back stack, and a back-stack listener keeps
 * currentFragment pointing at the fragment in the frame so onActivityResult can forward results to
 * it. Back pops while more than one entry exists and finishes otherwise.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldenix.R;
import com.seldenix.fragment.OrderDetailFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;

public class ActiveOrdersDetailActivity extends BaseActivity {

  private static final String TAG = ActiveOrdersDetailActivity.class.getSimpleName();
  private FragmentManager fragmentManager;
  private FragmentTransaction transaction;
  private Fragment currentFragment;
  private AppPreferences appPrefs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address);
    Bundle bundle = getIntent().getExtras();
    configureActionBar();
    appPrefs = new AppPreferences(this);
    fragmentManager = getSupportFragmentManager();
    // Added before the first transaction so the initial fragment's commit also updates
    // currentFragment.
    fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        DebugLog.Logger.logError(TAG, "BackStackChanged");
        currentFragment = fragmentManager.findFragmentById(R.id.address_frame);
        if (currentFragment != null) {
          DebugLog.Logger.logError(TAG, "current_fragment - " + currentFragment);
        }
      }
    });
    // A null extras bundle leaves the fragment without arguments.
    showFragment(new OrderDetailFragment(), bundle);
  }

  private void configureActionBar() {
    hideActionBar();
  }

  public void showFragment(Fragment fragment, Bundle bundle) {
    if (bundle != null) {
      fragment.setArguments(bundle);
    }
    transaction = fragmentManager.beginTransaction();
    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
    transaction.replace(R.id.address_frame, fragment);
    // All entries share this name; back navigation below pops by position only.
    transaction.addToBackStack(OrderDetailFragment.class.getSimpleName());
    transaction.commit();
  }

  @Override
  public void onBackPressed() {
    // With a single entry the detail fragment is the only screen, so back closes the activity.
    if (fragmentManager.getBackStackEntryCount() > 1)
      fragmentManager.popBackStack();
    else
      finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results arriving before any back-stack change see a null currentFragment and are left to
    // super.
    if (currentFragment != null)
      currentFragment.onActivityResult(requestCode, resultCode, data);
  }
}
