/*
 * Drives one menu row, showing an item's name, price, description, image and food type, and
 * switching between an Add button and a minus/plus quantity stepper. Clicks take the MenuItem2 at
 * the holder's adapter position, change its quantity, then ask the CartManager to confirm; on
 * confirmation the cart entry is written, the row is redrawn through updateQuantity and the
 * ChangeListener fires. Items with variants instead rebuild a sheet of variant rows in
 * showVariants and open the menu item dialog. Counts live both on the item and in string
 * CartQuantity entries keyed by item id, and minus and plus reload the count from that entry
 * before changing it.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.base.AppConstants;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.fragment.CartManager;
import com.seldenix.helper.MenuDialogs;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuItemHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private CardView menuCard;
    private TextView addText;
    private LinearLayout quantityLayout;
    private RelativeLayout minusButton;
    private RelativeLayout plusButton;
    private LinearLayout priceLayout;
    private ImageView itemImage;
    private TextView itemName;
    private TextView itemDesc;
    private ImageView foodTypeImage;
    private TextView itemPrice;
    private TextView quantityValue;
    private CartManager cart;
    /**
     * Parallel arrays indexed by variant position, allocated anew by each showVariants call and
     * read by bindVariant to redraw a single variant row.
     */
    private TextView[] addButtons;
    private LinearLayout[] quantityLayouts;
    private TextView[] quantityValues;
    /**
     * Root of the variant sheet most recently built by showVariants; each call replaces it.
     */
    private View variantSheet;
    /**
     * The list the adapter binds from; clicks index it by getAdapterPosition, so its order must
     * match the adapter's positions.
     */
    private ArrayList<MenuItem2> items;
    ChangeListener changeListener;


    /**
     * Looks up the row's views once and installs the click listeners; the listeners fetch the item
     * at click time, so the same holder works after it is rebound to another position.
     */
    public MenuItemHolder(View itemView, Activity activity, ArrayList<MenuItem2> items, CartManager cart, ChangeListener changeListener) {
        super(itemView);
        this.activity = activity;
        this.cart = cart;
        this.changeListener = changeListener;
        this.items = items;
        priceLayout = itemView.findViewById(R.id.main_price_ll);
        itemImage = itemView.findViewById(R.id.item_img);
        itemName = itemView.findViewById(R.id.item_name_txt);
        itemDesc = itemView.findViewById(R.id.item_desc_txt);
        foodTypeImage = itemView.findViewById(R.id.food_type_img);
        itemPrice = itemView.findViewById(R.id.item_price_txt);
        quantityValue = itemView.findViewById(R.id.quantity_value_edt);
        menuCard = itemView.findViewById(R.id.menu_cardview);
        addText = itemView.findViewById(R.id.menu_add_txt);
        quantityLayout = itemView.findViewById(R.id.menu_qty_ll);
        minusButton = itemView.findViewById(R.id.quantity_minus);
        plusButton = itemView.findViewById(R.id.quantity_plus);


        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION is -1 while the row is being removed or has not been laid out yet;
                // indexing items with it would throw, so the click is dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                MenuItem2 item = items.get(getAdapterPosition());


                // An item with variants does not change its own quantity here: the variant sheet
                // is rebuilt, the row is redrawn from the cart, and the dialog handles the choice.
                if (item.getVariants() != null && item.getVariants().size() > 0) {
                    showVariants(item.getVariants());
                    updateQuantity(item);
                    MenuDialogs.showMenuItemDialog(activity, cart, item, changeListener);
                } else {
                    // The quantity is set before confirmation and rolled back on cancel.
                    final int previousQuantity = item.getQuantity();
                    item.setQuantity(1);
                    cart.confirmQuantityChange(item.getId(), String.valueOf(item.getQuantity()), "", "", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The stored entry pairs the parent id with the count as a string,
                            // here "1"; updateQuantity then sees a non-zero quantity and shows the
                            // stepper with 1.
                            CartQuantity cartQuantity = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                            cart.addItem(item);
                            cart.putQuantity(item.getId(), cartQuantity);
                            updateQuantity(item);
                            changeListener.onChanged();
                        }

                        @Override
                        public void onCancel() {
                            item.setQuantity(previousQuantity);
                        }
                    });

                }
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                MenuItem2 item = items.get(getAdapterPosition());
                if (item.getVariants() != null && item.getVariants().size() > 0) {
                    showVariants(item.getVariants());
                    updateQuantity(item);
                    MenuDialogs.showMenuItemDialog(activity, cart, item, changeListener);
                } else {
                    // The cart entry, when present, is the current count, as on the variant rows.
                    if (cart.getQuantity(item.getId()) != null) {
                        item.setQuantity(Integer.parseInt(cart.getQuantity(item.getId()).getQuantity()));
                    }
                    // Minus floors at zero: a cart count of 3 becomes 2, while 1 or 0 becomes 0.
                    if (item.getQuantity() > 1) {
                        item.setQuantity(item.getQuantity() - 1);
                    } else {
                        item.setQuantity(0);
                    }
                    cart.confirmQuantityChange(item.getId(), String.valueOf(item.getQuantity()), "", "", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            CartQuantity cartQuantity = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                            // The entry is written before removeIfEmpty runs on the same id;
                            // whether that leaves an entry of "0" or none at all, updateQuantity
                            // then shows Add for a zero count.
                            cart.putQuantity(item.getId(), cartQuantity);
                            cart.updateItem(item);
                            cart.removeIfEmpty(item.getId());
                            updateQuantity(item);
                            changeListener.onChanged();
                        }

                        // Unlike Add and plus, cancel restores nothing here; the item keeps the
                        // lowered value until a later click reloads it from a cart entry.
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                MenuItem2 item = items.get(getAdapterPosition());
                if (item.getVariants() != null && item.getVariants().size() > 0) {
                    showVariants(item.getVariants());
                    updateQuantity(item);
                    MenuDialogs.showMenuItemDialog(activity, cart, item, changeListener);
                } else {
                    if (cart.getQuantity(item.getId()) != null) {
                        item.setQuantity(Integer.parseInt(cart.getQuantity(item.getId()).getQuantity()));
                    }
                    final int previousQuantity = item.getQuantity();
                    // Plus caps at 50: a count of 49 goes to 50, while 50 stays 50 and is still
                    // sent for confirmation.
                    if (item.getQuantity() < 50) {
                        item.setQuantity(item.getQuantity() + 1);
                    }
                    // Plus adds the item to the cart only after confirmation; a cancel restores
                    // the previous quantity.
                    cart.confirmQuantityChange(item.getId(), String.valueOf(item.getQuantity()), "", "", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            CartQuantity cartQuantity = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                            // On confirm the item goes through addItem and then updateItem before
                            // its entry is stored with the new count, for example "4" after a cart
                            // count of 3.
                            cart.addItem(item);
                            cart.updateItem(item);
                            cart.putQuantity(item.getId(), cartQuantity);
                            updateQuantity(item);
                            changeListener.onChanged();
                        }

                        @Override
                        public void onCancel() {
                            item.setQuantity(previousQuantity);
                        }
                    });
                }
            }
        });


        menuCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Redraws the Add/stepper state first, then the text; each optional field is hidden when null
     * or empty, so a recycled row shows no leftover description, image or food icon.
     */
    public void bind(MenuItem2 item) {
        updateQuantity(item);
        itemPrice.setText(activity.getString(R.string.rupee_symbol) + item.getSp());
        itemName.setText(item.getItemName());
        if (item.getDescription() != null && !item.getDescription().isEmpty()) {
            itemDesc.setText(item.getDescription());
            itemDesc.setVisibility(View.VISIBLE);
        } else {
            itemDesc.setVisibility(View.GONE);
        }
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            itemImage.setVisibility(View.VISIBLE);
            // Image paths are relative and are appended to AppConstants.imagesBaseUrl before
            // Picasso loads them into the row.
            Picasso.get().load(AppConstants.imagesBaseUrl + item.getImage()).into(itemImage);
        } else {
            itemImage.setVisibility(View.GONE);
        }
        if (item.getVegNonvegBoth() != null && !item.getVegNonvegBoth().isEmpty()) {
            foodTypeImage.setVisibility(View.VISIBLE);
            // Only "veg" and "non-veg" set an icon; any other non-empty value hides the view.
            if (item.getVegNonvegBoth().equals("veg")) {
                foodTypeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.veg_ic));
            } else if (item.getVegNonvegBoth().equals("non-veg")) {
                foodTypeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.non_veg_ic));
            } else {
                foodTypeImage.setVisibility(View.GONE);
            }
        } else {
            foodTypeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the display rule of updateQuantity's no-variant branch to the variant row at index
     * i, which must already exist in the arrays from showVariants. A zero item quantity defers to
     * the cart: a missing, "0" or empty entry shows Add, and any other entry shows its text in the
     * stepper. A non-zero item quantity shows that number.
     */
    private void bindVariant(MenuItem2 item, int i) {
        if (item != null) {
            if (item.getQuantity() == 0) {
                CartQuantity cartQuantity = new CartQuantity(item.getParentId(), item.getId());
                if (cart.getQuantity(item.getId()) != null && (cart.getQuantity(item.getId()).getQuantity().equals("0") || cart.getQuantity(item.getId()).getQuantity().isEmpty())) {
                    addButtons[i].setVisibility(View.VISIBLE);
                    quantityLayouts[i].setVisibility(View.GONE);
                } else {
                    if (cart.getQuantity(item.getId()) == null) {
                        addButtons[i].setVisibility(View.VISIBLE);
                        quantityLayouts[i].setVisibility(View.GONE);
                    } else {
                        addButtons[i].setVisibility(View.GONE);
                        quantityLayouts[i].setVisibility(View.VISIBLE);
                        quantityValues[i].setText(cart.getQuantity(item.getId()).getQuantity());
                    }
                }
            } else {
                addButtons[i].setVisibility(View.GONE);
                quantityLayouts[i].setVisibility(View.VISIBLE);
                quantityValues[i].setText(String.valueOf(item.getQuantity()));
            }
        }
    }

    /**
     * Sets the row's Add/stepper state. With variants, a count shows only through a variant's cart
     * entry whose parent id equals this item's id; without variants, the item's own quantity is
     * used, and the cart entry is consulted only when that quantity is 0.
     */
    private void updateQuantity(MenuItem2 item) {
        if (item != null) {
            if (item.getVariants() != null && item.getVariants().size() > 0) {
                // The logError calls only record which branch ran, under the tag HOLD, and change
                // no state.
                Logger.logError("HOLD", "if 1");
                // The first variant whose cart entry belongs to this item and is not "0" shows the
                // stepper and returns early; if none qualifies the Add button is shown.
                for (int i = 0; i < item.getVariants().size(); i++) {
                    CartQuantity cartQuantity = cart.getQuantity(item.getVariants().get(i).getId());
                    if (cartQuantity != null) {
                        // Example: variants A and B, with only B in the cart, its parent id equal
                        // to the item id and its quantity "2": A is skipped, B shows 2 and the
                        // method returns.
                        if (cartQuantity != null && cartQuantity.getParentId().equals(item.getId()) && !cartQuantity.getQuantity().equals("0")) {
                            Logger.logError("HOLD", "if 5");
                            addText.setVisibility(View.GONE);
                            quantityLayout.setVisibility(View.VISIBLE);
                            quantityValue.setText(String.valueOf(cartQuantity.getQuantity()));
                            return;
                        } else {
                            Logger.logError("HOLD", "ELSEEEEEEEE  111111");
                        }
                    } else {
                        Logger.logError("HOLD", "ELSEEEEEEEE  22222");
                    }
                }
                addText.setVisibility(View.VISIBLE);
                quantityLayout.setVisibility(View.GONE);
            } else {
                Logger.logError("HOLD", "if 2");
                // Example: an item quantity of 0 with a cart entry of "3" shows 3; with no entry,
                // "0" or "" it shows Add; an item quantity of 2 shows 2 whatever the cart holds.
                if (item.getQuantity() == 0) {
                    Logger.logError("HOLD", "if 3");
                    CartQuantity cartQuantity = new CartQuantity(item.getParentId(), item.getId());
                    if (cart.getQuantity(item.getId()) != null && (cart.getQuantity(item.getId()).getQuantity().equals("0") || cart.getQuantity(item.getId()).getQuantity().isEmpty())) {
                        addText.setVisibility(View.VISIBLE);
                        quantityLayout.setVisibility(View.GONE);
                    } else {
                        if (cart.getQuantity(item.getId()) == null) {
                            addText.setVisibility(View.VISIBLE);
                            quantityLayout.setVisibility(View.GONE);
                        } else {
                            addText.setVisibility(View.GONE);
                            quantityLayout.setVisibility(View.VISIBLE);
                            quantityValue.setText(cart.getQuantity(item.getId()).getQuantity());
                        }
                    }
                } else {
                    Logger.logError("HOLD", "if 4");
                    addText.setVisibility(View.GONE);
                    quantityLayout.setVisibility(View.VISIBLE);
                    quantityValue.setText(String.valueOf(item.getQuantity()));
                }
            }
        }
    }

    /**
     * Builds one sheet row per variant, each with its own Add, minus and plus handlers bound to
     * its index, and appends them to the sheet's variant_ll container. The arrays are sized to the
     * variant count so bindVariant can reach row i; a null or empty list builds nothing and leaves
     * the previous arrays and sheet in place.
     */
    private void showVariants(List<MenuItem2> variants) {
        if (variants != null && variants.size() > 0) {
            addButtons = new TextView[variants.size()];
            quantityLayouts = new LinearLayout[variants.size()];
            quantityValues = new TextView[variants.size()];
            variantSheet = activity.getLayoutInflater().inflate(R.layout.main_sheet_layout, null);
            LinearLayout variantLayout = variantSheet.findViewById(R.id.variant_ll);
            for (int i = 0; i < variants.size(); i++) {
                // Rows are inflated with a null root and attached only by addView at the end of
                // each pass.
                View view = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_menu_layout, null);
                addButtons[i] = view.findViewById(R.id.menu_add_txt);
                quantityLayouts[i] = view.findViewById(R.id.menu_qty_ll);
                RelativeLayout minus = view.findViewById(R.id.quantity_minus);
                RelativeLayout plus = view.findViewById(R.id.quantity_plus);
                quantityValues[i] = view.findViewById(R.id.quantity_value_edt);
                TextView nameText = view.findViewById(R.id.item_name_txt);
                TextView priceText = view.findViewById(R.id.item_price_txt);
                // Variant names are shown upper-cased, and the price uses the same rupee prefix as
                // the main row.
                nameText.setText(variants.get(i).getItemName().toUpperCase());
                priceText.setText(activity.getString(R.string.rupee_symbol) + variants.get(i).getSp());
                bindVariant(variants.get(i), i);
                // A final copy of i, so each listener targets its own variant and its own array
                // slot.
                final int position = i;

                addButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuItem2 item = variants.get(position);
                        // A variant with a template opens the item dialog instead of changing the
                        // count directly; minus and plus apply the same check.
                        if (item.getTemplate() != null && item.getTemplate().size() > 0) {
                            MenuDialogs.showMenuItemDialog(activity, cart, item, changeListener);
                        } else {
                            item.setQuantity(1);
                            cart.confirmQuantityChange(item.getId(), String.valueOf(item.getQuantity()), "", "", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The entry stores "1" with the variant's parent id, the id
                                    // that updateQuantity compares with the main item's id when it
                                    // scans variants.
                                    CartQuantity cartQuantity = new CartQuantity(item.getParentId(), String.valueOf(1));
                                    cart.addItem(item);
                                    cart.putQuantity(item.getId(), cartQuantity);
                                    bindVariant(item, position);
                                    changeListener.onChanged();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });
                minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuItem2 item = variants.get(position);
                        if (item.getTemplate() != null && item.getTemplate().size() > 0) {
                            MenuDialogs.showMenuItemDialog(activity, cart, item, changeListener);
                        } else {
                            CartQuantity quantity = cart.getQuantity(item.getId());
                            if (quantity != null) {
                                // The cart count takes priority over the variant's own quantity:
                                // an entry of "1" takes the variant to 0, and "4" takes it to 3.
                                // The stored value is parsed with Integer.parseInt, so it is
                                // expected to be a decimal count.
                                int qty = Integer.parseInt(quantity.getQuantity());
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
                            cart.confirmQuantityChange(item.getId(), String.valueOf(item.getQuantity()), "", "", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    CartQuantity cartQuantity = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                                    cart.putQuantity(item.getId(), cartQuantity);
                                    cart.updateItem(item);
                                    // As on the main row, the entry is written before
                                    // removeIfEmpty checks it, and bindVariant then redraws that
                                    // single row.
                                    cart.removeIfEmpty(item.getId());
                                    bindVariant(item, position);
                                    changeListener.onChanged();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });

                plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuItem2 item = variants.get(position);
                        if (item.getTemplate() != null && item.getTemplate().size() > 0) {
                            MenuDialogs.showMenuItemDialog(activity, cart, item, changeListener);
                        } else {
                            CartQuantity quantity = cart.getQuantity(item.getId());
                            if (quantity != null) {
                                int qty = Integer.parseInt(quantity.getQuantity());
                                // Capped at 50 as on the main row; at 50 the quantity is left
                                // unchanged but is still sent for confirmation.
                                if (qty < 50) {
                                    int newQty = qty + 1;
                                    item.setQuantity(newQty);
                                }
                            } else {
                                if (item.getQuantity() < 50) {
                                    item.setQuantity(item.getQuantity() + 1);
                                }
                            }
                            // Here addItem runs before the confirmation call, while updateItem and
                            // the new entry wait for onConfirm.
                            cart.addItem(item);
                            cart.confirmQuantityChange(item.getId(), String.valueOf(item.getQuantity()), "", "", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    CartQuantity cartQuantity = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                                    cart.updateItem(item);
                                    cart.putQuantity(item.getId(), cartQuantity);
                                    bindVariant(item, position);
                                    changeListener.onChanged();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });

                variantLayout.addView(view);
            }
        }
    }

    /**
     * Notified after each confirmed cart change made from this holder, and also passed on to
     * MenuDialogs.showMenuItemDialog.
     */
    public interface ChangeListener {
        void onChanged();
    }
}
