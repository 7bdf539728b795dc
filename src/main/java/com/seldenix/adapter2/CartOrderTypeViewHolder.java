/*
 * Renders the cart's delivery-or-pickup choice in a RecyclerView row and keeps it in step with a
 * CartFragment, or with CartActivity when no fragment is given. The constructor binds the views
 * and decides read-only mode. It then pre-checks a radio or sets the read-only flags from the
 * fragment's order type, wires the two option layouts, and ends with updateVisibility. Later the
 * adapter pushes the Order through onResult, which shows the options the order offers and
 * reselects the current type. It also picks which of the title, radio area and summary area
 * appear. selectOrderType paints one option as chosen and tells the fragment whether the
 * minimum-order view applies.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.CartActivity;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.Cart;
import com.seldenix.model.order.Order;

import java.util.ArrayList;

/**
 * Acts as a ValueConsumer so the adapter can push an Order in after construction; until then order
 * is null, so the store address, baggage row and directions have nothing to draw from.
 */
public class CartOrderTypeViewHolder extends RecyclerView.ViewHolder implements ValueConsumer{
    private Activity activity;
    private Order order = null;
    private ArrayList<Cart> items;
    private AppPreferences helper;
    private CartFragment callback;
    private boolean readOnly = false;
    /**
     * These two flags stay mutually exclusive and default to delivery; only updateVisibility reads
     * them, and only in read-only mode.
     */
    private boolean isPickup = false;
    private boolean isDelivery = true;
    /**
     * Codes passed to selectOrderType; the fragment records the same choice as the strings "1" and
     * "2".
     */
    private final int DELIVERY_TYPE = 1;
    private final int PICKUP_TYPE = 2;
    private RadioGroup orderTypeGroup;
    private RadioButton deliveryRadio,takeawayRadio;
    private TextView orderTypeTitle,takeawayText,deliveryText,pickupAddressText,pickupDistanceText;
    private ImageView deliveryTickImage,pickupTickImage;
    private LinearLayout deliveryReadLayout,pickReadLayout,pickupInfoLayout,baggageLayout,radioLayout,displayLayout;
    private ImageView pickupImage,deliveryImage;
    private LinearLayout deliveryLayout,pickupLayout;

