// Stand-in for the Truecaller SDK (com.truecaller.android.sdk) TrueSDK, a sign-in service that
// cannot be had here. By default there is no Truecaller profile on the device: isUsable() is false
// and getUserProfile answers the callback with a TrueError, so the app's own phone and OTP login
// runs. Only a test's own call to setProfileForTest makes it usable and hand that profile to the
// callback.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

public class TrueSDK {

    private static TrueSDK instance;
    private static TrueProfile testProfile;

    private final TrueSdkScope scope;

    private TrueSDK(TrueSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TrueSdkScope scope) {
        instance = new TrueSDK(scope);
    }

    public static TrueSDK getInstance() {
        return instance;
    }

    /**
     * For tests only: the profile the next getUserProfile calls share (number, name, payload and
     * signature as the test gives them), or null to go back to "no Truecaller profile".
     */
    public static void setProfileForTest(TrueProfile profile) {
        testProfile = profile;
    }

    public boolean isUsable() {
        return testProfile != null;
    }

    public void getUserProfile(Activity activity) {
        // Answers at once; the real SDK opens Truecaller's consent screen and answers through
        // onActivityResultObtained.
        if (testProfile != null) {
            scope.callback.onSuccessProfileShared(testProfile);
        } else {
            scope.callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_TRUECALLER_NOT_INSTALLED));
        }
    }

    /** The stand-in starts no Truecaller screen, so no result is ever its own. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
