/*
 * Binds one menu item into a home-screen row and turns taps on its add button and its plus and
 * minus stepper into cart writes made through HomeFragment2. Add and plus pick one of three routes
 * by the item's data: a variant item opens a topping sheet, an item with templates opens a step
 * wizard, and any other item is written at once. Confirmed writes then adjust the row's views,
 * call the change listener and append, rewrite or remove entries in the static HomeActivity.cart
 * list. Minus lowers the quantity and first edits that shared list, and it can undo that edit when
 * a warning dialog sends the user to the cart. CartDao reads give the stored quantity whenever the
 * in-memory quantity is zero or a new variant count is needed.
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.activity.BaseActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.menu.adapter.MenuItemHolder;
import com.seldenix.adapter2.MenuItemHolder.ChangeListener;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.fragment.MappingState;
import com.seldenix.fragment.ToppingBottomSheet;
import com.seldenix.fragment.WizardFragment;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.ItemUtils;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.WizardStep;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartItemList;
import com.seldenix.cart.CartSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Row holder for a popular menu item on the home screen. It shows name, price, description, a
 * food-type icon and either an add button or a quantity stepper. Each tap goes through
 * cartManager's update calls, and only in their confirm callbacks are the local quantity, the
 * views, the listener and the shared HomeActivity.cart list updated. Those callbacks read the
 * static MenuItemHolder.selectedItem, so it must hold the right item before a sheet or wizard
 * confirms.
 */
