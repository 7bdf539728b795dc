/*
 * Shows the confirmation screen after an order is placed: a success animation plays at once while
 * the order is fetched by the orderId passed in the arguments. onCreate reads that id, and
 * onCreateView binds the views before fetchOrder starts the request, because the callbacks write
 * to those views. A successful response stores the item list and the first order record, and
 * bindOrder fills the summary, price breakdown and item rows; a failed request swaps in the error
 * layout instead. The CTA card reads the trackOrder flag that bindOrder sets to choose between the
 * tracking screen and a read-only order detail screen.
 */
package com.seldenix.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.seldenix.R;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DateUtils;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.orderdetail.OrderDetailsResponse;
import com.seldenix.model.order.Order;
import com.seldenix.model.order.OrderItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderSuccessFragment extends BaseFragment {
    private Activity activity;
    private View rootView;
    /**
     * Empty by default so fetchOrder skips the request when no id was passed; readArguments may
     * also leave it null, which the same isEmpty check covers.
     */
    private String orderId = "";
    /**
     * Written only by bindOrder from the order's track flag and read by the CTA click; stays false
     * until an order is bound.
     */
    private boolean trackOrder = false;
    /**
     * First record of the response's order detail list; null until a response with at least one
     * record arrives.
     */
    private Order order = null;
    /**
     * Items from the same response, assigned even when the order list is empty, but drawn only
     * through bindOrder.
     */
    private List<OrderItem> items = null;
    private AppPreferences session;
    private LottieAnimationView successView;
    // UI things
    private TextView orderIdText,dateText,modeText,priceText,ctaText;
    private TextView subtotalText,discountText,deliveryText,walletText,cashbackText,totalText;
    private CardView card1, detailCard, ctaCard;
    private ScrollView scrollView;
    private LinearLayout subtotalLayout,discountLayout,deliveryLayout,walletLayout,cashbackLayout,swwLayout;
    private ProgressBar progressBar;
    private LinearLayout menuItemsLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the Retrofit callbacks and click listeners can reach the host activity later.
        activity = getActivity();
        session = new AppPreferences(activity);
        // Must run here, before onCreateView calls fetchOrder, so orderId is already set when the
        // request is built.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_success_fragment_layout, container, false);
        bindViews();
        fetchOrder();
        return rootView;
    }

    private void bindViews() {
        card1 = rootView.findViewById(R.id.card_1);
        detailCard = rootView.findViewById(R.id.detail_card);
        totalText = rootView.findViewById(R.id.total);
        walletLayout = rootView.findViewById(R.id.wallet_ll);
        cashbackLayout = rootView.findViewById(R.id.cashback_ll);
        walletText = rootView.findViewById(R.id.wallet);
        cashbackText = rootView.findViewById(R.id.cashback);
        subtotalText = rootView.findViewById(R.id.subtotal);
        discountText = rootView.findViewById(R.id.discount);
        deliveryText = rootView.findViewById(R.id.delivery);
        subtotalLayout = rootView.findViewById(R.id.subtotal_ll);
        discountLayout = rootView.findViewById(R.id.discount_ll);
        deliveryLayout = rootView.findViewById(R.id.delivery_ll);
        menuItemsLayout = rootView.findViewById(R.id.menu_items_ll);
        swwLayout = rootView.findViewById(R.id.sww_ll);
        scrollView = rootView.findViewById(R.id.scroll_order);
        ctaText = rootView.findViewById(R.id.cta_txt);
        ctaCard = rootView.findViewById(R.id.cta_card);
        progressBar = rootView.findViewById(R.id.progressBar);
        orderIdText = rootView.findViewById(R.id.order_id);
        dateText = rootView.findViewById(R.id.date);
        modeText = rootView.findViewById(R.id.mode);
        priceText = rootView.findViewById(R.id.price);
        successView = rootView.findViewById(R.id.success_view);
        successView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            public void onAnimationEnd(Animator animation) {
            }
            public void onAnimationCancel(Animator animation) {
            }
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Playback starts right after binding, whether or not the order fetch later succeeds.
        successView.setVisibility(View.VISIBLE);
        successView.playAnimation();
        ctaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking opens without finishing this screen, while the details branch finishes
                // it so the details screen replaces it. If no order is bound yet, the bundle stays
                // empty and the details screen opens without an id.
                if (trackOrder){
                    NavigationHelper.openTrackOrder(activity,order,null);
                }else {
                    Bundle bundle = new Bundle();
                    if (order != null){
                        bundle.putString("orderId",order.getOrderId());
                        bundle.putBoolean("isReadOnly",true);
                    }
                    NavigationHelper.openMyOrderDetailActivity(activity,bundle);
                    activity.finish();
                }
            }
        });

    }


    /**
     * Each optional row is shown only when its value is non-empty and not the exact text "0"; the
     * check compares strings, so a value such as "0.00" still shows its row. Example: discount
     * "50" makes the discount row visible with the rupee_symbol string followed by 50, while
     * delivery "0" hides the delivery row.
     */
    private void bindOrder() {
        if (order != null){
            ctaCard.setVisibility(View.VISIBLE);
            card1.setVisibility(View.VISIBLE);
            orderIdText.setText("#"+order.getOrderId());
            dateText.setText(DateUtils.formatDate(order.getInvoicedAt()));
            modeText.setText(order.getPaymentMode());
            priceText.setText(activity.getString(R.string.rupee_symbol)+order.getTotalAmt());
            totalText.setText(activity.getString(R.string.rupee_symbol)+order.getTotalAmt());
            // Only the exact value "1" enables tracking; anything else, including null, falls back
            // to the order details label.
            if (!TextUtils.isEmpty(order.getTrackOrder()) && order.getTrackOrder().equals("1")){
                ctaText.setText("Track Your Order");
                trackOrder = true;
            }else{
                ctaText.setText("View Order Details");
                trackOrder = false;
            }
            subtotalText.setText(getString(R.string.rupee_symbol)+order.getSubTotal());
            if (!TextUtils.isEmpty(order.getDiscount()) && !order.getDiscount().equals("0")){
                discountLayout.setVisibility(View.VISIBLE);
                discountText.setText(getString(R.string.rupee_symbol)+order.getDiscount());
            }else{
                discountLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getDeliveryCharges())){
                if (order.getDeliveryCharges().equals("0")){
                    deliveryLayout.setVisibility(View.GONE);
                }else {
                    deliveryLayout.setVisibility(View.VISIBLE);
                    deliveryText.setText(getString(R.string.rupee_symbol)+order.getDeliveryCharges());
                }
            }else{
                deliveryLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getWalletAmount()) && !order.getWalletAmount().equals("0")){
                walletLayout.setVisibility(View.VISIBLE);
                // The "- " prefix shows the wallet amount as a deduction from the total.
                walletText.setText("- "+activity.getString(R.string.rupee_symbol)+order.getWalletAmount());
            }else{
                walletLayout.setVisibility(View.GONE);
            }
            // Both a value and a message are required, although only the value is displayed; with
            // either one missing the row is hidden.
            if (!TextUtils.isEmpty(order.getCashbackValue()) && !TextUtils.isEmpty(order.getCashbackMsg())){
                if (order.getCashbackValue().equals("0")){
                    cashbackLayout.setVisibility(View.GONE);
                }else {
                    cashbackLayout.setVisibility(View.VISIBLE);
                    cashbackText.setText(activity.getString(R.string.rupee_symbol)+order.getCashbackValue());
                }
            }else{
                cashbackLayout.setVisibility(View.GONE);
            }
            // Items are drawn only here, so they appear only when an order record was bound.
            renderItems();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null){
            orderId = bundle.getString("orderId");
        }
        Logger.logError("SUC","checkBundle orderId - "+orderId);
    }

    /**
     * Clears earlier rows first so a second call does not duplicate them; with no items it returns
     * after clearing and leaves detailCard as it was. Example with three items: rows 0 and 1 show
     * their divider and row 2, the last, hides it. The quantity line reads unit price then count,
     * e.g. "120 x 2".
     */
    private void renderItems() {
        menuItemsLayout.removeAllViews();
        if (items == null || items.isEmpty()){return;}
        detailCard.setVisibility(View.VISIBLE);
        for (int i = 0; i < items.size(); i++) {
            OrderItem model = items.get(i);
            View view = activity.getLayoutInflater().inflate(R.layout.order_success_item_layout, null);
            TextView itemName = view.findViewById(R.id.item_name);
            TextView qty = view.findViewById(R.id.item_qty);
            TextView price = view.findViewById(R.id.item_price);
            View divider = view.findViewById(R.id.divider);
            itemName.setText(model.getItemName());
            qty.setText(model.getItemPrice()+" x "+model.getQty());
            price.setText(activity.getString(R.string.rupee_symbol)+model.getTotal());
            if (i != items.size() - 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            menuItemsLayout.addView(view);
        }
    }

    /**
     * Returns without showing progress when offline (checkInternet is asked to show its own
     * notice) or when orderId is empty, leaving the layout in its inflated state.
     */
    private void fetchOrder() {
        Logger.logError("SUC","orderId - "+orderId);
        if (!AppUtil.checkInternet(activity, true, false)) {return;}
        if (TextUtils.isEmpty(orderId)){return;}
        progressBar.setVisibility(View.VISIBLE);
        String businessId = session.getBusiness().getId();
        String token = session.getContact().getToken();
        String phone = session.getContact().getPhone();
        // Asks the cart endpoint for a "view" of this order; the response carries both the order
        // record and its item list.
        RetrofitClient.createApi().getCartApi(businessId, token, phone, "view", "","",orderId,"1","1").enqueue(new Callback<OrderDetailsResponse>() {
            @Override
            public void onResponse(Call<OrderDetailsResponse> call, Response<OrderDetailsResponse> response) {
                // The response can arrive after the fragment is detached; touching views or
                // calling getString then would fail, so the callback stops here.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                // Content is revealed for any response, even one whose body turns out to be empty
                // or an error.
                scrollView.setVisibility(View.VISIBLE);
                swwLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    OrderDetailsResponse model = response.body();
                    if (model != null) {
                        // Data is used only when the body reports no error and carries rows.
                        if (model.getError() == null && model.getRows() != null) {
                            items = model.getRows().getOrderItemDetails();
                            if (model.getRows().getOrderDetails() != null && model.getRows().getOrderDetails().size() > 0){
                                order = model.getRows().getOrderDetails().get(0);
                                bindOrder();
                            }
                        }
                    }
                }
                // The rating dialog follows every response that reaches this point, whether or not
                // an order was bound.
                DialogUtils.showRateDialog(activity, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(Call<OrderDetailsResponse> call, Throwable t) {
                // A transport failure replaces the content with the error layout and hides all
                // three cards; no rating dialog is shown.
                swwLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                detailCard.setVisibility(View.GONE);
                ctaCard.setVisibility(View.GONE);
                card1.setVisibility(View.GONE);
            }
        });

    }

}
