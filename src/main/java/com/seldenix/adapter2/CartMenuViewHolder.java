/*
 * Lists the lines of an order inside one RecyclerView row and lets the user change or remove them.
 * An OrderDetails result arrives through onResult, and renderItems rebuilds the cart_menu_ll
 * container. For each OrderItem it adds one row, then that item's add-on rows, then a separator. A
 * quantity or removal tap first writes the change to the local cart through CartDao. After that,
 * the CartFragment listener (when set) fetches the cart again; without a listener, a CartActivity
 * host gets the new quantity through updateOrder, which reloads the order when confirmed. Each row
 * and add-on tap does nothing while the listener reports isLoading.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.activity.CartActivity;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.UiHelper;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartSubItem;
import com.seldenix.model.order.OrderDetails;
import com.seldenix.model.order.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives results as a ValueConsumer; it does nothing until onResult delivers an OrderDetails.
 */
public class CartMenuViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    /**
     * Every order line, add-on and separator is added to this one container.
     */
    private LinearLayout cartContainer;
    private Activity activity;
    /**
     * Built from the activity; each CartItem written below takes its business id from here.
     */
    private AppPreferences session;
    /**
     * When non-null it decides read-only and loading state and performs the cart fetch after a
     * change; when null, the CartActivity branches take over.
     */
    private CartFragment listener;
    private ArrayList<Object> items;

    public CartMenuViewHolder(View itemLayoutView, Activity activity, CartFragment listener) {
        super(itemLayoutView);
        this.activity = activity;
        this.listener = listener;
        this.items=items;
        // The row layout passed in must contain cart_menu_ll as a LinearLayout, or this cast fails
        // at construction.
        cartContainer = (LinearLayout) itemLayoutView
                .findViewById(R.id.cart_menu_ll);
        session = new AppPreferences(activity);
    }

    /**
     * A Labeled that is not OrderDetails, including null, is ignored because instanceof is false
     * for null.
     */
    @Override
    public void onResult(Labeled item) {
        if (item instanceof OrderDetails) {
            OrderDetails cartModel = (OrderDetails) item;
            DebugLog.Logger.logError("HOLD","cartModel - "+cartModel);
            if (cartModel != null) {
                renderItems(cartModel.getOrderItemDetails());

            }
        }
    }

    /**
     * A null or empty list returns before removeAllViews, so the rows already on screen stay as
     * they were.
     */
    private void renderItems(List<OrderItem> orderItems) {
        if (orderItems != null && orderItems.size() > 0) {
            // Clearing first keeps repeated results from stacking duplicate rows in the same
            // container.
            cartContainer.removeAllViews();
            for (int s = 0; s < orderItems.size(); s++) {
                View vi = activity.getLayoutInflater().inflate(
                        R.layout.cart_menu_item_layout_v2, null);
                final LinearLayout cartItemCountLayout = (LinearLayout) vi.findViewById(R.id.cart_item_count_layout);
                // Go by the ids: this view is delete_item_txt and carries the remove click below,
                // while avaliableTxt is item_not_available_txt.
                TextView itemNotAvailableTxt = (TextView) vi.findViewById(R.id.delete_item_txt);


                TextView avaliableTxt = (TextView) vi.findViewById(R.id.item_not_available_txt);
                ImageView freeItemImg = (ImageView) vi.findViewById(R.id.free_item_img);

                ImageView minus = (ImageView) vi.findViewById(R.id.minus_button);
                ImageView plus = (ImageView) vi.findViewById(R.id.plus_button);
                TextView itemDesc = (TextView) vi.findViewById(R.id.food_cart_item_desc);
                TextView itemName = (TextView) vi.findViewById(R.id.food_cart_item_name);
                TextView itemPrice = (TextView) vi.findViewById(R.id.food_cart_item_price);
                final TextView itemQuantity = (TextView) vi.findViewById(R.id.food_cart_item_quantity);
                TextView itemParentName = (TextView) vi.findViewById(R.id.food_cart_parent_name);
                TextView subTotal = (TextView) vi.findViewById(R.id.food_cart_subtotal_price);
                TextView foodMRP = (TextView) vi.findViewById(R.id.food_cart_mrp);
                TextView sectionName = (TextView) vi.findViewById(R.id.food_cart_section_name);
                itemName.setText(orderItems.get(s).getItemName());
                // This text is replaced further down by the item price, so getItemPrice is what
                // the user finally sees.
                itemPrice.setText(activity.getString(R.string.rupee_symbol) + orderItems.get(s).getSubTotal() + "/per item");
                subTotal.setVisibility(View.GONE);

                Drawable drawable = UiHelper.createInsetLayerDrawable(Color.WHITE, ContextCompat.getColor(activity, R.color.separator), 0, 0, 0, AppUtil.dpToPx(activity, 1));
                sectionName.setBackground(drawable);
                if (!TextUtils.isEmpty(orderItems.get(s).getSectionName())) {
                    sectionName.setVisibility(View.VISIBLE);
                    sectionName.setText(orderItems.get(s).getSectionName());
                } else {
                    sectionName.setVisibility(View.GONE);
                }

                // A free item ("1") shows the badge and hides the quantity controls, so its count
                // cannot be changed from here.
                if (!TextUtils.isEmpty(orderItems.get(s).getFreeItems()) && orderItems.get(s).getFreeItems().equals("1")) {
                    freeItemImg.setVisibility(View.VISIBLE);
                    avaliableTxt.setVisibility(View.GONE);
                    itemNotAvailableTxt.setVisibility(View.GONE);
                    cartItemCountLayout.setVisibility(View.GONE);

                } else {
                    freeItemImg.setVisibility(View.GONE);
                    avaliableTxt.setVisibility(View.GONE);
                    itemNotAvailableTxt.setVisibility(View.GONE);
                    cartItemCountLayout.setVisibility(View.VISIBLE);
                }
                // This check runs after the free-item branch and overrides it: a line with status
                // "0" shows both unavailable texts and no controls, even when it is free.
                if (!TextUtils.isEmpty(orderItems.get(s).getItemStatus()) && orderItems.get(s).getItemStatus().equals("0")) {
                    freeItemImg.setVisibility(View.GONE);
                    avaliableTxt.setVisibility(View.VISIBLE);
                    itemNotAvailableTxt.setVisibility(View.VISIBLE);
                    cartItemCountLayout.setVisibility(View.GONE);
                }

                // Prices are parsed as whole numbers, and an empty value becomes 0. A string such
                // as "99.50" makes parseInt throw and stops the whole render.
                final int itemPriceV=!TextUtils.isEmpty(orderItems.get(s).getItemPrice()) ? Integer.parseInt(orderItems.get(s).getItemPrice()) : 0;
                final int itemMrpPrice=!TextUtils.isEmpty(orderItems.get(s).getMrp()) ? Integer.parseInt(orderItems.get(s).getMrp()) : 0;
                // Example: price "80" and MRP "100" give 80 < 100, so ₹100 is shown struck
                // through. An empty MRP becomes 0 and is never shown.
                if (itemPriceV< itemMrpPrice) {
                    foodMRP.setVisibility(View.VISIBLE);
                    foodMRP.setText(activity.getString(R.string.rupee_symbol)+ orderItems.get(s).getMrp());
                    UiHelper.strikeThrough(foodMRP);
                } else {
                    foodMRP.setVisibility(View.GONE);
                }
                itemPrice.setText(activity.getString(R.string.rupee_symbol) + orderItems.get(s).getItemPrice());

                itemQuantity.setText(orderItems.get(s).getQty());

                // A read-only fragment, or a CartActivity whose setupActionBar() returns true,
                // hides plus and minus and enlarges the quantity text. setupActionBar() is called
                // for its result once per rendered row.
                if (listener != null && listener.isReadOnly()) {
                    minus.setVisibility(View.GONE);
                    plus.setVisibility(View.GONE);
                    itemQuantity.setTextSize(AppUtil.dpToPx(activity, 16.0F));
                    itemQuantity.setTextColor(activity.getResources().getColor(R.color.Black));
                    itemQuantity.setText(orderItems.get(s).getQty());
                } else if (activity instanceof CartActivity && ((CartActivity) activity) != null && ((CartActivity) activity).setupActionBar()) {
                    minus.setVisibility(View.GONE);
                    plus.setVisibility(View.GONE);
                    itemQuantity.setTextSize(AppUtil.dpToPx(activity, 16.0F));
                    itemQuantity.setTextColor(activity.getResources().getColor(R.color.Black));
                    itemQuantity.setText(orderItems.get(s).getQty());
                } else {
                    minus.setVisibility(View.VISIBLE);
                    plus.setVisibility(View.VISIBLE);
                    itemQuantity.setTextColor(activity.getResources().getColor(R.color.Black));
                    itemQuantity.setText(orderItems.get(s).getQty());
                }
                if (!TextUtils.isEmpty(orderItems.get(s).getParentName())) {
                    itemParentName.setVisibility(View.VISIBLE);
                    itemParentName.setText(orderItems.get(s).getParentName());
                } else {
                    itemParentName.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(orderItems.get(s).getDescription())) {
                    itemDesc.setVisibility(View.VISIBLE);
                    itemDesc.setText(orderItems.get(s).getDescription());
                } else {
                    itemDesc.setVisibility(View.GONE);
                }
                // Copies s into a final local so each anonymous listener refers to its own row.
                // Each listener reads orderItems at click time.
                final int position = s;
                // Removes the line from the local cart with quantity "0" and then fetches with
                // "delete" and the order item id. With no listener, only the local removal
                // happens.
                itemNotAvailableTxt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (listener != null && listener.isLoading()) {
                            return;
                        } else {
                            CartDao.removeCartItem(new CartItem(orderItems.get(position).getItemId(), "0", "0", session.getBusiness().getId(),
                                    orderItems.get(position).getSubTotal(), orderItems.get(position).getSubTotal(), orderItems.get(position).getTaxes()));
                            if (listener != null) {
                                listener.fetchCart("delete", orderItems.get(position).getOrderItemId(), "");
                            }
                        }
                    }
                });
                minus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (listener != null && listener.isLoading()) {
                            return;
                        } else {
                            // Unlike the plus handler, an empty or null quantity is not guarded
                            // here, so parseInt throws.
                            int quantity = Integer.parseInt(orderItems.get(position).getQty());
                            // Quantity 3 is saved locally as 2 through addCartItem. Quantity 1 is
                            // removed through removeCartItem instead of being saved as 0.
                            if (quantity > 1) {
                                quantity--;
                                CartDao.addCartItem(session, new CartItem(orderItems.get(position).getItemId(), String.valueOf(quantity), "0", session.getBusiness().getId(),
                                        orderItems.get(position).getSubTotal(), orderItems.get(position).getSubTotal(), orderItems.get(position).getTaxes()));
                            } else {
                                CartDao.removeCartItem(new CartItem(orderItems.get(position).getItemId(), String.valueOf(quantity), "0", session.getBusiness().getId(),
                                        orderItems.get(position).getSubTotal(), orderItems.get(position).getSubTotal(), orderItems.get(position).getTaxes()));

                            }
                            // The fragment path fetches with "delete" whether the line dropped by
                            // one or was removed. The activity path sends the old quantity minus
                            // one, for example 3 becomes 2.
                            if (listener != null) {
                                listener.fetchCart("delete", orderItems.get(position).getOrderItemId(), "");
                            } else if (activity instanceof CartActivity) {
                                // The server-side order: one less, "0" removes the line.
                                updateOrder(orderItems.get(position).getOrderItemId(), Integer.parseInt(orderItems.get(position).getQty()) - 1);
                            }
                        }
                    }
                });
                plus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (listener != null && listener.isLoading()) {
                            return;
                        } else {
                            // Caps the line at 50, with an empty quantity counted as 1. At 49 the
                            // tap goes through; at 50 nothing happens, not even a fetch.
                            if ((!TextUtils.isEmpty(orderItems.get(position).getQty()) ? Integer.parseInt(orderItems.get(position).getQty()) : 1) < 50) {
                                // The local cart entry is written with "1" as its quantity, and
                                // the order item's own sub total is used for both price fields.
                                CartDao.addCartItem(session, new CartItem(orderItems.get(position).getItemId(), "1", "0", session.getBusiness().getId(),
                                        orderItems.get(position).getSubTotal(), orderItems.get(position).getSubTotal(), orderItems.get(position).getTaxes()));
                                if (listener != null) {
                                    List<CartSubItem> cartsubItemsList = new ArrayList<>();
                                    if (orderItems.get(position).getSubItems() != null && orderItems.get(position).getSubItems().size() > 0) {
                                        for (int s = 0; s < orderItems.get(position).getSubItems().size(); s++) {
                                            cartsubItemsList.add(new CartSubItem(orderItems.get(position).getSubItems().get(s).getItemId(), orderItems.get(position).getSubItems().get(s).getQty(), orderItems.get(position).getSubItems().get(s).getParentItemId(), null));
                                        }
                                    }

                                    // The fetch uses "update" with the order item id; the fetched
                                    // cart then supplies the new quantity shown.
                                    listener.fetchCart("update", orderItems.get(position).getOrderItemId(), "");
                                } else if (activity instanceof CartActivity) {
                                    // The server quantity is the current one plus one: "4" becomes
                                    // 5, and an empty quantity becomes 2.
                                    updateOrder(orderItems.get(position).getOrderItemId(), (!TextUtils.isEmpty(orderItems.get(position).getQty()) ? Integer.parseInt(orderItems.get(position).getQty()) : 1) + 1);
                                }
                            }
                        }
                    }
                });

                // The main row is added before its add-ons, so add-on rows sit directly under
                // their parent in the container.
                cartContainer.addView(vi);
                final List<OrderItem> toppings = orderItems.get(s).getSubItems();

                if (toppings != null && toppings.size() > 0) {

                    // When isCombo is "1", nothing is added for the sub-items.
                    if (!TextUtils.isEmpty(orderItems.get(s).getIsCombo()) && orderItems.get(s).getIsCombo().equals("1")) {
                        // sub-items of a combo are not listed
                    } else {
                        for (int ss = 0; ss < toppings.size(); ss++) {
                            View vv = activity.getLayoutInflater().inflate(
                                    R.layout.cart_topping_item_layout, null);
                            TextView itemNameTxt = (TextView) vv.findViewById(R.id.topping_item_name);
                            TextView itemPriceTxt = (TextView) vv.findViewById(R.id.topping_item_price);
                            LinearLayout cartPizzaLl = (LinearLayout) vv.findViewById(R.id.cart_priza_layout);
                            TextView cartpizzaTxt = (TextView) vv.findViewById(R.id.cart_pizza_txt);
                            final TextView removeTxtView = (TextView) vv.findViewById(R.id.top_remove_txt);
                            final LinearLayout cartToppingLayout = (LinearLayout) vv.findViewById(R.id.cart_topping_layout);
                            // The remove label ends hidden whichever branch runs; the removal
                            // dialog is opened by tapping the whole add-on row.
                            if (listener != null && listener.isReadOnly()) {
                                removeTxtView.setVisibility(View.GONE);
                            } else if (activity instanceof CartActivity && ((CartActivity) activity) != null && ((CartActivity) activity).setupActionBar()) {
                                removeTxtView.setVisibility(View.GONE);
                            } else {
                                removeTxtView.setVisibility(View.GONE);
                            }

                            // Captures ss so the click handler and dialog refer to this add-on.
                            final int toppingindex = ss;
                            // Taps are ignored while loading; read-only and action-bar cases only
                            // keep the label hidden, and any other case asks for confirmation
                            // first.
                            cartToppingLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    if (listener != null && listener.isLoading()) {
                                        return;
                                    } else if (listener != null && listener.isReadOnly()) {
                                        removeTxtView.setVisibility(View.GONE);
                                    } else if (activity instanceof CartActivity && ((CartActivity) activity) != null && ((CartActivity) activity).setupActionBar()) {
                                        removeTxtView.setVisibility(View.GONE);
                                    } else {
                                        removeTxtView.setVisibility(View.GONE);
                                        // The dialog title is the add-on name upper-cased, so a
                                        // null name throws before the dialog shows.
                                        new MaterialDialog.Builder(activity).title(toppings.get(toppingindex).getItemName().toUpperCase())
                                                .content("Are you sure you want to remove this add-on?").positiveText("Yes")
                                                .negativeText("No").onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // The add-on's own item id is used, not its parent's
                                                // order item id. The fragment path writes the add-on
                                                // back to the local cart with its current quantity,
                                                // then fetches with "delete" and that id.
                                                String itemId = toppings.get(toppingindex).getItemId();
                                                if (listener != null) {
                                                    CartDao.addCartItem(session, new CartItem(itemId, toppings.get(toppingindex).getQty(), "0", session.getBusiness().getId(),
                                                            toppings.get(toppingindex).getSubTotal(), toppings.get(toppingindex).getSubTotal(), toppings.get(toppingindex).getTaxes()));
                                                    listener.fetchCart("delete", itemId, "");
                                                } else if (activity instanceof CartActivity && ((CartActivity) activity) != null) {
                                                    ((CartActivity) activity).updateOrderQuantity(itemId, "0", new ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            ((CartActivity) activity).loadOrders(((CartActivity) activity).getOrderId());
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });
                                                }
                                            }
                                        }).show();
                                    }
                                }
                            });

                            // Add-on names are marked with a leading "* " to set them apart from
                            // the main line.
                            itemNameTxt.setText("* " + toppings.get(ss).getItemName());
                            itemPriceTxt.setText(activity.getString(R.string.rupee_symbol) + toppings.get(ss).getSubTotal());
                            // An add-on whose parent id is "0" is shown in the pizza layout
                            // instead of the clickable topping layout. Its price is hidden only
                            // for the exact string "0", so "0.00" still shows.
                            if (!TextUtils.isEmpty(toppings.get(ss).getParentId()) && toppings.get(ss).getParentId().equals("0")) {
                                cartToppingLayout.setVisibility(View.GONE);
                                cartPizzaLl.setVisibility(View.VISIBLE);
                                cartpizzaTxt.setText(toppings.get(ss).getItemName());
                                if (!TextUtils.isEmpty(toppings.get(ss).getSubTotal()) && toppings.get(ss).getSubTotal().equals("0")) {
                                    itemPriceTxt.setVisibility(View.GONE);
                                } else {
                                    itemPriceTxt.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Every other add-on uses the topping layout, which is the click
                                // target above, and always shows its price.
                                cartToppingLayout.setVisibility(View.VISIBLE);
                                cartPizzaLl.setVisibility(View.GONE);
                                itemPriceTxt.setVisibility(View.VISIBLE);
                            }
                            cartContainer.addView(vv);
                        }
                    }
                }
                // Separators go only between order lines, after each line's add-ons. Three lines
                // give two separators and none after the last.
                if (s != orderItems.size() - 1) {
                    View separator = activity.getLayoutInflater().inflate(R.layout.separator_layout, null);
                    cartContainer.addView(separator);
                }
            }
        }
    }
    /** In CartActivity the line's quantity is set on the server-side order, which is then shown again. */
    private void updateOrder(String orderItemId, int quantity) {
        // The cast holds because both callers reach this only inside an instanceof CartActivity
        // branch.
        final CartActivity cartActivity = (CartActivity) activity;
        // The quantity is sent as a string, so 0 is sent as "0". Only onConfirm reloads the order
        // by its id; onCancel does nothing, so a cancelled update leaves the rows as they were
        // drawn.
        cartActivity.updateOrderQuantity(orderItemId, String.valueOf(quantity), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                cartActivity.loadOrders(cartActivity.getOrderId());
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
