/*
 * Labels an order's payment mode once its Order arrives through onResult, as cash or prepaid with
 * a matching text colour.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.model.Cart;
import com.seldenix.model.order.Order;

import java.util.ArrayList;

public class PaymentModeViewHolder extends RecyclerView.ViewHolder implements ValueConsumer{
    private Activity activity;
    private ArrayList<Cart> items;
    private TextView payModeText;

    public PaymentModeViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.items = items;
        payModeText = (TextView) itemView.findViewById(R.id.pay_mode_txt);
    }

    @Override
    public void onResult(Labeled c) {
        if (c instanceof Order) {
            Order order = (Order) c;
            if(order != null) {
                if (!TextUtils.isEmpty(order.getPaymentMode())) {
                    // equalsIgnoreCase makes "cod" and "Cod" count as cash too; any other
                    // non-empty mode reads as prepaid, and an empty mode leaves the text as it
                    // was.
                    if(order.getPaymentMode().equalsIgnoreCase("COD")){
                        payModeText.setText("Cash Payment");
                        payModeText.setTextColor(activity.getResources().getColor(R.color.Red));
                    }else {
                        payModeText.setText("Prepaid");
                        payModeText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    }
                }
            }
        }
    }
}
