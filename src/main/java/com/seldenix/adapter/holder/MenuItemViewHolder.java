/*
 * Binds one menu item row: its image, name and price, plus either an add button or a plus/minus
 * quantity stepper. Each click first sets the new quantity on the MenuItem2 and passes it to the
 * fragment's updateCart. Only in the ConfirmCallback's onConfirm does the handler update the
 * fragment's selection, redraw the control, notify the ChangeListener and write the shared
 * HomeActivity.cart list. Plus and minus remove the item's entry from that list before calling
 * updateCart, so a cancel leaves the entry out while the item keeps its changed quantity.
 * invalidateQuantity picks the visible control and falls back to the CartDao record when the
 * item's own quantity is 0.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartSubItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MenuItemViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private ImageView itemImage;
    private TextView itemName, itemPrice, addButton,
                     quantityText;
    private RelativeLayout quantityMinus, quantityPlus;
    /**
     * Told after every confirmed add, plus or minus, so the enclosing list can react to the
     * change.
     */
    private MenuItemHolder.ChangeListener listener;
    private LinearLayout quantityLayout;
    /**
     * Owns the cart request and the selection state; every click handler goes through it.
     */
    private HomeFragment2 fragment;

    /**
     * Views are looked up once here so that each later bind on a recycled holder reuses them.
     */
    public MenuItemViewHolder(View view, final Activity activity,final List<MenuItem2> menuItems,
                              final HomeFragment2 fragment,final MenuItemHolder.ChangeListener listener) {
        super(view);

        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        itemImage =(ImageView)view.findViewById(R.id.item_img);
        itemName =(TextView) view.findViewById(R.id.item_name_txt);
        itemPrice =(TextView) view.findViewById(R.id.item_price_txt);
        addButton =(TextView) view.findViewById(R.id.menu_add_txt);
        quantityText =(TextView) view.findViewById(R.id.quantity_value_edt);
        quantityLayout =(LinearLayout) view.findViewById(R.id.menu_qty_ll);
        quantityMinus =(RelativeLayout)view.findViewById(R.id.quantity_minus);
        quantityPlus =(RelativeLayout)view.findViewById(R.id.quantity_plus);
    }

    /**
     * Listeners are set again on every bind and capture the item being bound, replacing those from
     * the item this holder showed before. A null item leaves every view and listener as the
     * previous binding left it.
     */
    public void bind(MenuItem2 data) {

        if (data != null) {
            final MenuItem2 item = data;

            // SET ITEM IMAGE
            if (!TextUtils.isEmpty(item.getImage())) {
                itemImage.setVisibility(View.VISIBLE);
                // The image name is appended to a fixed upload base path, and Picasso fills the
                // view asynchronously.
                Picasso.get().load("https://static.cdn-host.example/uploads/5503/" + item.getImage()).into(itemImage);
            } else {
                itemImage.setVisibility(View.VISIBLE);
            }

            // SET ITEM NAME
            itemName.setText(item.getItemName());

            // SET ITEM PRICE
            itemPrice.setText(activity.getString(R.string.rupee_symbol)+item.getSp());


            // Chooses the starting state of the add button or stepper before any handler runs.
            invalidateQuantity(item);

            // HANDLE ADD BUTTON CLICK
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Set before updateCart so that the request carries "1". On cancel the item
                    // keeps 1, but the add button stays because invalidateQuantity is not called.
                    item.setQuantity(1);

                    fragment.updateCart(data, item.getId(), String.valueOf(item.getQuantity()), "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                            // Unlike plus and minus, the option quantity here is the fixed "1"
                            // rather than the item's quantity.
                            CartQuantity sku = new CartQuantity(item.getParentId(), "1");
                            fragment.addItem(item);
                            fragment.applyOption(item.getId(), sku);
                            invalidateQuantity(item);
                            listener.onChanged();

                            HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0",null));

                        }

                        @Override
                        public void onCancel() {
                        }
                    });


                }
            });

            // HANDLE QUANTITY PLUS
            quantityPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A cart option held by the fragment takes precedence over the item's own
                    // count, with a ceiling of 50. For example, option "7" sets 8. Option "50"
                    // leaves the item's quantity untouched, and the same value is then sent again.
                    CartQuantity cartSku = fragment.findOption(item.getId());
                    if (cartSku != null) {

                        // Integer.parseInt throws NumberFormatException if the stored option
                        // quantity is not a plain integer.
                        int qty = Integer.parseInt(cartSku.getQuantity());
                        if (qty < 50) {
                            item.setQuantity(qty + 1);
                        }
                    } else {
                        if (item.getQuantity() < 50) {

                            item.setQuantity(item.getQuantity() + 1);
                        }
                    }



                    // drop the item's previous entry so it can be re-added with the new quantity
                    if (HomeActivity.cart!=null && !HomeActivity.cart.getItems().isEmpty()){
                        // The break stops after the first matching entry, so only one entry per
                        // item id is removed, and removal never shifts the index the loop reads
                        // next.
                        for (int i=0;i<HomeActivity.cart.getItems().size();i++){

                         if (HomeActivity.cart.getItems().get(i).getItemId().equals(item.getId())){
                             HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(i));
                             break;
                         }

                        }
                    }



                    // Sent even when the ceiling left the quantity unchanged. The cart entry was
                    // already removed above, so it returns only on confirm.
                    fragment.updateCart(data, item.getId(), String.valueOf(item.getQuantity()), "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                            // The option is rebuilt from the parent id with the new count, so
                            // later plus or minus clicks read this value through findOption.
                            CartQuantity sku = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                            fragment.addItem(item);
                            fragment.applyOption(item.getId(), sku);
                            invalidateQuantity(item);
                            listener.onChanged();

                            HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0",null));

                        }

                        @Override
                        public void onCancel() {
                        }
                    });



                }
            });

            // HANDLE QUANTITY MINUS
            quantityMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same lookup as plus, with a floor of 0 instead of a ceiling. For example,
                    // option "3" gives 2, while "1" or "0" gives 0, and the quantity never goes
                    // negative.
                    CartQuantity cartSku = fragment.findOption(item.getId());
                    if (cartSku != null) {

                        int qty = Integer.parseInt(cartSku.getQuantity());
                        if (qty > 1) {

                            item.setQuantity(qty - 1);
                        } else {
                            item.setQuantity(0);
                        }
                    } else {
                        if (item.getQuantity() > 1) {

                            item.setQuantity(item.getQuantity() - 1);
                        } else {
                            item.setQuantity(0);
                        }
                    }



                    if (HomeActivity.cart!=null && !HomeActivity.cart.getItems().isEmpty()){
                        for (int i=0;i<HomeActivity.cart.getItems().size();i++){

                            // Mirrors the plus handler: only the first entry with this item id is
                            // dropped.
                            if (HomeActivity.cart.getItems().get(i).getItemId().equals(item.getId())){
                                HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(i));
                                break;
                            }

                        }
                    }



                    // On confirm the entry is re-added while the quantity is still above 0.
                    fragment.updateCart(data, item.getId(), String.valueOf(item.getQuantity()), "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                            // The option is written even when the new quantity is 0, so findOption
                            // then returns "0" and a later plus click starts from 1.
                            CartQuantity sku = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                            // This order holds here: the option is updated, the item is removed
                            // from the fragment's selection, and then selectCategory is called
                            // with the item id.
                            fragment.applyOption(item.getId(), sku);
                            fragment.removeItem(item);
                            fragment.selectCategory(item.getId());
                            invalidateQuantity(item);
                            listener.onChanged();

                            if (item.getQuantity() > 0) {
                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0",null));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });



                }
            });
        }
    }

    /**
     * A nonzero item quantity always shows the stepper with that number. At 0, the stored CartDao
     * record decides. A missing record, or a stored quantity of "0" or an empty one, shows the add
     * button. Any other stored value shows the stepper with that text. For example, item quantity
     * 0 with a stored "3" shows the stepper reading 3.
     */
    private void invalidateQuantity(MenuItem2 item) {

        if (item != null) {



            if (item.getQuantity() == 0) {

                CartItem cartSku = CartDao.getCartItemById(item.getId());
                if (cartSku != null) {

                    if (cartSku.getQty().equals("0") || cartSku.getQty().isEmpty()) {
                        addButton.setVisibility(View.VISIBLE);
                        quantityLayout.setVisibility(View.GONE);
                    } else {
                        addButton.setVisibility(View.GONE);
                        quantityLayout.setVisibility(View.VISIBLE);
                        quantityText.setText(cartSku.getQty());
                    }

                } else {
                    addButton.setVisibility(View.VISIBLE);
                    quantityLayout.setVisibility(View.GONE);
                }
            } else {
                addButton.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.VISIBLE);
                quantityText.setText(String.valueOf(item.getQuantity()));
            }
        }
    }

}
