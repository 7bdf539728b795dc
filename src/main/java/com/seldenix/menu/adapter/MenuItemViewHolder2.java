/*
 * Binds one menu entry into a recycler row and connects its Add, plus and minus controls to cart
 * updates. bind fills the name, price, description, food-type icon, image, customize label and
 * section header, then calls updateQuantityViews to show either the Add label or the quantity
 * stepper, and finally attaches three click handlers that close over the entry. Each handler picks
 * a flow from the entry's data: a variants flag of "1" opens a ToppingBottomSheet, a non-empty
 * templates list opens a WizardFragment, and anything else changes the quantity directly. Cart
 * writes go through the HomeFragment2 passed in, and confirmed results are mirrored into the
 * static HomeActivity.cart list and the static MenuItemHolder.selectedItem, which other code also
 * reads and writes. Most flows then refresh this row, call the ChangeListener and, when one is
 * present, tell the CartFragment to reload through onResume.
 */
package com.seldenix.menu.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.activity.BaseActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.CartFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.fragment.MappingState;
import com.seldenix.fragment.ToppingBottomSheet;
import com.seldenix.fragment.WizardFragment;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.ItemUtils;
import com.seldenix.adapter2.MenuItemHolder.ChangeListener;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartSubItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the row views for one menu entry and the objects its click handlers write to. The
 * constructor looks the views up once, and bind can then run many times as the RecyclerView reuses
 * the holder for different entries. Any property that bind sets only in some branches keeps the
 * value from the previous entry in the other branches.
 */
public class MenuItemViewHolder2 extends RecyclerView.ViewHolder {

    /**
     * Notified through onChanged after each confirmed cart change made from this row. It is called
     * without a null check, so the adapter must pass a non-null listener.
     */
    private ChangeListener cartCallback;
    /**
     * Supplies string resources and is cast to HomeActivity for the address lookup in bind and to
     * BaseActivity for the support fragment manager that shows the sheets and the wizard. An
     * activity of another type fails with ClassCastException once those branches run.
     */
    private Activity activity;
    /**
     * The adapter's entry list, stored as given. The local lists named items inside bind shadow
     * this field and do not read it.
     */
    private List<MenuItem2> items;
    /**
     * Cart coordinator for this row. The handlers send quantity changes through its
     * updateCartWithParent and updateCartWithOptions calls, and mirror confirmed results through
     * addItem, applyOption, removeItem and refreshCart. They read the current state back through
     * findOption, cartCount and getCartItems.
     */
    private HomeFragment2 cartManager;
    /**
     * Optional cart screen. Every use is null-checked, and the only call made on it is onResume,
     * so that screen reloads after this row changes the cart.
     */
    private CartFragment cartListener;

    private LinearLayout itemLayout;
    private ImageView itemImage;
    private TextView headerText;
    private ImageView foodTypeImage;
    private TextView itemNameText;
    private TextView priceText;
    private TextView specialPriceText;
    private TextView descriptionText;
    private TextView customizeText;
    /**
     * The Add label and quantityLayout are shown alternately: for a non-null item,
     * updateQuantityViews makes exactly one of them visible.
     */
    private TextView menuAddText;
    private LinearLayout quantityLayout;
    private TextView quantityMinusText;
    private TextView quantityValueText;
    private TextView quantityPlusText;
    /**
     * The minus and plus click handlers are attached to these two layouts, not to the text views
     * inside them.
     */
    private RelativeLayout quantityMinusLayout;
    private RelativeLayout quantityPlusLayout;