    public CartOrderTypeViewHolder(View itemView, Activity activity, final CartFragment fragment) {
        super(itemView);
        this.callback = fragment;
        this.activity = activity;
        helper = new AppPreferences(activity);
        this.items = items;

        // Each id must exist in the row layout, because a missing view comes back null and the
        // later calls on it would throw.
        radioLayout = (LinearLayout) itemView.findViewById(R.id.rg_ll);
        displayLayout = (LinearLayout) itemView.findViewById(R.id.display_ll);
        orderTypeGroup = (RadioGroup) itemView.findViewById(R.id.order_type_rg);
        deliveryRadio = (RadioButton) itemView.findViewById(R.id.delivery_rd);
        takeawayRadio = (RadioButton) itemView.findViewById(R.id.takeaway_rd);
        orderTypeTitle = (TextView) itemView.findViewById(R.id.order_type_title);
        takeawayText = (TextView) itemView.findViewById(R.id.display_pickup_txt);
        deliveryText = (TextView) itemView.findViewById(R.id.display_delivery_txt);
        pickupImage = (ImageView) itemView.findViewById(R.id.display_pickup_img);
        deliveryImage = (ImageView) itemView.findViewById(R.id.display_delivery_img);
        baggageLayout = (LinearLayout) itemView.findViewById(R.id.baggage_ll);
        deliveryReadLayout = (LinearLayout) itemView.findViewById(R.id.delivery_read_ll);
        pickReadLayout = (LinearLayout) itemView.findViewById(R.id.pick_read_ll);
        pickupAddressText = (TextView) itemView.findViewById(R.id.pickup_address_txt);
        pickupDistanceText = (TextView) itemView.findViewById(R.id.pickup_distance_txt);
        deliveryLayout = (LinearLayout) itemView.findViewById(R.id.delivery_ll);
        pickupLayout = (LinearLayout) itemView.findViewById(R.id.pickup_ll);
        pickupInfoLayout = (LinearLayout) itemView.findViewById(R.id.pickup_info_ll);
        deliveryTickImage = (ImageView) itemView.findViewById(R.id.delivery_tick_img);
        pickupTickImage = (ImageView) itemView.findViewById(R.id.pickup_tick_img);

        // Read-only comes from the fragment when one is given; otherwise the activity's
        // setupActionBar result is used, so activity must then be a CartActivity or the cast
        // throws.
        if(fragment != null){
            readOnly =  fragment.isReadOnly();
        }else{
            readOnly = ((CartActivity) activity).setupActionBar();
        }

        DebugLog.Logger.logError("CartOrderTypeViewHolder","isReadOnly - "+readOnly);



        orderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.delivery_rd) {
                    if(fragment != null) {
                    }
                }else if(checkedId == R.id.takeaway_rd){
                    if(fragment != null) {
                    }
                }
            }
        });

        // Read-only mode only sets the flags for updateVisibility, while editable mode checks the
        // matching radio; any type other than "2", including an empty one, counts as delivery.
        // getOrderType must not return null here.
        if(fragment != null && fragment.isReadOnly()) {
            if (fragment.getOrderType().equals("2")) {
                isPickup = true;
                isDelivery = false;
            } else {
                isPickup = false;
                isDelivery = true;
            }
        }else {
            if (fragment != null) {
                if (fragment.getOrderType().equals("2")) {
                    takeawayRadio.setChecked(true);
                } else {
                    deliveryRadio.setChecked(true);
                }
            }
        }

        // A tap paints the option at once and records the type on the fragment as "1" for
        // delivery, or "2" for pickup in the listener below.
        deliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOrderType(DELIVERY_TYPE);
                if(fragment != null){
                    fragment.setOrderType("1");
                    fragment.handleMinOrderView(true);
                }
            }
        });

        pickupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOrderType(PICKUP_TYPE);
                if(fragment != null){
                    fragment.setOrderType("2");
                    fragment.handleMinOrderView(false);
                }
            }
        });

        // Opens turn-by-turn navigation to the store in Google Maps
        pickupDistanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until onResult has stored an order with both coordinates
                // present; any exception while starting the intent is caught and printed.
                if(order != null) {
                    if (!TextUtils.isEmpty(order.getLatitude())
                            && !TextUtils.isEmpty(order.getLongitude())) {
                        try {
                            // The coordinates are joined as text, so latitude "12.97" and
                            // longitude "77.59" give google.navigation:q=12.97,77.59.
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + order.getLatitude() + "," + order.getLongitude());
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            com.thefinestartist.utils.content.ContextUtil.startActivity(mapIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // order is still null at this point, so in read-only pickup mode the baggage row is hidden
        // and the address keeps its layout text until onResult's selectOrderType fills them.
        updateVisibility();
    }

    @Override
    public void onResult(Labeled c) {
        // A value that is not an Order skips straight to the title and layout switch at the end.
        if (c instanceof Order) {
            order = (Order) c;
            if(order != null) {

                // Each option's visibility follows its flag on the order, with "1" meaning
                // offered, and replaces whatever updateVisibility set from the cart state.
                if (!TextUtils.isEmpty(order.getOnlineOrdersDelivery()) && order.getOnlineOrdersDelivery().equals("1")){
                    deliveryLayout.setVisibility(View.VISIBLE);
                }else {
                    deliveryLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(order.getOnlineOrdersSelfPickup()) && order.getOnlineOrdersSelfPickup().equals("1")){
                    pickupLayout.setVisibility(View.VISIBLE);
                }else {
                    pickupLayout.setVisibility(View.GONE);
                }

                if(order != null) {
                    if (!TextUtils.isEmpty(order.getBaggageFlag())) {
                        // Baggage shows when the flag is "1" and the cart state is not "-1", or
                        // when there is no fragment; selectOrderType below then resets it to match
                        // the chosen type.
                        if (order.getBaggageFlag().equals("1") && (callback == null || !callback.getCartState().equals("-1"))) {
                            baggageLayout.setVisibility(View.VISIBLE);
                        } else {
                            baggageLayout.setVisibility(View.GONE);
                        }
                    } else {
                        baggageLayout.setVisibility(View.GONE);
                    }
                }

                // Read-only mode reselects the recorded type as is. Editable mode reselects only
                // an option that is visible, so type "1" with delivery not offered leaves both
                // options unpainted. Any type other than "1" or "2" selects nothing.
                if (readOnly) {
                    if (orderType().equals("1")) {
                        selectOrderType(DELIVERY_TYPE);
                    } else if(orderType().equals("2")) {
                        selectOrderType(PICKUP_TYPE);
                    }
                } else {
                    if (orderType().equals("1") && deliveryLayout.getVisibility() == View.VISIBLE) {
                        selectOrderType(DELIVERY_TYPE);
                    } else if(orderType().equals("2") && pickupLayout.getVisibility() == View.VISIBLE) {
                        selectOrderType(PICKUP_TYPE);
                    }
                }

                DebugLog.Logger.logError("ORDER_TYPE","currentOrderType - "+orderType());
            }
        }

        // Cart state "-1" hides the title and forces the radio area, even in read-only mode.
        // Otherwise read-only mode shows the summary area and editable mode shows the radios, each
        // with its own title.
        if(callback != null && callback.getCartState().equals("-1")){
            orderTypeTitle.setVisibility(View.GONE);
            radioLayout.setVisibility(View.VISIBLE);
            displayLayout.setVisibility(View.GONE);
        }else {
            if (readOnly) {
                orderTypeTitle.setText("ORDER TYPE");
                radioLayout.setVisibility(View.GONE);
                displayLayout.setVisibility(View.VISIBLE);
            } else {
                orderTypeTitle.setText("CHOOSE YOUR ORDER TYPE");
                radioLayout.setVisibility(View.VISIBLE);
                displayLayout.setVisibility(View.GONE);
            }
        }
    }

    /** The fragment's order type, or in CartActivity the order's type, which it keeps as itemCount. */
    private String orderType() {
        return callback != null ? callback.getOrderType() : ((CartActivity) activity).getItemCount();
    }

    /**
     * Paints the chosen option with a tinted background and a tick, and the other with white and a
     * hidden tick. Delivery hides the pickup info and baggage rows. Pickup shows the info, the
     * store address when present and baggage when the flag is "1". Each path passes true for
     * delivery or false for pickup to handleMinOrderView, and any other code only logs.
     */
    private void selectOrderType(int type){
        DebugLog.Logger.logError("CartType","handleCustomRadios");

        if (type == DELIVERY_TYPE) {
            DebugLog.Logger.logError("CartType","handleCustomRadios DELIVERY_CHECK");
            deliveryLayout.setBackgroundColor(Color.parseColor("#3309AC63"));
            deliveryTickImage.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the tick's space in the layout, unlike GONE.
            pickupTickImage.setVisibility(View.INVISIBLE);
            pickupLayout.setBackgroundColor(Color.WHITE);
            pickupInfoLayout.setVisibility(View.GONE);
            baggageLayout.setVisibility(View.GONE);

            if(callback != null) {
                callback.handleMinOrderView(true);
            }

        }else if(type == PICKUP_TYPE) {
            DebugLog.Logger.logError("CartType","handleCustomRadios PICK_UP_CHECK");
            pickupLayout.setBackgroundColor(Color.parseColor("#3309AC63"));
            pickupTickImage.setVisibility(View.VISIBLE);
            deliveryTickImage.setVisibility(View.INVISIBLE);
            deliveryLayout.setBackgroundColor(Color.WHITE);
            pickupInfoLayout.setVisibility(View.VISIBLE);

            if (order != null && !TextUtils.isEmpty(order.getBaggageFlag()) && order.getBaggageFlag().equals("1")) {
                baggageLayout.setVisibility(View.VISIBLE);
            } else {
                baggageLayout.setVisibility(View.GONE);
            }

            if(order != null) {
                // The address is only overwritten when non-empty, so a rebind whose order has no
                // address keeps the earlier text.
                if (!TextUtils.isEmpty(order.getStoreAddress()))
                    pickupAddressText.setText(order.getStoreAddress());
            }
            pickupDistanceText.setText("Get Directions");

            if(callback != null) {
                callback.handleMinOrderView(false);
            }

        }
        else{
            DebugLog.Logger.logError("CartType","handleCustomRadios else");
        }

    }


    /**
     * Read-only mode shows a summary of the chosen type. Editable mode shows only the option
     * matching the cart state: "1" shows delivery, "2" shows pickup, anything else shows neither;
     * in CartActivity (no fragment) onResult shows the options from the order.
     */
    private void updateVisibility() {
        if(readOnly) {
            if (callback == null) {
                // Without a fragment the order type comes from the activity, defaulting to delivery
                String cType = ((CartActivity) activity).getItemCount();
                if (TextUtils.isEmpty(cType))
                    cType = "1";
                if (cType.equals("2")) {
                    isPickup = true;
                    isDelivery = false;
                } else {
                    isPickup = false;
                    isDelivery = true;
                }
            }

                // Because isDelivery defaults to true and the flags are always set as a pair,
                // exactly one branch runs; the pickup branch repeats selectOrderType's pickup rows
                // but not its ticks or backgrounds.
                if(isPickup) {
                    deliveryReadLayout.setVisibility(View.GONE);
                    pickReadLayout.setVisibility(View.VISIBLE);

                    if (order != null && !TextUtils.isEmpty(order.getBaggageFlag()) && order.getBaggageFlag().equals("1")) {
                        baggageLayout.setVisibility(View.VISIBLE);
                    } else {
                        baggageLayout.setVisibility(View.GONE);
                    }

                    pickupInfoLayout.setVisibility(View.VISIBLE);

                    if(order != null) {
                        if (!TextUtils.isEmpty(order.getStoreAddress()))
                            pickupAddressText.setText(order.getStoreAddress());
                    }
                    pickupDistanceText.setText("Get Directions");
                } else if (isDelivery){
                    pickReadLayout.setVisibility(View.GONE);
                    deliveryReadLayout.setVisibility(View.VISIBLE);
                    pickupInfoLayout.setVisibility(View.GONE);
                    baggageLayout.setVisibility(View.GONE);
                }
        }
        else{
            deliveryLayout.setVisibility(View.GONE);
            pickupLayout.setVisibility(View.GONE);

            // getCartState must not return null here, because equals is called on it directly.
            if(callback != null && callback.getCartState().equals("1")) {
                deliveryLayout.setVisibility(View.VISIBLE);
            }

           if(callback != null && callback.getCartState().equals("2")) {
                pickupLayout.setVisibility(View.VISIBLE);
            }

        }
    }

}
