/*
 * Shows the user's wallet balance and a checkbox for applying the wallet to the order. Tapping the
 * wallet row asks the fragment to apply or remove the wallet. The checkbox flips only after that
 * request is confirmed, and then the cart is reloaded. `onResult` sets the balance text and the
 * checkbox state from each new `Order`, so the box reflects the server's data rather than only the
 * local toggle.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.Cart;
import com.seldenix.model.order.Order;

import java.util.ArrayList;

public class WalletViewHolder2 extends RecyclerView.ViewHolder
        implements ValueConsumer {

    private CartFragment listener;
    private ArrayList<Cart> items;
    private LinearLayout walletLayout;
    private AppPreferences sessionManager;
    private Activity activity;
    private CheckBox walletCheckBox;
    private TextView walletBalanceText;

    public WalletViewHolder2(final View itemView, Activity activity, CartFragment listener) {
        super(itemView);

        this.activity = activity;
        this.listener = listener;
        this.items = items;

        walletLayout = (LinearLayout) itemView
                .findViewById(R.id.wallet_ll);
        sessionManager = new AppPreferences(activity);
        walletCheckBox = itemView.findViewById(R.id.wallet_chk);
        walletBalanceText = (TextView) itemView.findViewById(R.id.wallet_balance);
        // The tap listener is on the whole row, so a tap anywhere on it starts the request.
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode sent is `2` when the box is currently checked and `1` when it is not.
                // The checkbox itself does not change until the fragment confirms.
                listener.applyWallet(walletCheckBox.isChecked() ? 2 : 1, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Toggling locally gives immediate feedback. The reload that follows
                        // rebinds the holder through `onResult`, which resets the box from the
                        // order's wallet amount.
                        walletCheckBox.setChecked(!walletCheckBox.isChecked());
                        // Update cart
                        if (null != listener) {
                            listener.loadCart();
                        }
                    }

                    // On cancel, the checkbox keeps its previous state and nothing is reloaded.
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }

    @Override
    public void onResult(Labeled result) {
        if (result instanceof Order) {

            Order orderModel = (Order) result;
            DebugLog.Logger.logError("CW", "orderDataModel - " + orderModel);
            if (orderModel != null) {
                DebugLog.Logger.logError("CW",
                        "getWallet_total - " + orderModel.getWalletTotal());
                // An empty wallet total leaves the balance text as it was. A value of "150"
                // displays as the rupee symbol followed by "150".
                if (!TextUtils.isEmpty(orderModel.getWalletTotal())) {
                    walletBalanceText.setText(activity.getString(R.string.rupee_symbol)
                     + orderModel.getWalletTotal());
                }
                // The box is checked for any non-empty amount other than the exact string "0". For
                // example, "0.00" is not equal to "0" and therefore checks the box, while an empty
                // or null amount clears it.
                if (!TextUtils.isEmpty(orderModel.getWalletAmount()) &&
                        !orderModel.getWalletAmount().equals("0")) {
                    walletCheckBox.setChecked(true);
                } else {
                    walletCheckBox.setChecked(false);
                }
            }
        }
    }
}
