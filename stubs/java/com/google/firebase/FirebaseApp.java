/*
 * Stand-in for com.google.firebase.FirebaseApp (Firebase, not served by any registry here; its
 * services are not rebuilt). Only what the app uses: initializeApp, which makes the one app
 * instance on the first call and connects to nothing.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
