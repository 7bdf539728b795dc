/*
 * Creates, configures and shows a spinner ProgressDialog, returning it so the caller can dismiss
 * it later, or null when context is null or showing throws.
 */
package com.seldenix.helper;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressHelper {

    private static final String TAG = "d";

    public static ProgressDialog showProgress(final Context context,final String message,final boolean cancelable) {

        if(context == null){
            return null;
        }

        final ProgressDialog progressDialog = new ProgressDialog(context);

        try {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            // The back key never cancels it; cancelable only decides whether a touch outside does.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.show();
            return progressDialog;
        } catch (IllegalArgumentException illegalArgumentException){
            DebugLog.Logger.logError(TAG, "Error showing progress dialog");
        } catch (Exception e){
            DebugLog.Logger.logError(TAG, "Error showing progress dialog");
        }

        return null;
    }


}
