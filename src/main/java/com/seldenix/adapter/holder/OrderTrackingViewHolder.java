/*
 * Renders a home-feed row of active orders, inflating one tracking card per order into
 * trackContainer. onResult takes a Listing, shows the header title and icon when present, and
 * rebuilds the cards through addTrackingRows when active orders exist. In each card, the order
 * type and delivery status decide which action group is visible. The delivery status alone picks
 * the status text, colors and backgrounds, and the rider number picks the call label. Click
 * handlers dial through ACTION_DIAL or open tracking or rating screens through NavigationHelper.
 * The business contact number for store calls is read from AppPreferences when a button is tapped.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.feed.Listing;
import com.seldenix.model.order.Order;
import com.seldenix.model.order2.OrderAddress;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderTrackingViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {

    private Activity activity;
    /**
     * Read only inside click handlers, so the business number comes from the preferences at the
     * moment of the tap, not the moment of binding.
     */
    private AppPreferences prefs;
    private LinearLayout trackContainer, headerLayout;
    private ImageView headerIcon;
    private TextView titleText;

    public OrderTrackingViewHolder(View view,Activity activity,HomeFragment2 fragment) {
        super(view);
        this.activity = activity;
        this.prefs = new AppPreferences(activity);

        trackContainer = (LinearLayout) view.findViewById(R.id.track_ll);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_ll);
        titleText = (TextView) view.findViewById(R.id.list_title);
        headerIcon = (ImageView) view.findViewById(R.id.header_icon);
        // The header stays hidden until onResult finds a title to show.
        headerLayout.setVisibility(View.GONE);


    }


    @Override
    public void onResult(Labeled labeled) {

        if (labeled != null && labeled instanceof Listing) {
            Listing item = (Listing) labeled;


            if (!TextUtils.isEmpty(item.getTitle3())) {
                headerLayout.setVisibility(View.VISIBLE);
                titleText.setText(item.getTitle3());
            } else {
                headerLayout.setVisibility(View.GONE);
            }

            // The icon value goes straight to Picasso as the load path, and an empty value hides
            // the icon.
            if (!TextUtils.isEmpty(item.getIcons())) {
                headerIcon.setVisibility(View.VISIBLE);
                Picasso.get().load(item.getIcons()).into(headerIcon);
            } else {
                headerIcon.setVisibility(View.GONE);
            }

            // With null or empty active orders, addTrackingRows is skipped and trackContainer
            // keeps whatever rows it already holds.
            if (item != null && item.getActiveOrders() != null && !item.getActiveOrders().isEmpty()) {

                addTrackingRows(item.getActiveOrders());
            }


        }

    }

    /**
     * Clears the container first, so binding the same holder again replaces the cards instead of
     * appending duplicates. Each card is a fresh inflation, so no state carries over between
     * cards.
     */
    private void addTrackingRows(final List<Order> orders) {

        trackContainer.removeAllViews();
        for (int p = 0; p < orders.size(); p++) {
            View trackingRow = activity.getLayoutInflater().inflate(R.layout.home_order_tracking_item_layout, null);
            TextView orderId = (TextView) trackingRow.findViewById(R.id.track_order_id);
            TextView billAmt = (TextView) trackingRow.findViewById(R.id.track_amt);
            TextView quantity = (TextView) trackingRow.findViewById(R.id.track_qty);
            TextView callRiderText = (TextView) trackingRow.findViewById(R.id.call_rider_txt);
            TextView trackOrderText = (TextView) trackingRow.findViewById(R.id.track_order_txt);
            ImageView trackOrderImage = (ImageView) trackingRow.findViewById(R.id.track_order_img);
            TextView deliveryCodeText = (TextView) trackingRow.findViewById(R.id.view_delivery_code_txt);

            TextView orderRateCallTxt = (TextView) trackingRow.findViewById(R.id.order_rate_call_txt);
            TextView status = (TextView) trackingRow.findViewById(R.id.track_status);
            View trackLine = trackingRow.findViewById(R.id.track_line);
            LinearLayout orderCallLayout = (LinearLayout) trackingRow.findViewById(R.id.order_call_rider);
            LinearLayout orderTrackLayout = (LinearLayout) trackingRow.findViewById(R.id.order_track_order);
            LinearLayout restCtaLayout = (LinearLayout) trackingRow.findViewById(R.id.rest_cta_ll);
            LinearLayout trackCtaLayout = (LinearLayout) trackingRow.findViewById(R.id.track_cta_ll);
            LinearLayout restCallLayout = (LinearLayout) trackingRow.findViewById(R.id.order_call_rest);
            LinearLayout deliveryCodeLayout = (LinearLayout) trackingRow.findViewById(R.id.view_delivery_code_ll);
            LinearLayout orderRateLayout = (LinearLayout) trackingRow.findViewById(R.id.order_rate_ll);
            LinearLayout orderRateCtaLayout = (LinearLayout) trackingRow.findViewById(R.id.order_rate_cta_ll);
            // Labels are plain concatenations: "Order #" plus the id, the rupee symbol plus the
            // total, and the quantity plus " items".
            orderId.setText("Order #" + orders.get(p).getOrderId());
            billAmt.setText(activity.getString(R.string.rupee_symbol) + orders.get(p).getTotalAmt());
            quantity.setText(orders.get(p).getTotalQty() + " items");

            // Visibility of the action groups. Order type "2" always shows only the restaurant
            // group, whatever the status. Otherwise status "0" or "1" shows the restaurant group,
            // "2" shows the track group, "3" shows the rating group, and any other value falls
            // back to the restaurant group. Each branch sets all four groups, so exactly one group
            // is visible. The delivery code is shown only with status "2".
            if (orders.get(p).getOrderType().equals("2")) {
                deliveryCodeLayout.setVisibility(View.GONE);
                trackCtaLayout.setVisibility(View.GONE);
                restCtaLayout.setVisibility(View.VISIBLE);
                orderRateCtaLayout.setVisibility(View.GONE);

            } else {
                if (orders.get(p).getDeliveryStatus().equals("0") || orders.get(p).getDeliveryStatus().equals("1")) {
                    deliveryCodeLayout.setVisibility(View.GONE);
                    trackCtaLayout.setVisibility(View.GONE);
                    restCtaLayout.setVisibility(View.VISIBLE);
                    orderRateCtaLayout.setVisibility(View.GONE);
                } else if (orders.get(p).getDeliveryStatus().equals("2")) {
                    // The delivery code is shown when the rider flow is empty or holds any value
                    // other than "2".
                    if (!TextUtils.isEmpty(orders.get(p).getRiderFlow())) {

                        if (orders.get(p).getRiderFlow().equals("2")) {
                            deliveryCodeLayout.setVisibility(View.GONE);
                        } else {
                            deliveryCodeLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        deliveryCodeLayout.setVisibility(View.VISIBLE);
                    }

                    trackCtaLayout.setVisibility(View.VISIBLE);
                    restCtaLayout.setVisibility(View.GONE);
                    orderRateCtaLayout.setVisibility(View.GONE);
                } else if (orders.get(p).getDeliveryStatus().equals("3")) {
                    deliveryCodeLayout.setVisibility(View.GONE);
                    trackCtaLayout.setVisibility(View.GONE);
                    restCtaLayout.setVisibility(View.GONE);
                    orderRateCtaLayout.setVisibility(View.VISIBLE);
                } else {
                    deliveryCodeLayout.setVisibility(View.GONE);
                    trackCtaLayout.setVisibility(View.GONE);
                    restCtaLayout.setVisibility(View.VISIBLE);
                    orderRateCtaLayout.setVisibility(View.GONE);
                }
            }



            // Styling depends only on delivery status, with no regard to order type. "0" and
            // unknown values get red with "Pending order", "1" gets orange with "Order Accepted",
            // "2" gets orange with "Out for Delivery", and "3" gets green. All five backgrounds
            // are styled even when their group is hidden.
            if (orders.get(p).getDeliveryStatus().equals("0")) {                 //order stage 1 red
                status.setText("Pending order");
                status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_red_24dp, 0, 0, 0);
                status.setTextColor(ContextCompat.getColor(activity, R.color.red_light));
                trackOrderText.setTextColor(ContextCompat.getColor(activity, R.color.red_light));
                trackOrderImage.setImageResource(R.drawable.ic_location_searching_black_24dp);
                trackLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_light));
                AppUtil.setBackgroundDrawable(activity, deliveryCodeLayout, R.drawable.rectangle_border_red_v2_fill);
                AppUtil.setBackgroundDrawable(activity, orderTrackLayout, R.drawable.rectangle_border_red_v2);
                AppUtil.setBackgroundDrawable(activity, orderCallLayout, R.drawable.rectangle_border_red_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCtaLayout, R.drawable.rectangle_border_red_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCallLayout, R.drawable.rectangle_border_red_v2_fill);
            } else if (orders.get(p).getDeliveryStatus().equals("1")) {                 //order stage 2 yellow
                status.setText("Order Accepted");
                status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_yellow_24dp, 0, 0, 0);
                status.setTextColor(ContextCompat.getColor(activity, R.color.orange_light));
                trackOrderText.setTextColor(ContextCompat.getColor(activity, R.color.orange_light));
                trackOrderImage.setImageResource(R.drawable.ic_location_searching_orange_24dp);
                trackLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.orange_light));
                AppUtil.setBackgroundDrawable(activity, deliveryCodeLayout, R.drawable.rectangle_border_yellow_v2_fill);
                AppUtil.setBackgroundDrawable(activity, orderTrackLayout, R.drawable.rectangle_border_yellow_v2);
                AppUtil.setBackgroundDrawable(activity, orderCallLayout, R.drawable.rectangle_border_yellow_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCtaLayout, R.drawable.rectangle_border_yellow_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCallLayout, R.drawable.rectangle_border_yellow_v2_fill);
            } else if (orders.get(p).getDeliveryStatus().equals("2")) {                 //order stage 3 yellow
                status.setText("Out for Delivery");
                status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_yellow_24dp, 0, 0, 0);
                status.setTextColor(ContextCompat.getColor(activity, R.color.orange_light));
                trackLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.orange_light));
                trackOrderText.setTextColor(ContextCompat.getColor(activity, R.color.orange_light));
                trackOrderImage.setImageResource(R.drawable.ic_location_searching_orange_24dp);
                AppUtil.setBackgroundDrawable(activity, deliveryCodeLayout, R.drawable.rectangle_border_yellow_v2_fill);
                AppUtil.setBackgroundDrawable(activity, orderTrackLayout, R.drawable.rectangle_border_yellow_v2);
                AppUtil.setBackgroundDrawable(activity, orderCallLayout, R.drawable.rectangle_border_yellow_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCtaLayout, R.drawable.rectangle_border_yellow_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCallLayout, R.drawable.rectangle_border_yellow_v2_fill);
            } else if (orders.get(p).getDeliveryStatus().equals("3")) {                 //order stage 4 green
                status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_green_24dp, 0, 0, 0);
                status.setTextColor(ContextCompat.getColor(activity, R.color.green_material));
                trackLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.green_material));
                trackOrderText.setTextColor(ContextCompat.getColor(activity, R.color.green_material));
                trackOrderImage.setImageResource(R.drawable.ic_location_searching_green_24dp);
                AppUtil.setBackgroundDrawable(activity, deliveryCodeLayout, R.drawable.rectangle_border_green_v2_fill);
                AppUtil.setBackgroundDrawable(activity, orderTrackLayout, R.drawable.rectangle_border_green_v2);
                AppUtil.setBackgroundDrawable(activity, orderCallLayout, R.drawable.rectangle_border_green_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCtaLayout, R.drawable.rectangle_border_green_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCallLayout, R.drawable.rectangle_border_green_v2_fill);

                // Status "3" reads "Picked Up" only for order type "2" and "Delivered" for every
                // other type. Here an empty type is checked before equals.
                if (!TextUtils.isEmpty(orders.get(p).getOrderType()) && orders.get(p).getOrderType().equals("2")){
                    status.setText("Picked Up");
                } else {
                    status.setText("Delivered");
                }
            } else {                 // order stage 1
                status.setText("Pending order");
                status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_red_24dp, 0, 0, 0);
                status.setTextColor(ContextCompat.getColor(activity, R.color.red_light));
                trackOrderText.setTextColor(ContextCompat.getColor(activity, R.color.red_light));
                trackOrderImage.setImageResource(R.drawable.ic_location_searching_black_24dp);
                trackLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_light));
                AppUtil.setBackgroundDrawable(activity, deliveryCodeLayout, R.drawable.rectangle_border_red_v2_fill);
                AppUtil.setBackgroundDrawable(activity, orderTrackLayout, R.drawable.rectangle_border_red_v2);           //order stage 1 red
                AppUtil.setBackgroundDrawable(activity, orderCallLayout, R.drawable.rectangle_border_red_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCtaLayout, R.drawable.rectangle_border_red_v2_fill);
                AppUtil.setBackgroundDrawable(activity, restCallLayout, R.drawable.rectangle_border_red_v2_fill);
            }

            // The label follows the same test the call handler uses to choose its number, so "Call
            // Rider" always dials the rider and "Call Store" the business.
            if (!TextUtils.isEmpty(orders.get(p).getRiderNo())) {
                callRiderText.setText("Call Rider");
            } else {
                callRiderText.setText("Call Store");
            }


            // Dials the business contact number. ACTION_DIAL only opens the dialer with the number
            // filled in, so no call permission is involved. Any exception, including one raised
            // while reading the number, is caught and printed, and the tap then has no visible
            // effect.
            restCtaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + prefs.getBusiness().getContactNumber()));
                        activity.startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            // A final copy of the loop index lets the anonymous listeners capture this card's
            // position. The handlers fetch the order from the orders list by this index when
            // clicked, not when bound.
            final int index = p;

            orderCallLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String callNumber;
                    if (!TextUtils.isEmpty(orders.get(index).getRiderNo())) {
                        callNumber = orders.get(index).getRiderNo() ;
                    } else {
                        callNumber = prefs.getBusiness().getContactNumber();
                    }


                    // With no rider number and an empty business number, a toast is shown instead
                    // of opening the dialer.
                    if (!TextUtils.isEmpty(callNumber)) {


                        try {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + callNumber));
                            activity.startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtil.showToast(activity,"Rider not reachable.");
                    }

                }
            });

            orderTrackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both the track button and the delivery code open the same tracking screen
                    // for this order, with null as the third argument.
                    NavigationHelper.openTrackOrder(activity,orders.get(index),null);

                }
            });

            deliveryCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NavigationHelper.openTrackOrder(activity,orders.get(index),null);

                }
            });

            // The click listener sits on orderRateLayout, while visibility is toggled on
            // orderRateCtaLayout.
            orderRateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The rating screen receives an OrderAddress built from the order. Its address
                    // id field carries the order id, and its address name carries the business
                    // name.
                    OrderAddress orderAddress = new OrderAddress();
                     orderAddress.setCity(orders.get(index).getCity());
                     orderAddress.setAddressId(orders.get(index).getOrderId());
                     orderAddress.setInvoicedAt(orders.get(index).getInvoicedAt());
                     orderAddress.setLocality(orders.get(index).getLocality());
                     orderAddress.setAddressName(orders.get(index).getBusinessName());

                    NavigationHelper.openRating(activity,orderAddress);

                }
            });

            orderRateCallTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dials the business number in the same way as the restaurant group, and
                    // catches failures in the same way.
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + prefs.getBusiness().getContactNumber()));
                        activity.startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            // Cards are added in the order of the active-orders list.
            trackContainer.addView(trackingRow);
        }
    }

}