public class HomePopularViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row views, looked up once in the constructor and then reused on every bind of this recycled
     * holder.
     */
    private TextView itemNameText, priceText, spPriceText, descriptionText, addText, customizeText, minusText, quantityText, plusText;
    private ImageView foodTypeImage;
    private RelativeLayout minusLayout, plusLayout;
    /**
     * Every cart write in this holder goes through this object: updateCartWithParent and
     * updateCartWithOptions, followed by addItem, applyOption, removeItem, refreshCart and
     * selectCategory in their confirm callbacks. Reads such as findOption, cartCount, getCartItems
     * and getCategories also come from it.
     */
    private HomeFragment2 cartManager;
    /**
     * Used for string and drawable lookups and cast to BaseActivity to reach its support fragment
     * manager for the sheets and the wizard. Any other Activity type makes that cast throw
     * ClassCastException as soon as a sheet or wizard is opened.
     */
    private Activity activity;
    /**
     * Called after each confirmed cart write, so the owner can refresh totals or other rows.
     */
    private ChangeListener cartListener;
    private LinearLayout quantityLayout;
    private List<MenuItem2> items;

    /**
     * Each lookup needs the matching id in the inflated row layout. findViewById returns null for
     * a missing id, and the first use of that field in bind or in updateQuantityViews then throws
     * NullPointerException.
     */
    public HomePopularViewHolder(View view, Activity activity, List<MenuItem2> menuItems, HomeFragment2 homeCartManager, ChangeListener cartChangeListener) {
        super(view);
        Logger.logError("PP", "HomePopularViewHolder");
        this.activity = activity;
        this.items = menuItems;
        this.cartManager = homeCartManager;
        this.cartListener = cartChangeListener;
        foodTypeImage = view.findViewById(R.id.food_type_img);
        itemNameText = (TextView) view.findViewById(R.id.item_name_txt);
        addText = (TextView) view.findViewById(R.id.menu_add_txt);
        priceText = (TextView) view.findViewById(R.id.item_price_txt);
        spPriceText = (TextView) view.findViewById(R.id.item_price_sp_txt);
        descriptionText = (TextView) view.findViewById(R.id.item_desc_txt);
        customizeText = (TextView) view.findViewById(R.id.cust_txt);
        quantityLayout = view.findViewById(R.id.menu_qty_ll);
        minusText = view.findViewById(R.id.quantity_minus_txt);
        quantityText = view.findViewById(R.id.quantity_value_edt);
        plusText = view.findViewById(R.id.quantity_plus_txt);
        minusLayout = view.findViewById(R.id.quantity_minus);
        plusLayout = view.findViewById(R.id.quantity_plus);
    }

    /**
     * Chooses between the add button and the stepper. A non-zero in-memory quantity wins and is
     * shown as is. At zero, the stored cart row for the item id decides: no row, "0" or an empty
     * quantity shows the add button, and any other stored text is shown in the stepper. For
     * example, quantity 0 with a stored "3" shows the stepper reading 3. A null item changes
     * nothing.
     */
    private void updateQuantityViews(MenuItem2 menuItem) {
        if (menuItem != null) {
            if (menuItem.getQuantity() == 0) {
                // The database lookup runs only when the in-memory count is zero, for example on a
                // fresh bind before any tap has set a quantity.
                CartItem mapping = CartDao.getCartItemById(menuItem.getId());
                if (mapping != null) {
                    // The stored quantity is text, so it is compared as a string and never parsed
                    // here.
                    if (mapping.getQty().equals("0") || mapping.getQty().isEmpty()) {
                        addText.setVisibility(View.VISIBLE);
                        quantityLayout.setVisibility(View.GONE);
                    } else {
                        addText.setVisibility(View.GONE);
                        quantityLayout.setVisibility(View.VISIBLE);
                        quantityText.setText(mapping.getQty());
                    }
                } else {
                    addText.setVisibility(View.VISIBLE);
                    quantityLayout.setVisibility(View.GONE);
                }
            } else {
                // A quantity set by a tap, such as 2, shows the stepper with "2" and hides the add
                // button.
                addText.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.VISIBLE);
                quantityText.setText(String.valueOf(menuItem.getQuantity()));
            }
        }
    }

    /**
     * Fills the row and installs the three click listeners. The listeners capture this call's
     * item, so after recycling they act on the newly bound item. For a null item the method
     * returns early and the views keep whatever an earlier bind put there.
     */
    public void bind(final MenuItem2 item) {
        if (item == null) return;

        itemNameText.setText(item.getItemName());
        // The price is the rupee symbol string followed by getSp(), joined as text. An sp of "120"
        // shows as the symbol followed directly by 120.
        priceText.setText(activity.getString(R.string.rupee_symbol) + item.getSp());

        // TextUtils.isEmpty is true for both null and "", so either one hides the description with
        // GONE and frees its space.
        if (!TextUtils.isEmpty(item.getDescription())) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(item.getDescription());
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        // Only "veg" and "non-veg" pick an icon, compared without case. Any other value, or none,
        // makes the icon INVISIBLE rather than GONE, so the row keeps its layout width.
        if (!TextUtils.isEmpty(item.getVegNonvegBoth())) {
            foodTypeImage.setVisibility(View.VISIBLE);
            if (item.getVegNonvegBoth().equalsIgnoreCase("veg")) {
                AppUtil.setBackgroundDrawable(activity, foodTypeImage, R.drawable.veg_ic);
            } else if (item.getVegNonvegBoth().equalsIgnoreCase("non-veg")) {
                AppUtil.setBackgroundDrawable(activity, foodTypeImage, R.drawable.non_veg_ic);
            } else {
                foodTypeImage.setVisibility(View.INVISIBLE);
            }
        } else {
            foodTypeImage.setVisibility(View.INVISIBLE);
        }

        // The customize label follows the template id alone. It is shown even when no section
        // items match that id.
        if (!TextUtils.isEmpty(item.getTemplateId())) {
            customizeText.setVisibility(View.VISIBLE);
        } else {
            customizeText.setVisibility(View.GONE);
        }

        // Runs after the static fields are set, so the add or stepper state is correct before any
        // tap.
        updateQuantityViews(item);

        // The first branch that applies wins: variantsAvailable equal to "1", then a non-empty
        // template list, then the plain add. So a variant item that also has templates always
        // opens the variant sheet.
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logError("PP", "FAVOURITE ADD CLICK");
                // menuModel is the same object as the bound item, so setQuantity here changes what
                // later binds and updateQuantityViews see.
                MenuItem2 menuModel = item;
                Logger.logError("PP", "FAVOURITE menuModel - " + item.getItemName());
                Logger.logError("PP", "FAVOURITE menuModel - " + item.getId());

                Logger.logError("VM", "VM:: variantsAvailable - " + menuModel.getVariantsAvailable());
                // Only the exact string "1" counts. "true", " 1" or null fall through to the
                // template or plain branches.
                if (!TextUtils.isEmpty(menuModel.getVariantsAvailable()) && menuModel.getVariantsAvailable().equals("1")) {
                    // A variant item starts at 1 before the variant sheet opens. The variant
                    // actually picked is read from MenuItemHolder.selectedItem once the sheet
                    // confirms.
                    menuModel.setQuantity(1);
                    // The sheet gets a one-element list holding just this item.
                    List<MenuItem2> menuItems = new ArrayList<>();
                    menuItems.add(menuModel);
                    // The sheet's two callbacks are the only places where this route changes the
                    // cart. onAddItems writes the chosen variant, and onCancel only clears the
                    // quantity set above.
                    ToppingBottomSheet.newInstance(menuModel, 0, menuItems, false, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                        @Override
                        public void onAddItems() {
                            Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName() + "    id = " + MenuItemHolder.selectedItem.getId());
                            Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                            Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                            Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                            Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());
                            // The count is taken from the stored row of the chosen variant, not
                            // from the parent item.
                            CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                            Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                            Logger.logError("LIS", "LIS:: cm - " + cm);
                            int newQty = 1;
                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                // The new quantity is the stored quantity plus one. A stored "2"
                                // gives 3, and an empty stored quantity counts as none. A
                                // non-numeric one makes Integer.parseInt throw NumberFormatException.
                                newQty = newQty + Integer.parseInt(cm.getQty());
                                Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                            }
                            Logger.logError("LIS", "LIS:: calcQty - " + newQty);
                            // newQty is reassigned inside the if, so the anonymous callback below
                            // cannot capture it. calcQty is an effectively final copy of the same
                            // value.
                            int calcQty = newQty;
                            // Writes the chosen variant under its own parent id with the new
                            // count. The view, listener and shared-list updates wait for
                            // onConfirm, so a cancelled write leaves them untouched.
                            cartManager.updateCartWithParent(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(newQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {

                                    Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName() + "    id = " + MenuItemHolder.selectedItem.getId());
                                    Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                    // The option stored under the variant id pairs its parent id
                                    // with a fixed "1", whatever calcQty was.
                                    CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");
                                    cartManager.addItem(MenuItemHolder.selectedItem);
                                    cartManager.applyOption(MenuItemHolder.selectedItem.getId(), option);

                                    // Refreshes this row from the variant's quantity. When that is
                                    // zero, the view falls back to the stored row for the variant
                                    // id.
                                    updateQuantityViews(MenuItemHolder.selectedItem);
                                    cartListener.onChanged();

                                    // Here the counter is only set up; this path refreshes the
                                    // cart once, after the loop, instead of counting confirms.
                                    final int[] totalLoopCount = new int[]{cartManager.cartCount()};
                                    if (cartManager.cartCount() > 0) {
                                        // The items currently held by cartManager become the
                                        // children of the variant entry.
                                        List<MenuItem2> toppingList = cartManager.getCartItems();
                                        if (toppingList != null && toppingList.size() > 0) {
                                            List<CartSubItem> cartSubItemSub = new ArrayList<>();
                                            // The loop runs up to cartCount() but indexes
                                            // toppingList, so both must have the same size.
                                            for (int j = 0; j < cartManager.cartCount(); j++) {

                                                // Each child entry gets the fixed quantity "1" and
                                                // no children of its own.
                                                cartSubItemSub.add(new CartSubItem(toppingList.get(j).getId(), "1", "0", null));

                                            }
                                            cartManager.refreshCart();

                                            List<CartSubItem> cartSubItemSubItems = new ArrayList<>();
                                            // The variant entry carries calcQty. For example, a
                                            // stored "2" gives "3" here, with the collected items
                                            // as its children.
                                            cartSubItemSubItems.add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(calcQty), "0", cartSubItemSub));

                                            // The top-level entry is keyed by the tapped item's id
                                            // and always has quantity "1", with the variant nested
                                            // beneath it.
                                            HomeActivity.cart.getItems().add(
                                                    new CartSubItem(menuModel.getId(), "1", "0", cartSubItemSubItems)
                                            );
                                        }
                                    } else {
                                        // With nothing in cartManager, the variant entry gets an
                                        // empty child list instead of null.
                                        List<CartSubItem> cartSubItemSubItems = new ArrayList<>();
                                        cartSubItemSubItems.add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(calcQty), "0", new ArrayList<>()));
                                        HomeActivity.cart.getItems().add(
                                                new CartSubItem(menuModel.getId(), "1", "0", cartSubItemSubItems)
                                        );
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // Sets the quantity back to 0, undoing the 1 set before the sheet
                            // opened, so the row shows the add button again on its next refresh.
                            menuModel.setQuantity(0);
                        }
                    }).show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                } else if (menuModel.getTemplates() != null && !menuModel.getTemplates().isEmpty()) {

                    // Builds one CategoryNode per template that has an id: header name as code,
                    // min quantity as name, max quantity as title and topping value as subtitle.
                    // The section name of the first matching item becomes its status.
                    ArrayList<CategoryNode> categories = new ArrayList<>();
                    List<MenuItem2> templateItems = new ArrayList<>();
                    for (int i = 0; i < menuModel.getTemplates().size(); i++) {
                        // The categories check sits inside the loop. When getCategories() is null
                        // or empty, no template adds any item, templateItems stays empty and the
                        // tap ends without opening anything.
                        if (cartManager.getCategories() != null && cartManager.getCategories().size() > 0) {

                            // A template with an empty or null id is skipped and adds neither a
                            // category nor items.
                            if (!TextUtils.isEmpty(menuModel.getTemplates().get(i).getTemplateId())) {
                                CategoryNode category = new CategoryNode();
                                category.setCode(menuModel.getTemplates().get(i).getHeaderName());
                                category.setName(menuModel.getTemplates().get(i).getMinQty());
                                category.setTitle(menuModel.getTemplates().get(i).getMaxQty());
                                category.setSubtitle(menuModel.getTemplates().get(i).getToppingPP());
                                List<MenuItem2> childList = ItemUtils.FeedUtil.filterItemsBySection(menuModel.getTemplates().get(i).getTemplateId(), cartManager.getCategories());
                                category.setChildren(childList);
                                // The status is the first filtered item's section name, when the
                                // section filter returned any item.
                                if (!childList.isEmpty()) {
                                    category.setStatus(childList.get(0).getSectionName());
                                }
                                categories.add(category);

                                // The filter runs a second time here. templateItems only gates whether
                                // the wizard opens: if no template matched any item, nothing is
                                // shown.
                                templateItems.addAll(ItemUtils.FeedUtil.filterItemsBySection(menuModel.getTemplates().get(i).getTemplateId(), cartManager.getCategories()));
                            }
                        }
                    }

                    Logger.logError("HM", "TEMPV2 - " + templateItems.size());
                    if (!templateItems.isEmpty()) {
                        // Set before the wizard opens, because its selection callbacks read
                        // MenuItemHolder.selectedItem and not menuModel.
                        MenuItemHolder.selectedItem = menuModel;
                        // The wizard steps come from a separate conversion of the same templates
                        // and categories.
                        List<WizardStep> nodes = ItemUtils.FeedUtil.convertFeedEntries(menuModel.getTemplates(), cartManager.getCategories());
                        // The wizard gets the item name, the cart manager and the item id. The
                        // confirm below reads the item back from MenuItemHolder.selectedItem,
                        // which was set just above.
                        WizardFragment.newInstance(nodes, menuModel.getItemName(), cartManager, menuModel.getId(), new MappingState.SelectionCallback() {
                            @Override
                            public void onConfirm() {

                                // Same counting rule as the variant route: the stored quantity
                                // plus one, or 1 when there is no stored row or it is empty.
                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                int newQty = 1;
                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                    newQty = newQty + Integer.parseInt(cm.getQty());
                                    Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                }

                                // The parent write must be confirmed before any of the item writes
                                // below are started, since they are nested in this callback.
                                cartManager.updateCartWithParent(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(newQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // The option for the parent is stored with quantity "1",
                                        // not with newQty.
                                        CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");
                                        cartManager.addItem(MenuItemHolder.selectedItem);
                                        cartManager.applyOption(MenuItemHolder.selectedItem.getId(), option);

                                        updateQuantityViews(MenuItemHolder.selectedItem);
                                        cartListener.onChanged();

                                        // counts pending topping updates; the cart is refreshed after the last one
                                        final int[] totalLoopCount = new int[]{cartManager.cartCount()};
                                        Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                        if (cartManager.cartCount() > 0) {
                                            List<MenuItem2> toppingList = cartManager.getCartItems();

                                            Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());

                                            if (toppingList != null && toppingList.size() > 0) {
                                                List<CartSubItem> cartSubItemSub = new ArrayList<>();
                                                // Starts one write per item held by cartManager,
                                                // each with quantity "1". The last argument is "0"
                                                // when the item's amount is "1" and the selected
                                                // item's id otherwise. For example, amount "2" links
                                                // the item to the wizard's parent.
                                                for (int j = 0; j < cartManager.cartCount(); j++) {
                                                    Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                    Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                    Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                    // j changes on every pass and cannot be captured, so
                                                    // each callback gets its own effectively final
                                                    // index.
                                                    final int CHECK = j;
                                                    cartManager.updateCartWithParent(toppingList.get(j), toppingList.get(j).getId(), "1", "", (toppingList.get(j).getAmount().equals("1") ? "0" : MenuItemHolder.selectedItem.getId()), new ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            // Each item's option copies the selected item's
                                                            // parent id and current quantity. With a parent at
                                                            // 1, every item is stored with "1".
                                                            CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                            cartManager.addItem(MenuItemHolder.selectedItem);
                                                            // The option is keyed by the item's id, while
                                                            // addItem receives the selected parent each time.
                                                            cartManager.applyOption(toppingList.get(CHECK).getId(), option);

                                                            updateQuantityViews(MenuItemHolder.selectedItem);
                                                            cartListener.onChanged();
                                                            if (!toppingList.get(CHECK).getAmount().equals("1"))
                                                                toppingList.get(CHECK).getBaseAmount();

                                                            // Each confirmed item adds one child entry with
                                                            // quantity "1" and no children.
                                                            cartSubItemSub.add(new CartSubItem(toppingList.get(CHECK).getId(), String.valueOf(1), "0", null));

                                                            // Counts down the writes still pending. With three
                                                            // cart items the counter starts at 3, and
                                                            // refreshCart runs after the third confirm. A
                                                            // cancelled write leaves the counter above zero, so
                                                            // no refresh follows.
                                                            totalLoopCount[0]--;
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
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });


                            }

                            @Override
                            public void onCancel() {
                                // On wizard cancel, the first shared-list entry whose item id
                                // equals this item's id is removed. Later duplicates stay, because
                                // the loop stops at the first match.
                                CartItemList cart = HomeActivity.cart;
                                if (cart != null && !cart.getItems().isEmpty()) {
                                    for (int g = 0; g < HomeActivity.cart.getItems().size(); g++) {
                                        if (HomeActivity.cart.getItems().get(g).getItemId().equals(menuModel.getId())) {
                                            HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(g));
                                            break;
                                        }
                                    }
                                }
                            }
                        }).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");
                    }
                } else {

                    // A plain add always starts at quantity 1, so the string passed below is "1".
                    menuModel.setQuantity(1);
                    // Unlike the other routes, this one writes through updateCartWithOptions, with
                    // empty, "0" and "0" after the quantity.
                    cartManager.updateCartWithOptions(menuModel, menuModel.getId(), String.valueOf(menuModel.getQuantity()), "", "0", "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                            // After a confirmed plain add, the item is stored with quantity "1"
                            // under its parent id before any topping step.
                            CartQuantity cartQuantity = new CartQuantity(menuModel.getParentId(), "1");
                            cartManager.addItem(menuModel);
                            cartManager.applyOption(menuModel.getId(), cartQuantity);
                            updateQuantityViews(menuModel);
                            cartListener.onChanged();

                            // Toppings are offered only when categories exist, the item has a
                            // template id and that id matches at least one section item. When the
                            // filter finds nothing, neither the sheet nor a shared-list entry
                            // follows.
                            if (cartManager.getCategories() != null && cartManager.getCategories().size() > 0) {
                                if (!TextUtils.isEmpty(menuModel.getTemplateId())) {
                                    List<MenuItem2> menuItems = ItemUtils.FeedUtil.filterItemsBySection(menuModel.getTemplateId(), cartManager.getCategories());
                                    if (menuItems != null && !menuItems.isEmpty()) {
                                        // Opened with true, unlike the variant sheet. Its listener
                                        // adds the shared-list entry for the item in both the add
                                        // case and the cancel case.
                                        ToppingBottomSheet toppingBottomSheet = ToppingBottomSheet.newInstance(menuModel, 0, menuItems, true, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                            @Override
                                            public void onAddItems() {
                                                Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName() + "    id = " + MenuItemHolder.selectedItem.getId());
                                                Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                                                Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                                Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                                                Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());
                                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                                Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                                                Logger.logError("LIS", "LIS:: cm - " + cm);
                                                // Same stored-plus-one count as the other routes,
                                                // but here it is only logged. The entries below use
                                                // menuModel's quantity instead.
                                                int qty = 1;
                                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                    qty = qty + Integer.parseInt(cm.getQty());
                                                    Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                }
                                                Logger.logError("LIS", "LIS:: calcQty - " + qty);


                                                final int[] totalLoopCount = new int[]{cartManager.cartCount()};
                                                if (cartManager.cartCount() > 0) {
                                                    List<MenuItem2> toppingList = cartManager.getCartItems();
                                                    if (toppingList != null && toppingList.size() > 0) {
                                                        List<CartSubItem> cartSubItemSub = new ArrayList<>();
                                                        // Each cart item is written with the tapped item's
                                                        // quantity, which is 1 on this route, and linked to
                                                        // the selected item's id.
                                                        for (int j = 0; j < cartManager.cartCount(); j++) {


                                                            final int CHECK = j;
                                                            cartManager.updateCartWithParent(toppingList.get(j), toppingList.get(j).getId(), String.valueOf(menuModel.getQuantity()), "", MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                    cartManager.addItem(MenuItemHolder.selectedItem);
                                                                    cartManager.applyOption(toppingList.get(CHECK).getId(), option);

                                                                    updateQuantityViews(MenuItemHolder.selectedItem);
                                                                    cartListener.onChanged();

                                                                    // Child entries take the selected item's quantity at
                                                                    // confirm time.
                                                                    cartSubItemSub.add(new CartSubItem(toppingList.get(CHECK).getId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()), "0", null));

                                                                    // Same countdown as the wizard route: refreshCart
                                                                    // runs once, after the last confirmed write.
                                                                    totalLoopCount[0]--;
                                                                    if (totalLoopCount[0] == 0) {
                                                                        cartManager.refreshCart();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            });
                                                        }
                                                        // One entry for the tapped item, carrying the child
                                                        // list, is added as soon as the loop has started its
                                                        // writes.
                                                        HomeActivity.cart.getItems().add(
                                                                new CartSubItem(menuModel.getId(), String.valueOf(menuModel.getQuantity()), "0", cartSubItemSub)
                                                        );
                                                    }
                                                } else {
                                                    // With nothing in cartManager, the entry is added
                                                    // with null children.
                                                    HomeActivity.cart.getItems().add(
                                                            new CartSubItem(menuModel.getId(), String.valueOf(menuModel.getQuantity()), "0", null)
                                                    );
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                // The item itself was already confirmed into the
                                                // cart above, so closing the topping sheet still
                                                // records it, with no children.
                                                HomeActivity.cart.getItems().add(
                                                        new CartSubItem(menuModel.getId(), String.valueOf(menuModel.getQuantity()), "0", null)
                                                );
                                            }
                                        });
                                        // Back presses and outside taps cannot dismiss this sheet,
                                        // so it closes only through its own actions, which report
                                        // through the listener above.
                                        toppingBottomSheet.setCancelable(false);
                                        toppingBottomSheet.show(((BaseActivity) activity).getSupportFragmentManager(), "tag3");
                                    }
                                } else {
                                    // An item without a template id is recorded right away, with
                                    // no topping step.
                                    HomeActivity.cart.getItems().add(
                                            new CartSubItem(menuModel.getId(), String.valueOf(menuModel.getQuantity()), "0", null)
                                    );
                                }
                            } else {
                                // Without loaded categories there is nothing to filter, so the
                                // item is recorded with no children.
                                HomeActivity.cart.getItems().add(
                                        new CartSubItem(menuModel.getId(), String.valueOf(menuModel.getQuantity()), "0", null)
                                );
                            }

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same object as the bound item, so the quantity changes below show on later
                // binds.
                MenuItem2 menuModel = item;
                CartItemList cart = HomeActivity.cart;
                // Plus first drops this item's existing entry from the shared cart list when the
                // variant or plain branch below adds a fresh entry for it; the template branch's
                // wizard adds one entry per combo beside it, so the entry is kept. Only the first
                // matching entry is removed, since the loop breaks. This keeps one entry per item,
                // as long as no duplicates were already there.
                if (cart != null && !cart.getItems().isEmpty() && ("1".equals(menuModel.getVariantsAvailable())
                        || menuModel.getTemplates() == null || menuModel.getTemplates().isEmpty())) {
                    for (int g = 0; g < HomeActivity.cart.getItems().size(); g++) {
                        if (HomeActivity.cart.getItems().get(g).getItemId().equals(menuModel.getId())) {
                            HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(g));
                            break;
                        }
                    }
                }
                // Same three-way choice as add, with variant items first.
                if (!TextUtils.isEmpty(menuModel.getVariantsAvailable()) && menuModel.getVariantsAvailable().equals("1")) {

                    // A stored option takes precedence over the in-memory quantity as the base for
                    // the increase.
                    CartQuantity cartQuantity = cartManager.findOption(menuModel.getId());
                    if (cartQuantity != null) {
                        // The option quantity must be numeric text, or Integer.parseInt throws
                        // NumberFormatException.
                        int q = Integer.parseInt(cartQuantity.getQty());
                        // Increases are capped at 50. For example, "49" becomes 50, while "50"
                        // leaves the item's quantity at whatever value it already had.
                        if (q < 50) {
                            q = q + 1;
                            menuModel.setQuantity(q);
                        }
                    } else {
                        // Without an option, the in-memory count rises by one under the same cap,
                        // for example from 0 to 1.
                        if (menuModel.getQuantity() < 50) {
                            int q = menuModel.getQuantity();
                            menuModel.setQuantity(q + 1);
                        }
                    }

                    List<MenuItem2> menuItems = new ArrayList<>();
                    menuItems.add(menuModel);
                    // Same sheet and confirm flow as the add route. Here onCancel does nothing, so
                    // the raised quantity set above stays on the item.
                    ToppingBottomSheet.newInstance(menuModel, 0, menuItems, false, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                        @Override
                        public void onAddItems() {
                            Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName() + "    id = " + MenuItemHolder.selectedItem.getId());
                            Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                            Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                            Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                            Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());
                            CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                            Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                            Logger.logError("LIS", "LIS:: cm - " + cm);
                            int newQty = 1;
                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                // A stored "4" for the chosen variant gives 5. An empty stored
                                // value gives 1.
                                newQty = newQty + Integer.parseInt(cm.getQty());
                                Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                            }
                            Logger.logError("LIS", "LIS:: calcQty - " + newQty);
                            int calcQty = newQty;
                            cartManager.updateCartWithParent(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(newQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {

                                    Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName() + "    id = " + MenuItemHolder.selectedItem.getId());
                                    Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                    // As on add, the variant's option is stored with the fixed "1"
                                    // under its parent id.
                                    CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");
                                    cartManager.addItem(MenuItemHolder.selectedItem);
                                    cartManager.applyOption(MenuItemHolder.selectedItem.getId(), option);

                                    updateQuantityViews(MenuItemHolder.selectedItem);
                                    cartListener.onChanged();

                                    final int[] totalLoopCount = new int[]{cartManager.cartCount()};
                                    if (cartManager.cartCount() > 0) {
                                        List<MenuItem2> toppingList = cartManager.getCartItems();
                                        if (toppingList != null && toppingList.size() > 0) {
                                            List<CartSubItem> cartSubItemSub = new ArrayList<>();
                                            // Child entries are built right away with "1" each,
                                            // and one refresh follows, without a per-item
                                            // countdown.
                                            for (int j = 0; j < cartManager.cartCount(); j++) {

                                                cartSubItemSub.add(new CartSubItem(toppingList.get(j).getId(), "1", "0", null));

                                            }
                                            cartManager.refreshCart();

                                            List<CartSubItem> cartSubItemSubItems = new ArrayList<>();
                                            // The variant entry carries the stored-plus-one count,
                                            // with the cart's items as children.
                                            cartSubItemSubItems.add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(calcQty), "0", cartSubItemSub));

                                            // Plus ran the removal above for variant items, so
                                            // this new top-level entry replaces the first one it
                                            // found for the item.
                                            HomeActivity.cart.getItems().add(
                                                    new CartSubItem(menuModel.getId(), "1", "0", cartSubItemSubItems)
                                            );
                                        }
                                    } else {
                                        List<CartSubItem> cartSubItemSubItems = new ArrayList<>();
                                        cartSubItemSubItems.add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(calcQty), "0", new ArrayList<>()));
                                        HomeActivity.cart.getItems().add(
                                                new CartSubItem(menuModel.getId(), "1", "0", cartSubItemSubItems)
                                        );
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
                } else if (menuModel.getTemplates() != null && !menuModel.getTemplates().isEmpty()) {
                    // Builds the same per-template categories as the add route, except that no
                    // subtitle is set here.
                    ArrayList<CategoryNode> categories = new ArrayList<>();
                    List<MenuItem2> templateItems = new ArrayList<>();
                    for (int i = 0; i < menuModel.getTemplates().size(); i++) {
                        // With no loaded categories, no items are gathered and plus does nothing
                        // for a template item.
                        if (cartManager.getCategories() != null && cartManager.getCategories().size() > 0) {

                            if (!TextUtils.isEmpty(menuModel.getTemplates().get(i).getTemplateId())) {
                                CategoryNode category = new CategoryNode();
                                category.setCode(menuModel.getTemplates().get(i).getHeaderName());
                                category.setName(menuModel.getTemplates().get(i).getMinQty());
                                category.setTitle(menuModel.getTemplates().get(i).getMaxQty());
                                List<MenuItem2> childList = ItemUtils.FeedUtil.filterItemsBySection(menuModel.getTemplates().get(i).getTemplateId(), cartManager.getCategories());
                                category.setChildren(childList);
                                // Same rule as above: an empty filter result for a template id
                                // leaves the status unset.
                                if (!childList.isEmpty()) {
                                    category.setStatus(childList.get(0).getSectionName());
                                }
                                categories.add(category);

                                templateItems.addAll(ItemUtils.FeedUtil.filterItemsBySection(menuModel.getTemplates().get(i).getTemplateId(), cartManager.getCategories()));
                            }
                        }
                    }

                    // The wizard opens only when at least one template id matched an item.
                    if (!templateItems.isEmpty()) {
                        // Set before the wizard opens, because the confirm callbacks below read
                        // MenuItemHolder.selectedItem.
                        MenuItemHolder.selectedItem = menuModel;

                        List<WizardStep> nodes = ItemUtils.FeedUtil.convertFeedEntries(menuModel.getTemplates(), cartManager.getCategories());
                        // Unlike the add route, this wizard's cancel leaves the shared list as it
                        // is.
                        WizardFragment.newInstance(nodes, menuModel.getItemName(), cartManager, menuModel.getId(), new MappingState.SelectionCallback() {
                            @Override
                            public void onConfirm() {

                                // The count is the selected parent's stored quantity plus one, for
                                // example "1" becomes 2.
                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                int newQty = 1;
                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                    newQty = newQty + Integer.parseInt(cm.getQty());
                                    Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                }

                                cartManager.updateCartWithParent(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(newQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // The parent's option is stored with "1" even when newQty
                                        // is larger.
                                        CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), "1");
                                        cartManager.addItem(MenuItemHolder.selectedItem);
                                        cartManager.applyOption(MenuItemHolder.selectedItem.getId(), option);

                                        updateQuantityViews(MenuItemHolder.selectedItem);
                                        cartListener.onChanged();

                                        // counts pending topping updates; the cart is refreshed after the last one
                                        final int[] totalLoopCount = new int[]{cartManager.cartCount()};
                                        Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                        if (cartManager.cartCount() > 0) {
                                            List<MenuItem2> toppingList = cartManager.getCartItems();

                                            Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());

                                            if (toppingList != null && toppingList.size() > 0) {
                                                List<CartSubItem> cartSubItemSub = new ArrayList<>();
                                                // As on add, each cart item is written with "1",
                                                // linked to "0" or to the parent by its amount
                                                // value.
                                                for (int j = 0; j < cartManager.cartCount(); j++) {
                                                    Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                    Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                    Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                    final int CHECK = j;
                                                    cartManager.updateCartWithParent(toppingList.get(j), toppingList.get(j).getId(), "1", "", (toppingList.get(j).getAmount().equals("1") ? "0" : MenuItemHolder.selectedItem.getId()), new ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            // Each item's option records the parent's current
                                                            // in-memory quantity.
                                                            CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                            cartManager.addItem(MenuItemHolder.selectedItem);
                                                            cartManager.applyOption(toppingList.get(CHECK).getId(), option);

                                                            updateQuantityViews(MenuItemHolder.selectedItem);
                                                            cartListener.onChanged();
                                                            if (!toppingList.get(CHECK).getAmount().equals("1"))
                                                                toppingList.get(CHECK).getBaseAmount();

                                                            // Child entries are fixed at quantity "1".
                                                            cartSubItemSub.add(new CartSubItem(toppingList.get(CHECK).getId(), String.valueOf(1), "0", null));

                                                            // The refresh waits for every item write to confirm.
                                                            // One cancelled write means no refresh.
                                                            totalLoopCount[0]--;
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
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });


                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");

                    }

                } else {
                    // For plain items the same capped increase applies: a stored option of "3"
                    // sets the item to 4.
                    CartQuantity cartQuantity = cartManager.findOption(menuModel.getId());
                    if (cartQuantity != null) {
                        int q = Integer.parseInt(cartQuantity.getQty());
                        if (q < 50) {
                            q = q + 1;
                            menuModel.setQuantity(q);
                        }
                    } else {
                        if (menuModel.getQuantity() < 50) {
                            int q = menuModel.getQuantity();
                            menuModel.setQuantity(q + 1);
                        }
                    }
                    // Writes the increased total, not a one-step delta, with an empty parent and
                    // "0".
                    cartManager.updateCartWithParent(menuModel, menuModel.getId(), String.valueOf(menuModel.getQuantity()), "", "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The option repeats the new total. After going from 3 to 4 it stores
                            // "4".
                            CartQuantity option = new CartQuantity(menuModel.getParentId(), String.valueOf(menuModel.getQuantity()));
                            cartManager.addItem(menuModel);
                            cartManager.applyOption(menuModel.getId(), option);

                            updateQuantityViews(menuModel);
                            cartListener.onChanged();

                            // A confirmed plus re-offers toppings on the same conditions as a
                            // plain add.
                            if (cartManager.getCategories() != null && cartManager.getCategories().size() > 0) {
                                if (!TextUtils.isEmpty(menuModel.getTemplateId())) {
                                    // This path and the add path both use filterItemsBySection
                                    // for the same purpose.
                                    List<MenuItem2> menuItems = ItemUtils.FeedUtil.filterItemsBySection(menuModel.getTemplateId(), cartManager.getCategories());
                                    if (menuItems != null && !menuItems.isEmpty()) {
                                        ToppingBottomSheet toppingBottomSheet = ToppingBottomSheet.newInstance(menuModel, 0, menuItems, true, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                            @Override
                                            public void onAddItems() {
                                                Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName() + "    id = " + MenuItemHolder.selectedItem.getId());
                                                Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                                                Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                                Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                                                Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());
                                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                                Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                                                Logger.logError("LIS", "LIS:: cm - " + cm);
                                                // Here the stored-plus-one count is used as the
                                                // quantity of the entry added below.
                                                int qty = 1;
                                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                    qty = qty + Integer.parseInt(cm.getQty());
                                                    Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                }
                                                Logger.logError("LIS", "LIS:: calcQty - " + qty);

                                                final int[] totalLoopCount = new int[]{cartManager.cartCount()};
                                                if (cartManager.cartCount() > 0) {
                                                    List<MenuItem2> toppingList = cartManager.getCartItems();
                                                    if (toppingList != null && toppingList.size() > 0) {
                                                        List<CartSubItem> cartSubItemSub = new ArrayList<>();
                                                        for (int j = 0; j < cartManager.cartCount(); j++) {


                                                            final int CHECK = j;
                                                            // Each cart item is written with the tapped item's
                                                            // new total. For an item at 3, every item gets "3".
                                                            cartManager.updateCartWithParent(toppingList.get(j), toppingList.get(j).getId(), String.valueOf(menuModel.getQuantity()), "", MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    CartQuantity option = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                    cartManager.addItem(MenuItemHolder.selectedItem);
                                                                    cartManager.applyOption(toppingList.get(CHECK).getId(), option);

                                                                    updateQuantityViews(MenuItemHolder.selectedItem);
                                                                    cartListener.onChanged();

                                                                    // Child entries use the selected item's quantity at
                                                                    // confirm time.
                                                                    cartSubItemSub.add(new CartSubItem(toppingList.get(CHECK).getId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()), "0", null));

                                                                    totalLoopCount[0]--;
                                                                    if (totalLoopCount[0] == 0) {
                                                                        cartManager.refreshCart();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            });
                                                        }

                                                        // This entry is keyed by the selected item's id with
                                                        // the stored-plus-one count, unlike the add route,
                                                        // which keys by the tapped item's id with its
                                                        // quantity.
                                                        HomeActivity.cart.getItems().add(
                                                                new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(qty), "0", cartSubItemSub)
                                                        );
                                                    } else {
                                                        // When getCartItems() gives nothing despite a
                                                        // positive count, the entry has null children.
                                                        HomeActivity.cart.getItems().add(
                                                                new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(qty), "0", null)
                                                        );
                                                    }
                                                } else {
                                                    // With an empty cart manager, the entry uses the
                                                    // tapped item's id and new total.
                                                    HomeActivity.cart.getItems().add(
                                                            new CartSubItem(menuModel.getId(), String.valueOf(menuModel.getQuantity()), "0", null)
                                                    );
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                // Cancelling still records the increased item, since
                                                // its write was already confirmed.
                                                HomeActivity.cart.getItems().add(
                                                        new CartSubItem(menuModel.getId(), String.valueOf(menuModel.getQuantity()), "0", null)
                                                );
                                            }
                                        });
                                        // The sheet can only be left through its own actions, so
                                        // one of the two listener callbacks always records the
                                        // entry.
                                        toppingBottomSheet.setCancelable(false);
                                        toppingBottomSheet.show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                                    }
                                } else {
                                    // Items without a template id are recorded at the new total,
                                    // with no children.
                                    HomeActivity.cart.getItems().add(
                                            new CartSubItem(menuModel.getId(), String.valueOf(menuModel.getQuantity()), "0", null)
                                    );
                                }
                            } else {
                                // The same happens when no categories are loaded.
                                HomeActivity.cart.getItems().add(
                                        new CartSubItem(menuModel.getId(), String.valueOf(menuModel.getQuantity()), "0", null)
                                );
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
            }
        });

        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuItem2 menuModel = item;
                // Kept so the go-to-cart choice in the warning dialog can restore the count from
                // before this tap.
                final int previousQuantity = menuModel.getQuantity();
                // One-element arrays let the dialog callbacks read the shared-list entry and its
                // old quantity, which are set later in this method. A plain local reassigned after
                // declaration cannot be captured.
                final CartSubItem[] changedEntry = new CartSubItem[1];
                final String[] changedEntryQty = new String[1];

                // The new count is one less than the stored option, or than the in-memory quantity
                // when there is no option, with a floor of 0. For example, "4" gives 3, and "1" or
                // "0" gives 0.
                CartQuantity cartQuantity = cartManager.findOption(menuModel.getId());
                if (cartQuantity != null) {
                    int q = Integer.parseInt(cartQuantity.getQty());
                    if (q > 1) {
                        Logger.logError("LIS", "LIS:: minus 1");
                        menuModel.setQuantity(q - 1);
                    } else {
                        Logger.logError("LIS", "LIS:: minus 2");
                        menuModel.setQuantity(0);
                    }
                } else {
                    if (menuModel.getQuantity() > 1) {
                        Logger.logError("LIS", "LIS:: minus 3");
                        menuModel.setQuantity(menuModel.getQuantity() - 1);
                    } else {
                        Logger.logError("LIS", "LIS:: minus 4");
                        menuModel.setQuantity(0);
                    }
                }
                // Edits only the first shared-list entry for this item, after saving it and its
                // quantity text for a possible restore. A quantity of "2" becomes "1", and "1"
                // removes the entry.
                CartItemList cart = HomeActivity.cart;
                if (cart != null && !cart.getItems().isEmpty()) {
                    for (int g = 0; g < HomeActivity.cart.getItems().size(); g++) {
                        if (HomeActivity.cart.getItems().get(g).getItemId().equals(menuModel.getId())) {
                            changedEntry[0] = HomeActivity.cart.getItems().get(g);
                            changedEntryQty[0] = changedEntry[0].getQty();
                            // The entry quantity must be numeric text, or Integer.parseInt throws
                            // before the cart write is reached.
                            int qty = Integer.parseInt(HomeActivity.cart.getItems().get(g).getQty());
                            Logger.logError("HH", "MINUS QTY:: " + qty);
                            if (qty > 1) {
                                qty = qty - 1;
                                CartSubItem subItem = HomeActivity.cart.getItems().get(g);
                                subItem.setQty(String.valueOf(qty));
                                // Writes the same, already changed object back to the same index,
                                // so the list's order is kept.
                                HomeActivity.cart.getItems().set(g, subItem);

                            } else {
                                HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(g));
                            }
                            break;
                        }
                    }
                }

                // More than one stored row under this item as parent means several variants are in
                // the cart. A single minus cannot pick which one to lower, so the user must choose
                // in the warning dialog.
                final List<CartItem> cartItems = CartDao.getCartItemsByParent(menuModel.getId());
                if (cartItems != null && cartItems.size() > 1) {
                    // The first callback sends the user to the cart after undoing this tap. The
                    // second removes the whole item.
                    DialogUtils.showMultiVariantWarning(activity, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            // Restores the quantity and the entry's old text. A removed entry is
                            // appended again, so it can end up at a different position than
                            // before.
                            menuModel.setQuantity(previousQuantity);
                            if (changedEntry[0] != null) {
                                changedEntry[0].setQty(changedEntryQty[0]);
                                if (!HomeActivity.cart.getItems().contains(changedEntry[0])) {
                                    HomeActivity.cart.getItems().add(changedEntry[0]);
                                }
                            }
                            // Leaves the choice of which variant to lower to the cart screen.
                            cartManager.goToCart();

                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            // Clears the item entirely, whatever the decrease above computed,
                            // before writing 0.
                            menuModel.setQuantity(0);
                            cartManager.updateCartWithParent(menuModel, menuModel.getId(), String.valueOf(menuModel.getQuantity()), "", "0", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // Stores "0" as the option under the item id, then removes the
                                    // item and calls selectCategory with the item's id.
                                    CartQuantity option = new CartQuantity(menuModel.getParentId(), String.valueOf(menuModel.getQuantity()));
                                    cartManager.applyOption(menuModel.getId(), option);
                                    cartManager.removeItem(menuModel);
                                    cartManager.selectCategory(menuModel.getId());

                                    updateQuantityViews(menuModel);
                                    cartListener.onChanged();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                        }
                    });

                } else {
                    // With at most one stored row, the decreased count is written directly. For
                    // example, going from 3 to 2 writes "2".
                    cartManager.updateCartWithParent(menuModel, menuModel.getId(), String.valueOf(menuModel.getQuantity()), "", "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The option stores the new count. removeItem and selectCategory run
                            // on every confirmed minus, whether the count reached 0 or not.
                            CartQuantity option = new CartQuantity(menuModel.getParentId(), String.valueOf(menuModel.getQuantity()));
                            cartManager.applyOption(menuModel.getId(), option);
                            cartManager.removeItem(menuModel);
                            cartManager.selectCategory(menuModel.getId());

                            // Once the count reaches 0, the row shows the add button again unless
                            // the stored row still holds a quantity.
                            updateQuantityViews(menuModel);
                            cartListener.onChanged();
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
