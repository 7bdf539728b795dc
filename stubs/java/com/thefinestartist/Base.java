// Stand-in for com.thefinestartist:utils (TheFinestArtist's Base utilities, brought in by
// FinestWebView): Base keeps the application context that the utilities use. Only the members
// the app calls are here.
package com.thefinestartist;

import android.content.Context;

public class Base {

    private static Context context;

    public static void initialize(Context context) {
        Base.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
