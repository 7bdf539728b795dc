// Stand-in for the Truecaller SDK (com.truecaller.android.sdk) ITrueCallback: where TrueSDK reports
// the outcome of a profile request.
package com.truecaller.android.sdk;

public interface ITrueCallback {

    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onOtpRequired();
}
