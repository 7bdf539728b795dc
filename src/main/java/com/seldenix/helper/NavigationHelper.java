/*
 * Static launchers that build an Intent for each app screen, copy in the extras that screen reads,
 * and start it from the caller. Several screens are opened with startActivityForResult and a fixed
 * request code, which comes back to the caller's onActivityResult. The main, home and on-board
 * launchers share one choice: with the clear flag they reset the task through applyClearTaskFlags,
 * and otherwise they finish the caller. Two builder factories set up an in-app web view, one for
 * general pages and one for payment. openOnBoardActivity wipes the stored preferences before
 * navigating.
 */
package com.seldenix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldenix.activity.ActiveOrdersDetailActivity;
import com.seldenix.activity.AddAddressActivity;
import com.seldenix.activity.AddressActivity;
import com.seldenix.activity.CartActivity;
import com.seldenix.activity.CustomWebViewActivity;
import com.seldenix.activity.FeedbackActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MainActivity;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.activity.MenuSectionActivity;
import com.seldenix.activity.MyOrderDetailActivity;
import com.seldenix.activity.MyOrdersActivity;
import com.seldenix.activity.OnBoardActivity;
import com.seldenix.activity.ProfileActivity;
import com.seldenix.activity.PromoActivity;
import com.seldenix.activity.RatingActivity;
import com.seldenix.activity.SafetyMeasuresActivity;
import com.seldenix.activity.SearchActivity;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.activity.UpdateProfileActivity;
import com.seldenix.base.AppConstants;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.model.Banner;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.MenuSection;
import com.seldenix.model.order.Order;
import com.seldenix.model.order2.OrderAddress;

import java.io.Serializable;
import java.util.List;

public class NavigationHelper {

    public static void openMainActivity(final Activity caller, boolean clearFlow) {
        Intent intent = new Intent(caller, MainActivity.class);
        // With clearFlow set, the new-task and clear-task flags make MainActivity the root of a
        // fresh task, so the caller is not finished by hand; without it, the caller is finished so
        // Back does not return to it.
        if (clearFlow) {
            applyClearTaskFlags(intent);
            caller.startActivity(intent);
        } else {
            caller.startActivity(intent);
            caller.finish();
        }
    }

