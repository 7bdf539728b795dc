/*
 * Shows the cart's promo-code row and lets the user open the promo picker or remove an applied
 * code. onResult stores the pushed ItemCustomisation as appliedPromo, and showPromo paints it: an
 * enabled promo appears by label as applied, a disabled one as a prompt to apply. A tap on the row
 * opens PromoActivity only when a promo exists and is disabled. Removal goes through the
 * fragment's applyPromo and, once confirmed, disables the promo locally and reloads the cart. The
 * promoClicking flag, cleared 500 ms after a tap, debounces row taps.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.PromoActivity;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.ItemCustomisation;
import com.seldenix.model.order.Order;

import java.io.Serializable;
import java.util.ArrayList;

public class PromoViewHolder2 extends RecyclerView.ViewHolder implements ValueConsumer{
    private Activity activity;
    private ArrayList<ItemCustomisation> items;
    private TextView promoCodeText,promoSubText,cashbackText,removeText;
    private LinearLayout promoLayout,cashbackLayout;
    private CartFragment callback;
    private boolean promoBusy = false;
    private ItemCustomisation appliedPromo = null;
    /**
     * True from a row tap until the delayed reset; the click and the Handler post both run on the
     * thread that handled the click.
     */
    private Boolean promoClicking = false;

    public PromoViewHolder2(View itemView, Activity activity, final CartFragment callback) {
        super(itemView);
        this.activity = activity;
        this.items = items;
        this.callback = callback;

        removeText = (TextView) itemView.findViewById(R.id.promo_remove_txt);
        promoCodeText = (TextView) itemView.findViewById(R.id.promo_code_txt);
        promoSubText = (TextView) itemView.findViewById(R.id.promo_code_sub_txt);
        promoLayout = (LinearLayout) itemView.findViewById(R.id.promo_code_ll);
        cashbackLayout = (LinearLayout) itemView.findViewById(R.id.cashback_ll);
        cashbackText = (TextView) itemView.findViewById(R.id.cashback_txt);

        promoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.Logger.logError("CartPromo","promoClickedExecuting = "+String.valueOf(promoClicking));
                // Ignore repeated taps until the delayed reset below runs
                if(promoClicking) return;
                promoClicking = true;
                // callback must be non-null when the row is tapped; in read-only mode the tap does
                // nothing but the debounce still runs.
                if (!callback.isReadOnly()) {
                    if (appliedPromo != null && appliedPromo.isEnabled()) {

                    } else {
                        // Only an existing, disabled promo opens the picker; with appliedPromo
                        // null the tap does nothing.
                        if (appliedPromo != null && !appliedPromo.isEnabled()) {
                            Intent promoIntent = new Intent(activity, PromoActivity.class);
                            promoIntent.putExtra("isReadOnly", false);
                            promoIntent.putExtra("order_id", callback.getOrderId());
                            promoIntent.putExtra("current_mapping_id",callback.getContactMappingId());

                            if (appliedPromo != null) {
                                // The options go in as a Serializable extra, so getOptions must
                                // return a serializable list or this cast throws.
                                promoIntent.putExtra("promo_list", (Serializable) appliedPromo.getOptions());
                            }

                            // The picker's result comes back to the activity under request code
                            // 200; this holder sees a new promo only through onResult.
                            activity.startActivityForResult(promoIntent, 200);
                        }
                    }
                }

                // The Handler posts to the current thread's looper, and the 500 ms delay is the
                // window in which a second tap returns at the top.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       promoClicking = false;
                    }
                },500);

            }
        });

        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!callback.isReadOnly()) {
                    // Cart state "-1" blocks removal, just as read-only mode does.
                    if(callback.getCartState().equals("-1")) return;
                    if (appliedPromo != null && appliedPromo.isEnabled()) {

                        try {
                            // Removal asks the fragment to apply promo "0" for this label, and
                            // only onConfirm changes state. Any exception thrown while making the
                            // call is swallowed.
                            callback.applyPromo("0", appliedPromo.getLabel(), new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // appliedPromo is read when the confirmation runs, so it is
                                    // whatever onResult stored last; it is disabled, repainted,
                                    // and then the cart is reloaded.
                                    if (appliedPromo != null) {
                                        appliedPromo.setEnabled(false);
                                        showPromo(appliedPromo);
                                        callback.loadCart();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }catch (Exception e){

                        }

                    } else {
                        if (appliedPromo != null && !appliedPromo.isEnabled()) {
                            // With a disabled promo the remove icon behaves like the row;
                            // performClick runs the row's listener, debounce included.
                            promoLayout.performClick();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResult(Labeled c) {
        if (c instanceof ItemCustomisation) {
            appliedPromo = (ItemCustomisation) c;
            if(appliedPromo != null) {
                showPromo(appliedPromo);
            }
        }
    }


    /**
     * Besides the label, shows the cashback message from the promo's selected Order when it has
     * both a received amount and a message. Without a selected Order the cashback row is left as
     * it was.
     */
    private void showPromo(ItemCustomisation appliedPromo) {
        if (appliedPromo != null) {
            DebugLog.Logger.logError("PROMO","isApplied - "+appliedPromo.isEnabled());
            if (appliedPromo.isEnabled()) {
                promoCodeText.setVisibility(View.VISIBLE);
                promoCodeText.setText(appliedPromo.getLabel());
                promoSubText.setText(" Applied!");
                // removeText doubles as an icon, using one icon string resource when a promo is
                // applied and another when it is not.
                removeText.setText(activity.getString(R.string.fa_close));
            } else {
                promoCodeText.setVisibility(View.GONE);
                removeText.setText(activity.getString(R.string.fa_angle_right));
                promoSubText.setText("Apply Promo Code");
            }

            Order order = appliedPromo.getSelectedOption();
            if(order != null){
                if(!TextUtils.isEmpty(order.getCashbackReceived()) && !TextUtils.isEmpty(order.getCashbackMsg())){
                    cashbackLayout.setVisibility(View.VISIBLE);
                    cashbackText.setText(order.getCashbackMsg());
                }else {
                    cashbackLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
