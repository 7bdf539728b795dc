/*
 * Gives every screen in this package a common setup: onCreate inflates a base layout, styles the
 * support action bar with no elevation and a white background, and looks up a frame container,
 * while attachBaseContext wraps the context with Calligraphy so its font handling applies. The
 * action-bar helpers act only when setupActionBar obtained a bar, so on a theme without one they
 * silently do nothing. One progress dialog is tracked in a field: showProgress creates it, and
 * hideProgress and dismissProgressDialog dismiss it and clear the field, so the next show builds a
 * fresh one.
 */
package com.seldenix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.seldenix.R;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.ProgressHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "a";
    private android.support.v7.app.ActionBar actionBar;
    protected FrameLayout container;

    private void setupActionBar() {
        // Any failure here, such as a null bar from a theme without an action bar, is swallowed
        // and leaves actionBar null, which the public helpers check before use.
        try {
            actionBar = getSupportActionBar();
            actionBar.setElevation(0f);
            actionBar.setDisplayShowCustomEnabled(true);
            Drawable drawable = new ColorDrawable(getResources().getColor(R.color.White));
            actionBar.setBackgroundDrawable(drawable);
        } catch (Exception e) {
        }
    }

    public void hideActionBar() {
        if (actionBar != null)
            actionBar.hide();
    }

    public void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

    public void setHomeButtonEnabled(boolean enable) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
            actionBar.setHomeButtonEnabled(enable);
        }
    }

    public void setActionBarElevation(int elevation) {
        if (actionBar != null) {
            // The argument is in dp; AppUtil converts it to pixels for this screen before the bar
            // takes it.
            actionBar.setElevation((float) AppUtil.dpToPx(this, elevation));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setupActionBar();
        // Runs after setupActionBar, so the bar is already styled when subclasses call the title,
        // home and elevation helpers from their own onCreate.
        container = (FrameLayout) findViewById(R.id.food_container);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ProgressDialog progressDialog;

    public void showProgressDialog(boolean isCancel) {
        // Returning early keeps a second dialog from stacking over one that is still visible; a
        // dialog that is no longer showing is simply replaced.
        if (progressDialog != null && progressDialog.isShowing())
            return;
        progressDialog = ProgressHelper.showProgress(this, BaseActivity.this.getString(R.string.please_wait), isCancel);
    }

    public void showProgress() {
        showProgressDialog(false);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // Only dismiss while the owning activity is still alive
                Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
                    // isFinishing alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                            dismissProgressDialog();
                    } else {
                        if (!((Activity) context).isFinishing())
                            dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }
            // Cleared even when the dialog was left up for a closing activity, so a later
            // showProgressDialog builds a new dialog instead of reusing this one.
            progressDialog = null;
        }
    }

    public void dismissProgressDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception ignored) {

        } finally {
            // The field is cleared whether or not dismiss threw, keeping later show and hide calls
            // consistent.
            progressDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routing the up arrow through onBackPressed lets subclasses that override back
            // handling, such as popping fragments, apply the same rule to the toolbar button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
