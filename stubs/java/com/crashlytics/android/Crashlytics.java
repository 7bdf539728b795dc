/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics, not served by any registry here;
 * crash reporting is not rebuilt). Only what the app uses: the kit that AppController hands to
 * Fabric.with; it sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
