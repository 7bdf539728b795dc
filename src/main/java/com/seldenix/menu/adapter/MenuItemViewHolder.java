/*
 * Binds one menu row of a RecyclerView and turns taps on its add, plus and minus controls into
 * cart changes. bind fills the name, price, description, food-type marker, customization label and
 * section header, then attaches three click listeners that capture the bound item. The add and
 * plus listeners pick one of three paths: variant items open a topping sheet, items with templates
 * open a wizard, and plain items are added directly. Each path calls HomeFragment.addItemToCart,
 * and only in its confirm callback updates the fragment's records, this row via
 * updateQuantityViews, the change listener, and the static HomeActivity.cart tree of CartSubItem
 * entries. Sheet and wizard callbacks read the static MenuItemHolder.selectedItem rather than the
 * captured item, so it must be set before they run.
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
import com.seldenix.fragment.HomeFragment;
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
import com.seldenix.cart.CartItemList;
import com.seldenix.cart.CartSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for one recycled menu row: child views are resolved once in the constructor, and each
 * later bind call overwrites their content and replaces their click listeners for the item at the
 * current position.
 */
public class MenuItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter's list as passed to the constructor; inside the minus handler a local list named
     * items, holding cart rows, shadows this field.
     */
    private List<MenuItem2> items;

    /**
     * Row container; bind sets it to GONE when the item has an empty name, which removes the whole
     * row from the layout.
     */
    private LinearLayout itemLayout;
    private TextView headerText;
    /**
     * Food-type marker; it gets a drawable only for the values veg or non-veg, and is INVISIBLE
     * otherwise, so it keeps its space in the layout.
     */
    private ImageView foodTypeImage;
    private TextView nameText;
    /**
     * Add button; updateQuantityViews shows either this or quantityLayout, never both at once.
     */
    private TextView addText;
    private TextView priceText;
    private TextView specialPriceText;
    private TextView descriptionText;
    /**
     * Customization label; its visibility is decided by the cascade of checks in bind.
     */
    private TextView customizationText;
    /**
     * Stepper container holding the minus, quantity and plus views; it is shown once the item has
     * a non-zero quantity.
     */
    private LinearLayout quantityLayout;

    /**
     * quantityText shows the count as text; minusText and plusText are only looked up here, while
     * the click listeners sit on the surrounding layouts.
     */
    private TextView minusText, quantityText, plusText;
    /**
     * Click targets for the stepper; bind attaches the plus and minus listeners to these layouts,
     * not to the text views.
     */
    private RelativeLayout minusLayout, plusLayout;
    /**
     * Cast to HomeActivity for getAddresses and to BaseActivity for getSupportFragmentManager, so
     * it must be an instance of both, or the casts throw ClassCastException.
     */
    private Activity activity;

    /**
     * Notified through onChanged after each confirmed cart change, once the fragment records and
     * this row have been updated.
     */
    private ChangeListener listener;
    /**
     * Fragment through which all cart writes pass (addItemToCart), which holds per-item quantity
     * records (storeMenuItem and findMenuItem), and which supplies the section variants and
     * current cart items used to build topping lists.
     */
    private HomeFragment cartManager;

    /**
     * Keeps the collaborators and looks up every child view by id once. The row layout must
     * contain all these ids; findViewById returns null for a missing id, and bind would then fail
     * on first use.
     */
    public MenuItemViewHolder(View itemView, Activity activity, List<MenuItem2> items, HomeFragment cartManager, ChangeListener listener) {
        super(itemView);

        this.activity = activity;
        this.items = items;
        this.cartManager = cartManager;
        this.listener = listener;
        itemLayout = itemView.findViewById(R.id.item_ll);
        headerText = itemView.findViewById(R.id.item_header_txt);
        foodTypeImage = itemView.findViewById(R.id.food_type_img);
        nameText = itemView.findViewById(R.id.item_name_txt);
        addText = itemView.findViewById(R.id.menu_add_txt);
        priceText = itemView.findViewById(R.id.item_price_txt);
        specialPriceText = itemView.findViewById(R.id.item_price_sp_txt);
        descriptionText = itemView.findViewById(R.id.item_desc_txt);
        customizationText = itemView.findViewById(R.id.cust_txt);
        quantityLayout = itemView.findViewById(R.id.menu_qty_ll);
        minusText = itemView.findViewById(R.id.quantity_minus_txt);
        quantityText = itemView.findViewById(R.id.quantity_value_edt);
        plusText = itemView.findViewById(R.id.quantity_plus_txt);
        minusLayout = itemView.findViewById(R.id.quantity_minus);
        plusLayout = itemView.findViewById(R.id.quantity_plus);
    }

    /**
     * Fills the views from the item and installs the add, plus and minus listeners; each bind
     * replaces the listeners left by the previous bind. With a null item nothing changes, so a
     * recycled row keeps whatever an earlier bind put there.
     */
    public void bind(final MenuItem2 item) {
        if (item != null) {
            // An empty name hides the row with GONE, but the rest of bind still runs, so the
            // hidden row's views and listeners are still set up.
            if (!TextUtils.isEmpty(item.getItemName())) {
                itemLayout.setVisibility(View.VISIBLE);
                nameText.setText(item.getItemName());
            } else {
                itemLayout.setVisibility(View.GONE);

            }

            //Display SP Price
            priceText.setText(activity.getString(R.string.rupee_symbol) + item.getSp());

            //Display Description
            if (!TextUtils.isEmpty(item.getDescription())) {
                descriptionText.setText(item.getDescription());
            } else {
                // Clearing is needed because holders are reused: without it a recycled row would
                // keep the previous item's description.
                descriptionText.setText("");
            }

            //Display Veg Type
            if (!TextUtils.isEmpty(item.getVegNonvegBoth())) {
                foodTypeImage.setVisibility(View.VISIBLE);
                // The match ignores case, so VEG and Veg both select veg_ic. Any other non-empty
                // value falls through to the INVISIBLE branch.
                if (item.getVegNonvegBoth().equalsIgnoreCase("veg")) {
                    AppUtil.setBackgroundDrawable(activity, foodTypeImage, R.drawable.veg_ic);
                } else if (item.getVegNonvegBoth().equalsIgnoreCase("non-veg")) {
                    AppUtil.setBackgroundDrawable(activity, foodTypeImage, R.drawable.non_veg_ic);
                } else {
                    foodTypeImage.setVisibility(View.INVISIBLE);
                }
            } else {
                // An empty food-type value hides the marker with INVISIBLE, the same as an
                // unrecognised value.
                foodTypeImage.setVisibility(View.INVISIBLE);
            }

            //Display Customisation symbol logic
            if (!TextUtils.isEmpty(item.getVariantsAvailable()) && item.getVariantsAvailable().equals("1")) {
                // A variantsAvailable value of exactly 1 shows the label at once, whatever the
                // view type. Only other items go through the view-type checks.
                customizationText.setVisibility(View.VISIBLE);
            } else {
                // View type 2 depends on the templates list and type 3 on the wizard steps. When
                // the list is null or empty, these branches leave the label's visibility
                // untouched, so a recycled row keeps whatever an earlier bind set.
                if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("2")) {
                    if (item.getTemplates() != null && !item.getTemplates().isEmpty()) {
                        customizationText.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("3")) {

                    if (item.getWizardSteps() != null && !item.getWizardSteps().isEmpty()) {
                        customizationText.setVisibility(View.VISIBLE);
                    }

                } else {

                    // For other view types, a label backed by a template section needs both a
                    // non-empty address list on the activity and a templateId.
                    // filterItemsBySection then looks for matching entries, and only a non-empty
                    // result changes visibility.
                    if (((HomeActivity) activity).getAddresses() != null && ((HomeActivity) activity).getAddresses().size() > 0
                            && !TextUtils.isEmpty(item.getTemplateId())) {
                        List<MenuItem2> specialItems = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplateId(), ((HomeActivity) activity).getAddresses());

                        if (specialItems != null && !specialItems.isEmpty()) {
                            customizationText.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // This fallback is the only branch of the cascade that can set the label
                        // to GONE, which happens when getTemplate is null or empty.
                        if (item.getTemplate() != null && item.getTemplate().size() > 0) {
                            customizationText.setVisibility(View.VISIBLE);
                        } else {
                            customizationText.setVisibility(View.GONE);
                        }
                    }
                }
            }

            //Display Header
            if (!TextUtils.isEmpty(item.getSectionName())) {
                // The header shows the item's section name when it has one; otherwise it is GONE,
                // so no blank band remains above the row.
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(item.getSectionName());
            } else {
                headerText.setVisibility(View.GONE);
            }

            //Display Add/Qty
            updateQuantityViews(item);

            // Captured by the add listener and all of its nested callbacks; the final local lets
            // the anonymous classes refer to it.
            final MenuItem2 clickedItem = item;
            // The add path splits three ways: variant items open a topping sheet, items with
            // templates open a wizard, and plain items go straight into the cart, with a topping
            // sheet afterwards when section variants match.
            addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.Logger.logError("VM", "VM:: variantsAvailable - " + clickedItem.getVariantsAvailable());
                    // Variant items open the topping sheet holding just this item, with its
                    // quantity preset to 1. The sheet sets MenuItemHolder.selectedItem, which the
                    // callbacks below read.
                    if (!TextUtils.isEmpty(clickedItem.getVariantsAvailable()) && clickedItem.getVariantsAvailable().equals("1")) {
                        clickedItem.setQuantity(1);
                        List<MenuItem2> specialItems = new ArrayList<>();
                        specialItems.add(clickedItem);
                        // Nothing below runs during this click. The listener passed here runs
                        // later, when the sheet reports its add or cancel action.
                        ToppingBottomSheet sheet = ToppingBottomSheet.newInstance(clickedItem, 0, specialItems, false, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                            @Override
                            public void onAddItems() {
                                // Everything in this callback acts on MenuItemHolder.selectedItem,
                                // not on clickedItem. The two may differ, and the nested cart
                                // entries below record both ids.
                                DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                        + "    id = " + MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());

                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                int cartQty = 1;
                                int calcQty = 1;
                                // The quantity sent to the cart is one more than the stored row's.
                                // For example, a stored qty of 2 gives calcQty 3, and with no row
                                // or an empty qty calcQty stays 1. A stored qty must parse as a
                                // decimal integer, or parseInt throws NumberFormatException.
                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                    cartQty = Integer.parseInt(cm.getQty());
                                    calcQty = cartQty + 1;
                                    DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                }
                                DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                                // calcQty is reassigned above, so it is not effectively final and
                                // cannot be used inside the anonymous callback. finalQty carries
                                // the same value into it.
                                final int finalQty = calcQty;
                                // All follow-up work is in onConfirm. The empty onCancel means a
                                // refused add leaves the fragment records, this row and
                                // HomeActivity.cart unchanged.
                                cartManager.addItemToCart(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), calcQty + "", MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName() + "    id = " + MenuItemHolder.selectedItem.getId());
                                        DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                                        // The record stored by the selected item's id always
                                        // carries quantity 1 on this path, whatever finalQty was.
                                        // The plus and minus handlers later read it back through
                                        // findMenuItem.
                                        CartQuantity menuItem = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");
                                        cartManager.onItemClicked(MenuItemHolder.selectedItem);
                                        cartManager.storeMenuItem(MenuItemHolder.selectedItem.getId(), menuItem);
                                        // The selected item's quantity drives this row's
                                        // add/stepper switch, even though this holder was bound to
                                        // clickedItem.
                                        updateQuantityViews(MenuItemHolder.selectedItem);
                                        listener.onChanged();
                                        int totalLoopCount = cartManager.getCartCount();
                                        // With cart items present the entry becomes three levels
                                        // deep: the clicked item with quantity 1, then the
                                        // selected item with finalQty, then each cart item with
                                        // quantity 1. For example, finalQty 3 and cart items a and
                                        // b give clicked(1) > selected(3) > a(1), b(1). The loop
                                        // runs to getCartCount, not to toppingList.size, so the
                                        // two must agree or get(j) goes out of range.
                                        if (cartManager.getCartCount() > 0) {
                                            List<MenuItem2> toppingList = cartManager.getCartItems();
                                            if (toppingList != null && toppingList.size() > 0) {
                                                List<CartSubItem> cartSubItemList = new ArrayList<>();
                                                // Every cart item from the fragment becomes a child
                                                // entry with quantity "1". onMenuChanged runs once,
                                                // after the loop.
                                                for (int j = 0; j < cartManager.getCartCount(); j++) {
                                                    cartSubItemList.add(new CartSubItem(toppingList.get(j).getId(),
                                                            "1",
                                                            "0", null));
                                                }
                                                cartManager.onMenuChanged();
                                                List<CartSubItem> cartSubItemParentList = new ArrayList<>();
                                                cartSubItemParentList.add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                        String.valueOf(finalQty),
                                                        "0", cartSubItemList));
                                                // HomeActivity.cart is dereferenced here without a
                                                // null check, so it must already exist when this
                                                // callback fires.
                                                HomeActivity.cart.getItems().add(new CartSubItem(clickedItem.getId(),
                                                        "1",
                                                        "0", cartSubItemParentList));
                                            }
                                        } else {
                                            // With no cart items the same two outer levels are
                                            // recorded, but the innermost list is an empty list
                                            // rather than null.
                                            List<CartSubItem> cartSubItemParentList = new ArrayList<>();
                                            cartSubItemParentList.add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                    String.valueOf(finalQty),
                                                    "0", new ArrayList<CartSubItem>()));
                                            HomeActivity.cart.getItems().add(new CartSubItem(clickedItem.getId(),
                                                    "1",
                                                    "0", cartSubItemParentList));
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                // Undoes the preset quantity of 1 made before the sheet opened.
                                // updateQuantityViews then falls back to the stored CartDao row
                                // instead of showing a count that was never added.
                                clickedItem.setQuantity(0);
                            }
                        });
                        // The sheet needs the activity's support fragment manager, which is why
                        // the activity is cast to BaseActivity.
                        sheet.show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                    } else {
                        // Builds one CategoryNode for each template whose templateId matches some
                        // section variant. Templates with no matching variants are skipped
                        // entirely.
                        if (clickedItem.getTemplates() != null && !clickedItem.getTemplates().isEmpty()) {

                            List<CategoryNode> categoryList = new ArrayList<>();
                            List<MenuItem2> toppingList = new ArrayList<>();
                            for (int i = 0; i < clickedItem.getTemplates().size(); i++) {
                                // The section-variant check sits inside the loop, so when the
                                // fragment has no variants every template is skipped, toppingList
                                // stays empty and no wizard opens.
                                if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0
                                        && !TextUtils.isEmpty(clickedItem.getTemplates().get(i).getTemplateId())) {

                                    CategoryNode category = new CategoryNode();
                                    category.setCode(clickedItem.getTemplates().get(i).getHeaderName());
                                    category.setName(clickedItem.getTemplates().get(i).getMinQty());
                                    category.setTitle(clickedItem.getTemplates().get(i).isPpItem());
                                    category.setSubtitle(clickedItem.getTemplates().get(i).getToppingPP());
                                    List<MenuItem2> templateItems = ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getTemplates().get(i).getTemplateId(), cartManager.getSectionVariants());
                                    // Skipping empty matches keeps templateItems.get(0) on the
                                    // next lines from going out of range.
                                    if (templateItems.isEmpty()) {
                                        continue;
                                    }
                                    category.setChildren(templateItems);
                                    category.setStatus(templateItems.get(0).getSectionName());
                                    categoryList.add(category);

                                    // Repeats the same filter call and adds its result, so
                                    // toppingList grows across templates. For example, two
                                    // templates with three matching variants each give six
                                    // entries. After the loop it only gates the wizard and feeds
                                    // the log.
                                    toppingList.addAll(ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getTemplates().get(i).getTemplateId(), cartManager.getSectionVariants()));
                                }
                            }
                            DebugLog.Logger.logError("HM", "TEMPV2 - " + toppingList.size());
                            // When no template produced a match, the tap does nothing: no wizard
                            // opens and the cart is not touched.
                            if (!toppingList.isEmpty()) {
                                // The wizard callbacks read MenuItemHolder.selectedItem, so it must
                                // be set before the wizard is shown.
                                MenuItemHolder.selectedItem = clickedItem;
                                // The wizard gets entries converted from the item's templates and
                                // the fragment's section variants, plus the item's name and id.
                                // The callback below fires on its confirm or cancel.
                                WizardFragment sheet = WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(clickedItem.getTemplates(), cartManager.getSectionVariants()), clickedItem.getItemName(), cartManager, clickedItem.getId(), new MappingState.SelectionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Same quantity rule as the topping sheet: one more than
                                        // the stored CartDao row, or 1 when there is no row or its
                                        // qty is empty.
                                        int cartQty = 1;
                                        int calcQty = 1;
                                        CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                        if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                            cartQty = Integer.parseInt(cm.getQty());
                                            calcQty = cartQty + 1;
                                            DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                        }
                                        // The parent item is added first. Only once that add
                                        // confirms are the current cart items added one by one as
                                        // its toppings.
                                        cartManager.addItemToCart(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), calcQty + "", MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                CartQuantity menuItem = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");
                                                cartManager.onItemClicked(MenuItemHolder.selectedItem);
                                                cartManager.storeMenuItem(MenuItemHolder.selectedItem.getId(), menuItem);
                                                updateQuantityViews(MenuItemHolder.selectedItem);
                                                listener.onChanged();
                                                // Counts down the topping additions still pending
                                                final int[] totalLoopCount = {cartManager.getCartCount()};
                                                DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                                if (cartManager.getCartCount() > 0) {
                                                    final List<MenuItem2> toppingList = cartManager.getCartItems();
                                                    DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                    if (toppingList != null && toppingList.size() > 0) {
                                                        final List<CartSubItem> cartSubItemList = new ArrayList<>();
                                                        // Each add reports back separately. The shared
                                                        // counter reaches 0 only after every topping has
                                                        // confirmed, and only then is onMenuChanged called,
                                                        // once. For example, three cart items start the
                                                        // counter at 3 and the third confirmation calls it.
                                                        // If any add is cancelled, the counter never reaches
                                                        // 0 and onMenuChanged is not called.
                                                        for (int j = 0; j < cartManager.getCartCount(); j++) {
                                                            DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                            DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                            DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                            // j keeps changing after the async add is requested,
                                                            // so index pins this iteration's position for the
                                                            // callback.
                                                            final int index = j;
                                                            // Each topping is added with quantity 1 and an empty
                                                            // parent id. The last argument is 0 when the
                                                            // topping's getAmount equals 1, and otherwise the
                                                            // selected item's id. getAmount must be non-null,
                                                            // since equals is called on it.
                                                            cartManager.addItemToCart(toppingList.get(j), toppingList.get(j).getId(), "1", "", toppingList.get(j).getAmount().equals("1") ? "0" : MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    // Each topping's record is stored under the
                                                                    // topping's id but built from the selected item's
                                                                    // parentId and its current quantity.
                                                                    CartQuantity menuItem = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                    cartManager.onItemClicked(MenuItemHolder.selectedItem);
                                                                    cartManager.storeMenuItem(toppingList.get(index).getId(), menuItem);
                                                                    updateQuantityViews(MenuItemHolder.selectedItem);
                                                                    listener.onChanged();
                                                                    if (!toppingList.get(index).getAmount().equals("1")) {
                                                                        toppingList.get(index).getBaseAmount();
                                                                    }
                                                                    // Confirmed toppings collect here in the order their
                                                                    // confirmations arrive, which need not be the order
                                                                    // in which they were requested.
                                                                    cartSubItemList.add(new CartSubItem(toppingList.get(index).getId(),
                                                                            "1",
                                                                            "0", null));
                                                                    totalLoopCount[0]--;
                                                                    if (totalLoopCount[0] == 0) {
                                                                        cartManager.onMenuChanged();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }

                                    // Cancelling the wizard removes the first HomeActivity.cart
                                    // entry whose item id equals the clicked item's id. The break
                                    // right after the removal means the index shift caused by
                                    // remove never matters. A null or empty cart is skipped.
                                    @Override
                                    public void onCancel() {
                                        CartItemList cart = HomeActivity.cart;
                                        if (cart != null && !cart.getItems().isEmpty()) {
                                            for (int i = 0; i < HomeActivity.cart.getItems().size(); i++) {
                                                if (HomeActivity.cart.getItems().get(i).getItemId().equals(clickedItem.getId())) {
                                                    HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(i));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });

                                // The wizard is shown under a different tag from the topping
                                // sheets.
                                sheet.show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");
                            }

                        } else {
                            // For plain items every add tap resets the quantity to 1 before
                            // adding, whatever was there before. Later increments go through the
                            // plus handler instead.
                            clickedItem.setQuantity(1);
                            cartManager.addItemToCart(clickedItem, clickedItem.getId(), String.valueOf(clickedItem.getQuantity()), "", "0", "0", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The record stored for the item always carries quantity 1 on
                                    // this path, matching the quantity just sent.
                                    CartQuantity menuItem = new CartQuantity(clickedItem.getParentId(), "1");
                                    cartManager.onItemClicked(clickedItem);
                                    cartManager.storeMenuItem(clickedItem.getId(), menuItem);
                                    updateQuantityViews(clickedItem);
                                    listener.onChanged();

                                    // After the add confirms, an item whose templateId matches
                                    // section variants gets a follow-up topping sheet. Otherwise a
                                    // flat entry with no children is appended to
                                    // HomeActivity.cart.
                                    if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0
                                            && !TextUtils.isEmpty(clickedItem.getTemplateId())) {

                                        List<MenuItem2> specialItems = ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getTemplateId(), cartManager.getSectionVariants());
                                        if (specialItems != null && !specialItems.isEmpty()) {
                                            // Unlike the variant path, this sheet receives the
                                            // filtered section variants and true, and the item is
                                            // already in the cart before it opens.
                                            ToppingBottomSheet sheet = ToppingBottomSheet.newInstance(clickedItem, 0, specialItems, true, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                                @Override
                                                public void onAddItems() {
                                                    DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                                            + "    id = " + MenuItemHolder.selectedItem.getId());
                                                    DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());

                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                                    int cartQty = 1;
                                                    int calcQty = 1;
                                                    // calcQty is worked out as on the other paths (one
                                                    // more than the stored row), but the topping adds
                                                    // below take their quantity from clickedItem.
                                                    CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                                    DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                                                    DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                        cartQty = Integer.parseInt(cm.getQty());
                                                        calcQty = cartQty + 1;
                                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                    }
                                                    DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                                                    // Counts down the topping additions still pending
                                                    final int[] totalLoopCount = {cartManager.getCartCount()};
                                                    if (cartManager.getCartCount() > 0) {

                                                        final List<MenuItem2> toppingList = cartManager.getCartItems();
                                                        if (toppingList != null && toppingList.size() > 0) {
                                                            final List<CartSubItem> cartSubItemList = new ArrayList<>();
                                                            for (int j = 0; j < cartManager.getCartCount(); j++) {
                                                                final int index = j;
                                                                // Each topping is added with the clicked item's
                                                                // quantity (1 on this path) and the selected item's
                                                                // id as the last argument.
                                                                cartManager.addItemToCart(toppingList.get(j), toppingList.get(j).getId(), String.valueOf(clickedItem.getQuantity()), "", MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                    @Override
                                                                    public void onConfirm() {
                                                                        CartQuantity menuItem = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                        cartManager.onItemClicked(MenuItemHolder.selectedItem);
                                                                        cartManager.storeMenuItem(toppingList.get(index).getId(), menuItem);
                                                                        updateQuantityViews(MenuItemHolder.selectedItem);
                                                                        listener.onChanged();

                                                                        cartSubItemList.add(new CartSubItem(toppingList.get(index).getId(),
                                                                                String.valueOf(MenuItemHolder.selectedItem.getQuantity()),
                                                                                "0", null));
                                                                        totalLoopCount[0]--;
                                                                        if (totalLoopCount[0] == 0) {
                                                                            cartManager.onMenuChanged();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancel() {

                                                                    }
                                                                });
                                                            }
                                                            // The entry is appended as soon as the adds have
                                                            // been requested, before any of them confirms.
                                                            // cartSubItemList is the same list object the
                                                            // confirmations fill later, so children appear in
                                                            // this entry as each one confirms.
                                                            HomeActivity.cart.getItems().add(new CartSubItem(clickedItem.getId(),
                                                                    String.valueOf(clickedItem.getQuantity()),
                                                                    "0", cartSubItemList));
                                                        }
                                                    } else {
                                                        // With no cart items the parent is recorded with a
                                                        // null child list.
                                                        HomeActivity.cart.getItems().add(new CartSubItem(clickedItem.getId(),
                                                                String.valueOf(clickedItem.getQuantity()),
                                                                "0", null));
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                    // Cancelling the sheet still records the parent as a
                                                    // flat entry, because the item itself was already
                                                    // added to the cart before the sheet opened.
                                                    HomeActivity.cart.getItems().add(new CartSubItem(clickedItem.getId(),
                                                            String.valueOf(clickedItem.getQuantity()),
                                                            "0", null));
                                                }
                                            });
                                            // A non-cancelable dialog fragment ignores back
                                            // presses and outside touches, so the sheet closes
                                            // only through its own add or cancel actions, and one
                                            // of the two callbacks above always records the entry.
                                            sheet.setCancelable(false);
                                            sheet.show(((BaseActivity) activity).getSupportFragmentManager(), "tag3");
                                        } else {
                                            // Variants exist but none match this templateId, so a
                                            // flat entry is recorded.
                                            HomeActivity.cart.getItems().add(new CartSubItem(clickedItem.getId(),
                                                    String.valueOf(clickedItem.getQuantity()),
                                                    "0", null));
                                        }
                                    } else {
                                        // No section variants or no templateId, so a flat entry is
                                        // recorded.
                                        HomeActivity.cart.getItems().add(new CartSubItem(clickedItem.getId(),
                                                String.valueOf(clickedItem.getQuantity()),
                                                "0", null));
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                }
            });

            // Captured by the plus listener and its nested callbacks.
            final MenuItem2 clickedItem1 = item;
            // Mirrors the add handler's three paths. The differences are that quantities grow by
            // one up to 50, and the variant sheet's onCancel does not reset the quantity.
            plusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count comes from the fragment's record when there is one,
                    // otherwise from the item. It is capped at 50: a record of 4 sets 5, while a
                    // record of 50 leaves the item's quantity as it was. The record's quantity
                    // must parse as an integer.
                    if (!TextUtils.isEmpty(clickedItem1.getVariantsAvailable()) && clickedItem1.getVariantsAvailable().equals("1")) {
                        CartQuantity cartQuantity = cartManager.findMenuItem(clickedItem1.getId());
                        int quantity = 0;
                        if (cartQuantity != null) {
                            quantity = Integer.parseInt(cartQuantity.getQuantity());
                            if (quantity < 50) {
                                clickedItem1.setQuantity(quantity + 1);
                            }
                        } else {
                            if (clickedItem1.getQuantity() < 50) {
                                clickedItem1.setQuantity(clickedItem1.getQuantity() + 1);
                            }
                        }


                        List<MenuItem2> specialItems = new ArrayList<>();
                        specialItems.add(clickedItem1);
                        // The sheet gets a list holding only this item, as on the add path. Its
                        // empty onCancel leaves the incremented quantity on the item.
                        ToppingBottomSheet sheet = ToppingBottomSheet.newInstance(clickedItem1, 0, specialItems, false, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                            @Override
                            public void onAddItems() {
                                DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                        + "    id = " + MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());

                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                // One more than the stored CartDao row, or 1 when there is none.
                                // For example, a stored qty of 5 sends 6.
                                int cartQty = 1;
                                int calcQty = 1;
                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                                DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                    cartQty = Integer.parseInt(cm.getQty());
                                    calcQty = cartQty + 1;
                                    DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                }
                                DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                                // Copied into a final local for the same reason as on the add
                                // path: calcQty is reassigned and cannot be captured.
                                final int finalQty = calcQty;
                                // Only onConfirm does any follow-up work; a cancelled add leaves
                                // every local state unchanged.
                                cartManager.addItemToCart(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), calcQty + "", MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName() + "    id = " + MenuItemHolder.selectedItem.getId());
                                        DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                                        CartQuantity menuItem = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");
                                        cartManager.onItemClicked(MenuItemHolder.selectedItem);
                                        cartManager.storeMenuItem(MenuItemHolder.selectedItem.getId(), menuItem);
                                        updateQuantityViews(MenuItemHolder.selectedItem);
                                        listener.onChanged();
                                        int totalLoopCount = cartManager.getCartCount();
                                        if (cartManager.getCartCount() > 0) {
                                            List<MenuItem2> toppingList = cartManager.getCartItems();
                                            if (toppingList != null && toppingList.size() > 0) {
                                                List<CartSubItem> cartSubItemList = new ArrayList<>();
                                                // Each cart item becomes a child with quantity 1,
                                                // the child list hangs under the selected item with
                                                // finalQty, and the whole tree sits under the
                                                // clicked item with quantity 1. onMenuChanged runs
                                                // once, after the loop.
                                                for (int j = 0; j < cartManager.getCartCount(); j++) {
                                                    cartSubItemList.add(new CartSubItem(toppingList.get(j).getId(),
                                                            "1",
                                                            "0", null));
                                                }
                                                cartManager.onMenuChanged();
                                                List<CartSubItem> cartSubItemParentList = new ArrayList<>();
                                                cartSubItemParentList.add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                        String.valueOf(finalQty),
                                                        "0", cartSubItemList));
                                                HomeActivity.cart.getItems().add(new CartSubItem(clickedItem1.getId(),
                                                        "1",
                                                        "0", cartSubItemParentList));
                                            }
                                        } else {
                                            // With no cart items the two outer levels are still
                                            // recorded, with an empty child list.
                                            List<CartSubItem> cartSubItemParentList = new ArrayList<>();
                                            cartSubItemParentList.add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                    String.valueOf(finalQty),
                                                    "0", new ArrayList<CartSubItem>()));
                                            HomeActivity.cart.getItems().add(new CartSubItem(clickedItem1.getId(),
                                                    "1",
                                                    "0", cartSubItemParentList));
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
                        });
                        sheet.show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                    } else {
                        // Template items take the same wizard path as in the add handler, building
                        // one CategoryNode per template that matches section variants.
                        if (clickedItem1.getTemplates() != null && !clickedItem1.getTemplates().isEmpty()) {

                            List<CategoryNode> categoryList = new ArrayList<>();
                            List<MenuItem2> toppingList = new ArrayList<>();
                            for (int i = 0; i < clickedItem1.getTemplates().size(); i++) {
                                if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0
                                        && !TextUtils.isEmpty(clickedItem1.getTemplates().get(i).getTemplateId())) {

                                    CategoryNode category = new CategoryNode();
                                    category.setCode(clickedItem1.getTemplates().get(i).getHeaderName());
                                    category.setName(clickedItem1.getTemplates().get(i).getMinQty());
                                    category.setTitle(clickedItem1.getTemplates().get(i).isPpItem());
                                    List<MenuItem2> templateItems = ItemUtils.FeedUtil.filterItemsBySection(clickedItem1.getTemplates().get(i).getTemplateId(), cartManager.getSectionVariants());
                                    // Skipped so templateItems.get(0) below always has an element.
                                    if (templateItems.isEmpty()) {
                                        continue;
                                    }
                                    category.setChildren(templateItems);
                                    category.setStatus(templateItems.get(0).getSectionName());
                                    categoryList.add(category);

                                    toppingList.addAll(ItemUtils.FeedUtil.filterItemsBySection(clickedItem1.getTemplates().get(i).getTemplateId(), cartManager.getSectionVariants()));
                                }
                            }
                            // When nothing matched, the tap has no effect. Otherwise selectedItem
                            // is set before the wizard is shown because its callbacks read it.
                            if (!toppingList.isEmpty()) {
                                MenuItemHolder.selectedItem = clickedItem1;
                                WizardFragment sheet = WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(clickedItem1.getTemplates(), cartManager.getSectionVariants()), clickedItem1.getItemName(), cartManager, clickedItem1.getId(), new MappingState.SelectionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        int cartQty = 1;
                                        int calcQty = 1;
                                        CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                        if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                            cartQty = Integer.parseInt(cm.getQty());
                                            calcQty = cartQty + 1;
                                            DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                        }
                                        // The parent is added with one more than its stored
                                        // quantity. The toppings follow only after this add
                                        // confirms.
                                        cartManager.addItemToCart(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), calcQty + "", MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                CartQuantity menuItem = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");
                                                cartManager.onItemClicked(MenuItemHolder.selectedItem);
                                                cartManager.storeMenuItem(MenuItemHolder.selectedItem.getId(), menuItem);
                                                updateQuantityViews(MenuItemHolder.selectedItem);
                                                listener.onChanged();
                                                // Counts down the topping additions still pending
                                                final int[] totalLoopCount = {cartManager.getCartCount()};
                                                DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                                if (cartManager.getCartCount() > 0) {
                                                    final List<MenuItem2> toppingList = cartManager.getCartItems();
                                                    DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                    if (toppingList != null && toppingList.size() > 0) {
                                                        final List<CartSubItem> cartSubItemList = new ArrayList<>();
                                                        for (int j = 0; j < cartManager.getCartCount(); j++) {
                                                            DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                            DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                            DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                            final int index = j;
                                                            // Same argument choice as the add handler: 0 for
                                                            // toppings whose getAmount equals 1, otherwise the
                                                            // selected item's id.
                                                            cartManager.addItemToCart(toppingList.get(j), toppingList.get(j).getId(), "1", "", toppingList.get(j).getAmount().equals("1") ? "0" : MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    CartQuantity menuItem = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                    cartManager.onItemClicked(MenuItemHolder.selectedItem);
                                                                    cartManager.storeMenuItem(toppingList.get(index).getId(), menuItem);
                                                                    updateQuantityViews(MenuItemHolder.selectedItem);
                                                                    listener.onChanged();
                                                                    if (!toppingList.get(index).getAmount().equals("1")) {
                                                                        toppingList.get(index).getBaseAmount();
                                                                    }
                                                                    cartSubItemList.add(new CartSubItem(toppingList.get(index).getId(),
                                                                            "1",
                                                                            "0", null));
                                                                    // onMenuChanged is called only when the last pending
                                                                    // topping add has confirmed.
                                                                    totalLoopCount[0]--;
                                                                    if (totalLoopCount[0] == 0) {
                                                                        cartManager.onMenuChanged();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }

                                    // Unlike the add handler's wizard, cancelling here leaves
                                    // HomeActivity.cart untouched.
                                    @Override
                                    public void onCancel() {

                                    }
                                });

                                sheet.show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");
                            }

                        } else {
                            // For plain items the count comes from the fragment record, or from
                            // the item when there is none, and grows by one up to 50. For example,
                            // a record of 2 sets the item to 3, and 3 is sent. At 50 the item
                            // keeps its quantity and that value is sent again.
                            CartQuantity cartQuantity = cartManager.findMenuItem(clickedItem1.getId());
                            int quantity = 0;
                            if (cartQuantity != null) {
                                quantity = Integer.parseInt(cartQuantity.getQuantity());
                                if (quantity < 50) {
                                    clickedItem1.setQuantity(quantity + 1);
                                }
                            } else {
                                if (clickedItem1.getQuantity() < 50) {
                                    clickedItem1.setQuantity(clickedItem1.getQuantity() + 1);
                                }
                            }
                            // The new total is sent as a string, with an empty parent id and 0 as
                            // the last argument.
                            cartManager.addItemToCart(clickedItem1, clickedItem1.getId(), String.valueOf(clickedItem1.getQuantity()), "", "0", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // This record carries the real quantity, unlike the fixed 1
                                    // used by the sheet and wizard paths.
                                    CartQuantity menuItem = new CartQuantity(clickedItem1.getParentId(), String.valueOf(clickedItem1.getQuantity()));
                                    cartManager.onItemClicked(clickedItem1);
                                    cartManager.storeMenuItem(clickedItem1.getId(), menuItem);
                                    updateQuantityViews(clickedItem1);
                                    listener.onChanged();


                                    // After the add confirms, a matching templateId opens a
                                    // non-cancelable topping sheet, as in the add handler.
                                    // Otherwise a flat entry with quantity 1 is appended.
                                    if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0
                                            && !TextUtils.isEmpty(clickedItem1.getTemplateId())) {

                                        List<MenuItem2> specialItems = ItemUtils.FeedUtil.filterItemsBySection(clickedItem1.getTemplateId(), cartManager.getSectionVariants());
                                        if (specialItems != null && !specialItems.isEmpty()) {
                                            ToppingBottomSheet sheet = ToppingBottomSheet.newInstance(clickedItem1, 0, specialItems, true, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                                @Override
                                                public void onAddItems() {
                                                    DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()
                                                            + "    id = " + MenuItemHolder.selectedItem.getId());
                                                    DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());

                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                                    int cartQty = 1;
                                                    int calcQty = 1;
                                                    // As elsewhere, calcQty is one more than the stored
                                                    // row, but the topping adds below use clickedItem1's
                                                    // quantity.
                                                    CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                                    DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                                                    DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                        cartQty = Integer.parseInt(cm.getQty());
                                                        calcQty = cartQty + 1;
                                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                    }
                                                    DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                                                    // Counts down the topping additions still pending
                                                    final int[] totalLoopCount = {cartManager.getCartCount()};
                                                    if (cartManager.getCartCount() > 0) {

                                                        final List<MenuItem2> toppingList = cartManager.getCartItems();
                                                        if (toppingList != null && toppingList.size() > 0) {
                                                            final List<CartSubItem> cartSubItemList = new ArrayList<>();
                                                            for (int j = 0; j < cartManager.getCartCount(); j++) {
                                                                final int index = j;
                                                                // Each topping is added with clickedItem1's current
                                                                // quantity. For example, after three plus taps each
                                                                // topping is sent with quantity 3.
                                                                cartManager.addItemToCart(toppingList.get(j), toppingList.get(j).getId(), String.valueOf(clickedItem1.getQuantity()), "", MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                    @Override
                                                                    public void onConfirm() {
                                                                        CartQuantity menuItem = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                        cartManager.onItemClicked(MenuItemHolder.selectedItem);
                                                                        cartManager.storeMenuItem(toppingList.get(index).getId(), menuItem);
                                                                        updateQuantityViews(MenuItemHolder.selectedItem);
                                                                        listener.onChanged();

                                                                        cartSubItemList.add(new CartSubItem(toppingList.get(index).getId(),
                                                                                String.valueOf(MenuItemHolder.selectedItem.getQuantity()),
                                                                                "0", null));
                                                                        // Counts down so that onMenuChanged fires once,
                                                                        // after the final topping confirmation.
                                                                        totalLoopCount[0]--;
                                                                        if (totalLoopCount[0] == 0) {
                                                                            cartManager.onMenuChanged();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancel() {

                                                                    }
                                                                });
                                                            }
                                                            // Here the parent entry is keyed by
                                                            // MenuItemHolder.selectedItem with quantity "1", not by
                                                            // the clicked item.
                                                            HomeActivity.cart.getItems().add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                                    "1",
                                                                    "0", cartSubItemList));
                                                        } else {
                                                            // The cart list is null or empty, so the selected
                                                            // item is recorded without children.
                                                            HomeActivity.cart.getItems().add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                                    "1",
                                                                    "0", null));
                                                        }
                                                    } else {
                                                        // No cart items, so the selected item is recorded as
                                                        // a flat entry with quantity 1.
                                                        HomeActivity.cart.getItems().add(new CartSubItem(MenuItemHolder.selectedItem.getId(),
                                                                "1",
                                                                "0", null));
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                    // On cancel, the clicked item (not selectedItem) is
                                                    // recorded as a flat entry with quantity 1.
                                                    HomeActivity.cart.getItems().add(new CartSubItem(clickedItem1.getId(),
                                                            "1",
                                                            "0", null));
                                                }
                                            });
                                            // Back presses and outside touches are ignored, so the
                                            // sheet ends only through its add or cancel actions.
                                            sheet.setCancelable(false);
                                            sheet.show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                                        } else {
                                            // Variants exist but none match, so a flat entry with
                                            // quantity 1 is recorded.
                                            HomeActivity.cart.getItems().add(new CartSubItem(clickedItem1.getId(),
                                                    "1",
                                                    "0", null));
                                        }
                                    } else {
                                        HomeActivity.cart.getItems().add(new CartSubItem(clickedItem1.getId(),
                                                "1",
                                                "0", null));
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                }
            });

            // Captured by the minus listener and its dialog callbacks.
            final MenuItem2 clickedItem2 = item;
            minusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches the stored cart rows whose parent is this item. At most one row
                    // allows a plain decrement; more than one brings up the multi-variant warning
                    // instead.
                    List<CartItem> items = CartDao.getCartItemsByParent(clickedItem2.getId());
                    if (items == null || items.size() <= 1) {
                        // The count comes from the fragment's record when there is one, otherwise
                        // from the item, and is lowered by one with a floor of 0. For example, 3
                        // becomes 2, 1 becomes 0, and a missing record with item quantity 0 stays
                        // 0. The record's quantity must parse as an integer.
                        CartQuantity cartQuantity = cartManager.findMenuItem(clickedItem2.getId());
                        int quantity = 0;
                        if (cartQuantity != null) {
                            quantity = Integer.parseInt(cartQuantity.getQuantity());
                            if (quantity > 1) {
                                DebugLog.Logger.logError("LIS", "LIS:: minus 1");
                                clickedItem2.setQuantity(quantity - 1);
                            } else {
                                DebugLog.Logger.logError("LIS", "LIS:: minus 2");
                                clickedItem2.setQuantity(0);
                            }
                        } else {
                            if (clickedItem2.getQuantity() > 1) {
                                DebugLog.Logger.logError("LIS", "LIS:: minus 3");
                                clickedItem2.setQuantity(clickedItem2.getQuantity() - 1);
                            } else {
                                DebugLog.Logger.logError("LIS", "LIS:: minus 4");
                                clickedItem2.setQuantity(0);
                            }
                        }

                        // Mirrors the decrement in the static HomeActivity.cart entry before the
                        // cart add is requested.
                        decrementCartEntry(clickedItem2.getId());
                    }

                    // This condition is the exact opposite of the one guarding the block above, so
                    // on each tap either the decrement ran or the dialog is shown, never both.
                    if (items != null && items.size() > 1) {
                        // The first callback sends the user to the section through openSection.
                        // The second clears the item: it lowers its HomeActivity.cart entry, sets
                        // the quantity to 0 and sends 0 to the cart.
                        DialogUtils.showMultiVariantWarning(activity, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                cartManager.openSection();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // decrementCartEntry lowers the HomeActivity.cart entry by only
                                // one, while the quantity sent to the cart below is 0.
                                decrementCartEntry(clickedItem2.getId());
                                clickedItem2.setQuantity(0);
                                cartManager.addItemToCart(clickedItem2, clickedItem2.getId(), String.valueOf(clickedItem2.getQuantity()), "", "0", new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        CartQuantity menuItem = new CartQuantity(clickedItem2.getParentId(), String.valueOf(clickedItem2.getQuantity()));
                                        cartManager.storeMenuItem(clickedItem2.getId(), menuItem);
                                        // Minus paths call onItemSelected and onStoreChanged,
                                        // where the add and plus paths call onItemClicked.
                                        cartManager.onItemSelected(clickedItem2);
                                        cartManager.onStoreChanged(clickedItem2.getId());
                                        updateQuantityViews(clickedItem2);
                                        listener.onChanged();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
                    } else {
                        // Sends the already-decremented quantity, which may be 0 once the last
                        // unit is removed. The fragment record and this row are updated only after
                        // the add confirms.
                        cartManager.addItemToCart(clickedItem2, clickedItem2.getId(), String.valueOf(clickedItem2.getQuantity()), "", "0", new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                CartQuantity menuItem = new CartQuantity(clickedItem2.getParentId(), String.valueOf(clickedItem2.getQuantity()));
                                cartManager.storeMenuItem(clickedItem2.getId(), menuItem);
                                cartManager.onItemSelected(clickedItem2);
                                cartManager.onStoreChanged(clickedItem2.getId());
                                updateQuantityViews(clickedItem2);
                                listener.onChanged();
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
     * Finds the first HomeActivity.cart entry with this item id. A quantity above 1 is lowered by
     * one; otherwise the entry is removed. For example, 3 becomes 2, and 1 (or 0) removes the
     * entry. The break keeps later entries with the same id untouched. The stored qty must parse
     * as an integer, and a null or empty cart is skipped.
     */
    private void decrementCartEntry(String itemId) {
        CartItemList cart = HomeActivity.cart;
        if (cart != null && !cart.getItems().isEmpty()) {
            for (int i = 0; i < HomeActivity.cart.getItems().size(); i++) {
                if (HomeActivity.cart.getItems().get(i).getItemId().equals(itemId)) {
                    int qty = Integer.parseInt(HomeActivity.cart.getItems().get(i).getQty());
                    DebugLog.Logger.logError("HH", "MINUS QTY:: " + qty);
                    if (qty > 1) {
                        CartSubItem cartSubItem = HomeActivity.cart.getItems().get(i);
                        // The pre-decrement lowers qty before it is turned into a string. set then
                        // writes the same object back into position i.
                        cartSubItem.setQty(--qty + "");
                        HomeActivity.cart.getItems().set(i, cartSubItem);
                        break;
                    } else {
                        HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * A non-zero quantity on the item shows the stepper with that number. At zero, the stored
     * CartDao row decides: no row, or a qty of 0 or empty, shows the add button, and any other
     * stored qty, for example 4, shows the stepper with 4. A null item leaves the views unchanged.
     */
    private void updateQuantityViews(MenuItem2 item) {
        if (item != null) {
            if (item.getQuantity() == 0) {
                CartItem cm = CartDao.getCartItemById(item.getId());
                if (cm != null) {
                    if (cm.getQty().equals("0") || cm.getQty().isEmpty()) {
                        addText.setVisibility(View.VISIBLE);
                        quantityLayout.setVisibility(View.GONE);
                    } else {
                        addText.setVisibility(View.GONE);
                        quantityLayout.setVisibility(View.VISIBLE);
                        quantityText.setText(cm.getQty());
                    }
                } else {
                    addText.setVisibility(View.VISIBLE);
                    quantityLayout.setVisibility(View.GONE);
                }
            } else {
                addText.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.VISIBLE);
                quantityText.setText(String.valueOf(item.getQuantity()));
            }
        }
    }
}
