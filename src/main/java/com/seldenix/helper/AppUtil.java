/*
 * Static helpers used across screens: dialogs and styled toasts, dp-to-pixel conversion,
 * connectivity checks, device and Android ID lookups, string formatting and validation, OTP and
 * phone number parsing, and Play Store and share intents. Two static fields hold state across
 * calls. alertDialog keeps the no-internet dialog that is showing so its cancel listener can
 * dismiss and clear it. displayMetrics caches the metrics used by the int dpToPx overload.
 * checkInternet chains isNetworkConnected into showNoInternetDialog when the device is offline.
 */
package com.seldenix.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
    /**
     * Set in showNoInternetDialog and reset to null by its cancel listener; being static, a second
     * call replaces the reference to an earlier dialog.
     */
    static android.app.AlertDialog alertDialog;

    /**
     * Builds and shows the dialog in one chain; a null listener leaves that button simply closing
     * the dialog.
     */
    public static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setMessage(message).setPositiveButton("OK", yesListener).setNegativeButton("Cancel", noListener).create().show();
    }

    public static void setBackgroundDrawable(Context context, View view, int drawableId) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(context.getResources().getDrawable(drawableId));
        } else {
            view.setBackgroundDrawable(context.getResources().getDrawable(drawableId));
        }
    }

    /**
     * Returns the unrounded pixel value, dp times display density; e.g. 8 dp at density 2.0 gives
     * 16.0 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Filled on the first call to the int dpToPx overload and reused afterwards, so later calls
     * use the metrics of the first caller's resources.
     */
    static DisplayMetrics displayMetrics;

    public static int dpToPx(Activity context, int valueInDp) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        // The cast truncates toward zero: 5 dp at density 1.5 is 7.5 px and returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Only when offline and showError is true is the dialog shown, and then context must be an
     * Activity or the cast throws ClassCastException. backAllowed decides whether cancelling that
     * dialog also finishes the activity.
     */
    public static boolean checkInternet(final Context context, boolean showError, boolean backAllowed) {
        boolean connected = AppUtil.isNetworkConnected(context);
        if (!connected && showError) {
            showNoInternetDialog((Activity) context, backAllowed);
        }
        return connected;
    }

    public static Boolean isNetworkConnected(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; with no active network
        // getActiveNetworkInfo returns null and the result is false.
        Boolean connected = mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
        return connected;

    }

    /**
     * Inflates the no-internet layout into a title-less dialog pinned to the top of the window.
     * Any exception while building or showing it is logged and swallowed, so the caller gets no
     * signal of failure.
     */
    public static void showNoInternetDialog(final Activity activity, final boolean backAllowed) {
        try {
            alertDialog = new AlertDialog.Builder(activity).create();
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.nointernet_layout_full, null);
            alertDialog.setView(dialogView);
            // requestWindowFeature has to run before show, so it comes before the
            // alertDialog.show() call below.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().getAttributes().gravity = Gravity.TOP;
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    // When back is not allowed, cancelling the dialog, for example with the back
                    // key, closes the whole activity.
                    if (!backAllowed)
                        activity.finish();
                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            DebugLog.Logger.logError("Common", "Exception - " + ex.toString(), ex);
        }
    }


    /**
     * Joins Build.MANUFACTURER and Build.MODEL without repeating the maker: a model that already
     * starts with the manufacturer string is returned alone. The check is case-sensitive, so maker
     * "acme" with model "X1" gives "Acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return ensureCapitalized(model);
        } else {
            return ensureCapitalized(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty input gives an empty string.
     */
    private static String ensureCapitalized(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        // Needs an optional sign, optional digits, an optional point and at least one final digit:
        // "-3.5" and ".5" pass, while "5.", "1e3" and "" fail.
        return strNum.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * Null activity or null or empty message return without a toast, and any exception, such as
     * getView returning null, is dropped silently.
     */
    public static void showToast(Activity activity, String message) {
        try {
            if (activity == null || message == null || message.isEmpty()) {
                return;
            }
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            View toastView = toast.getView(); //This'll return the default View of the Toast.
            toastView.setBackgroundResource(R.drawable.toast_bg); //Apply the custom toast background
            TextView toastMessage = toastView.findViewById(android.R.id.message);
            toastMessage.setTextColor(Color.WHITE); //You can mess around with your own Text Color
            toast.show();
        } catch (Exception ex) {
        }
    }

    public static void showLongToast(Activity activity, String message) {
        if (activity == null || message == null || message.isEmpty()) {
            return;
        }
        Toast toast = Toast.makeText(activity,
                message, Toast.LENGTH_LONG);
        View toastView = toast.getView(); //This'll return the default View of the Toast.
        // Unlike showToast, a missing default view is handled by showing the plain toast.
        if (toastView == null) { toast.show(); return; }
        toastView.setBackgroundResource(R.drawable.toast_bg); //Apply the custom toast background
        TextView toastMessage = toastView.findViewById(android.R.id.message);
        toastMessage.setTextColor(Color.WHITE); //You can mess around with your own Text Color
        toast.show();


    }

    /**
     * Only builds the dialog; the caller must call show. A null or empty title is skipped, and
     * isCancelable sets both back-key and outside-touch cancelling.
     */
    public static ProgressDialog createProgressDialog(Context mContext, String title, String message, boolean isCancelable) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        if (title != null && title.length() > 0) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        return dialog;
    }

    /**
     * Null or empty input returns "" rather than null; otherwise only the first character changes,
     * e.g. "hot dog" becomes "Hot dog".
     */
    public static String capitalizeFirst(String s) {
        if (TextUtils.isEmpty(s))
            return "";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Splits on single spaces and appends a space after every word, so "hot dog" returns "Hot Dog
     * " with a trailing space. Two spaces in a row make an empty word whose charAt(0) throws, and
     * the input then comes back unchanged.
     */
    public static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) return str;

        StringBuilder sb = new StringBuilder(str.length());

        // Split input string by space and loop it
        for (String s : str.split("\\ ")) {
            try {
                // Uppercase the word's first letter
                sb.append(Character.toUpperCase(s.charAt(0)));
                // Append the rest of the string
                sb.append(s.substring(1));
                // Put the space between words
                sb.append(" ");
            } catch (Exception e) {
                return str;
            }
        }
        // Return the complete string
        return sb.toString();
    }

    /**
     * Only strings longer than ten characters are checked. The pattern allows an optional "+91",
     * "91" or "0" prefix, then a digit 7 to 9 and nine more digits; on a match the last ten
     * characters are kept, e.g. "+917000000000" becomes "7000000000". Anything else is returned as
     * given.
     */
    public static String stripIndianCountryCode(String mobile) {
        if (!TextUtils.isEmpty(mobile) && mobile.length() > 10) {
            if (Pattern.matches("^([+][9][1]|[9][1]|[0]){0,1}([7-9]{1})([0-9]{9})$", mobile)) {
                DebugLog.Logger.logError("AppUtil", "Indian mobile number +91 detected");
                // keep only the 10-digit number after the prefix
                mobile = mobile.substring(mobile.length() - 10);
            }
        }

        return mobile;
    }

    /**
     * If no app handles the market scheme, ActivityNotFoundException triggers the web listing
     * instead.
     */
    public static void openPlayStore(Activity activity) {
        final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Returns the first run of exactly six digits not touching other digits: in "ref 1234567 code
     * 654321" the seven-digit run is skipped and "654321" is returned. Null input or no match
     * gives null.
     */
    public static String extractOtp(String smsMessage) {
        String otp = null;
        if(smsMessage == null){
            return otp;
        }
        try {
            Pattern pattern = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
            Matcher matcher = pattern.matcher(smsMessage);
            if(matcher.find()){
                otp = matcher.group();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return otp;
    }


    /**
     * Sends a fixed plain-text message through ACTION_SEND without a chooser; any exception, such
     * as no app handling it, is ignored.
     */
    public static void shareApp(final Context context){
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "Hey checkout this amazing app to order food online: https://play.google.com/store/apps/details?id=com.app.example.grocery.snackhub");
            share.setType("text/plain");
            context.startActivity(share);
        } catch (Exception ignore){}
    }
}
