package com.seldenix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.seldenix.R;
import com.seldenix.fragment.LoginFragment;

/**
 * Log in and sign up: LoginFragment first, then SignUpFragment and OtpFragment, which the
 * fragments push through showFragment.
 */
public class OnBoardActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        fragmentManager = getSupportFragmentManager();
        // Only on first creation; after recreation the fragment manager restores the stack, and
        // adding here would stack a second login.
        if (savedInstanceState == null) {
            showFragment(new LoginFragment(), getIntent().getExtras());
        }
    }

    /**
     * Every fragment goes on the back stack, so Back returns to the one before.
     */
    public void showFragment(Fragment fragment, Bundle bundle) {
        // With a null bundle the fragment keeps whatever arguments it already has.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // The first fragment goes on the back stack too, so a count of 1 means only that one
        // remains.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.food_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // With one entry left the activity finishes rather than leaving an empty frame.
        if (fragmentManager.getBackStackEntryCount() > 1)
            fragmentManager.popBackStack();
        else
            finish();
    }
}
