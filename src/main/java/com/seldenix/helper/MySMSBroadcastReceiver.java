/*
 * Handles SMS Retriever broadcasts from Google Play services and passes the outcome to a
 * ResultCallback set through setListener. On SUCCESS the message text, with a fixed prefix
 * removed, goes to the listener's onError method; on TIMEOUT the listener's onDone is called.
 * Other actions and status codes are ignored, and with no listener set a result is only logged.
 */
package com.seldenix.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seldenix.callback.ResultCallback;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySMSBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = MySMSBroadcastReceiver.class.getSimpleName();
    /**
     * Null until setListener is called; results that arrive while it is null are dropped.
     */
    ResultCallback listener = null;

    public void setListener(ResultCallback listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.Logger.logMessage(TAG,  "onReceive: ");
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            DebugLog.Logger.logError(TAG,  "is action true");
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                    // A missing status extra makes getStatusCode throw NullPointerException, which
                    // the catch below prints.
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            DebugLog.Logger.logError(TAG,  "CommonStatusCodes.SUCCESS");
                            // Get SMS message contents
                            String otp = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            DebugLog.Logger.logMessage(TAG,  "onReceive: success");
                            if(listener!=null) {
                                // Removes every copy of the literal prefix; a message without it
                                // passes through unchanged, and a null message throws into the
                                // catch below.
                                otp = otp.replace("<#> Your otp code is : ","");
                                listener.onError(otp);
                            }
                            break;
                        case CommonStatusCodes.TIMEOUT:
                            DebugLog.Logger.logError(TAG,  "CommonStatusCodes.TIMEOUT");
                            DebugLog.Logger.logMessage(TAG,  "onReceive: failure");
                            if (listener != null) {
                                listener.onDone();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
