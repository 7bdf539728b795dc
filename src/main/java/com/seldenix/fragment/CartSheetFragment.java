/*
 * Builds one row per variant of a parent menu item and keeps each row's add or quantity controls
 * in step with the cart held by the CartManager. Tapping add, minus, plus or customise computes a
 * new quantity and sends it through addItemToCart. Only in the ConfirmCallback's onConfirm does
 * the handler record a CartQuantity with storeMenuItem, redraw that row through
 * updateQuantityViews and call the change listener. In the minus and plus handlers, the cart entry
 * returned by findMenuItem takes precedence over the variant's own quantity field. setCallbacks
 * must run before the view is created, because rendering already queries homeFragment for any
 * variant whose quantity is 0.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.callback.Refreshable;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.MenuDialogs;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;

import java.util.List;

/**
 * Bottom sheet listing the variants of one parent menu item, one row per variant with add,
 * quantity and customise controls. The view arrays are fields sized to the variant list, so a
 * position always refers to this one list. homeFragment, the legacy menu's cart, and
 * refreshListener are set by setCallbacks before the sheet is shown.
 */
public class CartSheetFragment extends BottomSheetDialogFragment implements Refreshable {

    private View rootView;
    /**
     * Captured in onCreate and used to inflate rows, read strings and drawables, and as the
     * context for the offer dialog; renderVariants dereferences it, so the sheet must be attached
     * when onCreate runs.
     */
    private Activity activity;

    private LinearLayout variantContainer;
    private TextView parentItemNameText;
    private TextView parentItemDescText;
    private LinearLayout cartLayout;
    private TextView cartItemCount;
    private TextView cartPrice;
    /**
     * Parent item read from the arguments; it stays null when no arguments were given, and then
     * bindParentItem draws nothing and no row handlers exist.
     */
    private MenuItem2 menuItem;
    /**
     * Cart manager that answers findMenuItem and receives addItemToCart, storeMenuItem and the
     * click notifications; it is null until setCallbacks runs.
     */
    private CartManager homeFragment;
    private MenuItemHolder.ChangeListener refreshListener;

    /**
     * Both references are plain fields and are not written to the arguments bundle, so they last
     * only as long as this instance.
     */
    public void setCallbacks(CartManager homeFragment, MenuItemHolder.ChangeListener refreshListener){
        this.homeFragment = homeFragment;
        this.refreshListener = refreshListener;
    }

    /**
     * Parallel arrays indexed by variant position: slot i of each holds a view from row i, which
     * lets updateQuantityViews redraw one row from its index alone. They stay null until
     * renderVariants gets a non-empty list.
     */
    private TextView[] addButtons;
    private LinearLayout[] quantityLayouts;
    private TextView[] quantityTexts;
    private TextView[] customizeButtons;

    /**
     * The model travels as a Serializable under the key menu_item_model; the cast assumes the
     * caller stored a MenuItem2 there.
     */
    private void loadMenuItem(Bundle args){
        if(args != null){
            menuItem = (MenuItem2) args.getSerializable("menu_item_model");
        }
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the sheet has lost its cart and listener, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss();
        this.activity = getActivity();
        loadMenuItem(getArguments());
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // bindViews must run before bindParentItem, because the latter writes into the text views
        // and container that bindViews looks up.
        rootView = inflater.inflate(R.layout.new_bottom_sheet_layout, container, false);
        bindViews();

        bindParentItem();
        return rootView;
    }

    /**
     * Fills the header and then builds rows from getVariants(); the description view is hidden
     * when the text is null or empty, so an item without a description leaves no blank gap.
     */
    private void bindParentItem(){
        if(menuItem != null){
            parentItemNameText.setText(menuItem.getItemName());

            if(menuItem.getDescription() != null && !menuItem.getDescription().isEmpty()){
                parentItemDescText.setVisibility(View.VISIBLE);
                parentItemDescText.setText(menuItem.getDescription());
            } else {
                parentItemDescText.setVisibility(View.GONE);
            }

            renderVariants(menuItem.getVariants());
        }
    }

