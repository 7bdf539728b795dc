// Stand-in for com.thefinestartist:utils ContextUtil: static context calls on the context kept by
// com.thefinestartist.Base. Only the members the app calls are here.
package com.thefinestartist.utils.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.thefinestartist.Base;

public class ContextUtil {

    /**
     * Starts the activity from the context given to Base.initialize. That is the application
     * context, so the intent gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Intent intent) {
        Context context = Base.getContext();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
