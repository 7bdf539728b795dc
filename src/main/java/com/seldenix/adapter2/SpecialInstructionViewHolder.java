/*
 * Shows an editable special-instruction box for the cart. The read-only flag comes from the
 * fragment when one is given; otherwise it comes from `CartActivity.setupActionBar()`. When the
 * box is editable and a fragment is present, every edit is pushed to the fragment as the order
 * comment. `onResult` ignores the data it receives and only makes the box unfocusable in read-only
 * mode.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldenix.R;
import com.seldenix.activity.CartActivity;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.CartFragment;
import com.seldenix.model.Cart;

import java.util.ArrayList;

public class SpecialInstructionViewHolder extends RecyclerView.ViewHolder
implements ValueConsumer {
    private Activity activity;
    private CartFragment listener;
    private ArrayList<Cart> items;
    private EditText instructionEdit;
    private LinearLayout instructionLayout;
    private boolean readOnly = false;

    public SpecialInstructionViewHolder(final View itemView,
           Activity activity, CartFragment listener) {
        super(itemView);

        this.activity = activity;
        this.listener = listener;
        this.items = items;

        instructionEdit = (EditText) itemView
                .findViewById(R.id.si_edt);
        instructionLayout = (LinearLayout) itemView
                .findViewById(R.id.si_ll);
        // The box is prefilled with the fragment's comment before any text watcher is attached.
        // Because of that order, the prefill does not trigger `setComments`.
        if (null != listener) {
            readOnly = listener.isReadOnly();
            instructionEdit.setText(listener.getComments());
        } else {
            // Without a fragment, `activity` must be a `CartActivity`, or this cast throws.
            CartActivity ca = (CartActivity) activity;
            readOnly = ca.setupActionBar();
        }
        // Edits are tracked only when there is a fragment to receive them and the cart is
        // editable.
        if (null != listener && !readOnly) {
            instructionEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (null != listener) {
                        listener.setComments(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onResult(Labeled result) {
        // In read-only mode the box cannot take focus, which blocks typing while the text stays
        // visible.
        if (readOnly) {
            instructionEdit.setFocusable(false);
            instructionEdit.setFocusableInTouchMode(false);
        }
    }

}