    /**
     * Caches each child view by id, so bind only has to set content. findViewById returns null for
     * an id the inflated row does not contain, and bind dereferences the fields it uses without
     * checks, so those ids must exist in the row layout.
     */
    public MenuItemViewHolder2(View itemView, Activity activity, List<MenuItem2> items, HomeFragment2 cartManager, CartFragment cartListener, ChangeListener cartListener3) {
        super(itemView);
        this.activity = activity;
        this.items = items;
        this.cartManager = cartManager;
        this.cartListener = cartListener;
        // The third listener becomes cartCallback. The cartListener parameter is the separate,
        // nullable cart screen.
        this.cartCallback = cartListener3;

        itemImage = (ImageView) itemView.findViewById(R.id.item_img);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.item_ll);
        headerText = (TextView) itemView.findViewById(R.id.item_header_txt);
        foodTypeImage = (ImageView) itemView.findViewById(R.id.food_type_img);
        itemNameText = (TextView) itemView.findViewById(R.id.item_name_txt);
        menuAddText = (TextView) itemView.findViewById(R.id.menu_add_txt);
        priceText = (TextView) itemView.findViewById(R.id.item_price_txt);
        specialPriceText = (TextView) itemView.findViewById(R.id.item_price_sp_txt);
        descriptionText = (TextView) itemView.findViewById(R.id.item_desc_txt);
        customizeText = (TextView) itemView.findViewById(R.id.cust_txt);
        quantityLayout = (LinearLayout) itemView.findViewById(R.id.menu_qty_ll);
        quantityMinusText = (TextView) itemView.findViewById(R.id.quantity_minus_txt);
        quantityValueText = (TextView) itemView.findViewById(R.id.quantity_value_edt);
        quantityPlusText = (TextView) itemView.findViewById(R.id.quantity_plus_txt);
        quantityMinusLayout = (RelativeLayout) itemView.findViewById(R.id.quantity_minus);
        quantityPlusLayout = (RelativeLayout) itemView.findViewById(R.id.quantity_plus);
    }

    /**
     * Fills the display fields from menuItem, then replaces the three click handlers so they close
     * over this entry. A null menuItem skips everything, which leaves the views and handlers of
     * whatever entry the holder showed last.
     */
    public void bind(final MenuItem2 menuItem) {
        if (menuItem != null) {

            // An empty name collapses the item block. The price, description and other fields
            // below are still set.
            if (!TextUtils.isEmpty(menuItem.getItemName())) {
                itemLayout.setVisibility(View.VISIBLE);
                itemNameText.setText(menuItem.getItemName());

            } else {
                itemLayout.setVisibility(View.GONE);
            }

            // The price is the currency-symbol resource followed directly by the string form of
            // getSp, with no formatting or rounding applied here.
            priceText.setText(activity.getString(R.string.rupee_symbol) + menuItem.getSp());

            // An empty description clears any text this recycled view showed before.
            if (!TextUtils.isEmpty(menuItem.getDescription())) {
                descriptionText.setText(menuItem.getDescription());
            } else {
                descriptionText.setText("");
            }

            // Matching ignores case, so "Veg" and "VEG" both pick the veg icon. Any other value,
            // and an empty one, hide the icon with INVISIBLE, which keeps its layout space, unlike
            // the GONE used for the image below.
            if (!TextUtils.isEmpty(menuItem.getVegNonvegBoth())) {
                foodTypeImage.setVisibility(View.VISIBLE);
                if (menuItem.getVegNonvegBoth().equalsIgnoreCase("veg")) {
                    AppUtil.setBackgroundDrawable(activity, foodTypeImage, R.drawable.veg_ic);
                } else if (menuItem.getVegNonvegBoth().equalsIgnoreCase("non-veg")) {
                    AppUtil.setBackgroundDrawable(activity, foodTypeImage, R.drawable.non_veg_ic);
                } else {
                    foodTypeImage.setVisibility(View.INVISIBLE);
                }
            } else {
                foodTypeImage.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(menuItem.getImage())) {
                itemImage.setVisibility(View.VISIBLE);
                // Picasso loads the image asynchronously from a fixed upload path joined with the
                // entry's image name.
                Picasso.get().load("https://static.example/uploads/5503/" + menuItem.getImage()).into(itemImage);
            } else {
                itemImage.setVisibility(View.GONE);
            }

            // The customize label follows the first rule that matches: a variants flag of "1";
            // otherwise view type "2" with templates; otherwise view type "3" with wizard steps;
            // otherwise a template-id lookup or a non-empty getTemplate list. The "2" and "3"
            // rules only ever show the label, so when their list is empty the label keeps the
            // visibility from the previous binding.
            if (!TextUtils.isEmpty(menuItem.getVariantsAvailable()) && menuItem.getVariantsAvailable().equals("1")) {
                customizeText.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(menuItem.getViewType()) && menuItem.getViewType().equals("2")) {
                if (menuItem.getTemplates() != null && !menuItem.getTemplates().isEmpty()) {
                    customizeText.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(menuItem.getViewType()) && menuItem.getViewType().equals("3")) {
                if (menuItem.getWizardSteps() != null && !menuItem.getWizardSteps().isEmpty()) {
                    customizeText.setVisibility(View.VISIBLE);
                }
            } else {
                // This fallback searches the list that HomeActivity.getAddresses returns for
                // entries in the item's template section. Any match shows the label.
                if (((HomeActivity) activity).getAddresses() != null && ((HomeActivity) activity).getAddresses().size() > 0
                        && !TextUtils.isEmpty(menuItem.getTemplateId())) {
                    List<MenuItem2> items = ItemUtils.FeedUtil.filterItemsBySection(menuItem.getTemplateId(),
                            ((HomeActivity) activity).getAddresses());

                    if (items != null && !items.isEmpty()) {
                        customizeText.setVisibility(View.VISIBLE);
                    }
                } else if (menuItem.getTemplate() != null && menuItem.getTemplate().size() > 0) {
                    customizeText.setVisibility(View.VISIBLE);
                } else {
                    customizeText.setVisibility(View.GONE);
                }
            }

            // The section header appears only on entries that carry a non-empty section name.
            if (!TextUtils.isEmpty(menuItem.getSectionName())) {
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(menuItem.getSectionName());
            } else {
                headerText.setVisibility(View.GONE);
            }

            // Runs before the handlers are wired, so the row shows the Add label or the stepper
            // from the stored cart as soon as it is drawn.
            updateQuantityViews(menuItem);

            // The Add handler picks one of three flows. A variants flag of "1" opens a single-item
            // ToppingBottomSheet. A non-empty templates list opens the WizardFragment. Anything
            // else adds one unit directly and may then offer toppings.
            menuAddText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // menuItem is the final parameter of this bind call. Each non-null bind
                    // installs new handlers, so a click works on the entry that bind supplied.
                    MenuItem2 item = menuItem;

                    // Debug logging only; it does not change the flow.
                    DebugLog.Logger.logError("VM", "VM:: variantsAvailable - " + item.getVariantsAvailable());
                    // The quantity is set to 1 before the sheet opens, and the sheet's onCancel
                    // resets it to 0.
                    if (!TextUtils.isEmpty(item.getVariantsAvailable())
                            && item.getVariantsAvailable().equals("1")) {
                        item.setQuantity(1);

                        // The sheet gets a one-element list that holds only this entry.
                        List<MenuItem2> items = new ArrayList<>();
                        items.add(item);

                        // The sheet reports back through onAddItems or onCancel. onAddItems reads
                        // the static MenuItemHolder.selectedItem, which this branch never assigns,
                        // so that field must already hold an item when the sheet confirms.
                        ToppingBottomSheet.newInstance(item, 0, items, false, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                            @Override
                            public void onAddItems() {

                                DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                        + "    id = " + MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                // The stored cart row for the chosen item. It is checked for null
                                // below, and its quantity drives the new count.
                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());

                                DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());

                                DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);

                                // The new quantity is one more than the stored row's. No row, or a
                                // blank quantity, gives 1; a stored "2" gives 3. A non-numeric
                                // stored quantity makes parseInt throw NumberFormatException.
                                int calcQty = 1;
                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                    calcQty = Integer.parseInt(cm.getQty());
                                    calcQty += 1;

                                    DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                }

                                DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);

                                // A final copy, so that the nested ConfirmCallback can read the
                                // computed quantity.
                                final int qty = calcQty;

                                // Sends the chosen item with the new count and its parent id. The
                                // local mirrors below change only after the cart manager confirms.
                                cartManager.updateCartWithParent(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(),
                                        String.valueOf(calcQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                                        + "    id = " + MenuItemHolder.selectedItem.getId());
                                                DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                                                // The locally recorded option carries the parent id
                                                // and a quantity of "1", not calcQty.
                                                CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");

                                                // addItem runs before applyOption. Both are keyed on
                                                // the chosen item, not on the entry bound to this
                                                // row.
                                                cartManager.addItem(MenuItemHolder.selectedItem);
                                                cartManager.applyOption(MenuItemHolder.selectedItem.getId(), option);

                                                // Refreshes this row from selectedItem, which need
                                                // not be the entry this row was bound to.
                                                updateQuantityViews(MenuItemHolder.selectedItem);

                                                // Tells the adapter that the cart changed.
                                                cartCallback.onChanged();

                                                // Snapshot of the cart size, taken at the start of
                                                // this branch. Nothing in this branch decrements it.
                                                // Unlike the wizard branches, refreshCart is called
                                                // once after the loop rather than after a countdown.
                                                final int[] totalLoopCount = {cartManager.cartCount()};
                                                // When the cart holds entries, each one becomes a
                                                // child of the chosen item. An empty cart takes the
                                                // else branch, which uses an empty child list.
                                                if (cartManager.cartCount() > 0) {
                                                    List<MenuItem2> toppingList = cartManager.getCartItems();

                                                    if (toppingList != null && toppingList.size() > 0) {

                                                        final List<CartSubItem> topCartSubList = new ArrayList<>();
                                                        // The loop bound is cartCount, not toppingList.size,
                                                        // so getCartItems must return at least cartCount
                                                        // entries; otherwise get throws
                                                        // IndexOutOfBoundsException.
                                                        for (int j = 0; j < cartManager.cartCount(); j++) {

                                                            // Each cart entry becomes a child with quantity "1",
                                                            // flag "0" and no children of its own.
                                                            topCartSubList.add(new CartSubItem(toppingList.get(j).getId(),
                                                                    "1",
                                                                    "0", null));

                                                        }
                                                        // Runs once, before the nested entry is recorded in
                                                        // HomeActivity.cart.
                                                        cartManager.refreshCart();

                                                        // Builds a three-level entry. The outer level is the
                                                        // bound item with quantity "1". It holds the chosen
                                                        // item with qty, which in turn holds the cart
                                                        // entries. For example, a stored count of 2 and two
                                                        // cart entries give a middle level of "3" with two
                                                        // children.
                                                        final List<CartSubItem> cartSubList = new ArrayList<>();
                                                        cartSubList.add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                                String.valueOf(qty),
                                                                "0", topCartSubList));

                                                        // HomeActivity.cart is a static, shared cart whose
                                                        // item list is appended to directly, and it must be
                                                        // non-null here because no check is made. item is
                                                        // the bound entry captured by the click handler.
                                                        HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                "1",
                                                                "0", cartSubList));
                                                    }
                                                } else {
                                                    // The same nesting for an empty cart, except that
                                                    // the chosen item gets an empty child list rather
                                                    // than null.
                                                    final List<CartSubItem> cartSubList = new ArrayList<>();
                                                    cartSubList.add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                            String.valueOf(qty),
                                                            "0", new ArrayList<CartSubItem>()));

                                                    HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                            "1",
                                                            "0", cartSubList));
                                                }
                                                // Lets an open cart screen reload after
                                                // HomeActivity.cart changed.
                                                if (cartListener != null) {
                                                    cartListener.onResume();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                                // Undoes the quantity of 1 that was set before the sheet opened.
                                // The row's views are not refreshed here.
                                item.setQuantity(0);
                            }
                        }).show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                    } else if (item.getTemplates() != null && !item.getTemplates().isEmpty()) {

                        // Each template with a non-empty id becomes a CategoryNode holding its
                        // matching items, and node collects every match across templates. With no
                        // categories loaded, no template qualifies, node stays empty and the click
                        // does nothing.
                        List<CategoryNode> status = new ArrayList<>();
                        List<MenuItem2> node = new ArrayList<>();

                        for (int j = 0; j < item.getTemplates().size(); j++) {
                            if (cartManager.getCategories() != null && cartManager.getCategories().size() > 0
                                    && !TextUtils.isEmpty(item.getTemplates().get(j).getTemplateId())) {
                                CategoryNode categoryNode = new CategoryNode();
                                // Template limits go into CategoryNode's generic fields: max
                                // quantity into code, min quantity into name, the isPpItem flag
                                // into title and toppingPP into subtitle.
                                categoryNode.setCode(item.getTemplates().get(j).getMaxQty());
                                categoryNode.setName(item.getTemplates().get(j).getMinQty());
                                categoryNode.setTitle(item.getTemplates().get(j).isPpItem());
                                categoryNode.setSubtitle(item.getTemplates().get(j).getToppingPP());
                                List<MenuItem2> items = ItemUtils.FeedUtil.filterItemsBySection(
                                        item.getTemplates().get(j).getTemplateId(), cartManager.getCategories());
                                categoryNode.setChildren(items);
                                // The status comes from the first matching item. A template with
                                // no matching items leaves the status null.
                                categoryNode.setStatus(items.isEmpty() ? null : items.get(0).getSectionName());
                                status.add(categoryNode);
                                // The same filter runs a second time, this time to collect matches
                                // for the emptiness check below.
                                node.addAll(ItemUtils.FeedUtil.filterItemsBySection(
                                        item.getTemplates().get(j).getTemplateId(),
                                        cartManager.getCategories()));
                            }
                        }
                        DebugLog.Logger.logError("HM", "TEMPV2 - " + node.size());
                        // The wizard opens only when at least one template matched an item.
                        if (!node.isEmpty()) {

                            // The wizard's callbacks and the nested cart callbacks read the chosen
                            // entry from this static field, so it is set before the wizard opens.
                            MenuItemHolder.selectedItem = item;

                            // convertFeedEntries turns the templates and the loaded categories
                            // into the wizard's input. The item name and id are passed alongside.
                            WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(item.getTemplates(), cartManager.getCategories()), item.getItemName(), cartManager, item.getId(), new MappingState.SelectionCallback() {
                                @Override
                                public void onConfirm() {

                                    // The same count rule as the sheet flow: the stored quantity
                                    // plus one, or 1 when nothing is stored.
                                    CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());

                                    int calcQty = 1;
                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                        calcQty = Integer.parseInt(cm.getQty());
                                        calcQty += 1;

                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                    }

                                    final int qty = calcQty;

                                    // The main item is sent first. The toppings are sent only
                                    // after this call confirms.
                                    cartManager.updateCartWithParent(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(),
                                            String.valueOf(qty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");

                                                    cartManager.addItem(MenuItemHolder.selectedItem);
                                                    cartManager.applyOption(MenuItemHolder.selectedItem.getId(), option);

                                                    updateQuantityViews(MenuItemHolder.selectedItem);

                                                    cartCallback.onChanged();

                                                    // Counts down the pending topping updates; the cart is refreshed after the last one
                                                    final int[] totalLoopCount = {0};

                                                    // Example: with three cart entries the counter goes
                                                    // 3, 2, 1, 0 as each topping update confirms, and
                                                    // refreshCart runs on the third confirmation. A
                                                    // cancelled update never decrements the counter, so
                                                    // in that case the refresh never runs from here.
                                                    totalLoopCount[0] = cartManager.cartCount();
                                                    DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                                    if (cartManager.cartCount() > 0) {
                                                        List<MenuItem2> toppingList = cartManager.getCartItems();
                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                        if (toppingList != null && toppingList.size() > 0) {

                                                            final List<CartSubItem> topCartSubList = new ArrayList<>();
                                                            for (int j = 0; j < cartManager.cartCount(); j++) {
                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                                DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                                final int k = j;

                                                                // Each cart entry is sent with quantity "1". Its
                                                                // last argument is "0" when getAmount equals "1",
                                                                // and the chosen item's id otherwise.
                                                                cartManager.updateCartWithParent(toppingList.get(j), toppingList.get(j).getId(),
                                                                        "1", "", toppingList.get(j).getAmount().equals("1") ? "0" : MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                            @Override
                                                                            public void onConfirm() {
                                                                                // The option copies the chosen item's current
                                                                                // quantity and parent id, but it is applied under
                                                                                // the topping's id.
                                                                                CartQuantity option = new CartQuantity(
                                                                                        MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));

                                                                                // On every topping confirmation, addItem receives
                                                                                // the chosen item, not the topping.
                                                                                cartManager.addItem(MenuItemHolder.selectedItem);
                                                                                cartManager.applyOption(toppingList.get(k).getId(), option);

                                                                                updateQuantityViews(MenuItemHolder.selectedItem);

                                                                                cartCallback.onChanged();

                                                                                if (!toppingList.get(k).getAmount().equals("1")) {
                                                                                    toppingList.get(k).getBaseAmount();
                                                                                }

                                                                                // Children are appended as the confirmations arrive,
                                                                                // each with quantity "1".
                                                                                topCartSubList.add(new CartSubItem(toppingList.get(k).getId(),
                                                                                        String.valueOf(1),
                                                                                        "0", null));

                                                                                totalLoopCount[0] = totalLoopCount[0] - 1;

                                                                                if (totalLoopCount[0] == 0) {
                                                                                    cartManager.refreshCart();
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onCancel() {

                                                                            }
                                                                        });
                                                            }
                                                        }

                                                    }
                                                    // Runs as soon as the loop has issued its updates.
                                                    // It does not wait for the countdown or for
                                                    // refreshCart.
                                                    if (cartListener != null) {
                                                        cartListener.onResume();
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });

                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling the wizard removes the first HomeActivity.cart
                                    // entry whose item id equals the bound entry's id, and the
                                    // break stops after that one removal. With no cart, or an
                                    // empty one, nothing is removed.
                                    if (HomeActivity.cart != null && !HomeActivity.cart.getItems().isEmpty()) {
                                        for (int j = 0; j < HomeActivity.cart.getItems().size(); j++) {
                                            if (HomeActivity.cart.getItems().get(j).getItemId().equals(item.getId())) {
                                                HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(j));
                                                break;
                                            }
                                        }
                                    }
                                    // The cart screen reloads even when nothing was removed.
                                    if (cartListener != null) {
                                        cartListener.onResume();
                                    }
                                }
                            }).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");
                        }
                    } else {
                        // Plain entries start at quantity 1 and go through updateCartWithOptions,
                        // which takes one more "0" argument than updateCartWithParent.
                        item.setQuantity(1);
                        cartManager.updateCartWithOptions(item, item.getId(), String.valueOf(item.getQuantity()),
                                "", "0", "0", new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // The local mirror of the add: the parent id with quantity
                                        // "1", then addItem and applyOption under the item's own
                                        // id.
                                        CartQuantity option = new CartQuantity(item.getParentId(), "1");

                                        cartManager.addItem(item);
                                        cartManager.applyOption(item.getId(), option);

                                        updateQuantityViews(item);

                                        cartCallback.onChanged();

                                        // After the add, the entry's template section is searched
                                        // in the loaded categories. A match offers toppings in a
                                        // sheet; otherwise the item is recorded in
                                        // HomeActivity.cart with no children.
                                        if (cartManager.getCategories() != null && cartManager.getCategories().size() > 0
                                                && !TextUtils.isEmpty(item.getTemplateId())) {
                                            List<MenuItem2> items = ItemUtils.FeedUtil.filterItemsBySection(
                                                    item.getTemplateId(), cartManager.getCategories());

                                            if (items != null && !items.isEmpty()) {
                                                // This sheet receives the matched toppings and the
                                                // flag true, unlike the single-item sheets, which
                                                // are opened with false.
                                                ToppingBottomSheet fragment = ToppingBottomSheet.newInstance(item, 0, items, true, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                                    @Override
                                                    public void onAddItems() {

                                                        DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                                                + "    id = " + MenuItemHolder.selectedItem.getId());
                                                        DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                                        DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                                        DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                                                        DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                                        CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());

                                                        DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());

                                                        DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);

                                                        int calcQty = 1;
                                                        if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                            calcQty = Integer.parseInt(cm.getQty());
                                                            calcQty += 1;

                                                            DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                        }

                                                        DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);

                                                        // Counts down the pending topping updates; the cart is refreshed after the last one
                                                        final int[] totalLoopCount = {0};

                                                        // The counter starts at the number of cart entries.
                                                        // Each confirmed topping update decrements it, and
                                                        // the last confirmation triggers refreshCart.
                                                        totalLoopCount[0] = cartManager.cartCount();
                                                        if (cartManager.cartCount() > 0) {
                                                            final List<MenuItem2> toppingList = cartManager.getCartItems();

                                                            if (toppingList != null && toppingList.size() > 0) {

                                                                final List<CartSubItem> topCartSubList = new ArrayList<>();
                                                                for (int j = 0; j < cartManager.cartCount(); j++) {

                                                                    final int k = j;

                                                                    // Toppings are sent with the bound item's quantity
                                                                    // and with the chosen item's id as the last
                                                                    // argument.
                                                                    cartManager.updateCartWithParent(toppingList.get(j), toppingList.get(j).getId(),
                                                                            String.valueOf(item.getQuantity()), "", MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                                @Override
                                                                                public void onConfirm() {
                                                                                    CartQuantity option = new CartQuantity(
                                                                                            MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));

                                                                                    cartManager.addItem(MenuItemHolder.selectedItem);
                                                                                    cartManager.applyOption(toppingList.get(k).getId(), option);

                                                                                    updateQuantityViews(MenuItemHolder.selectedItem);

                                                                                    cartCallback.onChanged();

                                                                                    // Each child copies the chosen item's quantity at
                                                                                    // the time it confirms.
                                                                                    topCartSubList.add(new CartSubItem(toppingList.get(k).getId(),
                                                                                            String.valueOf(MenuItemHolder.selectedItem.getQuantity()),
                                                                                            "0", null));

                                                                                    totalLoopCount[0] = totalLoopCount[0] - 1;

                                                                                    if (totalLoopCount[0] == 0) {
                                                                                        cartManager.refreshCart();
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onCancel() {

                                                                                }
                                                                            });
                                                                }
                                                                // The entry is recorded as soon as the loop has
                                                                // issued the updates, with the bound item's quantity
                                                                // and topCartSubList as its children.
                                                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                        String.valueOf(item.getQuantity()),
                                                                        "0", topCartSubList));

                                                                if (cartListener != null) {
                                                                    cartListener.onResume();
                                                                }
                                                            }

                                                        } else {
                                                            // With an empty cart, the item is recorded with no
                                                            // children.
                                                            HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                    String.valueOf(item.getQuantity()),
                                                                    "0", null));

                                                            if (cartListener != null) {
                                                                cartListener.onResume();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        // Closing the sheet without toppings still records
                                                        // the item, because the cart manager already
                                                        // confirmed the add.
                                                        HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                String.valueOf(item.getQuantity()),
                                                                "0", null));

                                                        if (cartListener != null) {
                                                            cartListener.onResume();
                                                        }
                                                    }
                                                });
                                                // A non-cancelable sheet ignores back presses and
                                                // touches outside it.
                                                fragment.setCancelable(false);
                                                fragment.show(((BaseActivity) activity).getSupportFragmentManager(), "tag3");

                                            } else {
                                                // No topping matched the template, so the item is
                                                // recorded without children.
                                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                        String.valueOf(item.getQuantity()),
                                                        "0", null));

                                                if (cartListener != null) {
                                                    cartListener.onResume();
                                                }
                                            }
                                        } else {
                                            // The entry has no template id, or no categories are
                                            // loaded, so it is recorded without children.
                                            HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                    String.valueOf(item.getQuantity()),
                                                    "0", null));
                                            if (cartListener != null) {
                                                cartListener.onResume();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }
            });

            // The plus handler follows the same three flows as Add, but raises the count instead
            // of starting at 1.
            quantityPlusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final MenuItem2 item = menuItem;

                    // For variant entries, the count starts from the stored option when one exists
                    // and from the item otherwise, and it stops at 50. For example, option "49"
                    // gives 50, while option "50" leaves the item's quantity untouched.
                    if (!TextUtils.isEmpty(item.getVariantsAvailable()) && item.getVariantsAvailable().equals("1")) {
                        CartQuantity option = cartManager.findOption(item.getId());
                        if (option != null) {

                            int quan = Integer.parseInt(option.getQty());

                            if (quan < 50) {
                                quan++;
                                item.setQuantity(quan);
                            }
                        } else {
                            if (item.getQuantity() < 50) {
                                int quantity = item.getQuantity();
                                quantity++;
                                item.setQuantity(quantity);
                            }
                        }

                        List<MenuItem2> items = new ArrayList<>();
                        items.add(item);

                        // Unlike in Add, cancelling this sheet keeps the raised quantity.
                        ToppingBottomSheet.newInstance(item, 0, items, false, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                            @Override
                            public void onAddItems() {

                                DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                        + "    id = " + MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());

                                DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());

                                DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);

                                int calcQty = 1;
                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                    calcQty = Integer.parseInt(cm.getQty());
                                    calcQty += 1;

                                    DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                }

                                DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);

                                final int qty = calcQty;

                                // The same flow as the Add sheet. The chosen item is sent with its
                                // stored count plus one, then mirrored locally and nested into
                                // HomeActivity.cart.
                                cartManager.updateCartWithParent(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(),
                                        String.valueOf(calcQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                                        + "    id = " + MenuItemHolder.selectedItem.getId());
                                                DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                                                CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");

                                                cartManager.addItem(MenuItemHolder.selectedItem);
                                                cartManager.applyOption(MenuItemHolder.selectedItem.getId(), option);

                                                updateQuantityViews(MenuItemHolder.selectedItem);

                                                cartCallback.onChanged();

                                                final int[] totalLoopCount = {cartManager.cartCount()};
                                                if (cartManager.cartCount() > 0) {
                                                    List<MenuItem2> toppingList = cartManager.getCartItems();

                                                    if (toppingList != null && toppingList.size() > 0) {

                                                        final List<CartSubItem> topCartSubList = new ArrayList<>();
                                                        // As in Add, getCartItems must hold at least
                                                        // cartCount entries.
                                                        for (int j = 0; j < cartManager.cartCount(); j++) {

                                                            topCartSubList.add(new CartSubItem(toppingList.get(j).getId(),
                                                                    "1",
                                                                    "0", null));

                                                        }
                                                        cartManager.refreshCart();

                                                        final List<CartSubItem> cartSubList = new ArrayList<>();
                                                        cartSubList.add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                                String.valueOf(qty),
                                                                "0", topCartSubList));

                                                        HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                "1",
                                                                "0", cartSubList));

                                                        // The cart screen reloads inside each branch here. A
                                                        // null or empty topping list skips the reload.
                                                        if (cartListener != null) {
                                                            cartListener.onResume();
                                                        }
                                                    }
                                                } else {
                                                    final List<CartSubItem> cartSubList = new ArrayList<>();
                                                    cartSubList.add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                            String.valueOf(qty),
                                                            "0", new ArrayList<CartSubItem>()));

                                                    HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                            "1",
                                                            "0", cartSubList));

                                                    if (cartListener != null) {
                                                        cartListener.onResume();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                    } else if (item.getTemplates() != null && !item.getTemplates().isEmpty()) {

                        // The same template-to-node mapping as in Add, except that the toppingPP
                        // subtitle is not copied.
                        List<CategoryNode> status = new ArrayList<>();
                        List<MenuItem2> node = new ArrayList<>();

                        for (int j = 0; j < item.getTemplates().size(); j++) {
                            if (cartManager.getCategories() != null && cartManager.getCategories().size() > 0
                                    && !TextUtils.isEmpty(item.getTemplates().get(j).getTemplateId())) {
                                CategoryNode categoryNode = new CategoryNode();
                                categoryNode.setCode(item.getTemplates().get(j).getMaxQty());
                                categoryNode.setName(item.getTemplates().get(j).getMinQty());
                                categoryNode.setTitle(item.getTemplates().get(j).isPpItem());
                                List<MenuItem2> items = ItemUtils.FeedUtil.filterItemsBySection(
                                        item.getTemplates().get(j).getTemplateId(), cartManager.getCategories());
                                categoryNode.setChildren(items);
                                // A template with no matching items leaves the status null, as in
                                // the Add path.
                                categoryNode.setStatus(items.isEmpty() ? null : items.get(0).getSectionName());
                                status.add(categoryNode);
                                node.addAll(ItemUtils.FeedUtil.filterItemsBySection(
                                        item.getTemplates().get(j).getTemplateId(),
                                        cartManager.getCategories()));
                            }
                        }
                        if (!node.isEmpty()) {

                            // Set before the wizard opens, for the callbacks below.
                            MenuItemHolder.selectedItem = item;

                            WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(item.getTemplates(), cartManager.getCategories()), item.getItemName(), cartManager, item.getId(), new MappingState.SelectionCallback() {
                                @Override
                                public void onConfirm() {

                                    CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());

                                    int calcQty = 1;
                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                        calcQty = Integer.parseInt(cm.getQty());
                                        calcQty += 1;

                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                    }

                                    final int qty = calcQty;

                                    // The main item is sent first, and the toppings follow once it
                                    // confirms.
                                    cartManager.updateCartWithParent(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(),
                                            String.valueOf(qty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");

                                                    cartManager.addItem(MenuItemHolder.selectedItem);
                                                    cartManager.applyOption(MenuItemHolder.selectedItem.getId(), option);

                                                    updateQuantityViews(MenuItemHolder.selectedItem);

                                                    cartCallback.onChanged();

                                                    // Counts down the pending topping updates; the cart is refreshed after the last one
                                                    final int[] totalLoopCount = {0};

                                                    // The counter equals the number of cart entries, and
                                                    // refreshCart runs when the last topping update
                                                    // confirms.
                                                    totalLoopCount[0] = cartManager.cartCount();
                                                    DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                                    if (cartManager.cartCount() > 0) {
                                                        List<MenuItem2> toppingList = cartManager.getCartItems();
                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                        if (toppingList != null && toppingList.size() > 0) {

                                                            final List<CartSubItem> topCartSubList = new ArrayList<>();
                                                            for (int j = 0; j < cartManager.cartCount(); j++) {
                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                                DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                                final int k = j;

                                                                // The same rule as in Add: "0" when getAmount is
                                                                // "1", and the chosen item's id otherwise.
                                                                cartManager.updateCartWithParent(toppingList.get(j), toppingList.get(j).getId(),
                                                                        "1", "", toppingList.get(j).getAmount().equals("1") ? "0" : MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                            @Override
                                                                            public void onConfirm() {
                                                                                CartQuantity option = new CartQuantity(
                                                                                        MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));

                                                                                cartManager.addItem(MenuItemHolder.selectedItem);
                                                                                cartManager.applyOption(toppingList.get(k).getId(), option);

                                                                                updateQuantityViews(MenuItemHolder.selectedItem);

                                                                                cartCallback.onChanged();

                                                                                if (!toppingList.get(k).getAmount().equals("1")) {
                                                                                    toppingList.get(k).getBaseAmount();
                                                                                }

                                                                                topCartSubList.add(new CartSubItem(toppingList.get(k).getId(),
                                                                                        String.valueOf(1),
                                                                                        "0", null));

                                                                                totalLoopCount[0] = totalLoopCount[0] - 1;

                                                                                if (totalLoopCount[0] == 0) {
                                                                                    cartManager.refreshCart();
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onCancel() {

                                                                            }
                                                                        });
                                                            }
                                                            // Reloads without waiting for the topping
                                                            // confirmations. Unlike the Add wizard, this flow
                                                            // writes nothing to HomeActivity.cart.
                                                            if (cartListener != null) {
                                                                cartListener.onResume();
                                                            }
                                                        }

                                                    }
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });

                                }

                                // Cancelling the wizard from plus leaves HomeActivity.cart as it
                                // is, unlike the Add wizard's cancel.
                                @Override
                                public void onCancel() {

                                }
                            }).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");
                        }
                    } else {
                        // For plain entries, the count rises by one from the stored option or from
                        // the item, capped at 50, and is sent through updateCartWithParent.
                        CartQuantity option = cartManager.findOption(item.getId());
                        if (option != null) {

                            int quan = Integer.parseInt(option.getQty());

                            if (quan < 50) {
                                quan++;
                                item.setQuantity(quan);
                            }
                        } else {
                            if (item.getQuantity() < 50) {
                                int quantity = item.getQuantity();
                                quantity++;
                                item.setQuantity(quantity);
                            }
                        }

                        cartManager.updateCartWithParent(item, item.getId(), String.valueOf(item.getQuantity()),
                                "", "0", new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Unlike in Add, the local option carries the new
                                        // quantity, for example "3" after a plus from 2.
                                        final CartQuantity option = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));

                                        cartManager.addItem(item);
                                        cartManager.applyOption(item.getId(), option);

                                        updateQuantityViews(item);

                                        cartCallback.onChanged();

                                        // The topping search runs after every confirmed plus, so
                                        // an entry with a matching template offers the topping
                                        // sheet each time its count is raised.
                                        if (cartManager.getCategories() != null && cartManager.getCategories().size() > 0
                                                && !TextUtils.isEmpty(item.getTemplateId())) {
                                            List<MenuItem2> items = ItemUtils.FeedUtil.filterItemsBySection(
                                                    item.getTemplateId(), cartManager.getCategories());

                                            if (items != null && !items.isEmpty()) {
                                                ToppingBottomSheet fragment = ToppingBottomSheet.newInstance(item, 0, items, true, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                                    @Override
                                                    public void onAddItems() {

                                                        DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                                                + "    id = " + MenuItemHolder.selectedItem.getId());
                                                        DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                                        DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                                        DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                                                        DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                                        CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());

                                                        DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());

                                                        DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);

                                                        int calcQty = 1;
                                                        if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                            calcQty = Integer.parseInt(cm.getQty());
                                                            calcQty += 1;

                                                            DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                        }

                                                        DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);

                                                        // Counts down the pending topping updates; the cart is refreshed after the last one
                                                        final int[] totalLoopCount = {0};

                                                        // The same countdown as in Add's topping flow.
                                                        totalLoopCount[0] = cartManager.cartCount();
                                                        if (cartManager.cartCount() > 0) {
                                                            final List<MenuItem2> toppingList = cartManager.getCartItems();

                                                            if (toppingList != null && toppingList.size() > 0) {

                                                                final List<CartSubItem> topCartSubList = new ArrayList<>();
                                                                for (int j = 0; j < cartManager.cartCount(); j++) {

                                                                    final int k = j;

                                                                    // Each topping is sent with the bound item's
                                                                    // quantity.
                                                                    cartManager.updateCartWithParent(toppingList.get(j), toppingList.get(j).getId(),
                                                                            String.valueOf(item.getQuantity()), "", MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                                @Override
                                                                                public void onConfirm() {
                                                                                    CartQuantity option = new CartQuantity(
                                                                                            MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));

                                                                                    cartManager.addItem(MenuItemHolder.selectedItem);
                                                                                    cartManager.applyOption(toppingList.get(k).getId(), option);

                                                                                    updateQuantityViews(MenuItemHolder.selectedItem);

                                                                                    cartCallback.onChanged();

                                                                                    topCartSubList.add(new CartSubItem(toppingList.get(k).getId(),
                                                                                            String.valueOf(MenuItemHolder.selectedItem.getQuantity()),
                                                                                            "0", null));

                                                                                    totalLoopCount[0] = totalLoopCount[0] - 1;

                                                                                    if (totalLoopCount[0] == 0) {
                                                                                        cartManager.refreshCart();
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onCancel() {

                                                                                }
                                                                            });
                                                                }
                                                                // The recorded entry uses the chosen item's id with
                                                                // quantity "1", where the Add flow used the bound
                                                                // item and its quantity.
                                                                HomeActivity.cart.getItems().add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                                        "1",
                                                                        "0", topCartSubList));
                                                            } else {
                                                                // The cart returned no items, so the chosen item is
                                                                // recorded without children.
                                                                HomeActivity.cart.getItems().add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                                        "1",
                                                                        "0", null));
                                                            }

                                                        } else {
                                                            HomeActivity.cart.getItems().add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                                    "1",
                                                                    "0", null));
                                                        }

                                                        if (cartListener != null) {
                                                            cartListener.onResume();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        // Cancelling records the bound item, not
                                                        // selectedItem, with quantity "1".
                                                        HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                "1",
                                                                "0", null));

                                                        if (cartListener != null) {
                                                            cartListener.onResume();
                                                        }
                                                    }
                                                });
                                                // Non-cancelable, as in the Add flow.
                                                fragment.setCancelable(false);
                                                fragment.show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                                            } else {
                                                // No topping matched, so the entry is recorded
                                                // without children.
                                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                        "1",
                                                        "0", null));

                                                if (cartListener != null) {
                                                    cartListener.onResume();
                                                }
                                            }
                                        } else {
                                            HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                    "1",
                                                    "0", null));

                                            if (cartListener != null) {
                                                cartListener.onResume();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }
            });
            // The minus handler lowers the count by one, dropping it to 0 when it is 1 or less,
            // mirrors the change in HomeActivity.cart and then sends it. When more than one stored
            // cart row has this entry as parent, it shows a dialog instead.
            quantityMinusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final MenuItem2 item = menuItem;

                    // Both values are read before anything changes: the stored option for the
                    // entry, and the stored cart rows whose parent is this entry.
                    CartQuantity option = cartManager.findOption(item.getId());
                    List<CartItem> variantRows = CartDao.getCartItemsByParent(item.getId());
                    if (variantRows != null && variantRows.size() > 1) {
                        // Quantities stay as they are until the user picks an option in the dialog
                    } else if (option != null) {

                        // Example: option "3" gives 2, while option "1" or "0" gives 0. A
                        // non-numeric option quantity makes parseInt throw NumberFormatException.
                        int quan = Integer.parseInt(option.getQty());

                        if (quan > 1) {
                            DebugLog.Logger.logError("LIS", "LIS:: minus 1");
                            quan--;
                            item.setQuantity(quan);
                        } else {
                            DebugLog.Logger.logError("LIS", "LIS:: minus 2");

                            quan = 0;

                            item.setQuantity(quan);
                        }
                    } else {
                        // Without a stored option, the item's own count is lowered the same way: 2
                        // becomes 1, and 1 becomes 0.
                        if (item.getQuantity() > 1) {
                            DebugLog.Logger.logError("LIS", "LIS:: minus 3");
                            int quantity = item.getQuantity();
                            quantity--;
                            item.setQuantity(quantity);
                        } else {
                            DebugLog.Logger.logError("LIS", "LIS:: minus 4");
                            int quantity = 0;

                            item.setQuantity(quantity);
                        }
                    }

                    // The mirror is skipped for entries with several stored rows. Otherwise, the
                    // first HomeActivity.cart entry with this id loses one unit, or is removed
                    // when its quantity is 1 or less, and the break stops after that one entry.
                    if (HomeActivity.cart != null && !HomeActivity.cart.getItems().isEmpty() && (variantRows == null || variantRows.size() <= 1)) {
                        for (int j = 0; j < HomeActivity.cart.getItems().size(); j++) {
                            if (HomeActivity.cart.getItems().get(j).getItemId().equals(item.getId())) {
                                // The stored quantity is a string and must parse as an integer.
                                int qty = Integer.parseInt(HomeActivity.cart.getItems().get(j).getQty());
                                DebugLog.Logger.logError("HH", "MINUS QTY:: " + qty);
                                if (qty > 1) {
                                    CartSubItem cartSubItem = HomeActivity.cart.getItems().get(j);
                                    qty--;
                                    cartSubItem.setQty(String.valueOf(qty));
                                    // set writes the same object back to the same index.
                                    HomeActivity.cart.getItems().set(j, cartSubItem);
                                } else {
                                    HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(j));
                                }
                                break;
                            }
                        }
                    }

                    if (variantRows != null && variantRows.size() > 1) {
                        // The dialog offers two choices. The first calls goToCart and changes
                        // nothing here; the second removes the entry outright.
                        DialogUtils.showMultiVariantWarning(activity, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                cartManager.goToCart();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Forces zero, because this choice removes the item entirely.
                                item.setQuantity(0);

                                // Zero is sent through updateCartWithParent and then mirrored the
                                // same way as in the single-row branch below.
                                cartManager.updateCartWithParent(item, item.getId(), String.valueOf(item.getQuantity()),
                                        "", "0", new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                final CartQuantity option = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));

                                                // applyOption records the new quantity under the
                                                // entry's id before removeItem drops the entry
                                                // locally.
                                                cartManager.applyOption(item.getId(), option);
                                                cartManager.removeItem(item);

                                                // selectCategory receives the entry's id after the
                                                // removal.
                                                cartManager.selectCategory(item.getId());

                                                // With quantity 0, the view falls back to the stored
                                                // cart row, so the Add label appears only when that
                                                // row reads "0", is empty or does not exist.
                                                updateQuantityViews(item);

                                                cartCallback.onChanged();

                                                if (cartListener != null) {
                                                    cartListener.onResume();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }
                        });
                    } else {
                        // Single-row branch: the lowered count is sent, then applyOption records
                        // it. removeItem runs on every confirmation, including when the count is
                        // still above zero, for example after going from 3 to 2.
                        cartManager.updateCartWithParent(item, item.getId(), String.valueOf(item.getQuantity()),
                                "", "0", new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        final CartQuantity option = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));

                                        cartManager.applyOption(item.getId(), option);
                                        cartManager.removeItem(item);

                                        cartManager.selectCategory(item.getId());

                                        updateQuantityViews(item);

                                        cartCallback.onChanged();

                                        if (cartListener != null) {
                                            cartListener.onResume();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Chooses between the Add label and the stepper. A non-zero in-memory quantity is shown as it
     * is. A zero quantity falls back to the stored CartDao row, whose quantity is shown unless it
     * is "0" or empty. Example: an item at 0 with a stored "2" shows the stepper at 2. A null item
     * leaves the views unchanged.
     */
    private void updateQuantityViews(MenuItem2 item) {
        if (item != null) {
            if (item.getQuantity() == 0) {

                CartItem cm = CartDao.getCartItemById(item.getId());

                if (cm != null) {
                    // A stored "0" and an empty string both count as not in the cart.
                    if (cm.getQty().equals("0") || cm.getQty().isEmpty()) {
                        menuAddText.setVisibility(View.VISIBLE);
                        quantityLayout.setVisibility(View.GONE);
                    } else {
                        menuAddText.setVisibility(View.GONE);
                        quantityLayout.setVisibility(View.VISIBLE);
                        quantityValueText.setText(cm.getQty());
                    }
                } else {
                    menuAddText.setVisibility(View.VISIBLE);
                    quantityLayout.setVisibility(View.GONE);
                }
            } else {
                menuAddText.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.VISIBLE);
                // Shows the in-memory quantity, which can differ from the stored row's value.
                quantityValueText.setText(String.valueOf(item.getQuantity()));
            }
        }
    }
}
