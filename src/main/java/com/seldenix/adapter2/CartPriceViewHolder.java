package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.Cart;
import com.seldenix.model.order.Order;

import java.util.ArrayList;

/**
 * Cart price breakdown. Amount strings are shown with the rupee symbol prefixed and are not
 * reformatted.
 */
public class CartPriceViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    private Activity activity;
    private CartFragment callback;
    private ArrayList<Cart> items;
    private AppPreferences helper;
    private TextView taxTitleText,cashbackText,deliveryNoteText,deliveryText,walletBalanceText,discountText,grandTotalText,taxesText,subtotalText,
            totalText;
    private LinearLayout cashbackLayout,walletLayout,discountLayout,menuLayout,deliveryLayout,taxLayout;

    public CartPriceViewHolder(View itemView, Activity activity, final CartFragment callback) {
        super(itemView);
        this.activity = activity;
        this.callback = callback;
        helper = new AppPreferences(activity);
        this.items = items;

        deliveryNoteText = (TextView) itemView.findViewById(R.id.delivery_note_txt);
        walletLayout = (LinearLayout) itemView.findViewById(R.id.wallet_ll);
        walletBalanceText = (TextView) itemView.findViewById(R.id.wallet_balance_txt);
        discountLayout = (LinearLayout) itemView.findViewById(R.id.discount_ll);
        discountText = (TextView) itemView.findViewById(R.id.discount_txt);
        menuLayout = (LinearLayout) itemView.findViewById(R.id.cart_menu_ll);
        grandTotalText = (TextView) itemView.findViewById(R.id.cart_grand_total_txt);
        taxesText = (TextView) itemView.findViewById(R.id.cart_taxes_txt);
        subtotalText = (TextView) itemView.findViewById(R.id.cart_subtotal_txt);
        totalText = (TextView) itemView.findViewById(R.id.cart_total_txt);
        deliveryLayout = (LinearLayout) itemView.findViewById(R.id.delivery_ll);
        deliveryText = (TextView) itemView.findViewById(R.id.delivery_txt);
        taxLayout = (LinearLayout) itemView.findViewById(R.id.tax_ll);
        cashbackLayout = (LinearLayout) itemView.findViewById(R.id.cashback_ll);
        cashbackText = (TextView) itemView.findViewById(R.id.cashback_txt);
        taxTitleText = (TextView) itemView.findViewById(R.id.tax_title_txt);
    }

    @Override
    public void onResult(Labeled c) {
        if (c instanceof Order) {
            Order order = (Order) c;
            if(order != null) {
                grandTotalText.setText(activity.getString(R.string.rupee_symbol) + order.getTotalAmt());
                subtotalText.setText(activity.getString(R.string.rupee_symbol) + order.getSubTotal());
                totalText.setText(activity.getString(R.string.rupee_symbol) + order.getTotalAmt());

                DebugLog.Logger.logError("CP","getDeliveryCharges - "+order.getDeliveryCharges());

                // Requires a stored business in preferences. The minimum order is used only in the
                // delivery-charge note.
                String minOrderAmount = helper.getBusiness().getLowOrderValue();
                // The delivery row appears only for order type "1". Pickup hides it.
                if(callback.getOrderType().equals("1")) {
                    deliveryLayout.setVisibility(View.VISIBLE);
                    // Empty or "0" charges both show free delivery. A value like "0.00" is not
                    // equal to "0", so it is shown as a charge.
                    if (!TextUtils.isEmpty(order.getDeliveryCharges())) {
                        if (order.getDeliveryCharges().equals("0")) {
                            deliveryText.setText("Yay! Free Delivery");
                            deliveryNoteText.setVisibility(View.GONE);
                            deliveryText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        } else {
                            deliveryText.setText(activity.getString(R.string.rupee_symbol) + order.getDeliveryCharges());
                            deliveryNoteText.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(minOrderAmount))
                                deliveryNoteText.setText("(Delivery Charges Applicable for Orders Below " + activity.getString(R.string.rupee_symbol) + minOrderAmount + ")");
                            else
                                deliveryNoteText.setText("(Additional Charges)");
                        }
                    } else {
                        deliveryText.setText("Yay! Free Delivery");
                        deliveryText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        deliveryNoteText.setVisibility(View.GONE);
                    }
                }else{
                    deliveryLayout.setVisibility(View.GONE);
                }

                taxTitleText.setText("GST");

                // Discount, tax, wallet and cashback rows are hidden when the value is empty or
                // exactly "0". Discount and wallet amounts are prefixed with "- ", for example "-
                // ₹50".
                if (!TextUtils.isEmpty(order.getDiscount()) && !order.getDiscount().equals("0")) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText("- " + activity.getString(R.string.rupee_symbol) + order.getDiscount());
                } else {
                    discountLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(order.getTaxes())) {
                    if(!order.getTaxes().equals("0")) {
                        taxLayout.setVisibility(View.VISIBLE);
                        taxesText.setText(activity.getString(R.string.rupee_symbol) + order.getTaxes());
                    } else {
                        taxLayout.setVisibility(View.GONE);
                    }
                } else {
                    taxLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(order.getWalletAmount()) && !order.getWalletAmount().equals("0")) {
                    walletLayout.setVisibility(View.VISIBLE);
                    walletBalanceText.setText("- " + activity.getString(R.string.rupee_symbol) + order.getWalletAmount());
                } else {
                    walletLayout.setVisibility(View.GONE);
                }

                // Cashback needs both a value and a message. Only the value is displayed.
                if (!TextUtils.isEmpty(order.getCashbackValue()) && !TextUtils.isEmpty(order.getCashbackMsg())) {
                    if(order.getCashbackValue().equals("0")) {
                        cashbackLayout.setVisibility(View.GONE);
                    } else {
                        cashbackLayout.setVisibility(View.VISIBLE);
                        cashbackText.setText(activity.getString(R.string.rupee_symbol) + order.getCashbackValue());
                    }
                } else {
                    cashbackLayout.setVisibility(View.GONE);
                }

            }
        }
    }

}