    public static void openHomeActivity(Activity activity, boolean clearFlow, Bundle bundle) {
        // A null activity makes this a no-op. A non-null bundle is copied whole into the intent
        // extras.
        if (activity != null) {
            Intent intent = new Intent(activity, HomeActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (clearFlow) {
                applyClearTaskFlags(intent);
                activity.startActivity(intent);
            } else {
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    public static void openOnBoardActivity(final Activity caller, boolean clear) {
        // Logs the user out before navigating: clearSession wipes every stored key and writes the
        // first-run, login and last-address flags as false.
        AppPreferences appPreferences = new AppPreferences(caller);
        appPreferences.clearSession();
        Intent intent = new Intent(caller, OnBoardActivity.class);
        if (clear) {
            applyClearTaskFlags(intent);
            caller.startActivity(intent);
        } else {
            caller.startActivity(intent);
            caller.finish();
        }
    }

    private static Intent applyClearTaskFlags(final Intent intent) {
        // NEW_TASK together with CLEAR_TASK empties the existing task before the activity starts,
        // and CLEAR_TOP removes any copy of it already on the stack. setFlags replaces earlier
        // flags rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static void openCartActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CartActivity.class);
        // Only orderId and isReadOnly are copied from the bundle, and other keys are dropped; a
        // missing isReadOnly becomes false.
        if (bundle != null) {
            intent.putExtra("orderId", bundle.getString("orderId"));
            intent.putExtra("isReadOnly", bundle.getBoolean("isReadOnly"));
        }
        activity.startActivity(intent);
    }

    public static void openMyOrderDetailActivity(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, MyOrderDetailActivity.class);
        // Copies the same two keys as openCartActivity, but takes a plain Context instead of an
        // Activity.
        if (bundle != null) {
            intent.putExtra("orderId", bundle.getString("orderId"));
            intent.putExtra("isReadOnly", bundle.getBoolean("isReadOnly"));
        }
        activity.startActivity(intent);
    }

    public static void openAddressSelector(Activity activity, boolean isSelected) {
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("is_selectable", isSelected);
        // The result comes back with request code 202, the code all three AddressActivity
        // launchers use.
        activity.startActivityForResult(intent, 202);
    }

    public static void openAddressSelectorWithAddress(Activity activity, boolean isSelected, DeliveryAddress addressModel) {
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("is_selectable", isSelected);
        // DeliveryAddress here is the model-package type, not the response type that
        // AppPreferences stores.
        intent.putExtra("address_model", addressModel);
        activity.startActivityForResult(intent, 202);
    }

    public static void openAddressFromProfile(Activity activity, boolean isSelected) {
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("is_selectable", isSelected);
        // The from=profile extra is what tells this entry apart from the two selector launchers
        // above, since all three use request code 202.
        intent.putExtra("from", "profile");
        activity.startActivityForResult(intent, 202);
    }

    public static void openMyOrders(Activity activity) {
        Intent intent = new Intent(activity, MyOrdersActivity.class);
        activity.startActivity(intent);
    }

    public static void openAddAddress(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        // target is always edit_address. Keys missing from the bundle arrive as null serializables
        // and as false for is_new_flow.
        intent.putExtra("target", "edit_address");
        if (bundle != null) {
            intent.putExtra(AppConstants.addressModelKey, bundle.getSerializable(AppConstants.addressModelKey));
            intent.putExtra("is_new_flow", bundle.getBoolean("is_new_flow"));
            intent.putExtra("locality_list", bundle.getSerializable("locality_list"));
        }
        // The result comes back with request code 201.
        activity.startActivityForResult(intent, 201);
    }

    public static void openProfile(Activity activity) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Builds the web view used for payment with a fixed title; the option calls match
     * createWebView except that zoom support and DOM storage are left out.
     */
    public static com.thefinestartist.finestwebview.FinestWebView.Builder createPaymentWebView(Activity context) {
        return new com.thefinestartist.finestwebview.FinestWebView.Builder(context)
                .showIconClose(true)
                .showProgressBar(true)
                .titleDefault("Munch Hub - Payment")
                .gradientDivider(false)
                .dividerHeight(0)
                .showIconMenu(false)
                .showUrl(false)
                .webViewJavaScriptEnabled(true)
                .backPressToClose(false)
                .showIconBack(true)
                .disableIconClose(false)
                .showIconForward(true)
                .showSwipeRefreshLayout(true)
                .showMenuShareVia(false);
    }

    public static void openUpdateProfile(Activity activity) {
        Intent intent = new Intent(activity, UpdateProfileActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same option chain as createPaymentWebView, plus zoom support and DOM storage, with the
     * caller's title.
     */
    public static com.thefinestartist.finestwebview.FinestWebView.Builder createWebView(Activity context, String title) {
        return new com.thefinestartist.finestwebview.FinestWebView.Builder(context)
                .webViewSupportZoom(true)
                .webViewDomStorageEnabled(true)
                .showIconClose(true)
                .showProgressBar(true)
                .titleDefault(title)
                .gradientDivider(false)
                .dividerHeight(0)
                .showIconMenu(false)
                .showUrl(false)
                .webViewJavaScriptEnabled(true)
                .backPressToClose(false)
                .showIconBack(true)
                .disableIconClose(false)
                .showIconForward(true)
                .showSwipeRefreshLayout(true)
                .showMenuShareVia(false);
    }

    public static void openStoreSelector(Context context, Bundle bundle) {
        Intent intent = new Intent(context, StoreSelectorActivity.class);
        // The bundle is copied whole. The screen is started without a request code, so no result
        // is delivered to the caller.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void openCustomWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, CustomWebViewActivity.class);
        // url and title are passed without checks, so an empty url still opens the screen.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void openUrlInBrowser(Activity activity, String urlToLaunch) {
        // A null or empty url does nothing. If no installed app handles the VIEW intent,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        if (!TextUtils.isEmpty(urlToLaunch)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLaunch)));
        }
    }

    public static void openRating(Activity activity, OrderAddress orderAddress) {
        Intent intent = new Intent(activity, RatingActivity.class);
        // The order address is attached as rating_model only when it is non-null.
        if (orderAddress != null) {
            intent.putExtra("rating_model", orderAddress);
        }
        activity.startActivity(intent);
    }

    public static void openSearch(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, SearchActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back with request code 130.
        activity.startActivityForResult(intent, 130);
    }

    public static void openPromo(Activity activity, boolean ApiCall, boolean isReadyOnly) {
        Intent intent = new Intent(activity, PromoActivity.class);
        intent.putExtra("isReadOnly", isReadyOnly);
        // order_id and current_mapping_id are always sent empty; the two booleans are sent as
        // isReadOnly and allow_api.
        intent.putExtra("order_id", "");
        intent.putExtra("current_mapping_id", "");
        intent.putExtra("allow_api", ApiCall);
        activity.startActivity(intent);
    }

    public static void openFeedback(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    public static void openActiveOrderDetail(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ActiveOrdersDetailActivity.class);
        // Opens the same screen as openTrackOrder, but forwards the caller's bundle unchanged
        // instead of building extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void openTrackOrder(Activity activity, Order model, String fromWhere) {
        Intent intent = new Intent(activity, ActiveOrdersDetailActivity.class);
        Logger.logError("NAV", "navigateToTrackOrderActivity orderDetailsModel - " + model);
        if (model != null) {
            intent.putExtra("order_data", model);
        }
        // fromWhere is sent under the orderId key, and only when non-empty; the order model goes
        // under order_data only when non-null.
        if (!TextUtils.isEmpty(fromWhere)) {
            intent.putExtra("orderId", fromWhere);
        }
        activity.startActivity(intent);
    }

    public static void openMenuItemDetail(Activity activity, MenuItem2 model, String menuModelList, String afterUpdate) {
        Logger.logError("NAV", "menuItemModel - " + model);
        Logger.logError("NAV", "parentName - " + menuModelList);
        Intent intent = new Intent(activity, MenuItemDetailActivity.class);
        // The item, parent name and source are attached even when null. The result comes back with
        // request code 123.
        intent.putExtra("menu_item", model);
        intent.putExtra("parent_name", menuModelList);
        intent.putExtra("source", afterUpdate);
        activity.startActivityForResult(intent, 123);
    }

    public static void openMenuSection(Activity activity, List<MenuSection> model, boolean isApiDriven) {
        Intent intent = new Intent(activity, MenuSectionActivity.class);
        // The cast only changes the static type, so the list's runtime class must be Serializable,
        // as ArrayList is, or a ClassCastException is thrown. The result comes back with request
        // code 204.
        intent.putExtra("menu_section_list", (Serializable) model);
        intent.putExtra("isApiDriven", isApiDriven);
        activity.startActivityForResult(intent, 204);
    }

    public static void openSafetyMeasures(Activity activity, List<Banner> model) {
        Intent intent = new Intent(activity, SafetyMeasuresActivity.class);
        // As in openMenuSection, the list's runtime class must be Serializable for this cast to
        // succeed.
        intent.putExtra("safety_model_list", (Serializable) model);
        activity.startActivity(intent);
    }
}
