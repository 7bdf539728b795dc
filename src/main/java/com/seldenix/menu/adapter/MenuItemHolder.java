/*
 * Binds one menu row of a RecyclerView: a top row with an add button and a quantity stepper, plus
 * an inner layout that populateVariants fills with one inflated sub-row per variant or for the
 * item itself. Each click changes a local MenuItem2 quantity and sends it through the HomeFragment
 * held as cartManager. In its ConfirmCallback, the code records a CartQuantity with storeMenuItem,
 * redraws the counters through bindCartState or handleVariantQtyView, and calls the
 * ChangeListener. Counts are read from two stores: the in-memory map behind findMenuItem and the
 * CartDao database. The static HomeActivity.cart list is also edited directly. Depending on
 * variantsAvailable and viewType, a sub-row click first opens a ToppingBottomSheet, WizardFragment
 * or WizardFragment2, and the dialog callbacks read the static selectedItem.
 */
package com.seldenix.menu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.activity.BaseActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.Selectable;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.MappingState;
import com.seldenix.fragment.ToppingBottomSheet;
import com.seldenix.fragment.WizardFragment;
import com.seldenix.fragment.WizardFragment2;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DateUtils;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.ItemUtils;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.UiHelper;
import com.seldenix.adapter2.MenuItemHolder.ChangeListener;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartItemList;
import com.seldenix.cart.CartSubItem;
import com.seldenix.views.BaseViewHolder;
import com.seldenix.views.ItemGroup;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One holder per adapter row. It keeps the adapter's list and reads its position at click time,
 * not at bind time. onResult is the only interface method overridden in this class.
 */
public class MenuItemHolder extends BaseViewHolder implements Selectable, ValueConsumer {

    /**
     * Static, so one value is shared by every holder and every dialog callback. The callbacks read
     * it when they run, not when they are created. This class assigns it only just before it opens
     * a wizard. The topping sheet callbacks read it but never set it here.
     */
    public static MenuItem2 selectedItem;
    /**
     * These three arrays are parallel and are indexed by sub-row position. populateVariants
     * recreates all three at the length of its list on every non-empty call, and
     * handleVariantQtyView writes into slot i. Any index passed there must be below that length.
     */
    private TextView[] addButtons;
    private TextView[] qtyTexts;
    private LinearLayout[] qtyLayouts;
    private com.github.javiersantos.bottomdialogs.BottomDialog dialog1 = null;
    private com.github.javiersantos.bottomdialogs.BottomDialog dialog2 = null;
    private Animation enterAnim;
    private Animation exitAnim;
    private Activity activity;
    /**
     * The adapter's full list. Click handlers on the top row index it with getAdapterPosition()
     * and cast the element to MenuItem2, so the element at a clickable position must be a
     * MenuItem2 or the cast throws ClassCastException.
     */
    private List<? extends ItemGroup> groups;
    /**
     * Used both to write (addItemToCart, storeMenuItem) and to read (findMenuItem,
     * getSectionVariants, getCartCount, getCartItems). The display methods below depend on
     * storeMenuItem having run before they read findMenuItem.
     */
    private HomeFragment cartManager;
    /**
     * Called with onChanged() as the last step of each confirmed cart change, after the row has
     * been redrawn.
     */
    private ChangeListener listener;

    public LinearLayout collapseLayout;
    private TextView arrowText, itemPriceSpText, custText;
    private LinearLayout mainItemLayout;
    private TextView itemHeaderText;
    private LinearLayout mainPriceLayout;
    private LinearLayout innerVariantLayout;
    private ImageView itemImage;
    private TextView itemNameText, itemDescText;
    private ImageView foodTypeImage;
    private TextView itemPriceText;
    private TextView quantityText, menuAddText;
    private LinearLayout menuQtyLayout;
    private RelativeLayout quantityMinus, quantityPlus;

    public interface RefreshCallback {
        void onComplete();
    }


    @Override
    public void onResult(Labeled labeled) {
        if (labeled == null)
            return;

        if (labeled instanceof MenuItem2) {
            MenuItem2 model = (MenuItem2) labeled;
            // variableItemPrice false only means the "ZERO::" log lines are skipped. The new list
            // is owned here, so appending the header does not touch any model list.
            populateVariants(new ArrayList<>(), model, false, "");
        }
    }

