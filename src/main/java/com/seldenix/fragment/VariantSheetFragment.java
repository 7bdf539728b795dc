/*
 * Lists the add-on groups of one parent item: each entry of the parent's getTemplate() becomes a
 * titled header followed by one row per entry of its getItems(). Each row has add, remove, minus
 * and plus controls. A handler sets a new quantity on the row's model and sends it through
 * addItemToCart with the parent's id as the fifth argument; in onConfirm it stores a CartQuantity,
 * redraws the row and calls the change listener. View arrays are built per group as locals
 * captured by the listeners, so a row index has meaning only together with its group's arrays.
 * setCallbacks must run before the view is created, because rendering already queries
 * homeFragment.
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
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;

import java.util.List;

public class VariantSheetFragment extends BottomSheetDialogFragment {

    private View rootView;
    private Activity activity;

    private LinearLayout variantContainer;
    private TextView parentItemNameText;
    private TextView parentItemDescText;
    /**
     * Parent item from the arguments; its id tags every cart call from this sheet, and row
     * handlers exist only when it is non-null.
     */
    private MenuItem2 menuItem;
    private CartManager homeFragment;
    private MenuItemHolder.ChangeListener changeListener;

    /**
     * Uses the same menu_item_model key as the variant rows' sheet; a missing bundle leaves
     * menuItem null and the sheet empty apart from its layout.
     */
    private void loadMenuItem(Bundle args){
        if(args != null){
            menuItem = (MenuItem2) args.getSerializable("menu_item_model");
        }
    }

    /**
     * Stored only in fields, so these last for this instance alone; every handler and every
     * zero-quantity redraw dereferences them.
     */
    public void setCallbacks(CartManager homeFragment, MenuItemHolder.ChangeListener changeListener){
        this.homeFragment = homeFragment;
        this.changeListener = changeListener;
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
        // bindViews must come first, so that bindParentItem has the text views and container to
        // write into.
        rootView = inflater.inflate(R.layout.new_bottom_sheet_layout, container, false);
        bindViews();

        bindParentItem();
        return rootView;
    }

    private void bindParentItem(){
        if(menuItem != null){
            parentItemNameText.setText(menuItem.getItemName());

            if(menuItem.getDescription() != null && !menuItem.getDescription().isEmpty()){
                parentItemDescText.setVisibility(View.VISIBLE);
                parentItemDescText.setText(menuItem.getDescription());
            } else {
                parentItemDescText.setVisibility(View.GONE);
            }

            // Rows come from getTemplate(), the add-on groups, not from getVariants().
            renderVariants(menuItem.getTemplate());
        }
    }

    private void bindViews(){
        parentItemDescText = rootView.findViewById(R.id.parent_item_desc_txt);
        parentItemNameText = rootView.findViewById(R.id.parent_item_name_txt);

        variantContainer = rootView.findViewById(R.id.variant_ll);
    }

    /**
     * For each group j, adds a header with the group's name, then four arrays sized to that
     * group's items and one row per item. A null or empty group list adds nothing, and getItems()
     * must be non-null for every group. Example: groups of 3 and 2 items add a header, 3 rows, a
     * header and 2 rows, with arrays of length 3 and then 2.
     */
    private void renderVariants(List<MenuItem2> variants){
        if(variants != null && variants.size() > 0){
            for(int j = 0; j < variants.size(); j++){
                View headView = activity.getLayoutInflater().inflate(R.layout.divider_layout, null);

                ((TextView)headView.findViewById(R.id.template_title_txt)).setText(variants.get(j).getItemName());
                variantContainer.addView(headView);

                List<MenuItem2> item = variants.get(j).getItems();

                // These are locals, not fields: every listener in this group captures these
                // arrays, so building the next group's arrays never replaces them.
                TextView[] addButtons = new TextView[item.size()];
                LinearLayout[] quantityLayouts = new LinearLayout[item.size()];
                TextView[] quantityTexts = new TextView[item.size()];
                TextView[] removeTexts = new TextView[item.size()];

                for(int i = 0; i < item.size(); i++){
                    // With a null parent, the row root's layout attributes are not applied; the
                    // row is attached to variantContainer at the end of this iteration.
                    View itemView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_menu_layout, null);

                    TextView descText = itemView.findViewById(R.id.item_desc_txt);
                    ImageView foodImage = itemView.findViewById(R.id.food_img);
                    addButtons[i] = itemView.findViewById(R.id.menu_add_txt);
                    quantityLayouts[i] = itemView.findViewById(R.id.menu_qty_ll);
                    removeTexts[i] = itemView.findViewById(R.id.menu_remove_txt);
                    RelativeLayout minusButton = itemView.findViewById(R.id.quantity_minus);
                    RelativeLayout plusButton = itemView.findViewById(R.id.quantity_plus);
                    quantityTexts[i] = itemView.findViewById(R.id.quantity_value_edt);

                    TextView nameText = itemView.findViewById(R.id.item_name_txt);
                    TextView priceText = itemView.findViewById(R.id.item_price_txt);

                    nameText.setText(item.get(i).getItemName().toUpperCase());
                    // The price is the rupee symbol string followed by getSp() as concatenation
                    // renders it, with no formatting.
                    priceText.setText(activity.getString(R.string.rupee_symbol)+item.get(i).getSp());

                    if(item.get(i).getDescription() != null && !item.get(i).getDescription().isEmpty()){
                        descText.setText(item.get(i).getDescription());
                        descText.setVisibility(View.VISIBLE);
                    } else {
                        descText.setVisibility(View.GONE);
                    }

                    // The icon shows for any non-empty value, but a drawable is set only for the
                    // exact strings veg and non-veg.
                    if(item.get(i).getVegNonvegBoth() != null && !item.get(i).getVegNonvegBoth().isEmpty()){
                        foodImage.setVisibility(View.VISIBLE);
                        if(item.get(i).getVegNonvegBoth().equals("veg")){
                            foodImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.veg_ic));
                        } else if(item.get(i).getVegNonvegBoth().equals("non-veg")){
                            foodImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.non_veg_ic));
                        }
                    } else {
                        foodImage.setVisibility(View.GONE);
                    }

                    // One effectively final copy of i serves all four listeners of this row; each
                    // looks its item up again from the captured list at click time.
                    int finalI = i;
                    // The initial state is drawn before any listener exists, from the item's own
                    // quantity and any cart entry.
                    updateQuantityViews(item.get(i), i, addButtons, quantityTexts, quantityLayouts, removeTexts);

                    // Remove sends quantity 0 in one step whatever the current count. On confirm
                    // it stores 0, so updateQuantityViews finds an entry of 0 and shows add again.
                    removeTexts[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MenuItem2 menuItem = item.get(finalI);
                            menuItem.setQuantity(0);
                            homeFragment.addItemToCart(menuItem, menuItem.getId(), String.valueOf(menuItem.getQuantity()), "", VariantSheetFragment.this.menuItem.getId(), new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    CartQuantity cartQuantity = new CartQuantity(menuItem.getParentId(), String.valueOf(menuItem.getQuantity()));
                                    homeFragment.storeMenuItem(menuItem.getId(), cartQuantity);
                                    homeFragment.onItemSelected(menuItem);
                                    homeFragment.onStoreChanged(menuItem.getId());
                                    updateQuantityViews(menuItem, finalI, addButtons, quantityTexts, quantityLayouts, removeTexts);
                                    changeListener.onChanged();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });

                    addButtons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MenuItem2 menuItem = item.get(finalI);
                            // The model is set to 1 first; an empty parent id then stops the add
                            // before any cart call is made.
                            menuItem.setQuantity(1);
                            if(VariantSheetFragment.this.menuItem.getId().isEmpty()){
                                return;
                            }
                            homeFragment.addItemToCart(menuItem, menuItem.getId(), String.valueOf(menuItem.getQuantity()), "", VariantSheetFragment.this.menuItem.getId(), new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The entry stores the string 1 because add always starts at
                                    // one unit.
                                    CartQuantity cartQuantity = new CartQuantity(menuItem.getParentId(), "1");
                                    homeFragment.onItemClicked(menuItem);
                                    homeFragment.storeMenuItem(menuItem.getId(), cartQuantity);
                                    updateQuantityViews(menuItem, finalI, addButtons, quantityTexts, quantityLayouts, removeTexts);
                                    changeListener.onChanged();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });

                    minusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MenuItem2 menuItem = item.get(finalI);

                            // A cart entry, if present, supplies the starting count; otherwise the
                            // model's quantity is used. Integer.parseInt needs a decimal string.
                            // Example: a stored 2 becomes 1, and a stored 1 becomes 0.
                            CartQuantity cartQuantity = homeFragment.findMenuItem(menuItem.getId());

                            if(cartQuantity != null){
                                int qty = Integer.parseInt(cartQuantity.getQuantity());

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

                            homeFragment.addItemToCart(menuItem, menuItem.getId(), String.valueOf(menuItem.getQuantity()), "", VariantSheetFragment.this.menuItem.getId(), new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The entry is stored before updateQuantityViews because, once
                                    // the count reaches 0, that method reads the row's state from
                                    // findMenuItem.
                                    CartQuantity cartQuantity = new CartQuantity(menuItem.getParentId(), String.valueOf(menuItem.getQuantity()));
                                    homeFragment.storeMenuItem(menuItem.getId(), cartQuantity);
                                    homeFragment.onItemSelected(menuItem);
                                    homeFragment.onStoreChanged(menuItem.getId());
                                    updateQuantityViews(menuItem, finalI, addButtons, quantityTexts, quantityLayouts, removeTexts);
                                    changeListener.onChanged();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });

                    plusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MenuItem2 menuItem = item.get(finalI);

                            CartQuantity cartQuantity = homeFragment.findMenuItem(menuItem.getId());

                            // Counts are capped at 50: a stored 7 becomes 8, and a stored 50 is
                            // sent again as 50.
                            if(cartQuantity != null){
                                int qty = Integer.parseInt(cartQuantity.getQuantity());

                                if(qty < 50){
                                    ++qty;
                                    menuItem.setQuantity(qty);
                                }
                            } else {
                                if(menuItem.getQuantity() < 50){
                                    menuItem.setQuantity(menuItem.getQuantity()+1);
                                }
                            }

                            // onItemClicked runs before the cart call, whatever its outcome.
                            homeFragment.onItemClicked(menuItem);
                            homeFragment.addItemToCart(menuItem, menuItem.getId(), String.valueOf(menuItem.getQuantity()), "", VariantSheetFragment.this.menuItem.getId(), new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    CartQuantity cartQuantity = new CartQuantity(menuItem.getParentId(), String.valueOf(menuItem.getQuantity()));
                                    homeFragment.onItemSelected(menuItem);
                                    homeFragment.storeMenuItem(menuItem.getId(), cartQuantity);
                                    updateQuantityViews(menuItem, finalI, addButtons, quantityTexts, quantityLayouts, removeTexts);
                                    changeListener.onChanged();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                    // Each row follows its group's header in list order.
                    variantContainer.addView(itemView);
                }
            }
        }
    }

    /**
     * Takes the group's arrays as parameters because they are locals of renderVariants. A non-zero
     * model quantity hides add, shows remove and writes the count. At zero, no entry or an entry
     * of 0 or empty text shows add; any other entry shows remove and writes the entry's text. The
     * quantity layout is set GONE in every branch. Example: model 0 with entry 0 shows add, while
     * model 2 shows remove with text 2.
     */
    private void updateQuantityViews(MenuItem2 menuItem, int i, TextView[] buttons, TextView[] qtyTexts, LinearLayout[] qtyLayouts, TextView[] removeTexts){
        if(menuItem != null){
            if(menuItem.getQuantity() == 0){
                CartQuantity cartQuantity = new CartQuantity(menuItem.getParentId(), menuItem.getId());
                if(homeFragment.findMenuItem(menuItem.getId()) != null && (homeFragment.findMenuItem(menuItem.getId()).getQuantity().equals("0") || homeFragment.findMenuItem(menuItem.getId()).getQuantity().isEmpty())){
                    buttons[i].setVisibility(View.VISIBLE);
                    qtyLayouts[i].setVisibility(View.GONE);
                    removeTexts[i].setVisibility(View.GONE);
                }  else if(homeFragment.findMenuItem(menuItem.getId()) == null){
                    buttons[i].setVisibility(View.VISIBLE);
                    qtyLayouts[i].setVisibility(View.GONE);
                    removeTexts[i].setVisibility(View.GONE);
                } else {
                    buttons[i].setVisibility(View.GONE);
                    removeTexts[i].setVisibility(View.VISIBLE);
                    qtyLayouts[i].setVisibility(View.GONE);
                    qtyTexts[i].setText(homeFragment.findMenuItem(menuItem.getId()).getQuantity());
                }
            } else {
                buttons[i].setVisibility(View.GONE);
                qtyLayouts[i].setVisibility(View.GONE);
                removeTexts[i].setVisibility(View.VISIBLE);
                qtyTexts[i].setText(String.valueOf(menuItem.getQuantity()));
            }
        }
    }
}
