/*
 * Shows one menu item on a detail screen and lets the user add it to the cart, raise or lower its
 * quantity, mark it as a favourite, or go back to the caller's cart. onCreate reads the item and
 * an optional parent name from the intent, inflates the layout, wires the views and listeners in
 * bindViews, then fills the static content in renderItem. Cart changes go through the inherited
 * decrementItem or decrementItemWithNote, and only their confirm callbacks save the quantity,
 * mirror the change into the static HomeActivity.cart item list and refresh the add button,
 * stepper and bottom cart bar. Items with variants, view type "2" or view type "3" open a bottom
 * sheet or a wizard first, and the follow-up callbacks read the user's pick from the static
 * MenuItemHolder.selectedItem. The bottom bar totals come from the rows stored through CartDao,
 * not from the in-memory list.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.MappingState;
import com.seldenix.fragment.ToppingBottomSheet;
import com.seldenix.fragment.WizardFragment;
import com.seldenix.fragment.WizardFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DateUtils;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.ItemUtils;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.menu.adapter.MenuItemHolder;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.TemplateGroup;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartSubItem;
import com.seldenix.response.BaseResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends CartActivity2, from which it takes the cart calls used below: decrementItem,
 * decrementItemWithNote, saveVariant, getVariant, trackItem, getCartCount, getCartItems,
 * setupActionBar, reloadCart, updateItem and showMessage. The item shown is held in menuItem for
 * the whole life of the screen. The like, add, plus and minus handlers all work on that one object
 * and change its quantity in place before the cart calls read it back.
 */
public class MenuItemDetailActivity extends CartActivity2 {
    private AppBarLayout appBar;
    private MenuItem2 menuItem;
    /**
     * Header text shown above the item name. It keeps this empty default when the intent carries
     * no extras, and becomes null when the extras lack the key; renderItem treats null the same as
     * empty.
     */
    private String parentName = "";
    private TextView itemHeaderText;
    private LinearLayout calcLayout, cartLayout, menuQtyLayout;
    private RelativeLayout quantityMinusLayout, quantityPlusLayout;
    private TextView quantityValueText;
    private TextView menuAddText;
    private LinearLayout addLayout;
    private TextView notAvailText;
    private LinearLayout notAvailLayout;
    private ImageView toolbarImage;
    /**
     * likeImage switches between the like and unlike icons; the favourite state behind it is kept
     * in the item's expanded flag, not in a field of this class.
     */
    private ImageView foodTypeImage,likeImage;
    private TextView itemNameText, sectionNameText, priceText, descText, goCartText;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView cartPriceText, cartItemCountText;
    /**
     * Supplies the contact mapping id, token and business id that toggleFavourite sends with each
     * favourite request.
     */
    private AppPreferences sessionManager2;
    /**
     * The two zoom animations restart each other from their end callbacks, so the header image
     * pulses for as long as the screen lives. They must be loaded before bindViews, which starts
     * the first one and attaches both listeners.
     */
    private Animation zoomInAnim, zoomOutAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters: readExtras must set menuItem before renderItem
        // reads it, setContentView must come before bindViews looks up views, and bindViews must
        // have found the views before renderItem writes into them.
        super.onCreate(savedInstanceState);
        sessionManager2 = new AppPreferences(this);

        zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out);

        readExtras();
        setContentView(R.layout.menu_item_detail_activity);
        bindViews();
        renderItem();
    }


    private void readExtras() {
        // When the activity is started without extras, parentName keeps its empty default and
        // menuItem stays null, so renderItem draws nothing from the item.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                parentName = args.getString("parent_name");
                menuItem = (MenuItem2) args.getSerializable("menu_item");
            }
        }
        // menuCategories is replaced here with the list from HomeActivity.getAddresses();
        // getCategories returns it to every template and topping lookup below. The field's own
        // empty-list initializer runs when the object is constructed, before onCreate, so it does
        // not undo this assignment even though it is declared further down.
        menuCategories = HomeActivity.getAddresses();
    }

    /**
     * Looks up the views of menu_item_detail_activity, sets up the toolbar and the endless zoom of
     * the header image, and attaches the click handlers for the cart bar, the go-to-cart text, the
     * like icon, the add button and the plus and minus buttons. It must run after setContentView,
     * and it uses zoomInAnim and zoomOutAnim, so onCreate loads those first.
     */
    private void bindViews() {
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        itemHeaderText = (TextView) findViewById(R.id.item_header_txt);
        calcLayout = (LinearLayout) findViewById(R.id.calc_ll);
        cartPriceText = (TextView) findViewById(R.id.cart_price_txt);
        cartItemCountText = (TextView) findViewById(R.id.cart_item_count_txt);
        cartLayout = (LinearLayout) findViewById(R.id.cart_ll);
        menuQtyLayout = (LinearLayout) findViewById(R.id.menu_qty_ll);
        quantityMinusLayout = (RelativeLayout) findViewById(R.id.quantity_minus);
        quantityPlusLayout = (RelativeLayout) findViewById(R.id.quantity_plus);
        quantityValueText = (TextView) findViewById(R.id.quantity_value_edt);
        menuAddText = (TextView) findViewById(R.id.menu_add_txt);
        addLayout = (LinearLayout) findViewById(R.id.add_ll);
        notAvailText = (TextView) findViewById(R.id.not_avail_txt);
        notAvailLayout = (LinearLayout) findViewById(R.id.not_avail_ll);
        toolbarImage = (ImageView) findViewById(R.id.toolbarImage);
        foodTypeImage = (ImageView) findViewById(R.id.food_type_img);
        likeImage = (ImageView) findViewById(R.id.like_img);
        itemNameText = (TextView) findViewById(R.id.item_name);
        sectionNameText = (TextView) findViewById(R.id.section_name);
        priceText = (TextView) findViewById(R.id.price_txt);
        descText = (TextView) findViewById(R.id.desc_txt);
        goCartText = (TextView) findViewById(R.id.go_cart);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installs the toolbar as the action bar. Its back arrow calls onBackPressed, so leaving
        // this way sets no result, unlike the two cart buttons below, which return code 122.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A single space keeps the collapsing toolbar from drawing a title over the image; the
        // item name and parent name are shown in their own text views instead.
        collapsingToolbar.setTitle(" ");
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // Scroll flags of zero stop the toolbar area from collapsing when the content scrolls, so
        // the header image stays fully shown at all times.
        params.setScrollFlags(0);
        collapsingToolbar.setLayoutParams(params);

        // Starting the first zoom before its listener is attached still works, because the
        // listener is only consulted when the animation ends, by which time it has been set below.
        toolbarImage.startAnimation(zoomInAnim);

        // Zoom in and out alternately for as long as the screen is shown
        zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting the opposite animation from the end callback makes the two run back to
                // back with no timer; removing either listener would stop the pulse after one
                // cycle.
                toolbarImage.startAnimation(zoomOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolbarImage.startAnimation(zoomInAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns result code 122 with the boolean extra "cart" set to true and then
                // closes, so the starting activity can tell this exit apart from a plain back
                // press and open its cart.
                Intent intent = new Intent();
                intent.putExtra("cart", true);
                setResult(122, intent);
                finish();
            }
        });

        goCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result as tapping the bottom cart bar; both views lead back to the caller's
                // cart with code 122.
                Intent intent = new Intent();
                intent.putExtra("cart", true);
                setResult(122, intent);
                finish();
            }
        });

        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item's expanded flag serves as the favourite state: true means the item is
                // currently marked. The icon changes at once, before the server answers, and no
                // callback is passed, so the response does not touch the screen.
                if (menuItem != null) {
                    if (menuItem.isExpanded()) {
                        likeImage.setImageDrawable(ContextCompat.getDrawable(MenuItemDetailActivity.this, R.drawable.ic_unlike));
                        toggleFavourite(menuItem.getId(), "unmark", null);
                    } else {
                        likeImage.setImageDrawable(ContextCompat.getDrawable(MenuItemDetailActivity.this, R.drawable.ic_like));
                        toggleFavourite(menuItem.getId(), "mark", null);
                    }
                    // Flipped only after the request is sent, so the branch above read the old
                    // state. For example a marked item sends "unmark", switches to the unlike icon
                    // and ends with the flag false.
                    menuItem.setExpanded(!menuItem.isExpanded());
                }
            }
        });

        menuAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured in a final local so the nested callbacks below can use it; it is the
                // same object as menuItem, so quantity changes made through it show in menuItem
                // too.
                final MenuItem2 item = menuItem;

                DebugLog.Logger.logError("VM","VM:: variantsAvailable - " + item.getVariantsAvailable());

                // Chooses one of four add flows: items whose variantsAvailable is "1" open the
                // variant sheet, then view type "2" opens the template wizard, view type "3" opens
                // the step wizard, and anything else is added straight away. The isEmpty checks
                // come first so a null field never reaches equals.
                if (!TextUtils.isEmpty(item.getVariantsAvailable()) && item.getVariantsAvailable().equals("1")) {
                    // The variant flow starts at quantity 1; the sheet's onCancel puts it back to
                    // 0 so the screen does not keep a quantity that was never added.
                    item.setQuantity(1);
                    List<MenuItem2> variantList = new ArrayList<>();
                    variantList.add(item);
                    // The sheet gets a one-element list holding only this item, with position 0
                    // and false for its boolean flag. Which variant was picked is read later from
                    // MenuItemHolder.selectedItem, not from item.
                    ToppingBottomSheet.newInstance(item, 0, variantList, false, MenuItemDetailActivity.this, new ToppingBottomSheet.OnSheetActionListener() {
                        @Override
                        public void onAddItems() {
                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()  + "    id = " +
                                    MenuItemHolder.selectedItem.getId());
                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                            // Looks up the stored cart row for the chosen variant to build the
                            // next quantity: one more than the stored amount, or 1 when no row
                            // exists or its quantity is empty. A stored quantity of "2" gives 3. A
                            // stored value that is not a whole number makes Integer.parseInt
                            // throw.
                            CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                            DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                            DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                            int calcQty = 1;
                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                calcQty = calcQty + Integer.parseInt(cm.getQty());
                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                            }
                            DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                            final int finalCalcQty = calcQty;
                            // Sends the new variant quantity with the variant's parent id and "0".
                            // The cart-list mirror below is only updated once this call confirms;
                            // onCancel is empty, so a cancel leaves everything as it was.
                            decrementItem(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(calcQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()  + "    id = " +
                                            MenuItemHolder.selectedItem.getId());
                                    DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                                    // The saved variant quantity is "1" here, whatever quantity
                                    // was sent above; updateQuantityUi then shows the selected
                                    // item's own quantity.
                                    CartQuantity qty = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), "1");
                                    trackItem(MenuItemHolder.selectedItem);
                                    saveVariant(MenuItemHolder.selectedItem.getId(), qty);
                                    updateQuantityUi(MenuItemHolder.selectedItem);
                                    int[] totalLoopCount = new int[] { getCartCount()};
                                    // When getCartItems holds toppings, the entry added to
                                    // HomeActivity.cart nests three levels: the item at quantity
                                    // 1, inside it the variant at the computed quantity, and
                                    // inside that one quantity-1 sub-item per topping. With two
                                    // toppings and no earlier row, the result is item(1) holding
                                    // variant(1) holding two toppings at 1 each.
                                    if (getCartCount() > 0) {
                                        List<MenuItem2> toppingList = getCartItems();
                                        if (toppingList != null && toppingList.size() > 0) {
                                            List<CartSubItem> subItems = new ArrayList<>();
                                            for (int j = 0; j < getCartCount(); j++) {
                                                subItems.add(new CartSubItem(toppingList.get(j).getId(), "1", "0", null));
                                            }
                                            setupActionBar();
                                            List<CartSubItem> finalSameSubItems = new ArrayList<>();
                                            finalSameSubItems.add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(finalCalcQty), "0", subItems));
                                            HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), "1", "0", finalSameSubItems));
                                        }
                                    } else {
                                        // Without toppings the variant still gets an empty
                                        // sub-item list rather than null, unlike the plain item
                                        // entries added in the single-item flow.
                                        List<CartSubItem> subItems = new ArrayList<>();
                                        subItems.add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(finalCalcQty), "0", new ArrayList<CartSubItem>()));
                                        HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), "1", "0", subItems));
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // Dismissing the sheet undoes the quantity of 1 set before it opened;
                            // nothing was sent to the cart, so nothing else needs undoing.
                            item.setQuantity(0);
                        }
                    }).show(getSupportFragmentManager(), "tag");
                } else {
                    // For view type "2" each template with a non-empty id becomes a CategoryNode
                    // carrying its max and min quantity, isPpItem and toppingPP values, with the
                    // items of that template's section as children. The matched items are also
                    // gathered into one flat list, and the wizard opens only if at least one
                    // template matched an item; otherwise the tap does nothing.
                    if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("2")) {
                        if (item.getTemplates() != null && !item.getTemplates().isEmpty()) {
                            List<CategoryNode> nodeList = new ArrayList<>();
                            List<MenuItem2> tempV2List = new ArrayList<>();
                            for (int u = 0; u < item.getTemplates().size(); u++) {
                                // A template is skipped when categories are not loaded or its id
                                // is empty, so an item whose templates all lack ids never opens
                                // the wizard.
                                if (getCategories() != null && getCategories().size() > 0 && !TextUtils.isEmpty(item.getTemplates().get(u).getTemplateId())) {
                                    CategoryNode node = new CategoryNode();
                                    node.setCode(item.getTemplates().get(u).getMaxQty());
                                    node.setName(item.getTemplates().get(u).getMinQty());
                                    node.setTitle(item.getTemplates().get(u).isPpItem());
                                    node.setSubtitle(item.getTemplates().get(u).getToppingPP());
                                    List<MenuItem2> childList = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(u).getTemplateId(), getCategories());
                                    node.setChildren(childList);
                                    // The node status comes from the first child's section name,
                                    // when the template id matches at least one item.
                                    if (!childList.isEmpty()) {
                                        node.setStatus(childList.get(0).getSectionName());
                                    }
                                    nodeList.add(node);
                                    tempV2List.addAll(ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(u).getTemplateId(), getCategories()));
                                }
                            }

                            DebugLog.Logger.logError("HM", "TEMPV2 - " + tempV2List.size());

                            if (!tempV2List.isEmpty()) {
                                // Set before the wizard opens because its confirm callbacks, and
                                // the topping callbacks nested inside them, read the item from
                                // this static field rather than from item.
                                MenuItemHolder.selectedItem = item;
                                // The wizard builds its own pages from convertFeedEntries over the
                                // item's templates and the loaded categories, and reports back
                                // through the SelectionCallback below.
                                WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(item.getTemplates(), getCategories()), item.getItemName(), MenuItemDetailActivity.this, item.getId(), new MappingState.SelectionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Same next-quantity rule as the variant flow: one more
                                        // than the stored row's quantity, or 1 when there is no
                                        // row or it has no quantity.
                                        CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                        int calcQty = 1;
                                        if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                            calcQty = calcQty + Integer.parseInt(cm.getQty());
                                            DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                        }

                                        final int finalCalcQty = calcQty;
                                        decrementItem(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(finalCalcQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                CartQuantity qty = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), "1");
                                                trackItem(MenuItemHolder.selectedItem);
                                                saveVariant(MenuItemHolder.selectedItem.getId(), qty);
                                                updateQuantityUi(MenuItemHolder.selectedItem);

                                                // Counts the topping requests still pending
                                                int[] totalLoopCount = new int[] {getCartCount()};
                                                DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                                if (getCartCount() > 0) {
                                                    List<MenuItem2> toppingList = getCartItems();
                                                    DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                    if (toppingList != null && toppingList.size() > 0) {
                                                        List<CartSubItem> subItems = new ArrayList<>();
                                                        for (int j = 0; j < getCartCount(); j++) {
                                                            DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                            DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                            DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());
                                                            final int index = j;
                                                            // Each topping is sent with quantity "1" and an
                                                            // empty parent id. Its last argument is "0" when the
                                                            // topping's amount is "1", and the selected item's
                                                            // id otherwise, so a topping with amount "2" carries
                                                            // the id of the item it was chosen for.
                                                            decrementItem(toppingList.get(j), toppingList.get(j).getId(), "1", "",
                                                                    toppingList.get(j).getAmount().equals("1") ? "0" :
                                                                            MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                                @Override
                                                                                public void onConfirm() {
                                                                                    CartQuantity quantity = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                                    trackItem(MenuItemHolder.selectedItem);
                                                                                    // The topping is saved under its own id, but the
                                                                                    // saved quantity and parent id come from the
                                                                                    // selected item, not from the topping.
                                                                                    saveVariant(toppingList.get(index).getId(), quantity);
                                                                                    updateQuantityUi(MenuItemHolder.selectedItem);
                                                                                    if (!toppingList.get(index).getAmount().equals("1")) {
                                                                                        toppingList.get(index).getBaseAmount();
                                                                                    }
                                                                                    subItems.add(new CartSubItem(toppingList.get(index).getId(), "1", "0", null));
                                                                                    // Counts down once per confirmed topping;
                                                                                    // setupActionBar runs only when the count, which
                                                                                    // started at getCartCount(), reaches zero. With
                                                                                    // three toppings it goes 3, 2, 1, 0 and refreshes on
                                                                                    // the third confirmation. A topping whose call is
                                                                                    // cancelled never counts down, so in that case no
                                                                                    // refresh happens.
                                                                                    totalLoopCount[0] = totalLoopCount[0] - 1;
                                                                                    if (totalLoopCount[0] == 0) {
                                                                                        setupActionBar();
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
                                        // Closing the wizard removes the first entry in
                                        // HomeActivity.cart whose item id matches this item; the
                                        // loop stops after one removal, so a second entry with the
                                        // same id would stay.
                                        if (HomeActivity.cart != null && !HomeActivity.cart.getItems().isEmpty()) {
                                            for (int fu = 0; fu < HomeActivity.cart.getItems().size(); fu++) {
                                                if (HomeActivity.cart.getItems().get(fu).getItemId().equals(item.getId())) {
                                                    HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(fu));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }).show(getSupportFragmentManager(), "wiz_tag");
                            }
                        }
                    } else if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("3")) {
                        // View type "3" runs the step wizard. Only the steps' template ids are
                        // used to check that items exist; the wizard itself is built from
                        // convertItemData.
                        List<MenuItem2> tempList = new ArrayList<>();

                        // Only steps with a non-empty template id are searched, and only when
                        // categories are loaded; the wizard opens only if they match at least one
                        // item, otherwise the tap does nothing.
                        if (item.getWizardSteps() != null && !item.getWizardSteps().isEmpty()) {
                            for (int u = 0; u < item.getWizardSteps().size(); u++) {
                                if (getCategories() != null && getCategories().size() > 0 &&
                                        !TextUtils.isEmpty(item.getWizardSteps().get(u).getPizzaTemplateId())) {

                                    tempList.addAll(ItemUtils.FeedUtil.filterItemsBySection(item.getWizardSteps().get(u).getPizzaTemplateId(), getCategories()));
                                }
                            }

                            DebugLog.Logger.logError("HM", "TEMPV2 - " + tempList.size());

                            if (!tempList.isEmpty()) {
                                MenuItemHolder.selectedItem = item;
                                // WizardFragment2 gets its steps from convertItemData and follows
                                // the same confirm flow as the template wizard: save the item at
                                // one more than its stored quantity, then send each topping once.
                                WizardFragment2.newInstance(ItemUtils.FeedUtil.convertItemData(item.getWizardSteps(), getCategories()),
                                        item.getItemName(), MenuItemDetailActivity.this, item.getId(), new MappingState.SelectionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                // Same next-quantity rule as the template wizard:
                                                // stored quantity plus one, or 1 when no row is
                                                // stored.
                                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                                int calcQty = 1;
                                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                    calcQty = calcQty + Integer.parseInt(cm.getQty());
                                                    DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                }

                                                final int finalCalcQty = calcQty;
                                                decrementItem(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(finalCalcQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                                    @Override
                                                    public void onConfirm() {
                                                        CartQuantity qty = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), "1");
                                                        trackItem(MenuItemHolder.selectedItem);
                                                        saveVariant(MenuItemHolder.selectedItem.getId(), qty);
                                                        updateQuantityUi(MenuItemHolder.selectedItem);

                                                        int[] totalLoopCount = new int[] {getCartCount()};
                                                        DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                                        if (getCartCount() > 0) {
                                                            List<MenuItem2> toppingList = getCartItems();
                                                            DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                            if (toppingList != null && toppingList.size() > 0) {
                                                                List<CartSubItem> subItems = new ArrayList<>();
                                                                for (int j = 0; j < getCartCount(); j++) {
                                                                    DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                                    DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                                    DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());
                                                                    final int index = j;
                                                                    decrementItem(toppingList.get(j), toppingList.get(j).getId(), "1", "",
                                                                            toppingList.get(j).getAmount().equals("1") ? "0" :
                                                                                    MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                                        @Override
                                                                                        public void onConfirm() {
                                                                                            CartQuantity quantity = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                                            trackItem(MenuItemHolder.selectedItem);
                                                                                            saveVariant(toppingList.get(index).getId(), quantity);
                                                                                            updateQuantityUi(MenuItemHolder.selectedItem);
                                                                                            if (!toppingList.get(index).getAmount().equals("1")) {
                                                                                                toppingList.get(index).getBaseAmount();
                                                                                            }
                                                                                            subItems.add(new CartSubItem(toppingList.get(index).getId(), "1", "0", null));
                                                                                            totalLoopCount[0] = totalLoopCount[0] - 1;
                                                                                            if (totalLoopCount[0] == 0) {
                                                                                                setupActionBar();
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
                                                // As in the template wizard, cancelling drops the
                                                // first cart-list entry with this item's id and
                                                // leaves any later one.
                                                if (HomeActivity.cart != null && !HomeActivity.cart.getItems().isEmpty()) {
                                                    for (int fu = 0; fu < HomeActivity.cart.getItems().size(); fu++) {
                                                        if (HomeActivity.cart.getItems().get(fu).getItemId().equals(item.getId())) {
                                                            HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(fu));
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }).show(getSupportFragmentManager(), "wiz_tag");
                            }
                        }
                    } else {
                        // Plain items: quantity 1 is set first because the call below is sent
                        // String.valueOf of it, so this flow always sends "1".
                        DebugLog.Logger.logError("MenuDetail", "Single Item / No Cust");
                        item.setQuantity(1);
                        // Unlike the other flows this one uses decrementItemWithNote, with an
                        // empty parent id and two "0" arguments; toppings are offered only after
                        // this base item is confirmed.
                        decrementItemWithNote(item, item.getId(), String.valueOf(item.getQuantity()), "", "0", "0", new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                CartQuantity qty = new CartQuantity(item.getParentId(), "1");
                                trackItem(item);
                                saveVariant(item.getId(), qty);
                                updateQuantityUi(item);
                                // A topping sheet follows only when categories are loaded, the
                                // item has a template id, and that template's section holds items;
                                // in each other case the item goes into HomeActivity.cart at once
                                // with no sub-items.
                                if (getCategories() != null && getCategories().size() > 0 && !TextUtils.isEmpty(item.getTemplateId())) {
                                    List<MenuItem2> topppingList = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplateId(), getCategories());
                                    if (topppingList != null && !topppingList.isEmpty()) {
                                        ToppingBottomSheet fragment = ToppingBottomSheet.newInstance(item, 0, topppingList, true, MenuItemDetailActivity.this, new ToppingBottomSheet.OnSheetActionListener() {
                                            @Override
                                            public void onAddItems() {
                                                DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()  + "    id = " +
                                                        MenuItemHolder.selectedItem.getId());
                                                DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                                CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                                DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                                                DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                                                int calcQty = 1;
                                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                    calcQty = calcQty + Integer.parseInt(cm.getQty());
                                                    DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                }
                                                DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                                                int[] totalLoopCount = new int[] { getCartCount()};
                                                if (getCartCount() > 0) {
                                                    List<MenuItem2> toppingList = getCartItems();
                                                    if (toppingList != null && toppingList.size() > 0) {
                                                        List<CartSubItem> subItems = new ArrayList<>();
                                                        for (int j = 0; j < getCartCount(); j++) {
                                                            final int index = j;
                                                            // Each chosen topping is sent with the item's
                                                            // quantity, which is 1 in this flow, and the
                                                            // selected item's id as its last argument.
                                                            decrementItem(toppingList.get(j), toppingList.get(j).getId(), String.valueOf(item.getQuantity()), "",
                                                                    MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                        @Override
                                                                        public void onConfirm() {
                                                                            CartQuantity quantity = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                            trackItem(MenuItemHolder.selectedItem);
                                                                            saveVariant(toppingList.get(index).getId(), quantity);
                                                                            updateQuantityUi(MenuItemHolder.selectedItem);
                                                                            subItems.add(new CartSubItem(toppingList.get(index).getId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()), "0", null));
                                                                            totalLoopCount[0] = totalLoopCount[0] - 1;

                                                                            if (totalLoopCount[0] == 0) {
                                                                                setupActionBar();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onCancel() {

                                                                        }
                                                                    });
                                                        }
                                                        // Added right after the loop starts the topping
                                                        // calls, holding the same subItems list object that
                                                        // the topping confirm callbacks add to.
                                                        HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0", subItems));
                                                    }
                                                } else {
                                                    HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0", null));
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                // The base item was already confirmed before this
                                                // sheet opened, so declining toppings still records
                                                // it in the cart list, just without sub-items.
                                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0", null));
                                            }
                                        });
                                        // The sheet cannot be dismissed by back press or an
                                        // outside tap, so the user must go through onAddItems or
                                        // onCancel, and each of them records the item in the cart
                                        // list.
                                        fragment.setCancelable(false);
                                        fragment.show(getSupportFragmentManager(), "tag3");
                                    } else {
                                        HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0", null));
                                    }
                                } else {
                                    HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0", null));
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

        quantityPlusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MenuItem2 item = menuItem;

                // Before any branch runs, the first cart-list entry for this item is removed; each
                // branch then adds a fresh entry after its confirmation instead of changing the
                // old one in place.
                if (HomeActivity.cart != null && !HomeActivity.cart.getItems().isEmpty()) {
                    for (int fu = 0; fu < HomeActivity.cart.getItems().size(); fu++) {
                        if (HomeActivity.cart.getItems().get(fu).getItemId().equals(item.getId())) {
                            HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(fu));
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(item.getVariantsAvailable()) && item.getVariantsAvailable().equals("1")) {
                    // The next quantity is the saved variant's quantity plus one when one is
                    // saved, else the item's own quantity plus one, capped at 50. A saved "7"
                    // becomes 8, while a saved "50" leaves the item's quantity as it was.
                    CartQuantity q = getVariant(item.getId());
                    if (q != null) {
                        int qty = Integer.parseInt(q.getQty());
                        if (qty < 50) {
                            item.setQuantity(qty + 1);
                        }
                    } else {
                        if (item.getQuantity() < 50) {
                            item.setQuantity(item.getQuantity() + 1);
                        }
                    }

                    List<MenuItem2> variantList = new ArrayList<>();
                    variantList.add(item);
                    // The same variant sheet as the add flow opens again, so each plus on a
                    // variant item is a new variant pick rather than a plain increment.
                    ToppingBottomSheet.newInstance(item, 0, variantList, false, MenuItemDetailActivity.this, new ToppingBottomSheet.OnSheetActionListener() {
                        @Override
                        public void onAddItems() {
                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()  + "    id = " +
                                    MenuItemHolder.selectedItem.getId());
                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                            CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                            DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                            DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                            int calcQty = 1;
                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                calcQty = calcQty + Integer.parseInt(cm.getQty());
                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                            }
                            DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                            final int finalCalcQty = calcQty;
                            decrementItem(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(calcQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()  + "    id = " +
                                            MenuItemHolder.selectedItem.getId());
                                    DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());
                                    CartQuantity qty = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), "1");
                                    trackItem(MenuItemHolder.selectedItem);
                                    saveVariant(MenuItemHolder.selectedItem.getId(), qty);
                                    updateQuantityUi(MenuItemHolder.selectedItem);
                                    int[] totalLoopCount = new int[] { getCartCount()};
                                    if (getCartCount() > 0) {
                                        List<MenuItem2> toppingList = getCartItems();
                                        if (toppingList != null && toppingList.size() > 0) {
                                            List<CartSubItem> subItems = new ArrayList<>();
                                            for (int j = 0; j < getCartCount(); j++) {
                                                subItems.add(new CartSubItem(toppingList.get(j).getId(), "1", "0", null));
                                            }
                                            setupActionBar();
                                            List<CartSubItem> finalSameSubItems = new ArrayList<>();
                                            finalSameSubItems.add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(finalCalcQty), "0", subItems));
                                            HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), "1", "0", finalSameSubItems));
                                        }
                                    } else {
                                        List<CartSubItem> subItems = new ArrayList<>();
                                        subItems.add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(finalCalcQty), "0", new ArrayList<CartSubItem>()));
                                        HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), "1", "0", subItems));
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
                    }).show(getSupportFragmentManager(), "tag");
                } else if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("2")) {
                    if (item.getTemplates() != null && !item.getTemplates().isEmpty()) {
                        List<CategoryNode> nodeList = new ArrayList<>();
                        List<MenuItem2> tempV2List = new ArrayList<>();
                        for (int u = 0; u < item.getTemplates().size(); u++) {
                            if (getCategories() != null && getCategories().size() > 0 && !TextUtils.isEmpty(item.getTemplates().get(u).getTemplateId())) {
                                CategoryNode node = new CategoryNode();
                                node.setCode(item.getTemplates().get(u).getMaxQty());
                                node.setName(item.getTemplates().get(u).getMinQty());
                                node.setTitle(item.getTemplates().get(u).isPpItem());
                                List<MenuItem2> childList = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(u).getTemplateId(), getCategories());
                                node.setChildren(childList);
                                if (!childList.isEmpty()) {
                                    node.setStatus(childList.get(0).getSectionName());
                                }
                                nodeList.add(node);
                                tempV2List.addAll(ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(u).getTemplateId(), getCategories()));
                            }
                        }
                        if (!tempV2List.isEmpty()) {
                            MenuItemHolder.selectedItem = item;
                            WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(item.getTemplates(), getCategories()), item.getItemName(), MenuItemDetailActivity.this, item.getId(), new MappingState.SelectionCallback() {
                                @Override
                                public void onConfirm() {
                                    // The plus path uses the same next-quantity rule as the add
                                    // flow for wizard items, the stored row's quantity plus one or
                                    // 1 with no row, not the capped increment used for plain
                                    // items.
                                    CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                    int calcQty = 1;
                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                        calcQty = calcQty + Integer.parseInt(cm.getQty());
                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                    }

                                    final int finalCalcQty = calcQty;
                                    decrementItem(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(finalCalcQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            CartQuantity qty = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), "1");
                                            trackItem(MenuItemHolder.selectedItem);
                                            saveVariant(MenuItemHolder.selectedItem.getId(), qty);
                                            updateQuantityUi(MenuItemHolder.selectedItem);

                                            int[] totalLoopCount = new int[] {getCartCount()};
                                            DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                            if (getCartCount() > 0) {
                                                List<MenuItem2> toppingList = getCartItems();
                                                DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                if (toppingList != null && toppingList.size() > 0) {
                                                    List<CartSubItem> subItems = new ArrayList<>();
                                                    for (int j = 0; j < getCartCount(); j++) {
                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                        DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());
                                                        final int index = j;
                                                        decrementItem(toppingList.get(j), toppingList.get(j).getId(), "1", "",
                                                                toppingList.get(j).getAmount().equals("1") ? "0" :
                                                                        MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                            @Override
                                                                            public void onConfirm() {
                                                                                CartQuantity quantity = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                                trackItem(MenuItemHolder.selectedItem);
                                                                                saveVariant(toppingList.get(index).getId(), quantity);
                                                                                updateQuantityUi(MenuItemHolder.selectedItem);
                                                                                if (!toppingList.get(index).getAmount().equals("1")) {
                                                                                    toppingList.get(index).getBaseAmount();
                                                                                }
                                                                                subItems.add(new CartSubItem(toppingList.get(index).getId(), "1", "0", null));
                                                                                totalLoopCount[0] = totalLoopCount[0] - 1;
                                                                                if (totalLoopCount[0] == 0) {
                                                                                    setupActionBar();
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
                            }).show(getSupportFragmentManager(), "wiz_tag");
                        }
                    }
                } else if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("3")) {
                    List<MenuItem2> tempList = new ArrayList<>();

                    if (item.getWizardSteps() != null && !item.getWizardSteps().isEmpty()) {
                        for (int u = 0; u < item.getWizardSteps().size(); u++) {
                            if (getCategories() != null && getCategories().size() > 0 &&
                                    !TextUtils.isEmpty(item.getWizardSteps().get(u).getPizzaTemplateId())) {

                                tempList.addAll(ItemUtils.FeedUtil.filterItemsBySection(item.getWizardSteps().get(u).getPizzaTemplateId(), getCategories()));
                            }
                        }

                        if (!tempList.isEmpty()) {
                            MenuItemHolder.selectedItem = item;
                            WizardFragment2.newInstance(ItemUtils.FeedUtil.convertItemData(item.getWizardSteps(), getCategories()),
                                    item.getItemName(), MenuItemDetailActivity.this, item.getId(), new MappingState.SelectionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // Same stored-quantity-plus-one rule as the template
                                            // wizard on plus.
                                            CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                            int calcQty = 1;
                                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                calcQty = calcQty + Integer.parseInt(cm.getQty());
                                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                            }

                                            final int finalCalcQty = calcQty;
                                            decrementItem(MenuItemHolder.selectedItem, MenuItemHolder.selectedItem.getId(), String.valueOf(finalCalcQty), MenuItemHolder.selectedItem.getParentId(), "0", new ConfirmCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    CartQuantity qty = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), "1");
                                                    trackItem(MenuItemHolder.selectedItem);
                                                    saveVariant(MenuItemHolder.selectedItem.getId(), qty);
                                                    updateQuantityUi(MenuItemHolder.selectedItem);

                                                    int[] totalLoopCount = new int[] {getCartCount()};
                                                    DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                                    if (getCartCount() > 0) {
                                                        List<MenuItem2> toppingList = getCartItems();
                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                        if (toppingList != null && toppingList.size() > 0) {
                                                            List<CartSubItem> subItems = new ArrayList<>();
                                                            for (int j = 0; j < getCartCount(); j++) {
                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                                DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());
                                                                final int index = j;
                                                                decrementItem(toppingList.get(j), toppingList.get(j).getId(), "1", "",
                                                                        toppingList.get(j).getAmount().equals("1") ? "0" :
                                                                                MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                                    @Override
                                                                                    public void onConfirm() {
                                                                                        CartQuantity quantity = new CartQuantity((MenuItemHolder.selectedItem).getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                                        trackItem(MenuItemHolder.selectedItem);
                                                                                        saveVariant(toppingList.get(index).getId(), quantity);
                                                                                        updateQuantityUi(MenuItemHolder.selectedItem);
                                                                                        if (!toppingList.get(index).getAmount().equals("1")) {
                                                                                            toppingList.get(index).getBaseAmount();
                                                                                        }
                                                                                        subItems.add(new CartSubItem(toppingList.get(index).getId(), "1", "0", null));
                                                                                        totalLoopCount[0] = totalLoopCount[0] - 1;
                                                                                        if (totalLoopCount[0] == 0) {
                                                                                            setupActionBar();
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
                                    }).show(getSupportFragmentManager(), "wiz_tag");
                        }
                    }
                } else {
                    // Plain items: same capped increment as the variant branch, so a saved "3"
                    // makes 4 and a saved "50" leaves the quantity unchanged; the new quantity is
                    // then sent as a string.
                    CartQuantity q = getVariant(item.getId());
                    if (q != null) {
                        int qty = Integer.parseInt(q.getQty());
                        if (qty < 50) {
                            item.setQuantity(qty + 1);
                        }
                    } else {
                        if (item.getQuantity() < 50) {
                            item.setQuantity(item.getQuantity() + 1);
                        }
                    }

                    decrementItem(item, item.getId(), String.valueOf(item.getQuantity()), "", "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Unlike the add flow, the saved quantity here is the item's full new
                            // quantity rather than "1".
                            CartQuantity qty = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                            trackItem(item);
                            saveVariant(item.getId(), qty);
                            updateQuantityUi(item);
                            if (getCategories() != null && getCategories().size() > 0 && !TextUtils.isEmpty(item.getTemplateId())) {
                                List<MenuItem2> topppingList = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplateId(), getCategories());
                                if (topppingList != null && !topppingList.isEmpty()) {
                                    ToppingBottomSheet fragment = ToppingBottomSheet.newInstance(item, 0, topppingList, true, MenuItemDetailActivity.this, new ToppingBottomSheet.OnSheetActionListener() {
                                        @Override
                                        public void onAddItems() {
                                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + MenuItemHolder.selectedItem.getItemName()  + "    id = " +
                                                    MenuItemHolder.selectedItem.getId());
                                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + MenuItemHolder.selectedItem.getTemplateId());

                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + MenuItemHolder.selectedItem.getItemName());
                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + MenuItemHolder.selectedItem.getId());
                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + MenuItemHolder.selectedItem.getParentId());

                                            CartItem cm = CartDao.getCartItemById(MenuItemHolder.selectedItem.getId());
                                            DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + MenuItemHolder.selectedItem.getId());
                                            DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                                            int calcQty = 1;
                                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                calcQty = calcQty + Integer.parseInt(cm.getQty());
                                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                            }
                                            DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                                            int[] totalLoopCount = new int[] { getCartCount()};
                                            if (getCartCount() > 0) {
                                                List<MenuItem2> toppingList = getCartItems();
                                                if (toppingList != null && toppingList.size() > 0) {
                                                    List<CartSubItem> subItems = new ArrayList<>();
                                                    for (int j = 0; j < getCartCount(); j++) {
                                                        final int index = j;
                                                        // Toppings are sent with the item's new quantity, so
                                                        // after a plus from 1 to 2 each chosen topping goes
                                                        // out with "2".
                                                        decrementItem(toppingList.get(j), toppingList.get(j).getId(), String.valueOf(item.getQuantity()), "",
                                                                MenuItemHolder.selectedItem.getId(), new ConfirmCallback() {
                                                                    @Override
                                                                    public void onConfirm() {
                                                                        CartQuantity quantity = new CartQuantity(MenuItemHolder.selectedItem.getParentId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()));
                                                                        trackItem(MenuItemHolder.selectedItem);
                                                                        saveVariant(toppingList.get(index).getId(), quantity);
                                                                        updateQuantityUi(MenuItemHolder.selectedItem);
                                                                        subItems.add(new CartSubItem(toppingList.get(index).getId(), String.valueOf(MenuItemHolder.selectedItem.getQuantity()), "0", null));
                                                                        totalLoopCount[0] = totalLoopCount[0] - 1;

                                                                        if (totalLoopCount[0] == 0) {
                                                                            setupActionBar();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancel() {

                                                                    }
                                                                });
                                                    }
                                                    // This entry uses the selected item's id and the
                                                    // stored quantity plus one, instead of the item's id
                                                    // and quantity used by the cancel and fallback
                                                    // entries below.
                                                    HomeActivity.cart.getItems().add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(calcQty), "0", subItems));
                                                } else {
                                                    HomeActivity.cart.getItems().add(new CartSubItem(MenuItemHolder.selectedItem.getId(), String.valueOf(calcQty), "0", null));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0", null));
                                        }
                                    });
                                    fragment.setCancelable(false);
                                    fragment.show(getSupportFragmentManager(), "tag");
                                } else {
                                    HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0", null));
                                }
                            } else {
                                // Reached only when no template or categories exist.
                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(), String.valueOf(item.getQuantity()), "0", null));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });

        quantityMinusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.Logger.logError("LIS", "LIS:: minus called");
                final MenuItem2 item = menuItem;
                // Reads the saved variant and the stored rows whose parent is this item; more than
                // one such row means several variants of it are in the cart.
                final CartQuantity q = getVariant(item.getId());
                List<CartItem> cartItemList = CartDao.getCartItemsByParent(item.getId());
                if (cartItemList != null && cartItemList.size() > 1) {
                    // Quantities stay as they are until the user picks an option in the dialog
                } else if (q != null) {
                    // With one or no stored rows the quantity drops by one, from the saved variant
                    // or, if none is saved, from the item's own quantity, and never below 0: a
                    // saved "3" gives 2, a saved "1" gives 0.
                    int qty = Integer.parseInt(q.getQty());
                    if (qty > 1) {
                        DebugLog.Logger.logError("LIS", "LIS:: minus 1");
                        item.setQuantity(qty - 1);
                    } else {
                        DebugLog.Logger.logError("LIS", "LIS:: minus 2");
                        item.setQuantity(0);
                    }
                } else {
                    if (item.getQuantity() > 1) {
                        DebugLog.Logger.logError("LIS", "LIS:: minus 3");
                        item.setQuantity(item.getQuantity() - 1);
                    } else {
                        DebugLog.Logger.logError("LIS", "LIS:: minus 4");
                        item.setQuantity(0);
                    }
                }

                // Mirrors the decrement into HomeActivity.cart only in the single-row case: an
                // entry at "2" becomes "1", and one at "1" is removed. Only the first matching
                // entry is touched.
                if (HomeActivity.cart != null && !HomeActivity.cart.getItems().isEmpty() && (cartItemList == null || cartItemList.size() <= 1)) {
                    for (int fu = 0; fu < HomeActivity.cart.getItems().size(); fu++) {
                        if (HomeActivity.cart.getItems().get(fu).getItemId().equals(item.getId())) {
                            String qty = HomeActivity.cart.getItems().get(fu).getQty();
                            int qtyInt = Integer.parseInt(qty);
                            DebugLog.Logger.logError("HH", "MINUS QTY:: " + qtyInt);
                            if (qtyInt > 1) {
                                CartSubItem subItem = HomeActivity.cart.getItems().get(fu);
                                subItem.setQty(String.valueOf(qtyInt - 1));
                                // Writes the same object back at its index; setQty has already
                                // changed the entry, so the slot's content stays the same.
                                HomeActivity.cart.getItems().set(fu, subItem);
                            } else {
                                HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(fu));
                            }
                            break;
                        }
                    }
                }

                // More than one stored row under this item means several variants are in the cart.
                // The dialog offers reloading the cart, or clearing the item completely by sending
                // quantity 0.
                if (cartItemList != null && cartItemList.size() > 1) {
                    // The first callback reloads the cart without changing any quantity; the
                    // second sets the quantity to 0 and sends it, clearing this item.
                    DialogUtils.showMultiVariantWarning(MenuItemDetailActivity.this, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    reloadCart();
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    item.setQuantity(0);
                                    decrementItem(item, item.getId(), String.valueOf(item.getQuantity()), "", "0", new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            CartQuantity qty = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                                            // The item's quantity is 0 here, so updateQuantityUi
                                            // falls back to the stored rows to decide between the
                                            // add button and the stepper.
                                            saveVariant(item.getId(), qty);
                                            updateItem(item);
                                            showMessage(item.getId());
                                            updateQuantityUi(item);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                            }
                    );
                } else {
                    // Single-row case: the quantity worked out above is sent; once confirmed it is
                    // saved, passed to updateItem and showMessage, and the add button or stepper
                    // is refreshed.
                    decrementItem(item, item.getId(), String.valueOf(item.getQuantity()), "", "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            CartQuantity qty = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                            saveVariant(item.getId(), qty);
                            updateItem(item);
                            showMessage(item.getId());
                            updateQuantityUi(item);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Switches between the add button and the quantity stepper. A nonzero in-memory quantity is
     * shown as is; at zero the stored rows decide, so an object showing 0 still displays what the
     * cart database holds. It ends by refreshing the bottom cart bar.
     */
    private void updateQuantityUi(MenuItem2 menuItem2) {
        final MenuItem2 item = menuItem2;
        if (item != null) {
            if (item.getQuantity() == 0) {
                String parentId = item.getParentId();
                if (!TextUtils.isEmpty(parentId)) {
                    // For view type "3" with a parent id, the stepper shows the quantity of the
                    // last stored row under that parent whose parentItemId is "0"; other rows are
                    // ignored, not summed. A row with parentItemId "0" and quantity 2 plus one
                    // with another parent and quantity 1 shows 2. With no rows at all, the
                    // visibilities are left as they were.
                    if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("3")) {
                        List<CartItem> cartItemList = CartDao.getCartItemsByParent(parentId);
                        if (cartItemList != null && cartItemList.size() > 0) {
                            int tempQty = 0;
                            for(int i = 0; i < cartItemList.size(); i++) {
                                if (cartItemList.get(i).getParentItemId().equals("0")) {
                                    tempQty = Integer.parseInt(cartItemList.get(i).getQty());
                                }
                            }
                            if (tempQty == 0) {
                                addLayout.setVisibility(View.VISIBLE);
                                menuQtyLayout.setVisibility(View.GONE);
                            } else {
                                addLayout.setVisibility(View.GONE);
                                menuQtyLayout.setVisibility(View.VISIBLE);
                                quantityValueText.setText(String.valueOf(tempQty));
                            }
                        }
                    } else {
                        // Other view types sum every stored row under the parent: quantities 2 and
                        // 1 show 3, and no rows bring back the add button.
                        List<CartItem> cartItemList = CartDao.getCartItemsByParent(parentId);
                        int totalQty = 0;
                        if (cartItemList != null && cartItemList.size() > 0) {
                            for(int i = 0; i < cartItemList.size(); i++) {
                                totalQty = totalQty + Integer.parseInt(cartItemList.get(i).getQty());
                            }
                        }
                        if (totalQty == 0) {
                            addLayout.setVisibility(View.VISIBLE);
                            menuQtyLayout.setVisibility(View.GONE);
                        } else {
                            addLayout.setVisibility(View.GONE);
                            menuQtyLayout.setVisibility(View.VISIBLE);
                            quantityValueText.setText(String.valueOf(totalQty));
                        }
                    }
                } else {
                    // Items without a parent id are looked up by their own id; a missing row, or
                    // one whose quantity is "0" or empty, brings back the add button.
                    CartItem cartItem = CartDao.getCartItemById(item.getId());
                    if (cartItem != null) {
                        if (cartItem.getQty().equals("0") || cartItem.getQty().isEmpty()) {
                            addLayout.setVisibility(View.VISIBLE);
                            menuQtyLayout.setVisibility(View.GONE);
                        } else {
                            addLayout.setVisibility(View.GONE);
                            menuQtyLayout.setVisibility(View.VISIBLE);
                            quantityValueText.setText(cartItem.getQty());
                        }
                    } else {
                        addLayout.setVisibility(View.VISIBLE);
                        menuQtyLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                addLayout.setVisibility(View.GONE);
                menuQtyLayout.setVisibility(View.VISIBLE);
                quantityValueText.setText(String.valueOf(item.getQuantity()));
            }
        }

        // Runs even when the item is null, so the bottom bar is refreshed after each quantity
        // update.
        updateBottomCart();
    }

    /**
     * Fills the static part of the screen from menuItem: header, name, food type icon,
     * description, section, header image, price and availability. Each optional text view is
     * hidden when its value is empty, and nothing is drawn when menuItem is null.
     */
    private void renderItem() {
        if (menuItem != null) {
            // The parent name, when given, is shown in its own header text view rather than as the
            // toolbar title, which stays a single space.
            if (!TextUtils.isEmpty(parentName)) {
                collapsingToolbar.setTitle(" ");
                itemHeaderText.setText(parentName);
                itemHeaderText.setVisibility(View.VISIBLE);
            } else {
                collapsingToolbar.setTitle(" ");
                itemHeaderText.setVisibility(View.GONE);
            }

            itemNameText.setText(menuItem.getItemName());

            if (!TextUtils.isEmpty(menuItem.getVegNonvegBoth())) {
                foodTypeImage.setVisibility(View.VISIBLE);
                // The type is matched ignoring case; "veg" and "non-veg" get icons, and any other
                // value hides the icon with INVISIBLE so it still keeps its space in the row.
                if (menuItem.getVegNonvegBoth().equalsIgnoreCase("veg")) {
                    AppUtil.setBackgroundDrawable(this, foodTypeImage, R.drawable.veg_ic);
                } else if (menuItem.getVegNonvegBoth().equalsIgnoreCase("non-veg")) {
                    AppUtil.setBackgroundDrawable(this, foodTypeImage, R.drawable.non_veg_ic);
                } else {
                    foodTypeImage.setVisibility(View.INVISIBLE);
                }
            } else {
                foodTypeImage.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(menuItem.getDescription())) {
                descText.setText(menuItem.getDescription());
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(menuItem.getSectionName())) {
                sectionNameText.setText(menuItem.getSectionName());
                sectionNameText.setVisibility(View.VISIBLE);
            } else {
                sectionNameText.setVisibility(View.GONE);
            }

            // The image name is appended to a fixed upload path and Picasso loads it into the
            // header image; with no image name the header keeps its layout default.
            if (!TextUtils.isEmpty(menuItem.getImage())) {
                Picasso.get()
                        .load("https://static.cdn.example/uploads/5503/" + menuItem.getImage())
                        .into(toolbarImage);
            }

            String price = "";
            String spItem = menuItem.getSp();
            String mrpItem = menuItem.getMrp();
            // Variant items show the value getMinId picks from their variants as both prices, so
            // they always go through the equal-price branch below.
            if (!TextUtils.isEmpty(menuItem.getVariantsAvailable()) && menuItem.getVariantsAvailable().equals("1")) {
                spItem = ItemUtils.FeedUtil.getMinId(menuItem.getVariants());
                mrpItem = spItem;
                DebugLog.Logger.logError("HM","spItem = " + spItem);
                DebugLog.Logger.logError("HM","mrpItem = " + mrpItem);
            }
            // Equal prices of "0" hide the price; otherwise the price is shown, prefixed with
            // "Starting from" for view type "3". Both prices "250" show the rupee symbol followed
            // by 250.
            if (mrpItem.equals(spItem)) {
                if (spItem.equals("0")) {
                    priceText.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(menuItem.getViewType()) && menuItem.getViewType().equals("3")) {
                        price = "Starting from " + getString(R.string.rupee_symbol) + mrpItem;
                    } else {
                        price = getString(R.string.rupee_symbol) + mrpItem;
                    }
                    priceText.setText(price);
                    priceText.setVisibility(View.VISIBLE);
                }
            } else {
                Double mrpdbl = Double.parseDouble(mrpItem);
                Double spdbl = Double.parseDouble(spItem);

                // With differing prices the text still shows mrpItem, in the same format as the
                // equal-price case; priceText's visibility is left as the layout set it.
                if (!TextUtils.isEmpty(menuItem.getViewType()) && menuItem.getViewType().equals("3")) {
                    price = "Starting from " + getString(R.string.rupee_symbol) + mrpItem;
                } else {
                    price = getString(R.string.rupee_symbol) + mrpItem;
                }

                priceText.setText(price);
            }

                // A null availability flag counts as available and so does "1"; an empty or any
                // other value shows the not-available bar and hides the add button and the cart
                // bar.
                if (menuItem.getAvailableFlag() == null) {
                    notAvailLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                }  else if (menuItem.getAvailableFlag().isEmpty() || !menuItem.getAvailableFlag().equals("1")) {
                    cartLayout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(menuItem.getStartTime())) {
                        notAvailText.setText("Not available");
                    } else {
                        // startTime must be a whole number for Integer.parseInt;
                        // DateUtils.formatTime turns it into the time shown after "Next available
                        // at".
                        notAvailText.setText("Next available at " + DateUtils.formatTime(Integer.parseInt(menuItem.getStartTime())));
                    }
                    notAvailLayout.setVisibility(View.VISIBLE);
                    addLayout.setVisibility(View.GONE);
                } else {
                    notAvailLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                    // Available items hide the cart bar here; updateBottomCart shows it again
                    // after a quantity change whenever the cart holds stored rows.
                    cartLayout.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Sends a mark or unmark request for the item id with the stored contact mapping id, business
     * id and token. Without a connection it returns at once and calls neither callback. Any
     * response with a body counts as success and calls onConfirm; a missing body or a failed call
     * calls onCancel. A null callback is allowed and skips both.
     */
    public void toggleFavourite(String id, String type, ConfirmCallback callback) {
        if (!AppUtil.checkInternet(MenuItemDetailActivity.this, true, false)) {
            return;
        }

        // enqueue runs the request in the background, so the result only arrives in the callback
        // below and this method returns before it.
        RetrofitClient.createApi().addRemoveFavItem(type, sessionManager2.getContact().getContactMappingId(), sessionManager2.getBusiness().getId(),
                sessionManager2.getContact().getToken(), id)
                .enqueue(new retrofit2.Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (response != null && response.body() != null) {
                            if (callback != null) {
                                callback.onConfirm();
                            }
                        } else {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        t.printStackTrace();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }

    /**
     * Template groups used to find toppings and wizard items; replaced in readExtras with the list
     * HomeActivity.getAddresses() returns.
     */
    private List<TemplateGroup> menuCategories = new ArrayList<>();

    /**
     * Returns the field itself, so callers work with the same list object that readExtras stored.
     */
    public List<TemplateGroup> getCategories() {
        return menuCategories;
    }

    /**
     * Keeps HomeActivity.cartItems in step with item, matched through MenuItem2 equality: when a
     * match exists and the stored element's quantity is 0 the element is removed, otherwise it is
     * replaced by item. The stored element is checked, not the passed item, so when both are the
     * same object the check sees item's current quantity.
     */
    public void updateItemList(MenuItem2 item) {
        if (item != null) {
            if (HomeActivity.cartItems.contains(item)) {
                int pos = HomeActivity.cartItems.indexOf(item);
                if (HomeActivity.cartItems.get(pos).getQuantity() == 0) {
                    HomeActivity.cartItems.remove(item);
                } else {
                    HomeActivity.cartItems.set(pos, item);
                }
            } else {
                HomeActivity.cartItems.remove(item);
            }
        }
    }

    /**
     * Totals all stored cart rows in order. A row with isHnh "1" opens a group and adds nothing
     * itself; the rows after it whose parentItemId is that group's id are its children; any other
     * row closes the group and adds price times quantity. The totals go to the bottom bar, which
     * is hidden when no rows are stored.
     */
    public void updateBottomCart() {
        List<CartItem> cartItems = CartDao.getAllCartItems();

        if (cartItems.size() > 0) {
            cartLayout.setVisibility(View.VISIBLE);
            String newParentId = "";
            int baseItem = 0;
            int totalPrice = 0;
            int totalQty = 0;

            for (int i = 0; i < cartItems.size(); i++) {
                if (!TextUtils.isEmpty(cartItems.get(i).getIsHnh()) && cartItems.get(i).getIsHnh().equals("1")) {
                    DebugLog.Logger.logError("MenuItemDetail", "newHandleBottomCartLayout case 1");
                    newParentId = cartItems.get(i).getItemId();
                    // baseItem resets so the new group's first child adds its full price.
                    baseItem = 0;
                } else if (cartItems.get(i).getParentItemId().equals(newParentId)) {
                    DebugLog.Logger.logError("MenuItemDetail", "newHandleBottomCartLayout case 2");
                    // For a group child, the group adds its highest child price to totalPrice.
                    // With children priced 200 then 150, the group adds 200. Amounts summed
                    // earlier are kept.
                    int childPrice = Integer.parseInt(cartItems.get(i).getItemPrice());
                    if (childPrice > baseItem) {
                        totalPrice += childPrice - baseItem;
                        baseItem = childPrice;
                    }
                    // Each child adds its own quantity to the count, even when its price adds
                    // nothing to the total.
                    totalQty += Integer.parseInt(cartItems.get(i).getQty());
                } else {
                    DebugLog.Logger.logError("MenuItemDetail", "newHandleBottomCartLayout case 3");
                    // Clearing newParentId ends the group, so later rows naming the old group's id
                    // are counted as plain rows.
                    newParentId = "";
                    // Worked example: a row at 100 x 2 adds 200; a group row follows; children at
                    // 120 and 180, each quantity 1, add 120 then 60; a last row at 50 x 1 adds 50.
                    // The bar shows 430 and "5 Items". Prices are parsed as whole numbers, so a
                    // stored price such as "99.5" makes Integer.parseInt throw.
                    int parentPrice = Integer.parseInt(cartItems.get(i).getItemPrice()) * Integer.parseInt(cartItems.get(i).getQty());
                    totalPrice += parentPrice;
                    totalQty += Integer.parseInt(cartItems.get(i).getQty());
                }
            }
            calcLayout.setVisibility(View.VISIBLE);
            cartPriceText.setText(getString(R.string.rupee_symbol) + totalPrice);
            cartItemCountText.setText(totalQty + " Items");
        } else {
            // With no stored rows both the totals and the cart bar are hidden.
            calcLayout.setVisibility(View.GONE);
            cartLayout.setVisibility(View.GONE);
        }
    }
}
