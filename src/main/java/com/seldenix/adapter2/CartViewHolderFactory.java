/*
 * Builds the view holder for each card type in the cart list. `create` picks the holder class for
 * a `CartLayoutType`, and `inflateCard` picks the layout resource for the same type, so both
 * switches must be kept in step when a card type is added. Most holders also get the
 * `CartFragment`, which they call back into; the payment-mode and customer-info holders get only
 * the activity.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.Constants.CartLayoutType;

public class CartViewHolderFactory {
    /**
     * Each branch pairs one holder class with the view `inflateCard` returns for the same type.
     * For example, `LAYOUT_CART_WALLET_CARD` yields a `WalletViewHolder2` built on the
     * `cart_wallet_layout` view. `listener` is passed to every holder except
     * `PaymentModeViewHolder` and `CartContactViewHolder`.
     */
    public static RecyclerView.ViewHolder create(Activity activity, ViewGroup parent,
                                    CartLayoutType layoutType,
                                    CartFragment listener) {
        switch(layoutType) {
            case LAYOUT_CART_MENU_ITEM_CARD:
                return new CartMenuViewHolder(inflateCard(parent, layoutType),
                        activity, listener);
            case LAYOUT_CART_PRICING_CARD:
                return new CartPriceViewHolder(inflateCard(parent, layoutType),
                        activity, listener);
            case LAYOUT_CART_ADDRESS_CARD :
                return new CartDeliveryViewHolder(inflateCard(parent, layoutType),
                        activity, listener);
            case LAYOUT_CART_PROMO_CARD :
                return new PromoViewHolder2(inflateCard(parent, layoutType),
                        activity, listener);
            case LAYOUT_CART_SPECIAL_INSTRUCTION :
                return new SpecialInstructionViewHolder(inflateCard(parent, layoutType),
                        activity, listener);
            case LAYOUT_CART_ORDER_TYPE :
                return new CartOrderTypeViewHolder(inflateCard(parent, layoutType),
                        activity, listener);
            // This holder and the customer-info holder below are built without the fragment, so
            // they cannot call back into it.
            case LAYOUT_CART_PAYMENT_MODE :
                return new PaymentModeViewHolder(inflateCard(parent, layoutType),
                        activity);
            case LAYOUT_CART_CUSTOMER_INFO:
                return new CartContactViewHolder(inflateCard(parent, layoutType),
                        activity);
            case LAYOUT_CART_SIMILAR_CARD:
                return new PopularViewHolder(inflateCard(parent, layoutType),
                        activity, listener);
            case LAYOUT_CART_WALLET_CARD:
                return new WalletViewHolder2(inflateCard(parent, layoutType),
                        activity, listener);
            case LAYOUT_CART_SLOT_CARD :
                return new SlotViewHolder(inflateCard(parent, layoutType),
                        activity, listener);
            // Any type without its own case falls back to the menu-item holder. `inflateCard` also
            // has no layout for such a type, so that holder is built on a bare empty `View` from
            // its own default branch.
            default:
                return new CartMenuViewHolder(inflateCard(parent, layoutType),
                        activity, listener);
        }
    }

    /**
     * Inflates the card layout for a type against `parent`, so the card gets `parent`'s layout
     * parameters without being attached to it. `RecyclerView` attaches holder views itself, which
     * is why every call passes `false` for `attachToRoot`.
     */
    private static View inflateCard(ViewGroup parent, CartLayoutType layoutType) {
        switch (layoutType) {
            case LAYOUT_CART_MENU_ITEM_CARD:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_menu_card, parent, false);

            case LAYOUT_CART_PRICING_CARD:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_pricing_card, parent, false);

            case LAYOUT_CART_ADDRESS_CARD:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_address_layout, parent, false);

            case LAYOUT_CART_PROMO_CARD:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_promo_layout, parent, false);

            case LAYOUT_CART_SPECIAL_INSTRUCTION:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_special_instruction_layout, parent, false);

            case LAYOUT_CART_ORDER_TYPE:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_dine_takeaway_layout, parent, false);

            case LAYOUT_CART_PAYMENT_MODE:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_payment_mode_layout, parent, false);

            case LAYOUT_CART_CUSTOMER_INFO:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_customer_info_layout, parent, false);

            case LAYOUT_CART_SIMILAR_CARD:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_similar_layout, parent, false);

            case LAYOUT_CART_WALLET_CARD:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_wallet_layout, parent, false);


            case LAYOUT_CART_SLOT_CARD:
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cart_slot_layout, parent, false);

            // A type with no layout here gets an empty plain `View` rather than an exception.
            default:
                return new View(parent.getContext());
        }
    }
}
