// Stand-in for the Truecaller SDK (com.truecaller.android.sdk) TrueError: why no profile came.
package com.truecaller.android.sdk;

public class TrueError {

    /** No Truecaller app on the device to share a profile (the stand-in's only reason). */
    public static final int ERROR_TYPE_TRUECALLER_NOT_INSTALLED = 1;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
