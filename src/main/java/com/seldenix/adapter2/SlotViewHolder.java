/*
 * Shows the delivery slot chosen for an order and lets the user change it. `onResult` stores the
 * latest `Order` and looks up its slot id and date among the order's slot days to build the
 * display text. The "change" link opens a slot-picker bottom sheet built from that same stored
 * order, and reloads the cart once a choice is submitted. The change link is hidden when the
 * fragment is read-only.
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
import com.seldenix.fragment.CartFragment;
import com.seldenix.fragment.SlotSelectorSheetFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.order.Order;
import com.seldenix.model.order.SlotDay;
import com.seldenix.model.order.TimeSlot;

import java.util.ArrayList;

public class SlotViewHolder extends RecyclerView.ViewHolder
        implements ValueConsumer {
    private CartFragment listener;
    private TextView slotText;
    private TextView changeSlotText;
    private AppPreferences sessionManager;
    private Order orderModel;
    private Activity activity;

    /**
     * `listener` is used without a null check, both here and in the click handler, so this holder
     * needs a non-null fragment.
     */
    public SlotViewHolder(final View itemView, Activity activity, CartFragment listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        sessionManager = new AppPreferences(activity);
        slotText = itemView.findViewById(R.id.slot_txt);
        changeSlotText = itemView.findViewById(R.id.change_slot_txt);
        changeSlotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the order stored by the latest `onResult`, so the sheet reflects the most
                // recently bound order data.
                ArrayList<SlotDay> days = orderModel.getSlotsDetails();
                String orderId = orderModel.getOrderId();
                SlotSelectorSheetFragment frag = SlotSelectorSheetFragment
                        .newInstance(days, orderId, 1);
                frag.setListener(new SlotSelectorSheetFragment.SlotSelectListener() {
                    // A single pick inside the sheet is ignored here; only a final submit matters
                    // to this card.
                    @Override
                    public void onSlotSelected(SlotDay day, TimeSlot slot) {
                    }

                    // After a submit the whole cart is reloaded, and the card shows the new slot
                    // once fresh order data reaches `onResult`.
                    @Override
                    public void onSubmitted() {
                        listener.loadCart();
                    }
                });
                // With cancel turned off, the sheet cannot be dismissed by the back key or an
                // outside touch.
                frag.setCancelable(false);
                frag.show(listener.getFragmentManager(), "slotSheet");
            }
        });

        if (listener.isReadOnly()) {
            changeSlotText.setVisibility(View.GONE);
        } else {
            changeSlotText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only `Order` results are handled; any other `Labeled` value leaves the card as it was.
     */
    @Override
    public void onResult(Labeled result) {
        if (result instanceof Order) {
            this.orderModel = (Order) result;
            DebugLog.Logger.logError("CW", "orderDataModel - " + orderModel);
            if (orderModel != null) {
                // A slot is shown only when both its id and its date are set. If either is empty,
                // the text falls back to the "no slot" message.
                if (!TextUtils.isEmpty(orderModel.getSlotId()) &&
                        !TextUtils.isEmpty(orderModel.getSlotDate())) {
                    for (int i = 0; i < orderModel.getSlotsDetails().size(); i++) {

                        // A slot day matches when its date string equals the order's slot date. If
                        // no day or slot matches, `slotText` keeps whatever text it had before.
                        if (orderModel.getSlotDate().equals(orderModel.getSlotsDetails().get(i).getDate())) {

                            for (int j = 0; j < orderModel.getSlotsDetails().get(i).getSlots().size(); j++) {

                                if (orderModel.getSlotId().equals(orderModel.getSlotsDetails().get(i).getSlots().get(j).getSlotId())) {

                                    TimeSlot slotModel = orderModel.getSlotsDetails().get(i).getSlots().get(j);

                                    String startTime = slotModel.getStartDisplayName();
                                    String endTime = slotModel.getEndDisplayName();

                                    // For example, a day dated "12-05" holding the matching slot
                                    // "Morning", shown from "9 AM" to "11 AM", produces "12-05
                                    // Morning (9 AM - 11 AM)".
                                    slotText.setText(orderModel.getSlotsDetails().get(i).getDate() + " "
                                            + slotModel.getSlotName() + " (" + startTime + " - " + endTime + ")");

                                    // This ends the scan of slots within the current day only.
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    slotText.setText("No delivery slot selected");
                }

            }
        }
    }

}