    private void bindViews(){
        cartLayout = rootView.findViewById(R.id.cart_ll);

        cartItemCount = rootView.findViewById(R.id.cart_item_count_txt);
        cartPrice = rootView.findViewById(R.id.cart_price_txt);
        parentItemDescText = rootView.findViewById(R.id.parent_item_desc_txt);
        parentItemNameText = rootView.findViewById(R.id.parent_item_name_txt);

        variantContainer = rootView.findViewById(R.id.variant_ll);
    }

    /**
     * Called once per onCreateView; a null or empty list adds no rows and leaves the view arrays
     * unset. For each index i it inflates a row, fills slot i of every array, draws the static
     * text, sets the initial button state, attaches four click handlers bound to i, and appends
     * the row to variantContainer in list order.
     */
    private void renderVariants(List<MenuItem2> variants){
        if(variants != null && variants.size() > 0){
            addButtons = new TextView[variants.size()];
            quantityLayouts = new LinearLayout[variants.size()];
            quantityTexts = new TextView[variants.size()];
            customizeButtons = new TextView[variants.size()];

            for(int i = 0; i < variants.size(); i++){
                // Inflating with a null parent means the row root's layout attributes are not
                // applied; the row is attached to variantContainer only at the end of this
                // iteration.
                View itemView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_menu_layout, null);

                TextView descText = itemView.findViewById(R.id.item_desc_txt);
                ImageView foodImage = itemView.findViewById(R.id.food_img);
                addButtons[i] = itemView.findViewById(R.id.menu_add_txt);
                quantityLayouts[i] = itemView.findViewById(R.id.menu_qty_ll);
                customizeButtons[i] = itemView.findViewById(R.id.cust_txt);
                RelativeLayout minusButton = itemView.findViewById(R.id.quantity_minus);
                RelativeLayout plusButton = itemView.findViewById(R.id.quantity_plus);
                quantityTexts[i] = itemView.findViewById(R.id.quantity_value_edt);

                TextView nameText = itemView.findViewById(R.id.item_name_txt);
                TextView priceText = itemView.findViewById(R.id.item_price_txt);

                nameText.setText(variants.get(i).getItemName().toUpperCase());
                // The price is the rupee symbol string followed by getSp() as string concatenation
                // renders it, with no number formatting.
                priceText.setText(activity.getString(R.string.rupee_symbol)+variants.get(i).getSp());

                if(variants.get(i).getDescription() != null && !variants.get(i).getDescription().isEmpty()){
                    descText.setText(variants.get(i).getDescription());
                    descText.setVisibility(View.VISIBLE);
                } else {
                    descText.setVisibility(View.GONE);
                }

                // The diet icon is shown for any non-empty value, but only the exact strings veg
                // and non-veg set a drawable here; any other value leaves the image visible with
                // no drawable chosen by this code.
                if(variants.get(i).getVegNonvegBoth() != null && !variants.get(i).getVegNonvegBoth().isEmpty()){
                    foodImage.setVisibility(View.VISIBLE);
                    if(variants.get(i).getVegNonvegBoth().equals("veg")){
                        foodImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.veg_ic));
                    } else if(variants.get(i).getVegNonvegBoth().equals("non-veg")){
                        foodImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.non_veg_ic));
                    }
                } else {
                    foodImage.setVisibility(View.GONE);
                }

                // Draws the initial add or quantity state before any listener exists; slot i of
                // each array must already be filled, which the lookups above ensure.
                updateQuantityViews(variants.get(i), i);

                // INVISIBLE, unlike GONE, still reserves the button's space in the row.
                if(variants.get(i).getTemplate() != null && variants.get(i).getTemplate().size() > 0){
                    customizeButtons[i].setVisibility(View.VISIBLE);
                } else {
                    customizeButtons[i].setVisibility(View.INVISIBLE);
                }

                // Anonymous listeners may capture only effectively final locals, so the loop index
                // is copied; each handler reads its variant again from the captured list when it
                // is clicked.
                int finalI = i;
                customizeButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuItem2 menuItem = variants.get(finalI);

                        // A variant without a template makes the tap do nothing.
                        if(menuItem.getTemplate() == null || menuItem.getTemplate().size() <= 0){
                            return;
                        }

                        DebugLog.Logger.logError("VR", "customoze - "+menuItem.getQuantity());
                        // A variant already counted goes straight to the offer dialog. Otherwise
                        // one unit is added first and the dialog opens only from onConfirm, so a
                        // cancelled add shows no dialog.
                        if(menuItem.getQuantity()>0){
                            MenuDialogs.showOfferDialog(activity, homeFragment, menuItem, refreshListener);
                        } else {
                            menuItem.setQuantity(1);
                            homeFragment.addItemToCart(menuItem, menuItem.getId(), String.valueOf(menuItem.getQuantity()), "", "", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The entry pairs the variant's parent id with the quantity
                                    // string, and storeMenuItem keys it by the variant's own id.
                                    CartQuantity cartQuantity = new CartQuantity(menuItem.getParentId(), "1");
                                    homeFragment.onItemClicked(menuItem);
                                    homeFragment.storeMenuItem(menuItem.getId(), cartQuantity);
                                    updateQuantityViews(menuItem, finalI);
                                    refreshListener.onChanged();
                                    MenuDialogs.showOfferDialog(activity, homeFragment, menuItem, refreshListener);
                                }

                                @Override
                                public void onCancel() {
                                    // do nothing
                                }
                            });
                        }
                    }
                });

                int finalI1 = i;
                addButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuItem2 menuItem = variants.get(finalI1);
                        // Add always restarts the model at quantity 1, whatever value it held
                        // before; the two empty strings fill addItemToCart arguments this sheet
                        // leaves blank.
                        menuItem.setQuantity(1);
                        homeFragment.addItemToCart(menuItem, menuItem.getId(), String.valueOf(menuItem.getQuantity()), "", "", new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                CartQuantity cartQuantity = new CartQuantity(menuItem.getParentId(), "1");
                                homeFragment.onItemClicked(menuItem);
                                homeFragment.storeMenuItem(menuItem.getId(), cartQuantity);
                                updateQuantityViews(menuItem, finalI1);
                                refreshListener.onChanged();
                            }

                            @Override
                            public void onCancel() {
                                // do nothing
                            }
                        });
                    }
                });

                int finalI2 = i;
                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuItem2 menuItem = variants.get(finalI2);

                        // When findMenuItem returns an entry, its count is the starting point; the
                        // model's own quantity is used only when there is no entry.
                        // Integer.parseInt needs the stored quantity to be a decimal string.
                        CartQuantity cartQuantity = homeFragment.findMenuItem(menuItem.getId());

                        if(cartQuantity != null){
                            int qty = Integer.parseInt(cartQuantity.getQuantity());

                            // Counts never go below zero: a stored 3 becomes 2, and a stored 1 or
                            // anything lower becomes 0, which the cart call then receives as the
                            // string 0.
                            if(qty > 1){
                                --qty;
                                menuItem.setQuantity(qty);
                            } else {
                                qty = 0;
                                menuItem.setQuantity(qty);
                            }
                        } else {
                            if(menuItem.getQuantity()>1){
                                menuItem.setQuantity(menuItem.getQuantity()-1);
                            } else {
                                menuItem.setQuantity(0);
                            }
                        }

                        DebugLog.Logger.logError("VR", "check meeee - "+menuItem.getQuantity());
                        homeFragment.addItemToCart(menuItem, menuItem.getId(), String.valueOf(menuItem.getQuantity()), "", "", new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The entry is stored before updateQuantityViews because, once the
                                // quantity is 0, that method decides the row from findMenuItem;
                                // with 0 stored it reads that 0 and shows the add button again.
                                // Among this sheet's row handlers, only this decreasing path calls
                                // onStoreChanged.
                                CartQuantity cartQuantity = new CartQuantity(menuItem.getParentId(), String.valueOf(menuItem.getQuantity()));
                                homeFragment.storeMenuItem(menuItem.getId(), cartQuantity);
                                homeFragment.onItemSelected(menuItem);
                                homeFragment.onStoreChanged(menuItem.getId());
                                updateQuantityViews(menuItem, finalI2);
                                refreshListener.onChanged();
                            }

                            @Override
                            public void onCancel() {
                                // do nothing
                            }
                        });
                    }
                });

                int finalI3 = i;
                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuItem2 menuItem = variants.get(finalI3);

                        CartQuantity cartQuantity = homeFragment.findMenuItem(menuItem.getId());

                        if(cartQuantity != null){
                            int qty = Integer.parseInt(cartQuantity.getQuantity());

                            // Counts are capped at 50: a stored 49 becomes 50, while a stored 50
                            // stays 50 and is still sent to the cart unchanged.
                            if(qty < 50){
                                ++qty;
                                menuItem.setQuantity(qty);
                            }
                        } else {
                            if(menuItem.getQuantity() < 50){
                                menuItem.setQuantity(menuItem.getQuantity()+1);
                            }
                        }

                        // Unlike minus, plus calls onItemClicked before addItemToCart, so it runs
                        // whatever the outcome of the cart call.
                        homeFragment.onItemClicked(menuItem);
                        homeFragment.addItemToCart(menuItem, menuItem.getId(), String.valueOf(menuItem.getQuantity()), "", "", new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                CartQuantity cartQuantity = new CartQuantity(menuItem.getParentId(), String.valueOf(menuItem.getQuantity()));
                                homeFragment.onItemSelected(menuItem);
                                homeFragment.storeMenuItem(menuItem.getId(), cartQuantity);
                                updateQuantityViews(menuItem, finalI3);
                                refreshListener.onChanged();
                            }

                            @Override
                            public void onCancel() {
                                // do nothing
                            }
                        });
                    }
                });

                // Rows are appended in list order, one per variant.
                variantContainer.addView(itemView);
            }
        }
    }

    /**
     * Chooses between the add button and the quantity controls for one row. A non-zero model
     * quantity wins and is shown directly. At zero, the cart entry decides: no entry, or an entry
     * of 0 or empty text, shows add; any other entry shows the quantity controls with that entry's
     * text. For example, model 0 with entry 2 shows 2, while model 3 shows 3 whatever the entry
     * says. position must lie within the arrays built by renderVariants.
     */
    private void updateQuantityViews(MenuItem2 menuItem, int position){
        if(menuItem != null){
            if(menuItem.getQuantity() == 0){
                CartQuantity cartQuantity2 = new CartQuantity(menuItem.getParentId(), menuItem.getId());
                // These log calls throw when findMenuItem returns null; the empty catch keeps that
                // from stopping the redraw below.
                try {
                    DebugLog.Logger.logError("VR", ""+homeFragment.findMenuItem(menuItem.getId()));
                    DebugLog.Logger.logError("VR", ""+homeFragment.findMenuItem(menuItem.getId()).getQuantity());
                    DebugLog.Logger.logError("VR", ""+homeFragment.findMenuItem(menuItem.getId()).getQuantity().isEmpty());
                }catch (Exception e){}
                if(homeFragment.findMenuItem(menuItem.getId()) != null && (homeFragment.findMenuItem(menuItem.getId()).getQuantity().equals("0") || homeFragment.findMenuItem(menuItem.getId()).getQuantity().isEmpty())){
                    DebugLog.Logger.logError("VR", "if 1");
                    addButtons[position].setVisibility(View.VISIBLE);
                    quantityLayouts[position].setVisibility(View.GONE);
                } else if(homeFragment.findMenuItem(menuItem.getId()) == null){
                    DebugLog.Logger.logError("VR", "if 2");
                    addButtons[position].setVisibility(View.VISIBLE);
                    quantityLayouts[position].setVisibility(View.GONE);
                } else {
                    DebugLog.Logger.logError("VR", "if 3");
                    addButtons[position].setVisibility(View.GONE);
                    quantityLayouts[position].setVisibility(View.VISIBLE);
                    quantityTexts[position].setText(homeFragment.findMenuItem(menuItem.getId()).getQuantity());
                }
            } else {
                DebugLog.Logger.logError("VR", "if 4");
                addButtons[position].setVisibility(View.GONE);
                quantityLayouts[position].setVisibility(View.VISIBLE);
                quantityTexts[position].setText(String.valueOf(menuItem.getQuantity()));
            }
        }
    }
}
