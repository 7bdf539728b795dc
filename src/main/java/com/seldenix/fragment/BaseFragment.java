/*
 * Common superclass for the app's support-library fragments, adding no behavior.
 */
package com.seldenix.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