    /**
     * View lookups must finish before the listeners are set, because each listener reads these
     * fields. The three listeners wired here serve only the top row; the sub-rows get their own
     * listeners inside populateVariants.
     */
    public MenuItemHolder(View itemView, Activity activity, HomeFragment cartManager, List<? extends ItemGroup> parentListItems, ChangeListener listener) {
        super(itemView);
        // Both animations are loaded against the passed activity's context. The activity is also
        // kept for layout inflation, string lookup and fragment managers.
        enterAnim = AnimationUtils.loadAnimation(activity, R.anim.enter_from_top);
        exitAnim = AnimationUtils.loadAnimation(activity, R.anim.exit_to_top);
        this.activity = activity;
        this.groups = parentListItems;
        this.cartManager = cartManager;
        this.listener = listener;
        collapseLayout = itemView.findViewById(R.id.collapse_ll);
        arrowText = itemView.findViewById(R.id.arrow_txt);
        itemPriceSpText = itemView.findViewById(R.id.item_price_sp_txt);
        custText = itemView.findViewById(R.id.cust_txt);
        mainItemLayout = itemView.findViewById(R.id.main_item_ll);
        itemHeaderText = itemView.findViewById(R.id.item_header_txt);
        mainPriceLayout = itemView.findViewById(R.id.main_price_ll);
        innerVariantLayout = itemView.findViewById(R.id.inner_variant_ll);
        itemImage = itemView.findViewById(R.id.item_img);
        itemNameText = itemView.findViewById(R.id.item_name_txt);
        itemDescText = itemView.findViewById(R.id.item_desc_txt);
        foodTypeImage = itemView.findViewById(R.id.food_type_img);
        itemPriceText = itemView.findViewById(R.id.item_price_txt);
        quantityText = itemView.findViewById(R.id.quantity_value_edt);
        menuAddText = itemView.findViewById(R.id.menu_add_txt);
        menuQtyLayout = itemView.findViewById(R.id.menu_qty_ll);
        quantityMinus = itemView.findViewById(R.id.quantity_minus);
        quantityPlus = itemView.findViewById(R.id.quantity_plus);

        // The top-row add button always sends quantity 1, with empty strings for the two trailing
        // arguments. If the cart call cancels, onCancel does nothing, so the local quantity stays
        // at 1.
        menuAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DebugLog.Logger.logError("MENU", "getAdapterPosition - " + getAdapterPosition());
                DebugLog.Logger.logError("MENU", "parentListItems - " + groups.size());

                for (int k = 0; k < groups.size(); k++) {
                    DebugLog.Logger.logError("HOME", "name - " + groups.get(k).getChildItems().size());
                }

                // NO_POSITION is returned while the holder is not bound to a settled position.
                // Returning here keeps groups.get from being called with -1.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                MenuItem2 item = (MenuItem2) groups.get(getAdapterPosition());

                // The quantity is set before the cart call, because both the string sent and the
                // CartQuantity built on confirm read it back from the item.
                item.setQuantity(1);
                cartManager.addItemToCart(item, item.getId(), item.getQuantity() + "", "",   "", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The map entry stores the item's parent id next to the quantity string.
                        // bindCartState later compares that parent id with the row item's id when
                        // it picks a variant to display.
                        CartQuantity cartQuantity = new CartQuantity(item.getParentId(), item.getQuantity() + "");
                        // Order matters: storeMenuItem must run before bindCartState, because for
                        // items with variants bindCartState reads the count back through
                        // findMenuItem.
                        cartManager.onItemClicked(item);
                        cartManager.storeMenuItem(item.getId(), cartQuantity);
                        // Redraws only the top row's add/stepper pair. The inner sub-rows are not
                        // rebuilt here.
                        bindCartState(item);
                        listener.onChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        quantityMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Reads the item at the holder's current position, so it still works after rows
                // above it were inserted or removed.
                MenuItem2 item = (MenuItem2) groups.get(getAdapterPosition());

                // The value never drops below 0. A click at 1 or at 0 gives 0, and 0 is still sent
                // to the cart. A local quantity of 0 steps from the stored quantity the row shows.
                if (item.getQuantity() == 0 && cartManager.findMenuItem(item.getId()) != null) {
                    // The stored quantity is a string and goes through Integer.parseInt, so a
                    // non-numeric value throws NumberFormatException. Example: stored "3" with
                    // local 0 gives 3, the step below gives 2, and "2" is sent.
                    item.setQuantity(Integer.parseInt(cartManager.findMenuItem(item.getId()).getQty()));
                }
                if (item.getQuantity() > 1) {
                    item.setQuantity(item.getQuantity() - 1);
                } else {
                    item.setQuantity(0);
                }

                // Unlike the add path, the quantity can be "0" here. The cart call gets the same
                // empty trailing arguments as the add path.
                cartManager.addItemToCart(item, item.getId(), item.getQuantity() + "", "",  "", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // On confirm the map entry is overwritten with the new count, including
                        // "0". bindCartState then shows the add button again, because it treats a
                        // stored "0" as absent.
                        CartQuantity cartQuantity = new CartQuantity(item.getParentId(), item.getQuantity() + "");
                        cartManager.storeMenuItem(item.getId(), cartQuantity);
                        cartManager.onItemSelected(item);
                        // Also told which id changed, after onItemSelected; the add and plus paths
                        // skip this call.
                        cartManager.onStoreChanged(item.getId());
                        bindCartState(item);
                        listener.onChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        quantityPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                MenuItem2 item = (MenuItem2) groups.get(getAdapterPosition());

                // The upper limit is 50. At 50 the click still sends the unchanged quantity to the
                // cart. A local quantity of 0 steps from the stored quantity the row shows.
                if (item.getQuantity() == 0 && cartManager.findMenuItem(item.getId()) != null) {
                    // Example: stored "4" with local 0 gives 4, the step below gives 5, and "5" is
                    // sent. Once the local quantity is non-zero, the stored value is no longer
                    // consulted and the local value is the base.
                    item.setQuantity(Integer.parseInt(cartManager.findMenuItem(item.getId()).getQty()));
                }
                if (item.getQuantity() < 50) {
                    item.setQuantity(item.getQuantity() + 1);
                }

                // Called before addItemToCart, outside the confirm callback. It therefore runs
                // even when the cart call is cancelled, unlike the add button, which calls it only
                // on confirm.
                cartManager.onItemClicked(item);

                cartManager.addItemToCart(item, item.getId(), item.getQuantity() + "", "",   "", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        CartQuantity cartQuantity = new CartQuantity(item.getParentId(), item.getQuantity() + "");
                        // The confirm order here is onItemSelected, then storeMenuItem, then
                        // bindCartState. onItemSelected runs before the map is updated.
                        cartManager.onItemSelected(item);
                        cartManager.storeMenuItem(item.getId(), cartQuantity);
                        bindCartState(item);
                        listener.onChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }

    /**
     * Full bind for one row. It first sets the top-row add/stepper state, then clears the inner
     * layout and decides which sub-rows to build. mainItemLayout ends up GONE in every branch
     * below, so the sub-rows carry the visible item.
     */
    public void paintMenuView(MenuItem2 menuModel, int groupIndex) {
        DebugLog.Logger.logError("HM", "paintMenuView menuModel - " + menuModel.getItemName());

        // Runs before the inner layout is rebuilt. It only touches the top-row views, not the
        // per-sub-row arrays.
        bindCartState(menuModel);


        // Clearing here removes sub-rows left over when this holder is recycled from another item.
        // The layout stays hidden unless a populateVariants call below finds a non-empty list.
        innerVariantLayout.removeAllViews();
        innerVariantLayout.setVisibility(View.GONE);

        ArrayList<MenuItem2> menuItem2ArrayList = new ArrayList<>();
        // A non-zero variant count first builds one sub-row for the item itself. Each
        // populateVariants call with a non-empty list clears the layout again, so this row
        // survives only when neither branch below calls populateVariants, which happens in the
        // final else branch.
        if (menuModel.getVariantCount() != 0) {
            populateVariants(menuItem2ArrayList, menuModel, false, menuModel.getItemName());
        }
        itemHeaderText.setText(AppUtil.capitalizeWords(menuModel.getItemName()));
        // Variants present: the header text is shown above one sub-row per variant. The header
        // item passed is null, so the model's own variant list is not extended.
        if (menuModel.getVariants() != null && menuModel.getVariants().size() > 0) {
            mainItemLayout.setVisibility(View.GONE);
            itemHeaderText.setVisibility(View.VISIBLE);
            populateVariants(menuModel.getVariants(), null, false, menuModel.getItemName());
        } else {
            // No variants but a usable price: a single sub-row for the item itself, without the
            // header text. variableItemPrice true only turns on extra logging inside
            // populateVariants.
            if (hasValidPrice(menuModel)) {
                DebugLog.Logger.logError("HM", "ZERO:: name - " + menuModel.getItemName());
                mainItemLayout.setVisibility(View.GONE);
                itemHeaderText.setVisibility(View.GONE);
                populateVariants(new ArrayList<>(), menuModel, true, menuModel.getItemName());
            } else {
                // No variants and no usable price: this branch adds no sub-rows. It only shows the
                // customise text on the top row when the item has a non-empty template list.
                mainItemLayout.setVisibility(View.GONE);
                itemHeaderText.setVisibility(View.GONE);

                if (menuModel.getTemplate() != null && menuModel.getTemplate().size() > 0) {
                    custText.setVisibility(View.VISIBLE);
                } else {
                    custText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True when either price string is present and not the exact text "0". Examples: sp "0", mrp
     * "120" gives true; sp "", mrp "0" gives false; sp "0.0" gives true, because the check is a
     * string comparison, not a numeric one. A null item gives false.
     */
    private boolean hasValidPrice(MenuItem2 item) {
        return item != null
                && ((!TextUtils.isEmpty(item.getSp()) && !item.getSp().equals("0"))
                || (!TextUtils.isEmpty(item.getMrp()) && !item.getMrp().equals("0")));
    }

    // Switches the row between the add button and the quantity stepper based on the stored cart quantity.
    private void bindCartState(MenuItem2 position) {
        if (position != null) {
            // Variant items: the stepper shows the first variant whose stored entry is a child of
            // this item and has a count other than "0". It returns as soon as one is found. If no
            // variant matches, neither view's visibility is changed here.
            if (position.getVariants() != null && position.getVariants().size() > 0) {
                DebugLog.Logger.logError("HOLD", "if 1");
                for (int k = 0; k < position.getVariants().size(); k++) {

                    // Each variant is looked up by its own id. The stored parent id must be
                    // non-null, or the equals call throws NullPointerException.
                    CartQuantity cartQuantity = cartManager.findMenuItem(position.getVariants().get(k).getId());
                    if (cartQuantity != null) {
                        if (cartQuantity != null && cartQuantity.getParentId().equals(position.getId())
                                && !cartQuantity.getQty().equals("0")) {

                            DebugLog.Logger.logError("HOLD", "if 5");
                            menuAddText.setVisibility(View.GONE);
                            menuQtyLayout.setVisibility(View.VISIBLE);
                            quantityText.setText(String.valueOf(cartQuantity.getQty()));
                            return;
                        } else {
                            DebugLog.Logger.logError("HOLD", "ELSEEEEEEEE  111111");
                        }
                    } else {
                        DebugLog.Logger.logError("HOLD", "ELSEEEEEEEE  22222");
                    }
                }

            } else {
                DebugLog.Logger.logError("HOLD", "if 2");
                // A local quantity of 0 defers to the map. A missing entry, "0" or "" shows the
                // add button, and any other stored string is shown as-is in the stepper. A
                // non-zero local quantity is shown directly, without reading the map.
                if (position.getQuantity() == 0) {
                    DebugLog.Logger.logError("HOLD", "if 3");
                    CartQuantity cartQuantity = new CartQuantity(position.getParentId(), position.getId());
                    if (cartManager.findMenuItem(position.getId()) != null
                            && (cartManager.findMenuItem(position.getId()).getQty().equals("0")
                            || cartManager.findMenuItem(position.getId()).getQty().isEmpty())) {
                        menuAddText.setVisibility(View.VISIBLE);
                        menuQtyLayout.setVisibility(View.GONE);
                    } else if(cartManager.findMenuItem(position.getId()) == null){
                        menuAddText.setVisibility(View.VISIBLE);
                        menuQtyLayout.setVisibility(View.GONE);

                    } else {
                        menuAddText.setVisibility(View.GONE);
                        menuQtyLayout.setVisibility(View.VISIBLE);
                        quantityText.setText(cartManager.findMenuItem(position.getId()).getQty());
                    }
                } else {
                    DebugLog.Logger.logError("HOLD", "if 4");
                    menuAddText.setVisibility(View.GONE);
                    menuQtyLayout.setVisibility(View.VISIBLE);
                    quantityText.setText(String.valueOf(position.getQuantity()));
                }
            }


        }
    }

    /**
     * Sets sub-row i's add/stepper pair from a count. A non-zero local quantity wins. Otherwise
     * the count comes from the database: the path depends on whether the item has a parent id and
     * on view type "3". i must be a valid index into the arrays built by the latest
     * populateVariants.
     */
    private void handleVariantQtyView(MenuItem2 menuModel, int i) {
        if (menuModel != null) {
            DebugLog.Logger.logError("HM", "handleVariantQtyView getQuantity 1 = " + menuModel.getQuantity());

            // Only a zero local quantity triggers a database read. After a local change the shown
            // value is the local one, even if the database holds something else.
            if (menuModel.getQuantity() == 0) {

                String actualParent = menuModel.getParentId();
                DebugLog.Logger.logError("HM", "handleVariantQtyView actualOrigin = " + menuModel.getId());
                DebugLog.Logger.logError("HM", "handleVariantQtyView actualParent = " + actualParent);

                List<CartItem> actualCartItem;

                int qty = 0;
                // With a parent id, the count is derived from database rows, and a total of 0
                // shows the add button. Without one, the item's own database row decides.
                if (!TextUtils.isEmpty(menuModel.getParentId())) {
                    if (!TextUtils.isEmpty(menuModel.getViewType())
                            && menuModel.getViewType().equals("3")) {
                        // View type "3" scans every cart row for a top-level row, parentItemId
                        // "0", whose itemId equals this item's id. Matches assign rather than add,
                        // so with two matching rows the later row's quantity is shown.
                        actualCartItem = CartDao.getAllCartItems();
                        DebugLog.Logger.logError("HM", "handleVariantQtyView all cartitems size = " + actualCartItem.size());

                        if (actualCartItem != null && actualCartItem.size() > 0) {

                            for (int k = 0; k < actualCartItem.size(); k++) {
                                DebugLog.Logger.logError("HM", "handleVariantQtyView all cartitems = " + actualCartItem.get(k).getItemId());
                                DebugLog.Logger.logError("HM", "handleVariantQtyView all cartitems getActualParent = " + actualCartItem.get(k).getActualParent());
                                DebugLog.Logger.logError("HM", "handleVariantQtyView all cartitems getParentItemId = " + actualCartItem.get(k).getParentItemId());
                                DebugLog.Logger.logError("HM", "handleVariantQtyView all cartitems getQty = " + actualCartItem.get(k).getQty());
                                DebugLog.Logger.logError("HM", "handleVariantQtyView all cartitems menuModel.getQuantity() = " + menuModel.getQuantity());
                                DebugLog.Logger.logError("HM", "handleVariantQtyView all cartitems menuModel.price = " + actualCartItem.get(k).getItemPrice());
                                if (actualCartItem.get(k).getParentItemId().equals("0")
                                        && actualCartItem.get(k).getItemId().equals(menuModel.getId())) {
                                    qty = Integer.parseInt(actualCartItem.get(k).getQty());
                                }
                            }
                        }
                    } else {
                        // Other view types add up the quantities of all rows whose parent is this
                        // item's parent id, not its own id. Example: rows with qty "2" and "1"
                        // under that parent show 3. Each qty string must parse as an int.
                        actualCartItem = CartDao.getCartItemsByParent(actualParent);
                        DebugLog.Logger.logError("HM", "handleVariantQtyView actualCartItem = " + actualCartItem.size());

                        if (actualCartItem != null && actualCartItem.size() > 0) {

                            for (int k = 0; k < actualCartItem.size(); k++) {
                                qty += Integer.parseInt(actualCartItem.get(k).getQty());
                            }
                        }
                    }

                    DebugLog.Logger.logError("HM", "handleVariantQtyView getQuantity 2 = " + qty);

                    if (qty == 0) {
                        DebugLog.Logger.logError("HM", "ADD VISIBLE");
                        addButtons[i].setVisibility(View.VISIBLE);
                        qtyLayouts[i].setVisibility(View.GONE);
                    } else {
                        DebugLog.Logger.logError("HM", "ADD GONE");
                        addButtons[i].setVisibility(View.GONE);
                        qtyLayouts[i].setVisibility(View.VISIBLE);
                        qtyTexts[i].setText(String.valueOf(qty));
                    }
                } else {
                    // No parent id: the item's own database row decides. A missing row, "0" or ""
                    // shows the add button; otherwise the stored string is shown unchanged.
                    CartItem cartItem = CartDao.getCartItemById(menuModel.getId());
                    if (cartItem != null) {
                        if (cartItem.getQty().equals("0") || cartItem.getQty().isEmpty()) {
                            addButtons[i].setVisibility(View.VISIBLE);
                            qtyLayouts[i].setVisibility(View.GONE);
                        } else {
                            addButtons[i].setVisibility(View.GONE);
                            qtyLayouts[i].setVisibility(View.VISIBLE);
                            qtyTexts[i].setText(cartItem.getQty());
                        }
                    }else {
                        addButtons[i].setVisibility(View.VISIBLE);
                        qtyLayouts[i].setVisibility(View.GONE);
                    }
                }


            } else {
                // A local quantity above zero is shown directly and skips every database lookup.
                addButtons[i].setVisibility(View.GONE);
                qtyLayouts[i].setVisibility(View.VISIBLE);
                qtyTexts[i].setText(String.valueOf(menuModel.getQuantity()));
            }
        }

    }

    /**
     * Inside this method, groups is the parameter and hides the field of the same name. Every
     * click handler below captures this list and reads groups.get(position), not the adapter list.
     * headerItem, when non-null, is appended to the caller's list, so a passed list grows by one.
     */
    private void populateVariants(List<MenuItem2> groups, MenuItem2 headerItem, boolean variableItemPrice, String itemHeader) {
        if (headerItem != null)
            groups.add(headerItem);
        // An empty list leaves the arrays untouched and hides the layout in the final else branch.
        // A non-empty list clears the layout and rebuilds everything.
        if (groups != null && groups.size() > 0) {
            innerVariantLayout.setVisibility(View.VISIBLE);
            innerVariantLayout.removeAllViews();

            // New arrays replace the old ones. A callback left over from a row built by an earlier
            // call will therefore write into these newest arrays at its captured position.
            addButtons = new TextView[groups.size()];
            qtyLayouts = new LinearLayout[groups.size()];
            qtyTexts = new TextView[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                if (variableItemPrice)
                    DebugLog.Logger.logError("HM", "ZERO:: inside loop");
                // Each sub-row is a fresh inflation of the same layout. Views this method does not
                // explicitly set keep the layout's default state.
                final LayoutInflater newInflater = this.activity.getLayoutInflater();

                // With a null parent, the inflated root's layout_ attributes are not applied until
                // addView attaches it at the end of the loop; the annotation silences the lint
                // warning about that.
                @SuppressLint("InflateParams") final View view = newInflater.inflate(R.layout.bottom_sheet_menu_layout, null);

                // The locals below share names with the top-row fields and hide them for the rest
                // of the loop. Every view touched from here on belongs to this sub-row. The add
                // button, stepper layout and quantity text are also saved into slot i of the
                // arrays.
                TextView menuAddText = view.findViewById(R.id.menu_add_txt);
                addButtons[i] = menuAddText;
                LinearLayout menuQtyLayout = view.findViewById(R.id.menu_qty_ll);
                qtyLayouts[i] = menuQtyLayout;
                RatingBar itemRatingBar = view.findViewById(R.id.menu_item_rating);
                RelativeLayout qtyMinus = view.findViewById(R.id.quantity_minus);
                RelativeLayout qtyPlus = view.findViewById(R.id.quantity_plus);
                TextView quantityText = view.findViewById(R.id.quantity_value_edt);
                qtyTexts[i] = quantityText;
                TextView itemNameText = view.findViewById(R.id.item_name_txt);
                TextView itemDescText = view.findViewById(R.id.item_desc_txt);
                TextView itemPriceText = view.findViewById(R.id.item_price_txt);
                TextView custText = view.findViewById(R.id.cust_txt);
                TextView itemPriceSpText = view.findViewById(R.id.item_price_sp_txt);
                ImageView foodTypeImage = view.findViewById(R.id.food_img);
                ImageView itemImage = view.findViewById(R.id.item_img);
                LinearLayout detailLayout = view.findViewById(R.id.det_ll);
                LinearLayout notAvailLayout  = view.findViewById(R.id.not_avail_ll);
                LinearLayout addLayout = view.findViewById(R.id.add_ll);
                TextView notAvailText = view.findViewById(R.id.not_avail_txt);

                // The rating bar is shown only for an average of 3.0 or more, and the value is
                // parsed twice. Example: "4.5" shows 4.5 stars, "2.9" hides the bar, and a
                // non-numeric string throws NumberFormatException.
                if (!TextUtils.isEmpty(groups.get(i).getAvgRating())) {

                    if (Double.parseDouble(groups.get(i).getAvgRating()) >= 3.0) {
                        itemRatingBar.setVisibility(View.VISIBLE);
                        itemRatingBar.setRating(Float.parseFloat(groups.get(i).getAvgRating()));
                    } else {
                        itemRatingBar.setVisibility(View.GONE);

                    }
                } else {
                    itemRatingBar.setVisibility(View.GONE);
                }

                // A null flag or exactly "1" counts as available. Any other value, including "",
                // hides the add controls and shows the not-available text.
                if (groups.get(i).getAvailableFlag() == null) {
                    notAvailLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                } else if (!groups.get(i).getAvailableFlag().isEmpty()
                        && groups.get(i).getAvailableFlag().equals("1")) {
                    notAvailLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                } else {
                    // Without a start time the message is plain. Otherwise the start time must
                    // parse as an int, and it is formatted by DateUtils.formatTime.
                    if(TextUtils.isEmpty(groups.get(i).getStartTime())){
                        notAvailText.setText("Not available");
                    }else {
                        notAvailText.setText("Next available at "+ DateUtils.formatTime(Integer.parseInt(groups.get(i).getStartTime())));
                    }
                    notAvailLayout.setVisibility(View.VISIBLE);
                    addLayout.setVisibility(View.GONE);
                }

                // Item names are word-capitalised by AppUtil, as the top row's header is.
                itemNameText.setText(AppUtil.capitalizeWords(groups.get(i).getItemName()));

                // Must come after slot i of all three arrays is filled above, because it writes
                // through those arrays with the same index.
                handleVariantQtyView(groups.get(i), i);

                // A final copy of the loop index, so the anonymous listeners can capture it. It is
                // both the index into groups and into the arrays.
                final int position = i;

                // Tapping the image and tapping the detail area do the same thing: they open the
                // detail screen for this sub-row's item, with the header (empty when null) and the
                // fragment's source.
                itemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.Logger.logError("HomeMenu", "source - " + cartManager.getSource());

                        NavigationHelper.openMenuItemDetail(activity,
                                groups.get(position),
                                itemHeader == null ? "" : itemHeader,
                                cartManager.getSource());
                    }
                });

                detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.Logger.logError("HomeMenu", "source - " + cartManager.getSource());
                        DebugLog.Logger.logError("HM", "singleMenuItemModel - " + groups.get(position).getItemName());

                        NavigationHelper.openMenuItemDetail(activity,
                                groups.get(position),
                                itemHeader == null ? "" : itemHeader,
                                cartManager.getSource());
                    }
                });

                // Picasso loads the image asynchronously into the sub-row's ImageView. An empty
                // image name removes the view from the layout instead of leaving a blank space.
                if (!TextUtils.isEmpty(groups.get(i).getImage())) {
                    itemImage.setVisibility(View.VISIBLE);
                    Picasso.get().load("https://images.example/uploads/5503/" + groups.get(i).getImage()).into(itemImage);
                } else {
                    itemImage.setVisibility(View.GONE);
                }


                // Prices are kept as strings. The branches below compare them as text first and
                // parse them as doubles only when the texts differ.
                String spItem = groups.get(i).getSp();
                String mrpItem = groups.get(i).getMrp();

                // Items with variants show one price: the value ItemUtils.FeedUtil.getMinId
                // returns for their variant list. sp is made equal to it, so the equal-price
                // branch below is taken.
                if(!TextUtils.isEmpty(groups.get(i).getVariantsAvailable())
                        &&groups.get(i).getVariantsAvailable().equals("1")){
                    mrpItem = ItemUtils.FeedUtil.getMinId(groups.get(i).getVariants());
                    DebugLog.Logger.logError("HM", "spItem = " + mrpItem);
                    DebugLog.Logger.logError("HM", "mrpItem = " + mrpItem);

                    spItem = mrpItem;
                }

                // Equal texts: "0" hides the price. Otherwise one price is shown, prefixed with
                // "Starting from " for view type "3". The second price view is not touched in this
                // branch and keeps its inflated default.
                if (mrpItem.equals(spItem)) {
                    if (spItem.equals("0")) {

                        itemPriceText.setVisibility(View.GONE);

                    } else {
                        if(!TextUtils.isEmpty(groups.get(i).getViewType())
                                &&groups.get(i).getViewType().equals("3")){
                            itemPriceText.setText("Starting from " + this.activity.getString(R.string.rupee_symbol) + mrpItem);

                        }else {
                            itemPriceText.setText(this.activity.getString(R.string.rupee_symbol) + mrpItem);

                        }

                        itemPriceText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Different texts are parsed as doubles, so each must be a non-null numeric
                    // string here. The first price view gets mrp in either case, again with the
                    // prefix for view type "3".
                    Double m = Double.parseDouble(mrpItem);
                    Double s = Double.parseDouble(spItem);

                    if (!TextUtils.isEmpty(groups.get(i).getViewType())
                            &&groups.get(i).getViewType().equals("3")) {

                        itemPriceText.setText("Starting from " + this.activity.getString(R.string.rupee_symbol) + mrpItem);
                    }
                    else {
                        itemPriceText.setText(this.activity.getString(R.string.rupee_symbol) + mrpItem);
                    }
                    // Price has been discounted
                    if (s < m) {

                        if (spItem.equals("0")) {

                            itemPriceSpText.setVisibility(View.GONE);
                        }else{

                            UiHelper.strikeThrough(itemPriceText);
                            if(!TextUtils.isEmpty(groups.get(i).getViewType())
                                    &&groups.get(i).getViewType().equals("3")){
                                itemPriceSpText.setText("Starting from " + this.activity.getString(R.string.rupee_symbol) + spItem);

                            }else {
                                itemPriceSpText.setText(this.activity.getString(R.string.rupee_symbol) + spItem);
                            }

                            itemPriceSpText.setVisibility(View.VISIBLE);

                        }
                    } else {

                        itemPriceSpText.setVisibility(View.GONE);

                    }
                }

                // Checks run in order and the first one that applies decides: variants available;
                // view type "2" with templates; view type "3" with wizard steps; a templateId
                // matching loaded section variants; a template list. For view type "2" or "3" with
                // an empty list, the text keeps its inflated default visibility.
                if(!TextUtils.isEmpty(groups.get(i).getVariantsAvailable())
                        &&groups.get(i).getVariantsAvailable().equals("1")){
                    custText.setVisibility(View.VISIBLE);
                }
                else if(!TextUtils.isEmpty(groups.get(i).getViewType())
                        &&groups.get(i).getViewType().equals("2")){
                    if(groups.get(i).getTemplates()!=null&&!groups.get(i).getTemplates().isEmpty())
                        custText.setVisibility(View.VISIBLE);
                }
                else if(!TextUtils.isEmpty(groups.get(i).getViewType())
                        &&groups.get(i).getViewType().equals("3")){
                    if(groups.get(i).getWizardSteps()!=null&&!groups.get(i).getWizardSteps().isEmpty()){
                        custText.setVisibility(View.VISIBLE);
                    }
                }
                else if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0 && !TextUtils.isEmpty(groups.get(i).getTemplateId())) {


                    List<MenuItem2> menuModels = ItemUtils.FeedUtil.filterItemsBySection(groups.get(i).getTemplateId(), cartManager.getSectionVariants());

                    if (menuModels != null && !menuModels.isEmpty()) {
                        custText.setVisibility(View.VISIBLE);
                    }
                }
                else if (groups.get(i).getTemplate() != null && groups.get(i).getTemplate().size() > 0) {
                    custText.setVisibility(View.VISIBLE);
                } else {
                    custText.setVisibility(View.GONE);
                }


                // An empty or null description removes the line, so the layout collapses around
                // the name.
                if (TextUtils.isEmpty(groups.get(i).getDescription())) {

                    itemDescText.setVisibility(View.GONE);

                } else {
                    itemDescText.setText(groups.get(i).getDescription());

                    itemDescText.setVisibility(View.VISIBLE);
                }


                // The value is matched case-insensitively against "veg" and "non-veg". Anything
                // else, or an empty value, makes the icon INVISIBLE, which keeps its space so
                // sub-rows stay aligned.
                if (!TextUtils.isEmpty(groups.get(i).getVegNonvegBoth())) {
                    foodTypeImage.setVisibility(View.VISIBLE);
                    if (groups.get(i).getVegNonvegBoth().equalsIgnoreCase("veg"))
                        AppUtil.setBackgroundDrawable(this.activity, foodTypeImage, R.drawable.veg_ic);

                    else if (groups.get(i).getVegNonvegBoth().equalsIgnoreCase("non-veg"))
                        AppUtil.setBackgroundDrawable(this.activity, foodTypeImage, R.drawable.non_veg_ic);

                    else
                        foodTypeImage.setVisibility(View.INVISIBLE);
                } else
                    foodTypeImage.setVisibility(View.INVISIBLE);

                // The add click takes one of four paths, chosen in order: variantsAvailable "1"
                // opens a topping sheet; view type "2" with templates opens WizardFragment; view
                // type "3" with wizard steps opens WizardFragment2. Anything else adds directly
                // and may then open a topping sheet for its section. View type "2" or "3" with an
                // empty list does nothing.
                menuAddText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MenuItem2 clickedItem = groups.get(position);

                        DebugLog.Logger.logError("VM", "VM:: viewType - " + clickedItem.getViewType());
                        DebugLog.Logger.logError("VM", "VM:: variantsAvailable - " + clickedItem.getVariantsAvailable());
                        if (!TextUtils.isEmpty(clickedItem.getVariantsAvailable())
                                && clickedItem.getVariantsAvailable().equals("1")) {
                            // Quantity 1 is set before the sheet opens, and the sheet's onCancel
                            // puts it back to 0.
                            clickedItem.setQuantity(1);

                            ArrayList<MenuItem2> menuItem2ArrayList = new ArrayList<>();
                            menuItem2ArrayList.add(clickedItem);
                            // The sheet gets this item as the only entry of its list, the sub-row
                            // index and false as its flag. Its onAddItems reads selectedItem,
                            // which this branch does not assign.
                            ToppingBottomSheet.newInstance(clickedItem,
                                    position,
                                    menuItem2ArrayList, false, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                        @Override
                                        public void onAddItems() {
                                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());

                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + selectedItem.getItemName());
                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + selectedItem.getId());
                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + selectedItem.getParentId());

                                            int calcQty;
                                            CartItem cm = CartDao.getCartItemById(selectedItem.getId());
                                            DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + selectedItem.getId());

                                            DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);

                                            // The new count is one more than the database row for
                                            // selectedItem, or 1 without a row. Example: stored
                                            // "2" gives calcQty 3; a null or empty qty gives 1.
                                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                calcQty = Integer.parseInt(cm.getQty()) + 1;
                                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                            } else {
                                                calcQty = 1;
                                            }
                                            DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);

                                            // Unlike the top-row calls, this passes selectedItem's
                                            // parent id and "0" as the trailing arguments, and
                                            // calcQty rather than the local quantity.
                                            cartManager.addItemToCart(selectedItem,
                                                    selectedItem.getId(),
                                                    calcQty + "",
                                                    selectedItem.getParentId(), "0",
                                                    new ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());
                                                            // The in-memory map stores the quantity sent,
                                                            // calcQty.
                                                            CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(),
                                                                    calcQty + "");
                                                            // Order: onItemClicked, then storeMenuItem, then
                                                            // handleVariantQtyView. The stored count is calcQty,
                                                            // even though handleVariantQtyView shows the local
                                                            // quantity if it is non-zero.
                                                            cartManager.onItemClicked(selectedItem);
                                                            cartManager.storeMenuItem(selectedItem.getId(), cartQuantity);
                                                            handleVariantQtyView(selectedItem, position);
                                                            listener.onChanged();

                                                            int[] totalLoopCount1 = new int[1];
                                                            totalLoopCount1[0] = cartManager.getCartCount();


                                                            // With toppings in the fragment's cart, a
                                                            // three-level entry is appended: clickedItem with
                                                            // "1", containing selectedItem with calcQty,
                                                            // containing each topping with "1". Example: calcQty
                                                            // 3 and two toppings give one entry holding one
                                                            // child holding two grandchildren.
                                                            if (cartManager.getCartCount() > 0) {
                                                                List<MenuItem2> toppingList = cartManager.getCartItems();
                                                                if (toppingList != null && toppingList.size() > 0) {
                                                                    List<CartSubItem> subItemList = new ArrayList<>();
                                                                    // Loops over getCartCount() while indexing
                                                                    // toppingList. If the count is larger than the list
                                                                    // size, get(j) throws. onMenuChanged fires once, after
                                                                    // the loop.
                                                                    for (int j = 0; j < cartManager.getCartCount(); j++) {
                                                                        subItemList.add(new CartSubItem(toppingList.get(j).getId(),
                                                                                "1", "0", null));
                                                                    }
                                                                    // Runs after the topping list is built but before
                                                                    // the new entry is added to HomeActivity.cart.
                                                                    cartManager.onMenuChanged();
                                                                    List<CartSubItem> cartSubItemList = new ArrayList<>();
                                                                    cartSubItemList.add(new CartSubItem(selectedItem.getId(),
                                                                            calcQty + "",
                                                                            "0", subItemList));
                                                                    HomeActivity.cart.getItems()
                                                                            .add(new CartSubItem(clickedItem.getId(),
                                                                                    "1", "0", cartSubItemList));

                                                                }


                                                            } else {
                                                                // No toppings: the same two outer levels are
                                                                // appended, with an empty list as the innermost
                                                                // level.
                                                                List<CartSubItem> subItemList = new ArrayList<>();
                                                                subItemList.add(new CartSubItem(selectedItem.getId(),
                                                                        calcQty + "",
                                                                        "0", new ArrayList<>()));
                                                                HomeActivity.cart.getItems()
                                                                        .add(new CartSubItem(clickedItem.getId(),
                                                                                "1", "0", subItemList));

                                                            }


                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });


                                        }

                                        @Override
                                        public void onCancel() {
                                            // Cancelling the sheet undoes the quantity set before
                                            // it opened. Nothing else is changed.
                                            clickedItem.setQuantity(0);
                                        }

                                    }).show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                        } else if (!TextUtils.isEmpty(clickedItem.getViewType())
                                && clickedItem.getViewType().equals("2")) {
                            // Builds one CategoryNode per template whose templateId is non-empty,
                            // but only while section variants are loaded. The node fields hold max
                            // quantity as code, min quantity as name, isPpItem as title and
                            // toppingPP as subtitle.
                            if (clickedItem.getTemplates() != null && !clickedItem.getTemplates().isEmpty()) {

                                ArrayList<CategoryNode> categoryList = new ArrayList<>();

                                List<MenuItem2> subList = new ArrayList<>();


                                for (int j = 0; j < clickedItem.getTemplates().size(); j++) {

                                    // Templates without an id, or any template when no section
                                    // variants are loaded, are skipped. A template that matches no
                                    // variants leaves the status unset.
                                    if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0 && !TextUtils.isEmpty(clickedItem.getTemplates().get(j).getTemplateId())) {

                                        CategoryNode categoryNode = new CategoryNode();
                                        categoryNode.setCode(clickedItem.getTemplates().get(j).getMaxQty());
                                        categoryNode.setName(clickedItem.getTemplates().get(j).getMinQty());
                                        categoryNode.setTitle(clickedItem.getTemplates().get(j).isPpItem());
                                        categoryNode.setSubtitle(clickedItem.getTemplates().get(j).getToppingPP());

                                        // The same filter runs twice per template, once for the
                                        // node's children and once for subList. subList decides
                                        // whether the wizard opens.
                                        List<MenuItem2> menuModels = ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getTemplates().get(j).getTemplateId(),
                                                cartManager.getSectionVariants());
                                        categoryNode.setChildren(menuModels);
                                        categoryNode.setStatus(menuModels.isEmpty() ? null : menuModels.get(0).getSectionName());
                                        categoryList.add(categoryNode);

                                        subList.addAll(ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getTemplates().get(j).getTemplateId(),
                                                cartManager.getSectionVariants()));
                                    }
                                }

                                DebugLog.Logger.logError("HM", "TEMPV2 - " + subList.size());
                                // No matching variants under any template means no wizard and no
                                // cart change for this click.
                                if (!subList.isEmpty()) {

                                    // Set just before the wizard opens, because every callback
                                    // below reads selectedItem rather than clickedItem.
                                    selectedItem = clickedItem;
                                    // The wizard gets entries converted from the templates against
                                    // the loaded section variants, the item's name, the fragment
                                    // and the item id.
                                    WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(clickedItem.getTemplates(), cartManager.getSectionVariants()),
                                            clickedItem.getItemName(), cartManager,
                                            clickedItem.getId(),
                                            new MappingState.SelectionCallback() {
                                                @Override
                                                public void onConfirm() {

                                                    // Same increment rule as the topping path: database
                                                    // quantity plus one, or 1.
                                                    int calcQty = 1;
                                                    CartItem cm = CartDao.getCartItemById(selectedItem.getId());
                                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                        calcQty = Integer.parseInt(cm.getQty()) + 1;

                                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                    }
                                                    // calcQty is reassigned above, so it is not
                                                    // effectively final and cannot be captured by the
                                                    // inner callback; finalQty is.
                                                    final int finalQty = calcQty;

                                                    cartManager.addItemToCart(selectedItem,
                                                            selectedItem.getId(),
                                                            calcQty + "",
                                                            selectedItem.getParentId(), "0",
                                                            new ConfirmCallback() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), finalQty + "");
                                                                    cartManager.onItemClicked(selectedItem);
                                                                    cartManager.storeMenuItem(selectedItem.getId(), cartQuantity);
                                                                    handleVariantQtyView(selectedItem, position);

                                                                    listener.onChanged();
                                                                    // A one-element array serves as a countdown that
                                                                    // inner callbacks can decrement, because a captured
                                                                    // local int could not be changed. It starts at the
                                                                    // topping count, one step per confirmed topping.
                                                                    int[] totalLoopCount = new int[1];
                                                                    totalLoopCount[0] = cartManager.getCartCount();
                                                                    DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);


                                                                    if (cartManager.getCartCount() > 0) {
                                                                        List<MenuItem2> toppingList = cartManager.getCartItems();
                                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());

                                                                        if (toppingList != null && toppingList.size() > 0) {

                                                                            List<CartSubItem> subItemList = new ArrayList<>();
                                                                            // Each topping is added with quantity 1. A topping
                                                                            // with amount "1" gets parent "0", and the others get
                                                                            // the selected item as parent. getAmount() must not
                                                                            // be null.
                                                                            for (int j = 0; j < cartManager.getCartCount(); j++) {

                                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());

                                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());

                                                                                DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                                                final int index = j;
                                                                                // Each topping is a separate cart call. Their
                                                                                // confirms are counted down, and onMenuChanged runs
                                                                                // only when the count reaches zero. If any topping
                                                                                // call cancels, onMenuChanged is not called.
                                                                                cartManager.addItemToCart(toppingList.get(j),
                                                                                        toppingList.get(j).getId(),
                                                                                        1 + "",
                                                                                        "",
                                                                                        toppingList.get(j).getAmount().equals("1") ? "0" : selectedItem.getId(), new ConfirmCallback() {
                                                                                            @Override
                                                                                            public void onConfirm() {

                                                                                                // The map entry for each topping id stores
                                                                                                // selectedItem's parent id and selectedItem's local
                                                                                                // quantity, not the "1" sent to the cart.
                                                                                                CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), selectedItem.getQuantity() + "");
                                                                                                cartManager.onItemClicked(selectedItem);
                                                                                                cartManager.storeMenuItem(toppingList.get(index).getId(), cartQuantity);
                                                                                                // Redraws sub-row position after each topping
                                                                                                // confirm, so it runs once per topping as well as
                                                                                                // once for the main item.
                                                                                                handleVariantQtyView(selectedItem, position);
                                                                                                listener.onChanged();
                                                                                                String parentId = "0";
                                                                                                if (!toppingList.get(index).getAmount().equals("1")) {
                                                                                                    parentId = toppingList.get(index).getBaseAmount();
                                                                                                }
                                                                                                subItemList.add(new CartSubItem(toppingList.get(index).getId(),
                                                                                                        "1",
                                                                                                        "0", null));
                                                                                                // Counts down once per confirmed topping. Example:
                                                                                                // three toppings fire onMenuChanged on the third
                                                                                                // confirm.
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

                                                @Override
                                                public void onCancel() {
                                                    // Wizard dismissed: drop the pending cart entry for this item.
                                                    CartItemList cartList = HomeActivity.cart;
                                                    if (cartList != null && !cartList.getItems().isEmpty()) {

                                                        // Only the first entry whose itemId matches
                                                        // clickedItem is removed; the return ends the scan.
                                                        // The index is not adjusted, because the loop stops
                                                        // right after the removal.
                                                        for (int j = 0; j < HomeActivity.cart.getItems().size(); j++) {
                                                            if (HomeActivity.cart.getItems().get(j).getItemId().equals(clickedItem.getId())) {
                                                                HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(j));
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                    ).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");


                                }
                            }

                        } else if (!TextUtils.isEmpty(clickedItem.getViewType())
                                && clickedItem.getViewType().equals("3")) {
                            // Like view type "2", but it uses wizard steps and their
                            // pizzaTemplateId, and builds no category nodes. The wizard opens only
                            // if at least one step matches loaded section variants.
                            if (clickedItem.getWizardSteps() != null && !clickedItem.getWizardSteps().isEmpty()) {


                                List<MenuItem2> subList = new ArrayList<>();


                                for (int j = 0; j < clickedItem.getWizardSteps().size(); j++) {

                                    if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0 && !TextUtils.isEmpty(clickedItem.getWizardSteps().get(j).getPizzaTemplateId())) {

                                        subList.addAll(ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getWizardSteps().get(j).getPizzaTemplateId(),
                                                cartManager.getSectionVariants()));
                                    }
                                }

                                DebugLog.Logger.logError("HM", "TEMPV2 - " + subList.size());
                                if (!subList.isEmpty()) {

                                    selectedItem = clickedItem;
                                    // The steps are converted with convertItemData rather than
                                    // convertFeedEntries. Name, fragment and item id are passed as
                                    // for the other wizard.
                                    WizardFragment2.newInstance(ItemUtils.FeedUtil.convertItemData(clickedItem.getWizardSteps(),
                                            cartManager.getSectionVariants()),
                                            clickedItem.getItemName(), cartManager,
                                            clickedItem.getId(),
                                            new MappingState.SelectionCallback() {
                                                @Override
                                                public void onConfirm() {

                                                    // Same count rule as above: the database quantity
                                                    // for selectedItem plus one, or 1 when there is no
                                                    // row or it is empty.
                                                    int calcQty = 1;
                                                    CartItem cm = CartDao.getCartItemById(selectedItem.getId());
                                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                        calcQty = Integer.parseInt(cm.getQty()) + 1;

                                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                    }
                                                    final int finalQty = calcQty;

                                                    cartManager.addItemToCart(selectedItem,
                                                            selectedItem.getId(),
                                                            calcQty + "",
                                                            selectedItem.getParentId(), "0",
                                                            new ConfirmCallback() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), finalQty + "");
                                                                    cartManager.onItemClicked(selectedItem);
                                                                    cartManager.storeMenuItem(selectedItem.getId(), cartQuantity);
                                                                    handleVariantQtyView(selectedItem, position);

                                                                    listener.onChanged();
                                                                    // The same countdown pattern as the view type "2"
                                                                    // wizard. onMenuChanged runs after the last topping
                                                                    // confirm.
                                                                    int[] totalLoopCount = new int[1];
                                                                    totalLoopCount[0] = cartManager.getCartCount();
                                                                    DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);


                                                                    if (cartManager.getCartCount() > 0) {
                                                                        List<MenuItem2> toppingList = cartManager.getCartItems();
                                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());

                                                                        if (toppingList != null && toppingList.size() > 0) {

                                                                            List<CartSubItem> subItemList = new ArrayList<>();
                                                                            for (int j = 0; j < cartManager.getCartCount(); j++) {

                                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());

                                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());

                                                                                DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                                                final int index = j;
                                                                                // Parent decision per topping, as in the view type
                                                                                // "2" wizard: a topping whose amount is "1" goes
                                                                                // with "0", and any other with selectedItem's id.
                                                                                // getAmount() is read without a null check.
                                                                                cartManager.addItemToCart(toppingList.get(j),
                                                                                        toppingList.get(j).getId(),
                                                                                        1 + "",
                                                                                        "",
                                                                                        toppingList.get(j).getAmount().equals("1") ? "0" : selectedItem.getId(), new ConfirmCallback() {
                                                                                            @Override
                                                                                            public void onConfirm() {

                                                                                                CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), selectedItem.getQuantity() + "");
                                                                                                cartManager.onItemClicked(selectedItem);
                                                                                                cartManager.storeMenuItem(toppingList.get(index).getId(), cartQuantity);
                                                                                                handleVariantQtyView(selectedItem, position);
                                                                                                listener.onChanged();
                                                                                                String parentId = "0";
                                                                                                if (!toppingList.get(index).getAmount().equals("1")) {
                                                                                                    parentId = toppingList.get(index).getBaseAmount();
                                                                                                }
                                                                                                subItemList.add(new CartSubItem(toppingList.get(index).getId(),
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

                                                @Override
                                                public void onCancel() {
                                                    // Wizard dismissed: drop the pending cart entry for this item.
                                                    CartItemList cartList = HomeActivity.cart;
                                                    if (cartList != null && !cartList.getItems().isEmpty()) {

                                                        // Same removal as the other wizard's cancel: only
                                                        // the first matching entry, found by clickedItem's
                                                        // id, is dropped.
                                                        for (int j = 0; j < HomeActivity.cart.getItems().size(); j++) {
                                                            if (HomeActivity.cart.getItems().get(j).getItemId().equals(clickedItem.getId())) {
                                                                HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(j));
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                    ).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");


                                }
                            }

                        } else {
                            // Plain items: quantity 1, sent through the extended call with "", "0"
                            // and "0". The section topping sheet is considered only after the main
                            // item is confirmed.
                            clickedItem.setQuantity(1);

                            cartManager.addItemToCartExtended(clickedItem,
                                    clickedItem.getId(),
                                    clickedItem.getQuantity() + "", "",
                                    "0", "0",
                                    new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // The map gets the literal "1", not the local
                                            // quantity, though the two are equal here.
                                            CartQuantity cartQuantity = new CartQuantity(clickedItem.getParentId(), "1");
                                            cartManager.onItemClicked(clickedItem);
                                            cartManager.storeMenuItem(clickedItem.getId(), cartQuantity);
                                            handleVariantQtyView(clickedItem, position);
                                            listener.onChanged();


                                            // After the item is in the cart, section variants
                                            // filtered by the item's templateId decide whether a
                                            // topping sheet follows. Without them, a single entry
                                            // with a null sub-list is appended to
                                            // HomeActivity.cart.
                                            if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0 && !TextUtils.isEmpty(clickedItem.getTemplateId())) {

                                                List<MenuItem2> menuModels = ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getTemplateId(),
                                                        cartManager.getSectionVariants());

                                                if (menuModels != null && !menuModels.isEmpty()) {
                                                    // This sheet gets the filtered section items and
                                                    // true as its flag. setCancelable(false) below keeps
                                                    // it from being dismissed by a tap outside or a back
                                                    // press.
                                                    ToppingBottomSheet topDal = ToppingBottomSheet.newInstance(clickedItem,
                                                            position, menuModels, true, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                                                @Override
                                                                public void onAddItems() {
                                                                    DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                                                    DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());

                                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + selectedItem.getItemName());
                                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + selectedItem.getId());
                                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + selectedItem.getParentId());

                                                                    int calcQty;
                                                                    CartItem cm = CartDao.getCartItemById(selectedItem.getId());
                                                                    DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + selectedItem.getId());

                                                                    DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);

                                                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                                        calcQty = Integer.parseInt(cm.getQty()) + 1;
                                                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                                    } else {
                                                                        calcQty = 1;
                                                                    }
                                                                    DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);

                                                                    // Each topping here is sent with clickedItem's
                                                                    // quantity, and selectedItem's id goes in the last
                                                                    // argument. The countdown again delays onMenuChanged
                                                                    // until every topping has confirmed.
                                                                    int[] totalLoopCount = new int[1];
                                                                    totalLoopCount[0] = cartManager.getCartCount();


                                                                    if (cartManager.getCartCount() > 0) {
                                                                        List<MenuItem2> toppingList = cartManager.getCartItems();

                                                                        if (toppingList != null && toppingList.size() > 0) {

                                                                            List<CartSubItem> subItemList = new ArrayList<>();
                                                                            for (int j = 0; j < cartManager.getCartCount(); j++) {

                                                                                final int index = j;
                                                                                cartManager.addItemToCart(toppingList.get(j),
                                                                                        toppingList.get(j).getId(),
                                                                                        clickedItem.getQuantity() + "",
                                                                                        "",
                                                                                        selectedItem.getId(), new ConfirmCallback() {
                                                                                            @Override
                                                                                            public void onConfirm() {

                                                                                                CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), selectedItem.getQuantity() + "");
                                                                                                cartManager.onItemClicked(selectedItem);
                                                                                                cartManager.storeMenuItem(toppingList.get(index).getId(), cartQuantity);
                                                                                                handleVariantQtyView(selectedItem, position);
                                                                                                listener.onChanged();

                                                                                                // The sub-item records selectedItem's local quantity
                                                                                                // as a string.
                                                                                                subItemList.add(new CartSubItem(toppingList.get(index).getId(),
                                                                                                        selectedItem.getQuantity() + "",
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
                                                                            // Appended right after the loop, without waiting for
                                                                            // the confirms. It holds the same subItemList
                                                                            // instance, so toppings confirmed later still show
                                                                            // up inside this entry.
                                                                            HomeActivity.cart.getItems()
                                                                                    .add(new CartSubItem(clickedItem.getId(),
                                                                                            clickedItem.getQuantity() + "", "0", subItemList));
                                                                        }
                                                                    } else {
                                                                        HomeActivity.cart.getItems()
                                                                                .add(new CartSubItem(clickedItem.getId(),
                                                                                        clickedItem.getQuantity() + "", "0", null));
                                                                    }
                                                                }


                                                                // Cancelling the topping sheet still appends a plain
                                                                // entry for the item, because the item itself was
                                                                // already added to the cart before the sheet opened.
                                                                @Override
                                                                public void onCancel() {
                                                                    HomeActivity.cart.getItems()
                                                                            .add(new CartSubItem(clickedItem.getId(),
                                                                                    clickedItem.getQuantity() + "", "0", null));

                                                                }

                                                            });
                                                    topDal.setCancelable(false);
                                                    topDal.show(((BaseActivity) activity).getSupportFragmentManager(), "tag3");

                                                } else {
                                                    // Every path in this branch appends a new entry;
                                                    // none of them looks for an existing entry for the
                                                    // same item id.
                                                    HomeActivity.cart.getItems()
                                                            .add(new CartSubItem(clickedItem.getId(),
                                                                    clickedItem.getQuantity() + "", "0", null));

                                                }
                                            } else {
                                                HomeActivity.cart.getItems()
                                                        .add(new CartSubItem(clickedItem.getId(),
                                                                clickedItem.getQuantity() + "", "0", null));

                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }

                    }
                });


                // The minus click picks a new quantity from one of three sources: more than one
                // database row under this item means no change here and a dialog below; a map
                // entry steps from the stored count; otherwise it steps from the local quantity.
                // The result does not drop below 0.
                qtyMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.Logger.logError("LIS", "LIS:: minus called");

                        MenuItem2 clickedItem = groups.get(position);
                        CartQuantity cartQuantity = cartManager.findMenuItem(clickedItem.getId());
                        // Rows are fetched by this item's own id as the parent. Their count alone
                        // decides whether the user must choose in a dialog.
                        List<CartItem> actualCartItem = CartDao.getCartItemsByParent(clickedItem.getId());
                        if (actualCartItem != null && actualCartItem.size() > 1) {
                            // Quantities stay as they are until the user picks an option in the dialog
                        } else if (cartQuantity != null) {

                            // Example: map "3" sets 2; map "1" or "0" sets 0. The stored string
                            // must parse as an int.
                            int qty = Integer.parseInt(cartQuantity.getQty());
                            if (qty > 1) {
                                DebugLog.Logger.logError("LIS", "LIS:: minus 1");
                                clickedItem.setQuantity(qty - 1);
                            } else {
                                DebugLog.Logger.logError("LIS", "LIS:: minus 2");
                                clickedItem.setQuantity(0);
                            }
                        } else {
                            if (clickedItem.getQuantity() > 1) {
                                DebugLog.Logger.logError("LIS", "LIS:: minus 3");

                                clickedItem.setQuantity(clickedItem.getQuantity() - 1);
                            } else {
                                DebugLog.Logger.logError("LIS", "LIS:: minus 4");
                                clickedItem.setQuantity(0);
                            }
                        }
                        // The shared cart list is changed immediately, before any confirm, unless
                        // the dialog below lets the user choose. Quantities of 1 or less remove the
                        // entry, and higher values are decremented in place.
                        CartItemList cartList = HomeActivity.cart;
                        if (cartList != null
                                && !cartList.getItems().isEmpty() && (actualCartItem == null || actualCartItem.size() <= 1)) {

                            for (int j = 0; j < HomeActivity.cart.getItems().size(); j++) {
                                if (HomeActivity.cart.getItems().get(j).getItemId().equals(clickedItem.getId())) {

                                    // The entry's quantity string must parse as an int. Example:
                                    // "3" becomes "2" in place, and "1" removes the entry.
                                    int qty = Integer.parseInt(HomeActivity.cart.getItems().get(j).getQty());
                                    DebugLog.Logger.logError("HH", "MINUS QTY:: " + qty);

                                    if (qty <= 1) {

                                        HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(j));
                                    } else {

                                        CartSubItem cartSubItem = HomeActivity.cart.getItems().get(j);
                                        cartSubItem.setQty((qty - 1) + "");
                                        HomeActivity.cart.getItems().set(j, cartSubItem);
                                    }
                                    // Only the first matching entry is changed.
                                    break;
                                }
                            }
                        }


                        // More than one cart row under this item asks the user to pick a row in
                        // the section view, or to clear the item.
                        if (actualCartItem != null && actualCartItem.size() > 1) {

                            // The first callback passed opens the section view and changes
                            // nothing. The second clears the whole item by sending quantity 0,
                            // then stores, notifies and redraws as the direct path does.
                            DialogUtils.showMultiVariantWarning(activity, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                    cartManager.openSection();

                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    clickedItem.setQuantity(0);

                                    // Sends "0" with "" and "0" as the trailing arguments, the
                                    // same arguments the direct minus path uses.
                                    cartManager.addItemToCart(clickedItem,
                                            clickedItem
                                                    .getId(),
                                            clickedItem.getQuantity() + "",
                                            "", "0", new ConfirmCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    CartQuantity cartQuantity = new CartQuantity(clickedItem.getParentId(), clickedItem.getQuantity() + "");
                                                    cartManager.storeMenuItem(clickedItem.getId(), cartQuantity);
                                                    cartManager.onItemSelected(clickedItem);
                                                    cartManager.onStoreChanged(clickedItem.getId());
                                                    handleVariantQtyView(clickedItem, position);
                                                    listener.onChanged();
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });

                                }
                            });
                        } else {

                            // Single-row or absent items send the decremented quantity, including
                            // 0. On confirm the order is storeMenuItem, onItemSelected,
                            // onStoreChanged, then the sub-row redraw.
                            cartManager.addItemToCart(clickedItem,
                                    clickedItem
                                            .getId(),
                                    clickedItem.getQuantity() + "",
                                    "", "0", new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            CartQuantity cartQuantity = new CartQuantity(clickedItem.getParentId(), clickedItem.getQuantity() + "");

                                            cartManager.storeMenuItem(clickedItem.getId(), cartQuantity);
                                            cartManager.onItemSelected(clickedItem);
                                            cartManager.onStoreChanged(clickedItem.getId());
                                            handleVariantQtyView(clickedItem, position);
                                            listener.onChanged();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });

                // The plus click uses the same four-way dispatch as the add click, with the cap of
                // 50 where a quantity is stepped. In all three dialog branches here, onCancel does
                // nothing, so the stepped quantity or cart entry stays.
                qtyPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MenuItem2 clickedItem = groups.get(position);


                        if (!TextUtils.isEmpty(clickedItem.getVariantsAvailable())
                                && clickedItem.getVariantsAvailable().equals("1")) {

                            // Steps from the stored count when the map has one, otherwise from the
                            // local quantity, and stops at 50. Example: map "7" sets 8; map "50"
                            // leaves the local value unchanged.
                            CartQuantity cartQuantity = cartManager.findMenuItem(clickedItem.getId());
                            if (cartQuantity != null) {

                                int qty = Integer.parseInt(cartQuantity.getQty());
                                if (qty < 50) {
                                    clickedItem.setQuantity(qty + 1);
                                }
                            } else {
                                if (clickedItem.getQuantity() < 50) {

                                    clickedItem.setQuantity(clickedItem.getQuantity() + 1);
                                }
                            }


                            ArrayList<MenuItem2> menuItem2ArrayList = new ArrayList<>();
                            menuItem2ArrayList.add(clickedItem);
                            // Opens the same single-item topping sheet as the add path. The count
                            // sent after onAddItems comes from the database plus one, not from the
                            // quantity stepped above.
                            ToppingBottomSheet.newInstance(clickedItem,
                                    position,
                                    menuItem2ArrayList, false, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                        @Override
                                        public void onAddItems() {
                                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());

                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + selectedItem.getItemName());
                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + selectedItem.getId());
                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + selectedItem.getParentId());


                                            int calcQty;
                                            CartItem cm = CartDao.getCartItemById(selectedItem.getId());
                                            DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + selectedItem.getId());

                                            DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);

                                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                calcQty = Integer.parseInt(cm.getQty()) + 1;
                                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                            } else {
                                                calcQty = 1;
                                            }
                                            DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);

                                            // Same arguments as the add path's topping confirm:
                                            // calcQty with selectedItem's parent id and "0".
                                            cartManager.addItemToCart(selectedItem,
                                                    selectedItem.getId(),
                                                    calcQty + "",
                                                    selectedItem.getParentId(), "0",
                                                    new ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());
                                                            CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), calcQty + "");
                                                            cartManager.onItemClicked(selectedItem);
                                                            cartManager.storeMenuItem(selectedItem.getId(), cartQuantity);
                                                            handleVariantQtyView(selectedItem, position);
                                                            listener.onChanged();

                                                            int[] totalLoopCount1 = new int[1];
                                                            totalLoopCount1[0] = cartManager.getCartCount();


                                                            // Builds the same three-level entry as the add path:
                                                            // clickedItem "1", selectedItem calcQty, toppings
                                                            // "1". onMenuChanged runs before the entry is
                                                            // appended.
                                                            if (cartManager.getCartCount() > 0) {
                                                                List<MenuItem2> toppingList = cartManager.getCartItems();
                                                                if (toppingList != null && toppingList.size() > 0) {
                                                                    List<CartSubItem> subItemList = new ArrayList<>();
                                                                    for (int j = 0; j < cartManager.getCartCount(); j++) {
                                                                        subItemList.add(new CartSubItem(toppingList.get(j).getId(),
                                                                                "1", "0", null));
                                                                    }
                                                                    cartManager.onMenuChanged();
                                                                    List<CartSubItem> cartSubItemList = new ArrayList<>();
                                                                    cartSubItemList.add(new CartSubItem(selectedItem.getId(),
                                                                            calcQty + "",
                                                                            "0", subItemList));
                                                                    HomeActivity.cart.getItems()
                                                                            .add(new CartSubItem(clickedItem.getId(),
                                                                                    "1", "0", cartSubItemList));
                                                                }
                                                            } else {
                                                                List<CartSubItem> subItemList = new ArrayList<>();
                                                                subItemList.add(new CartSubItem(selectedItem.getId(),
                                                                        calcQty + "",
                                                                        "0", new ArrayList<>()));
                                                                HomeActivity.cart.getItems()
                                                                        .add(new CartSubItem(clickedItem.getId(),
                                                                                "1", "0", subItemList));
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
                        } else if (!TextUtils.isEmpty(clickedItem.getViewType())
                                && clickedItem.getViewType().equals("2")) {
                            // Same template walk as the add click, except that no subtitle is set
                            // on the nodes. This wizard's onCancel leaves HomeActivity.cart
                            // unchanged.
                            if (clickedItem.getTemplates() != null && !clickedItem.getTemplates().isEmpty()) {

                                ArrayList<CategoryNode> categoryList = new ArrayList<>();

                                List<MenuItem2> subList = new ArrayList<>();


                                for (int j = 0; j < clickedItem.getTemplates().size(); j++) {

                                    if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0 && !TextUtils.isEmpty(clickedItem.getTemplates().get(j).getTemplateId())) {

                                        CategoryNode categoryNode = new CategoryNode();
                                        categoryNode.setCode(clickedItem.getTemplates().get(j).getMaxQty());
                                        categoryNode.setName(clickedItem.getTemplates().get(j).getMinQty());
                                        categoryNode.setTitle(clickedItem.getTemplates().get(j).isPpItem());

                                        List<MenuItem2> menuModels = ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getTemplates().get(j).getTemplateId(),
                                                cartManager.getSectionVariants());
                                        categoryNode.setChildren(menuModels);
                                        categoryNode.setStatus(menuModels.isEmpty() ? null : menuModels.get(0).getSectionName());
                                        categoryList.add(categoryNode);

                                        subList.addAll(ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getTemplates().get(j).getTemplateId(),
                                                cartManager.getSectionVariants()));
                                    }
                                }

                                if (!subList.isEmpty()) {

                                    selectedItem = clickedItem;
                                    WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(clickedItem.getTemplates(), cartManager.getSectionVariants()),
                                            clickedItem.getItemName(), cartManager,
                                            clickedItem.getId(),
                                            new MappingState.SelectionCallback() {
                                                @Override
                                                public void onConfirm() {

                                                    // The count sent is the database quantity for
                                                    // selectedItem plus one, or 1.
                                                    int calcQty = 1;
                                                    CartItem cm = CartDao.getCartItemById(selectedItem.getId());
                                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                        calcQty = Integer.parseInt(cm.getQty()) + 1;

                                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                    }
                                                    final int finalQty = calcQty;

                                                    cartManager.addItemToCart(selectedItem,
                                                            selectedItem.getId(),
                                                            calcQty + "",
                                                            selectedItem.getParentId(), "0",
                                                            new ConfirmCallback() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), finalQty + "");
                                                                    cartManager.onItemClicked(selectedItem);
                                                                    cartManager.storeMenuItem(selectedItem.getId(), cartQuantity);
                                                                    handleVariantQtyView(selectedItem, position);
                                                                    listener.onChanged();
                                                                    // Countdown per topping as in the add path.
                                                                    // onMenuChanged needs every topping call to confirm.
                                                                    int[] totalLoopCount = new int[1];
                                                                    totalLoopCount[0] = cartManager.getCartCount();
                                                                    DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);


                                                                    if (cartManager.getCartCount() > 0) {
                                                                        List<MenuItem2> toppingList = cartManager.getCartItems();
                                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());

                                                                        if (toppingList != null && toppingList.size() > 0) {

                                                                            List<CartSubItem> subItemList = new ArrayList<>();
                                                                            for (int j = 0; j < cartManager.getCartCount(); j++) {

                                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());

                                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());

                                                                                DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                                                final int index = j;
                                                                                // Amount "1" toppings go with "0" and the others
                                                                                // with selectedItem's id, as in the add-path
                                                                                // wizards.
                                                                                cartManager.addItemToCart(toppingList.get(j),
                                                                                        toppingList.get(j).getId(),
                                                                                        1 + "",
                                                                                        "",
                                                                                        toppingList.get(j).getAmount().equals("1") ? "0" : selectedItem.getId(), new ConfirmCallback() {
                                                                                            @Override
                                                                                            public void onConfirm() {

                                                                                                CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), selectedItem.getQuantity() + "");
                                                                                                cartManager.onItemClicked(selectedItem);
                                                                                                cartManager.storeMenuItem(toppingList.get(index).getId(), cartQuantity);
                                                                                                handleVariantQtyView(selectedItem, position);
                                                                                                listener.onChanged();
                                                                                                String parentId = "0";
                                                                                                if (!toppingList.get(index).getAmount().equals("1")) {
                                                                                                    parentId = toppingList.get(index).getBaseAmount();
                                                                                                }
                                                                                                subItemList.add(new CartSubItem(toppingList.get(index).getId(),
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

                                                @Override
                                                public void onCancel() {

                                                }
                                            }
                                    ).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");


                                }
                            }

                        } else if (!TextUtils.isEmpty(clickedItem.getViewType())
                                && clickedItem.getViewType().equals("3")) {
                            if (clickedItem.getWizardSteps() != null && !clickedItem.getWizardSteps().isEmpty()) {

                                // Same wizard-step walk as the add click. Only the loaded section
                                // variants decide whether WizardFragment2 opens.
                                new ArrayList<>();
                                List<MenuItem2> subList = new ArrayList<>();


                                for (int j = 0; j < clickedItem.getWizardSteps().size(); j++) {

                                    if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0 && !TextUtils.isEmpty(clickedItem.getWizardSteps().get(j).getPizzaTemplateId())) {

                                        subList.addAll(ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getWizardSteps().get(j).getPizzaTemplateId(),
                                                cartManager.getSectionVariants()));
                                    }
                                }

                                if (!subList.isEmpty()) {

                                    selectedItem = clickedItem;
                                    WizardFragment2.newInstance(ItemUtils.FeedUtil.convertItemData(clickedItem.getWizardSteps(),
                                            cartManager.getSectionVariants()),
                                            clickedItem.getItemName(), cartManager,
                                            clickedItem.getId(),
                                            new MappingState.SelectionCallback() {
                                                @Override
                                                public void onConfirm() {

                                                    // The count comes from the database, as in the other
                                                    // wizard confirms.
                                                    int calcQty = 1;
                                                    CartItem cm = CartDao.getCartItemById(selectedItem.getId());
                                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                        calcQty = Integer.parseInt(cm.getQty()) + 1;

                                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                    }
                                                    final int finalQty = calcQty;

                                                    cartManager.addItemToCart(selectedItem,
                                                            selectedItem.getId(),
                                                            calcQty + "",
                                                            selectedItem.getParentId(), "0",
                                                            new ConfirmCallback() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), finalQty + "");
                                                                    cartManager.onItemClicked(selectedItem);
                                                                    cartManager.storeMenuItem(selectedItem.getId(), cartQuantity);
                                                                    handleVariantQtyView(selectedItem, position);
                                                                    listener.onChanged();
                                                                    int[] totalLoopCount = new int[1];
                                                                    totalLoopCount[0] = cartManager.getCartCount();
                                                                    DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);


                                                                    if (cartManager.getCartCount() > 0) {
                                                                        List<MenuItem2> toppingList = cartManager.getCartItems();
                                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());

                                                                        if (toppingList != null && toppingList.size() > 0) {

                                                                            List<CartSubItem> subItemList = new ArrayList<>();
                                                                            for (int j = 0; j < cartManager.getCartCount(); j++) {

                                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());

                                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());

                                                                                DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getIsPPItem() - " + toppingList.get(j).getAmount());

                                                                                final int index = j;
                                                                                // Same per-topping call and countdown as the other
                                                                                // wizard branches.
                                                                                cartManager.addItemToCart(toppingList.get(j),
                                                                                        toppingList.get(j).getId(),
                                                                                        1 + "",
                                                                                        "",
                                                                                        toppingList.get(j).getAmount().equals("1") ? "0" : selectedItem.getId(), new ConfirmCallback() {
                                                                                            @Override
                                                                                            public void onConfirm() {

                                                                                                CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), selectedItem.getQuantity() + "");
                                                                                                cartManager.onItemClicked(selectedItem);
                                                                                                cartManager.storeMenuItem(toppingList.get(index).getId(), cartQuantity);
                                                                                                handleVariantQtyView(selectedItem, position);
                                                                                                listener.onChanged();
                                                                                                String parentId = "0";
                                                                                                if (!toppingList.get(index).getAmount().equals("1")) {
                                                                                                    parentId = toppingList.get(index).getBaseAmount();
                                                                                                }
                                                                                                subItemList.add(new CartSubItem(toppingList.get(index).getId(),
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

                                                @Override
                                                public void onCancel() {

                                                }
                                            }
                                    ).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");


                                }
                            }

                        } else {

                            // Plain items step from the stored count, or from the local quantity
                            // without one, capped at 50. When the stored count is already 50, the
                            // local quantity is sent unchanged, whatever it holds.
                            CartQuantity cartQuantity = cartManager.findMenuItem(clickedItem.getId());
                            if (cartQuantity != null) {

                                int qty = Integer.parseInt(cartQuantity.getQty());
                                if (qty < 50) {
                                    clickedItem.setQuantity(qty + 1);
                                }
                            } else {
                                if (clickedItem.getQuantity() < 50) {

                                    clickedItem.setQuantity(clickedItem.getQuantity() + 1);
                                }
                            }

                            // Unlike the add click, this uses addItemToCart, not the extended
                            // call, with "" and "0" as the trailing arguments.
                            cartManager.addItemToCart(clickedItem,
                                    clickedItem.getId(),
                                    clickedItem.getQuantity() + "",
                                    "",   "0", new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            CartQuantity cartQuantity = new CartQuantity(clickedItem.getParentId(), clickedItem.getQuantity() + "");

                                            cartManager.onItemClicked(clickedItem);
                                            cartManager.storeMenuItem(clickedItem.getId(), cartQuantity);
                                            handleVariantQtyView(clickedItem, position);
                                            listener.onChanged();

                                            // As on the add path, a section topping sheet follows
                                            // the confirm only when the item's templateId matches
                                            // loaded section variants.
                                            if (cartManager.getSectionVariants() != null && cartManager.getSectionVariants().size() > 0 && !TextUtils.isEmpty(clickedItem.getTemplateId())) {

                                                List<MenuItem2> menuModels = ItemUtils.FeedUtil.filterItemsBySection(clickedItem.getTemplateId(),
                                                        cartManager.getSectionVariants());

                                                if (menuModels != null && !menuModels.isEmpty()) {
                                                    // A non-cancelable topping sheet, shown under the
                                                    // tag "tag" rather than "tag3" as on the add path.
                                                    ToppingBottomSheet topDal = ToppingBottomSheet.newInstance(clickedItem,
                                                            position, menuModels, true, cartManager, new ToppingBottomSheet.OnSheetActionListener() {
                                                                @Override
                                                                public void onAddItems() {
                                                                    DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                                                    DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());

                                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + selectedItem.getItemName());
                                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + selectedItem.getId());
                                                                    DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + selectedItem.getParentId());

                                                                    int calcQty;
                                                                    CartItem cm = CartDao.getCartItemById(selectedItem.getId());
                                                                    DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + selectedItem.getId());

                                                                    DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);

                                                                    if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                                        calcQty = Integer.parseInt(cm.getQty()) + 1;
                                                                        DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                                    } else {
                                                                        calcQty = 1;
                                                                    }
                                                                    DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);

                                                                    int[] totalLoopCount = new int[1];
                                                                    totalLoopCount[0] = cartManager.getCartCount();


                                                                    if (cartManager.getCartCount() > 0) {
                                                                        List<MenuItem2> toppingList = cartManager.getCartItems();

                                                                        if (toppingList != null && toppingList.size() > 0) {

                                                                            List<CartSubItem> subItemList = new ArrayList<>();
                                                                            // Each topping is sent with clickedItem's quantity
                                                                            // and selectedItem's id. The countdown triggers
                                                                            // onMenuChanged after the last confirm.
                                                                            for (int j = 0; j < cartManager.getCartCount(); j++) {

                                                                                final int index = j;
                                                                                cartManager.addItemToCart(toppingList.get(j),
                                                                                        toppingList.get(j).getId(),
                                                                                        clickedItem.getQuantity() + "",
                                                                                        "",
                                                                                        selectedItem.getId(), new ConfirmCallback() {
                                                                                            @Override
                                                                                            public void onConfirm() {

                                                                                                CartQuantity cartQuantity = new CartQuantity(selectedItem.getParentId(), selectedItem.getQuantity() + "");
                                                                                                cartManager.onItemClicked(selectedItem);
                                                                                                cartManager.storeMenuItem(toppingList.get(index).getId(), cartQuantity);
                                                                                                handleVariantQtyView(selectedItem, position);
                                                                                                listener.onChanged();

                                                                                                subItemList.add(new CartSubItem(toppingList.get(index).getId(),
                                                                                                        selectedItem.getQuantity() + "",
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
                                                                            // Here the appended entry is keyed by selectedItem's
                                                                            // id with "1", whereas the add path keys it by
                                                                            // clickedItem with the local quantity. The same live
                                                                            // subItemList instance is stored.
                                                                            HomeActivity.cart.getItems()
                                                                                    .add(new CartSubItem(selectedItem.getId(),
                                                                                            "1", "0", subItemList));
                                                                        } else {
                                                                            HomeActivity.cart.getItems()
                                                                                    .add(new CartSubItem(selectedItem.getId(),
                                                                                            "1", "0", null));
                                                                        }
                                                                    } else {
                                                                        HomeActivity.cart.getItems()
                                                                                .add(new CartSubItem(selectedItem.getId(),
                                                                                        "1", "0", null));
                                                                    }
                                                                }


                                                                @Override
                                                                public void onCancel() {
                                                                    // Cancelling still appends a plain "1" entry for
                                                                    // clickedItem, because the main item was already
                                                                    // confirmed.
                                                                    HomeActivity.cart.getItems()
                                                                            .add(new CartSubItem(clickedItem.getId(),
                                                                                    "1", "0", null));

                                                                }

                                                            });

                                                    topDal.setCancelable(false);
                                                    topDal.show(((BaseActivity) activity).getSupportFragmentManager(), "tag");

                                                } else {
                                                    // Without matching section items, or without section
                                                    // data (below), one plain "1" entry is appended.
                                                    HomeActivity.cart.getItems()
                                                            .add(new CartSubItem(clickedItem.getId(),
                                                                    "1", "0", null));

                                                }
                                            } else {
                                                HomeActivity.cart.getItems()
                                                        .add(new CartSubItem(clickedItem.getId(),
                                                                "1", "0", null));

                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                        }


                    }
                });


                if (variableItemPrice)
                    DebugLog.Logger.logError("HM", "ZERO:: adding to view");
                // Rows are added in list order, so the row at index i in the layout matches
                // groups.get(i) and slot i of the arrays.
                innerVariantLayout.addView(view);
            }
        } else {
            // An empty or null list only hides the layout. The views and the arrays from the
            // previous call are left in place.
            innerVariantLayout.setVisibility(View.GONE);

        }
    }
}
