/*
 * Builds modal dialogs with the MaterialDialog library: a promo banner, a rating prompt, a
 * delivery-distance confirmation, an app-update screen and a multi-variant cart warning. Each
 * method returns without showing anything if the activity lacks window focus, then builds and
 * shows its dialog in one go. Caller-supplied SingleButtonCallback objects are wired to buttons
 * where given, while the rating and update dialogs open the app's store listing themselves, trying
 * the market scheme before the web URL. The two custom-view dialogs pull their content past the
 * dialog frame with negative margins.
 */
package com.seldenix.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.seldenix.R;
import com.seldenix.model.home.Banner;
import com.squareup.picasso.Picasso;

public class DialogUtils {
    /**
     * Fills the banner layout with title, description, an optional promo code and an optional
     * image. banner must be non-null and the layout must contain all four views, or the setText
     * calls throw.
     */
    public static void showPromoDialog(Activity activity, Banner banner){
        if(!activity.hasWindowFocus()){
            return;
        }
        // show() runs before the custom view is looked up, so the dialog is already on screen
        // while its views are filled in.
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.banner_dialog_layout,true)
                .positiveText("Okay! I got it.")
                .show();

        // The custom view's params are cast to margin params and given fixed negative margins of
        // -80 left and right and -30 top; these are raw pixels, not dp.
        View view = dialog.getCustomView();
        float dialogPadding = activity.getResources().getDimension(R.dimen.md_dialog_frame_margin);
        ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).leftMargin = -80;
        ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).rightMargin = -80;
        ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = -30;

        ImageView image = (ImageView) view.findViewById(R.id.dialog_banner);
        TextView offerTxt = view.findViewById(R.id.offer_txt);
        TextView codeTxt = view.findViewById(R.id.code_txt);
        TextView titleText = view.findViewById(R.id.title_txt);


        titleText.setText(banner.getTitle2());
        offerTxt.setText(banner.getDescription());
        // The code row is hidden when there is no promo, so its copy listener can only fire with a
        // non-empty code.
        if(!TextUtils.isEmpty(banner.getPromo())){
            codeTxt.setVisibility(View.VISIBLE);
            codeTxt.setText("COPY CODE: " + banner.getPromo());
        } else {
            codeTxt.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(banner.getImage())){
            image.setVisibility(View.VISIBLE);
            // Picasso loads asynchronously, so the image appears in the already visible dialog
            // once the download finishes.
            Picasso.get().load(banner.getImage()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        // Copies the raw promo code to the clipboard, toasts it in upper case and closes the
        // dialog.
        codeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        activity.getSystemService(activity.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Snack Hub coupon code", banner.getPromo());
                clipboard.setPrimaryClip(clip);
                AppUtil.showToast(activity, "Promo code " + banner.getPromo().toUpperCase() + " copied!");
                dialog.dismiss();
            }
        });

    }


    /**
     * "Rate Now" opens the store listing; "Later" hands control to onCloseClicked.
     */
    public static void showRateDialog(Activity activity, MaterialDialog.SingleButtonCallback onCloseClicked){
        if(!activity.hasWindowFocus()){
            return;
        }
        new MaterialDialog.Builder(activity)
                .title("Love it?")
                .content("Rate us on Playstore")
                .positiveText("Rate Now")
                .negativeText("Later")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            // When no app handles the market scheme, the web listing is opened
                            // instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .onNegative(onCloseClicked)
        .show();

    }

    /**
     * distance is shown verbatim as the message body; only ACCEPT reaches onAcceptClicked, while
     * CANCEL just dismisses.
     */
    public static void showDeliveryConfirmDialog(Activity activity, String distance, MaterialDialog.SingleButtonCallback onAcceptClicked) {
        if(!activity.hasWindowFocus()){
            return;
        }
        new MaterialDialog.Builder(activity)
                .title("Delivery Distance Confirmation")
                .content(distance)
                .positiveText("ACCEPT")
                .negativeText("CANCEL")
                .onPositive(onAcceptClicked)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showAppUpdateDialog(Activity activity, String updateVersion){
        if(!activity.hasWindowFocus()){
            return;
        }
        // cancelable(false) blocks the back key and outside touches, and the update button does
        // not dismiss, so nothing in this method closes the dialog.
        final MaterialDialog updateDialog = new MaterialDialog.Builder(activity)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .customView(R.layout.app_update_layout,true)
                .show();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtil.dpToPx(activity, 200));
        
        // Same negative pixel margins as the promo dialog, pulling the layout past the frame
        // padding.
        View view = updateDialog.getCustomView();

        ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).leftMargin = -80;
        ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).rightMargin = -80;
        ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = -30;

        final TextView updateDesc = (TextView) view.findViewById(R.id.update_desc);
        final TextView updateTxt = (TextView) view.findViewById(R.id.update_txt);
        final TextView updateVersionText = (TextView) view.findViewById(R.id.update_version);
        ImageView updateImg = (ImageView) view.findViewById(R.id.update_img);


        // An empty updateVersion leaves the text defined in the layout.
        if(!TextUtils.isEmpty(updateVersion))
            updateVersionText.setText(updateVersion);
        updateDesc.setText(activity.getString(R.string.app_update_desc) + " "+activity.getString(R.string.app_name));
        // Opens the store listing with the same market-then-web fallback, leaving the dialog open.
        updateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });

    }

    /**
     * GO TO CART runs onGoToCartClicked and the negative button runs onRemoveAllClicked; this
     * method adds no handling of its own.
     */
    public static void showMultiVariantWarning(Activity activity, MaterialDialog.SingleButtonCallback onGoToCartClicked, MaterialDialog.SingleButtonCallback onRemoveAllClicked) {
        if(!activity.hasWindowFocus()){
            return;
        }
        new MaterialDialog.Builder(activity)
                .title("Warning")
                .content("This item contains multiple variants. Please go to cart to remove these items")
                .positiveText("GO TO CART")
                .negativeText("REMOVAL ALL")
                .onPositive(onGoToCartClicked)
                .onNegative(onRemoveAllClicked)
                .show();
    }
}
