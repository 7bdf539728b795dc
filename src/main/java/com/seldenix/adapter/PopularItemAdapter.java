/*
 * Binds menu items into RecyclerView rows for a search screen and sends each row's add, plus and
 * minus taps into cart updates. A row shows price, name, description, food-type icon, a customize
 * label, a section header, an image, and either an add button or a quantity stepper. A tap is
 * routed by the item's variant flag and view type to one of four paths: a variant bottom sheet,
 * one of two wizard fragments, a topping sheet, or a direct cart write. In each path the host,
 * cast to SearchActivity, does the write and answers through ConfirmCallback. Cart state is spread
 * over CartDao, the static HomeActivity.cart and HomeActivity.cartQuantities, and the static
 * selectedItem from MenuItemHolder, which wizard paths set before opening and callbacks read.
 * getFilter swaps the shown list for name matches from the full list.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.activity.BaseActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.SearchActivity;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.MappingState;
import com.seldenix.fragment.ToppingBottomSheet;
import com.seldenix.fragment.WizardFragment;
import com.seldenix.fragment.WizardFragment2;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.ItemUtils;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartSubItem;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import static com.seldenix.menu.adapter.MenuItemHolder.selectedItem;

/**
 * RecyclerView adapter for one row type, with a Filterable search over item names. Click handling
 * and several bind branches cast the host activity to SearchActivity or BaseActivity, so the
 * adapter needs a host that is both.
 */
public class PopularItemAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Host activity. It supplies strings and drawables, and through casts it performs every cart
     * write, holds the template and topping lists, and gives the fragment manager used to show
     * sheets and wizards.
     */
    private Activity activity;
    private Listener listener;
    /**
     * Unfiltered source list. performFiltering scans it, and an empty query hands it back
     * unchanged as the visible list.
     */
    private List<MenuItem2> allItems; // Keep reference to all items
    /**
     * List currently shown. getItemCount and bindItemHolder read it, and publishResults replaces
     * it after each filter pass, so positions always refer to this list and not to allItems.
     */
    private List<MenuItem2> items = new ArrayList<>();

    /**
     * Both list fields start as the same caller-supplied reference, so until the first filter
     * result arrives, changes the caller makes to that list appear in the shown rows and in the
     * filter source alike.
     */
    public PopularItemAdapter(Activity activity,
                              List<MenuItem2> items,
                              Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.allItems = items;
        this.items = items;
    }

    /**
     * The view type argument is passed through but not used to pick a layout, so every row comes
     * from the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItemHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place holders are made and it
        // returns ItemViewHolder.
        bindItemHolder((ItemViewHolder) holder, position);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row to the parent itself.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.popular_home_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Fills every view of the holder from the item at pos, then sets fresh click listeners on the
     * add, plus and minus controls. Those listeners capture this item and this holder. Because
     * listeners are reassigned on every bind, a recycled holder acts on the item it was last bound
     * to.
     */
    public void bindItemHolder(ItemViewHolder holder, int pos) {
        MenuItem2 item = items.get(pos);


        // Price
        String mrpItem = item.getMrp();  // Get MRP
        String spItem = item.getSp();    // Get SP

        // With the variants flag "1", the shown price comes from the item's variants through
        // getMinId, and MRP is set to the same value. The two strings therefore match and the
        // same-price branch below runs.
        if (!TextUtils.isEmpty(item.getVariantsAvailable()) && item.getVariantsAvailable().equals("1")) {
            spItem = ItemUtils.FeedUtil.getMinId(item.getVariants());
            DebugLog.Logger.logError("HM", "spItem = " + spItem);
            DebugLog.Logger.logError("HM", "mrpItem = " + spItem);
            mrpItem = spItem;
        }

        // Check if MRP and SP are the same
        boolean isMrpSameAsSp = spItem.equals(mrpItem);

        // The comparison is on the raw strings, not on numbers. MRP "100" and SP "100.00" count as
        // different and go to the else branch, which shows SP "100.00".
        if (isMrpSameAsSp) {
            // If MRP and SP are the same
            if (spItem.equals("0")) {
                // Both MRP and SP are 0, so hide the price label
                holder.priceText.setVisibility(View.GONE);
            } else {
                // Show the price with ₹ sign
                if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("3")) {
                    // View type "3" adds the "Starting from" prefix. The amount itself is the MRP
                    // string, which equals the SP string in this branch.
                    holder.priceText.setText("Starting from " + activity.getString(R.string.rupee_symbol) + mrpItem);
                } else {
                    holder.priceText.setText(activity.getString(R.string.rupee_symbol) + mrpItem);
                }
                holder.priceText.setVisibility(View.VISIBLE);
            }
        } else {
            // Both prices must be numeric
            Double.parseDouble(spItem);
            Double.parseDouble(mrpItem);

            // Show the selling price with ₹ sign
            if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("3")) {
                holder.priceText.setText("Starting from " + activity.getString(R.string.rupee_symbol) + spItem);
            } else {
                holder.priceText.setText(activity.getString(R.string.rupee_symbol) + spItem);
            }
            holder.priceText.setVisibility(View.VISIBLE);
        }

        // Name
        holder.nameText.setText(item.getItemName());

        // Desc
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.descText.setText(item.getDescription());
        } else {
            holder.descText.setText("");
        }

        // Food Type
        if (!TextUtils.isEmpty(item.getVegNonvegBoth())) {
            holder.foodTypeIcon.setVisibility(View.VISIBLE);
            if (item.getVegNonvegBoth().equalsIgnoreCase("veg")) {
                AppUtil.setBackgroundDrawable(activity, holder.foodTypeIcon, R.drawable.veg_ic);
            } else if (item.getVegNonvegBoth().equalsIgnoreCase("non-veg")) {
                AppUtil.setBackgroundDrawable(activity, holder.foodTypeIcon, R.drawable.non_veg_ic);
            } else {
                holder.foodTypeIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.foodTypeIcon.setVisibility(View.INVISIBLE);
        }

        // The conditions are tried in order and the first match decides: variants flag "1", then
        // view type "2" with templates, then view type "3" with wizard steps, then a templateId
        // that matches items in the activity's template list, then a non-empty getTemplate list.
        if (!TextUtils.isEmpty(item.getVariantsAvailable()) && item.getVariantsAvailable().equals("1")) {
            holder.customizeText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("2")) {
            if (item.getTemplates() != null && !item.getTemplates().isEmpty()) {
                holder.customizeText.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("3")) {
            if (item.getWizardSteps() != null && !item.getWizardSteps().isEmpty()) {
                holder.customizeText.setVisibility(View.VISIBLE);
            }
        } else if (((SearchActivity) activity).getTemplateList() != null && ((SearchActivity) activity).getTemplateList().size() > 0 && !TextUtils.isEmpty(item.getTemplateId())) {
            List<MenuItem2> temp = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplateId(), ((SearchActivity) activity).getTemplateList());
            if (temp != null && !temp.isEmpty()) {
                holder.customizeText.setVisibility(View.VISIBLE);
            }
        } else if (item.getTemplate() != null && item.getTemplate().size() > 0) {
            holder.customizeText.setVisibility(View.VISIBLE);
        } else {
            holder.customizeText.setVisibility(View.GONE);
        }


        // Header Text Visibility
        if (!TextUtils.isEmpty(item.getSectionName())) {
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(item.getSectionName());
        } else {
            holder.headerText.setVisibility(View.GONE);
        }

        // Image
        if (!TextUtils.isEmpty(item.getImage())) {
            holder.image.setVisibility(View.VISIBLE);
            // The image name is appended to a fixed base address, and Picasso loads it into the
            // rounded view asynchronously. An empty name hides the view instead.
            Picasso.get().load("https://static.cdn.example/uploads/5503/" + item.getImage()).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // Decides between the add button and the stepper before any tap, using the item's
        // in-memory quantity and falling back to the cart database.
        updateQuantityControls(item, holder);
        // Click listeners
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.Logger.logError("VM", "VM:: variantsAvailable - " + item.getVariantsAvailable());
                if (!TextUtils.isEmpty(item.getVariantsAvailable()) && item.getVariantsAvailable().equals("1")) {
                    // Quantity is set to 1 before the variant sheet opens. The sheet's onCancel
                    // puts it back to 0, so a dismissed sheet leaves the item unadded.
                    item.setQuantity(1);
                    // The sheet receives a one-element list holding only this item, at position 0,
                    // with the final flag false. The topping path further down passes true and a
                    // list of template items instead.
                    List<MenuItem2> variantList = new ArrayList<>();
                    variantList.add(item);
                    ToppingBottomSheet.newInstance(item, 0, variantList, false, (SearchActivity) activity, new ToppingBottomSheet.OnSheetActionListener() {
                        @Override
                        public void onAddItems() {
                            // selectedItem is the shared static from MenuItemHolder. The sheet is
                            // expected to have set it to the chosen variant before onAddItems
                            // runs.
                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + selectedItem.getItemName());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + selectedItem.getId());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + selectedItem.getParentId());
                            // Check if CartItem exists in the database
                            CartItem cm = CartDao.getCartItemById(selectedItem.getId());

                            DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + selectedItem.getId());
                            DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                            // If cart item exists, increment the quantity, else start with quantity 1
                            int calcQty = 1;
                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                // A stored qty of "2" gives calcQty 3. A non-numeric stored qty
                                // throws NumberFormatException here, before anything is sent.
                                calcQty = Integer.parseInt(cm.getQty()) + 1;
                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                            }
                            DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                            // The copy exists because calcQty is reassigned above and so cannot be
                            // captured by the anonymous callback. finalQty is effectively final
                            // and can be.
                            final int finalQty = calcQty;
                            ((SearchActivity) activity).addToCart(selectedItem,
                                    selectedItem.getId(),
                                    String.valueOf(calcQty),
                                    selectedItem.getParentId(),
                                    "0",
                                    new ConfirmCallback() {
                                        // Runs only after the activity confirms the write of the
                                        // chosen variant. The cart tree below is built only on
                                        // that confirmation.
                                        @Override
                                        public void onConfirm() {
                                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());
                                            // Saves quantity "1" under the chosen variant's id,
                                            // paired with its parent id, whatever calcQty was sent
                                            // to addToCart.
                                            CartQuantity cm = new CartQuantity(selectedItem.getParentId(), "1");
                                            ((SearchActivity) activity).storeCartItem(selectedItem);
                                            ((SearchActivity) activity).saveQuantity(selectedItem.getId(), cm);
                                            updateQuantityControls(selectedItem, holder);
                                            int loopCount = ((SearchActivity) activity).getCartCount();
                                            int[] totalLoopCount = new int[1];
                                            totalLoopCount[0] = loopCount;
                                            // A positive cart count builds a three-level entry.
                                            // The top entry holds this row's item id with qty "1".
                                            // Inside it sits the chosen variant with finalQty.
                                            // Inside that are one topping child per index from 0
                                            // to cart count minus 1, taken from getToppingList.
                                            // For example, a cart count of 2 with a finalQty of 3
                                            // gives item, then variant x3, then two toppings.
                                            if (((SearchActivity) activity).getCartCount() > 0) {
                                                List<MenuItem2> toppingList = ((SearchActivity) activity).getToppingList();
                                                if (toppingList != null && toppingList.size() > 0) {
                                                    // Topping children are created right away with qty
                                                    // "1" and no children of their own. This path sends
                                                    // no separate addToCart for toppings.
                                                    List<CartSubItem> subList = new ArrayList<>();
                                                    for (int i = 0; i < ((SearchActivity) activity).getCartCount(); i++) {
                                                        subList.add(new CartSubItem(toppingList.get(i).getId(),
                                                                "1",
                                                                "0", null));
                                                    }
                                                    ((SearchActivity) activity).notifyCartChanged();
                                                    List<CartSubItem> subListParent = new ArrayList<>();
                                                    subListParent.add(new CartSubItem(selectedItem.getId(),
                                                            String.valueOf(finalQty),
                                                            "0",
                                                            subList));
                                                    // The outer entry uses this row's item id, while the
                                                    // inner entry uses the selected variant's id. The
                                                    // tree therefore links the variant back to the row
                                                    // it was added from.
                                                    HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                            "1",
                                                            "0",
                                                            subListParent));
                                                }
                                            } else {
                                                // With a cart count of 0 there are no toppings. The
                                                // variant child gets an empty list rather than null.
                                                List<CartSubItem> subList = new ArrayList<>();
                                                subList.add(new CartSubItem(selectedItem.getId(),
                                                        String.valueOf(finalQty),
                                                        "0",
                                                        new ArrayList<>()));
                                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                        "1",
                                                        "0",
                                                        subList));
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {
                            // Undoes the quantity of 1 set before the sheet opened.
                            item.setQuantity(0);
                        }
                    }).show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                } else if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("2")) {
                    // Runs only when templates exist. Each template is kept only if the activity's
                    // template list is non-empty and the template has a non-empty templateId.
                    if (item.getTemplates() != null && !item.getTemplates().isEmpty()) {
                        ArrayList<CategoryNode> levels = new ArrayList<>();
                        List<MenuItem2> temp = new ArrayList<>();
                        // temp gathers the matching items of every kept template, and only its
                        // size decides whether the wizard opens. For example, two templates
                        // matching 3 items and 0 items give a size of 3, so the wizard opens.
                        for (int i = 0; i < item.getTemplates().size(); i++) {
                            // Prevent crash if templateList is null or empty
                            if (((SearchActivity) activity).getTemplateList() != null && ((SearchActivity) activity).getTemplateList().size() > 0 && !TextUtils.isEmpty(item.getTemplates().get(i).getTemplateId())) {
                                // Each kept template becomes a CategoryNode. Code is the header
                                // name, name is the min qty, title is the max qty, subtitle is the
                                // toppingPP value, and children are the matched items.
                                final CategoryNode category = new CategoryNode();
                                category.setCode(item.getTemplates().get(i).getHeaderName());
                                category.setName(item.getTemplates().get(i).getMinQty());
                                category.setTitle(item.getTemplates().get(i).getMaxQty());
                                category.setSubtitle(item.getTemplates().get(i).getToppingPP());
                                List<MenuItem2> tempItems = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(i).getTemplateId(), ((SearchActivity) activity).getTemplateList());
                                category.setChildren(tempItems);
                                // A kept template that matches no item leaves the status unset.
                                category.setStatus(tempItems.isEmpty() ? null : tempItems.get(0).getSectionName());
                                levels.add(category);
                                temp.addAll(ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(i).getTemplateId(), ((SearchActivity) activity).getTemplateList()));
                            }
                        }
                        DebugLog.Logger.logError("HM", "TEMPV2 - " + temp.size());
                        // If no template matched any item, the tap ends here with no sheet, no
                        // cart write and no visible change.
                        if (!temp.isEmpty()) {
                            // The static selectedItem is set to this row's item before the wizard
                            // opens, and the callbacks below read it when they run.
                            selectedItem = item;
                            // The wizard's data comes from convertFeedEntries, which combines the
                            // item's templates with the activity's template list.
                            WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(item.getTemplates(), ((SearchActivity) activity).getTemplateList()),
                                    item.getItemName(),
                                    (SearchActivity) activity,
                                    item.getId(),
                                    new MappingState.SelectionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // Check if CartItem exists in the database
                                            CartItem cm = CartDao.getCartItemById(selectedItem.getId());

                                            // If cart item exists, increment the quantity, else start with quantity 1
                                            int calcQty = 1;
                                            // A stored qty of "1" for selectedItem gives 2. No
                                            // database row gives 1.
                                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                calcQty = Integer.parseInt(cm.getQty()) + 1;
                                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                            }
                                            ((SearchActivity) activity).addToCart(selectedItem,
                                                    selectedItem.getId(),
                                                    String.valueOf(calcQty),
                                                    selectedItem.getParentId(),
                                                    "0",
                                                    new ConfirmCallback() {
                                                        // After the main item is confirmed, its quantity is
                                                        // saved as "1". Then one addToCart per topping index
                                                        // is sent, each with qty "1" and an empty parent.
                                                        @Override
                                                        public void onConfirm() {
                                                            CartQuantity cm = new CartQuantity(selectedItem.getParentId(), "1");
                                                            ((SearchActivity) activity).storeCartItem(selectedItem);
                                                            ((SearchActivity) activity).saveQuantity(selectedItem.getId(), cm);
                                                            updateQuantityControls(selectedItem, holder);
                                                            int loopCount = ((SearchActivity) activity).getCartCount();
                                                            // The counter is a one-element array because the
                                                            // per-topping callbacks must decrement it, and a
                                                            // captured local int cannot change. It starts at the
                                                            // cart count. Each confirmed topping lowers it by 1,
                                                            // and the one that brings it to 0 fires
                                                            // notifyCartChanged once. For example, a count of 3
                                                            // fires after the third confirmation.
                                                            int[] totalLoopCount = new int[1];
                                                            totalLoopCount[0] = loopCount;
                                                            DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                                            if (((SearchActivity) activity).getCartCount() > 0) {
                                                                List<MenuItem2> toppingList = ((SearchActivity) activity).getToppingList();
                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                                if (toppingList != null && toppingList.size() > 0) {
                                                                    List<CartSubItem> subList = new ArrayList<>();
                                                                    // Topping writes are sent one after another without
                                                                    // waiting. A topping whose write is cancelled never
                                                                    // decrements the counter, so in that case
                                                                    // notifyCartChanged is not called from here.
                                                                    for (int j = 0; j < ((SearchActivity) activity).getCartCount(); j++) {
                                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                                        DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getAmount() - " + toppingList.get(j).getAmount());
                                                                        // y is a final copy of the loop index for the
                                                                        // callback. A topping whose amount is "1" passes "0"
                                                                        // as the fifth argument to addToCart, and any other
                                                                        // topping passes the selected item's id.
                                                                        final int y = j;
                                                                        ((SearchActivity) activity).addToCart(toppingList.get(j), toppingList.get(j).getId(),
                                                                                "1",
                                                                                "",
                                                                                toppingList.get(j).getAmount().equals("1") ? "0" : selectedItem.getId(),
                                                                                new ConfirmCallback() {
                                                                                    @Override
                                                                                    public void onConfirm() {
                                                                                        // Saves, under the topping's id, a CartQuantity that
                                                                                        // holds the selected item's parent id and the
                                                                                        // selected item's current quantity, not the
                                                                                        // topping's own.
                                                                                        CartQuantity cm = new CartQuantity(selectedItem.getParentId(),
                                                                                                String.valueOf(selectedItem.getQuantity()));
                                                                                        ((SearchActivity) activity).storeCartItem(selectedItem);
                                                                                        ((SearchActivity) activity).saveQuantity(toppingList.get(y).getId(), cm);
                                                                                        updateQuantityControls(selectedItem, holder);
                                                                                        // Toppings whose amount is not "1" have their
                                                                                        // in-memory quantity reset to 0 once written, while
                                                                                        // amount-"1" toppings keep theirs.
                                                                                        if (!toppingList.get(y).getAmount().equals("1")) {
                                                                                            toppingList.get(y).setQuantity(0);
                                                                                        }
                                                                                        subList.add(new CartSubItem(toppingList.get(y).getId(),
                                                                                                "1",
                                                                                                "0",
                                                                                                null));
                                                                                        totalLoopCount[0]--;
                                                                                        if (totalLoopCount[0] == 0) {
                                                                                            ((SearchActivity) activity).notifyCartChanged();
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
                                            // Cancelling the wizard removes the first top-level
                                            // cart entry whose item id equals this row's item. The
                                            // break stops after that single removal, so later
                                            // entries with the same id stay and the index loop
                                            // does not run on a shifted list.
                                            if (HomeActivity.cart != null && !HomeActivity.cart.getItems().isEmpty()) {
                                                for (int i = 0; i < HomeActivity.cart.getItems().size(); i++) {
                                                    if (HomeActivity.cart.getItems().get(i).getItemId().equals(item.getId())) {
                                                        HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(i));
                                                        // Wizard template cancelled, remove item relation from cart
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");
                        }
                    }
                } else if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("3")) {
                    // Works like the view type "2" branch but reads wizard steps and their pizza
                    // template ids, builds no CategoryNodes, and shows WizardFragment2 through
                    // SearchActivity's fragment manager.
                    if (item.getWizardSteps() != null && !item.getWizardSteps().isEmpty()) {
                        List<MenuItem2> temp = new ArrayList<>();
                        // A step counts only when the activity's template list is non-empty and
                        // the step has a pizza template id. The items of every counted step are
                        // gathered into temp.
                        for (int i = 0; i < item.getWizardSteps().size(); i++) {
                            // Prevent crash if templateList is null or empty
                            if (((SearchActivity) activity).getTemplateList() != null && ((SearchActivity) activity).getTemplateList().size() > 0 && !TextUtils.isEmpty(item.getWizardSteps().get(i).getPizzaTemplateId())) {
                                temp.addAll(ItemUtils.FeedUtil.filterItemsBySection(item.getWizardSteps().get(i).getPizzaTemplateId(), ((SearchActivity) activity).getTemplateList()));
                            }
                        }
                        DebugLog.Logger.logError("HM", "TEMPV2 - " + temp.size());
                        if (!temp.isEmpty()) {
                            selectedItem = item;
                            // The wizard's data comes from convertItemData over the item's wizard
                            // steps and the activity's template list.
                            WizardFragment2.newInstance(ItemUtils.FeedUtil.convertItemData(item.getWizardSteps(), ((SearchActivity) activity).getTemplateList()),
                                    item.getItemName(),
                                    (SearchActivity) activity,
                                    item.getId(),
                                    new MappingState.SelectionCallback() {
                                        // Confirmation runs the same steps as the view type "2"
                                        // wizard: a quantity lookup, the main write, and then one
                                        // write per topping index.
                                        @Override
                                        public void onConfirm() {
                                            // Check if CartItem exists in the database
                                            CartItem cm = CartDao.getCartItemById(selectedItem.getId());

                                            // If cart item exists, increment the quantity, else start with quantity 1
                                            int calcQty = 1;
                                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                calcQty = Integer.parseInt(cm.getQty()) + 1;
                                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                            }
                                            ((SearchActivity) activity).addToCart(selectedItem,
                                                    selectedItem.getId(),
                                                    String.valueOf(calcQty),
                                                    selectedItem.getParentId(),
                                                    "0",
                                                    new ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            // The main item's saved quantity is "1" no matter
                                                            // what calcQty was sent.
                                                            CartQuantity cm = new CartQuantity(selectedItem.getParentId(), "1");
                                                            ((SearchActivity) activity).storeCartItem(selectedItem);
                                                            ((SearchActivity) activity).saveQuantity(selectedItem.getId(), cm);
                                                            updateQuantityControls(selectedItem, holder);
                                                            int loopCount = ((SearchActivity) activity).getCartCount();
                                                            // The same shared-counter scheme as the view type
                                                            // "2" wizard: it starts at the cart count, goes down
                                                            // by one per confirmed topping, and triggers
                                                            // notifyCartChanged at zero.
                                                            int[] totalLoopCount = new int[1];
                                                            totalLoopCount[0] = loopCount;
                                                            DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                                                            if (((SearchActivity) activity).getCartCount() > 0) {
                                                                List<MenuItem2> toppingList = ((SearchActivity) activity).getToppingList();
                                                                DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                                                                if (toppingList != null && toppingList.size() > 0) {
                                                                    List<CartSubItem> subList = new ArrayList<>();
                                                                    for (int j = 0; j < ((SearchActivity) activity).getCartCount(); j++) {
                                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                                                        DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                                                        DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getAmount() - " + toppingList.get(j).getAmount());
                                                                        // Captured index copy. The fifth argument is again
                                                                        // "0" for amount-"1" toppings and the selected
                                                                        // item's id otherwise.
                                                                        final int y = j;
                                                                        ((SearchActivity) activity).addToCart(toppingList.get(j), toppingList.get(j).getId(),
                                                                                "1",
                                                                                "",
                                                                                toppingList.get(j).getAmount().equals("1") ? "0" : selectedItem.getId(),
                                                                                new ConfirmCallback() {
                                                                                    @Override
                                                                                    public void onConfirm() {
                                                                                        CartQuantity cm = new CartQuantity(selectedItem.getParentId(),
                                                                                                String.valueOf(selectedItem.getQuantity()));
                                                                                        ((SearchActivity) activity).storeCartItem(selectedItem);
                                                                                        ((SearchActivity) activity).saveQuantity(toppingList.get(y).getId(), cm);
                                                                                        updateQuantityControls(selectedItem, holder);
                                                                                        // Toppings whose amount is not "1" are reset to
                                                                                        // quantity 0 after their write is confirmed.
                                                                                        if (!toppingList.get(y).getAmount().equals("1")) {
                                                                                            toppingList.get(y).setQuantity(0);
                                                                                        }
                                                                                        subList.add(new CartSubItem(toppingList.get(y).getId(),
                                                                                                "1",
                                                                                                "0",
                                                                                                null));
                                                                                        totalLoopCount[0]--;
                                                                                        if (totalLoopCount[0] == 0) {
                                                                                            ((SearchActivity) activity).notifyCartChanged();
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
                                            // A cancelled WizardFragment2 removes this row's first
                                            // matching top-level cart entry, as the view type "2"
                                            // cancel does.
                                            if (HomeActivity.cart != null && !HomeActivity.cart.getItems().isEmpty()) {
                                                for (int i = 0; i < HomeActivity.cart.getItems().size(); i++) {
                                                    if (HomeActivity.cart.getItems().get(i).getItemId().equals(item.getId())) {
                                                        HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(i));
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }).show(((SearchActivity) activity).getSupportFragmentManager(), "wiz_tag");
                        }
                    }
                } else {
                    // Plain add: quantity 1 is sent through addToCartWithNote with an empty parent
                    // and "0" for the last two string arguments. Toppings, if any, come only after
                    // that confirmation.
                    item.setQuantity(1);
                    ((SearchActivity) activity).addToCartWithNote(item, item.getId(), String.valueOf(item.getQuantity()), "", "0", "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Saves quantity "1" for the item and stores it before deciding on
                            // toppings, so the main item is in the cart even if the topping sheet
                            // is later cancelled.
                            CartQuantity cm = new CartQuantity(item.getParentId(), "1");
                            ((SearchActivity) activity).storeCartItem(item);
                            ((SearchActivity) activity).saveQuantity(item.getId(), cm);
                            updateQuantityControls(item, holder);
                            // Prevent crash if templateList is null or empty
                            if (((SearchActivity) activity).getTemplateList() != null && ((SearchActivity) activity).getTemplateList().size() > 0 && !TextUtils.isEmpty(item.getTemplateId())) {
                                // The topping choices are the activity's template items in the
                                // section named by this item's templateId.
                                List<MenuItem2> tempItems = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplateId(), ((SearchActivity) activity).getTemplateList());
                                if (tempItems != null && !tempItems.isEmpty()) {
                                    // The sheet gets the matched template items and the flag true,
                                    // unlike the variant sheet, which gets a one-item list and
                                    // false.
                                    ToppingBottomSheet toppingsDialog = ToppingBottomSheet
                                            .newInstance(
                                                    item,
                                                    0,
                                                    tempItems,
                                                    true,
                                                    (SearchActivity) activity,
                                                    new ToppingBottomSheet.OnSheetActionListener() {
                                                        @Override
                                                        public void onAddItems() {
                                                            // This callback reads the shared selectedItem, not
                                                            // this row's item, for ids and parents.
                                                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());
                                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + selectedItem.getItemName());
                                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + selectedItem.getId());
                                                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + selectedItem.getParentId());
                                                            // Check if CartItem exists in the database
                                                            CartItem cm = CartDao.getCartItemById(selectedItem.getId());

                                                            DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + selectedItem.getId());
                                                            DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                                                            // If cart item exists, increment the quantity, else start with quantity 1
                                                            int calcQty = 1;
                                                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                                calcQty = Integer.parseInt(cm.getQty()) + 1;
                                                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                            }
                                                            DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                                                            // A final one-element counter that the per-topping
                                                            // callbacks decrement. It starts at the cart count.
                                                            final int[] totalLoopCount = new int[1];
                                                            totalLoopCount[0] = ((SearchActivity) activity).getCartCount();
                                                            if (((SearchActivity) activity).getCartCount() > 0) {
                                                                List<MenuItem2> toppingList = ((SearchActivity) activity).getToppingList();
                                                                if (toppingList != null && toppingList.size() > 0) {
                                                                    List<CartSubItem> subList = new ArrayList<>();
                                                                    // Each topping is written with this row's item
                                                                    // quantity, an empty parent, and the selected item's
                                                                    // id as the fifth argument. The counter reaching
                                                                    // zero triggers notifyCartChanged.
                                                                    for (int j = 0; j < ((SearchActivity) activity).getCartCount(); j++) {
                                                                        final int y = j;
                                                                        ((SearchActivity) activity).addToCart(toppingList.get(j), toppingList.get(j).getId(),
                                                                                String.valueOf(item.getQuantity()),
                                                                                "",
                                                                                selectedItem.getId(), new ConfirmCallback() {
                                                                                    @Override
                                                                                    public void onConfirm() {
                                                                                        CartQuantity cm = new CartQuantity(selectedItem.getParentId(),
                                                                                                String.valueOf(selectedItem.getQuantity()));
                                                                                        ((SearchActivity) activity).storeCartItem(selectedItem);
                                                                                        ((SearchActivity) activity).saveQuantity(toppingList.get(y).getId(), cm);
                                                                                        updateQuantityControls(selectedItem, holder);
                                                                                        subList.add(new CartSubItem(toppingList.get(y).getId(),
                                                                                                String.valueOf(selectedItem.getQuantity()),
                                                                                                "0", null));
                                                                                        totalLoopCount[0]--;
                                                                                        if (totalLoopCount[0] == 0) {
                                                                                            ((SearchActivity) activity).notifyCartChanged();
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onCancel() {
                                                                                    }
                                                                                });

                                                                    }
                                                                    // The top-level entry is added right after the
                                                                    // writes are sent, not after they are confirmed. Its
                                                                    // qty is the row item's quantity and its children
                                                                    // are the topping list.
                                                                    HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                            String.valueOf(item.getQuantity()),
                                                                            "0",
                                                                            subList));
                                                                }
                                                            } else {
                                                                // With a cart count of 0, a childless entry for the
                                                                // row item is added.
                                                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                        String.valueOf(item.getQuantity()),
                                                                        "0",
                                                                        null));
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                            // On cancel an entry is still added, because the
                                                            // main item was already written and saved before the
                                                            // sheet opened.
                                                            HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                    String.valueOf(item.getQuantity()),
                                                                    "0",
                                                                    null));
                                                        }
                                                    });
                                    // A non-cancelable DialogFragment cannot be dismissed by the
                                    // back key or an outside touch, so the sheet closes only
                                    // through its own actions.
                                    toppingsDialog.setCancelable(false);
                                    toppingsDialog.show(((BaseActivity) activity).getSupportFragmentManager(), "tag3");
                                } else {
                                    // No matching topping items: the row item goes in as a
                                    // childless top-level entry.
                                    HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                            String.valueOf(item.getQuantity()),
                                            "0",
                                            null));
                                }
                            } else {
                                // There is no template list or no templateId, so there are no
                                // toppings to offer and the entry goes in without children.
                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                        String.valueOf(item.getQuantity()),
                                        "0",
                                        null));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });

        // The plus tap splits first on the variants flag. Non-variant items then follow the wizard
        // branches or a plain increment.
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.getVariantsAvailable()) && item.getVariantsAvailable().equals("1")) {
                    // Reads the quantity the activity saved for this item. Without one, it
                    // increments the in-memory quantity instead.
                    CartQuantity savedQty = ((SearchActivity) activity).getSavedQuantity(item.getId());
                    if (savedQty != null) {
                        int qty = Integer.parseInt(savedQty.getQty());
                        // Quantities are capped at 50. A saved "49" becomes 50, while a saved "50"
                        // leaves the item's quantity as it was.
                        if (qty < 50) {
                            qty++;
                            item.setQuantity(qty);
                        }
                    } else if (item.getQuantity() < 50) {
                        item.setQuantity(item.getQuantity() + 1);
                    }
                    // After the increment, the same one-item variant sheet opens as on the add
                    // tap.
                    List<MenuItem2> variantList = new ArrayList<>();
                    variantList.add(item);
                    // Unlike the add tap's sheet, cancelling here leaves the incremented quantity
                    // in place.
                    ToppingBottomSheet.newInstance(item, 0, variantList, false, (SearchActivity) activity, new ToppingBottomSheet.OnSheetActionListener() {
                        @Override
                        public void onAddItems() {
                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + selectedItem.getItemName());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + selectedItem.getId());
                            DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + selectedItem.getParentId());
                            // Check if CartItem exists in the database
                            CartItem cm = CartDao.getCartItemById(selectedItem.getId());

                            DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + selectedItem.getId());
                            DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                            // If cart item exists, increment the quantity, else start with quantity 1
                            int calcQty = 1;
                            if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                calcQty = Integer.parseInt(cm.getQty()) + 1;
                                DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                            }
                            DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                            // This is a captured copy of calcQty for the confirmation callback.
                            final int finalQty = calcQty;
                            ((SearchActivity) activity).addToCart(selectedItem,
                                    selectedItem.getId(),
                                    String.valueOf(calcQty),
                                    selectedItem.getParentId(),
                                    "0",
                                    new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                            DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());
                                            // The chosen variant's saved quantity is set to "1"
                                            // regardless of the quantity sent.
                                            CartQuantity cm = new CartQuantity(selectedItem.getParentId(), "1");
                                            ((SearchActivity) activity).storeCartItem(selectedItem);
                                            ((SearchActivity) activity).saveQuantity(selectedItem.getId(), cm);
                                            updateQuantityControls(selectedItem, holder);
                                            int loopCount = ((SearchActivity) activity).getCartCount();
                                            int[] totalLoopCount = new int[1];
                                            totalLoopCount[0] = loopCount;
                                            // Builds the same three-level entry as the add path:
                                            // the row item, then the variant with finalQty, then
                                            // one topping per index up to the cart count, or an
                                            // empty child list when the count is 0.
                                            if (((SearchActivity) activity).getCartCount() > 0) {
                                                List<MenuItem2> toppingList = ((SearchActivity) activity).getToppingList();
                                                if (toppingList != null && toppingList.size() > 0) {
                                                    List<CartSubItem> subList = new ArrayList<>();
                                                    for (int i = 0; i < ((SearchActivity) activity).getCartCount(); i++) {
                                                        subList.add(new CartSubItem(toppingList.get(i).getId(),
                                                                "1",
                                                                "0", null));
                                                    }
                                                    ((SearchActivity) activity).notifyCartChanged();
                                                    List<CartSubItem> subListParent = new ArrayList<>();
                                                    subListParent.add(new CartSubItem(selectedItem.getId(),
                                                            String.valueOf(finalQty),
                                                            "0",
                                                            subList));
                                                    // The outer entry is keyed by this row's item id and
                                                    // the inner entry by the selected variant's id.
                                                    HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                            "1",
                                                            "0",
                                                            subListParent));
                                                }
                                            } else {
                                                // With a cart count of 0, there are no topping
                                                // children under the variant.
                                                List<CartSubItem> subList = new ArrayList<>();
                                                subList.add(new CartSubItem(selectedItem.getId(),
                                                        String.valueOf(finalQty),
                                                        "0",
                                                        new ArrayList<>()));
                                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                        "1",
                                                        "0",
                                                        subList));
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        }

                        // Cancelling the variant sheet after a plus tap changes nothing.
                        @Override
                        public void onCancel() {

                        }
                    }).show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                } else {
                    // For view type "2", a wizard opens when any template matches. Confirmation
                    // goes to onWizardSelectionMade, and cancelling leaves the cart untouched,
                    // unlike the add tap's wizard cancel.
                    if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("2")) {
                        if (item.getTemplates() != null && !item.getTemplates().isEmpty()) {
                            // Each kept template becomes a CategoryNode with its code, name,
                            // title, children and status, the same way as the add path but without
                            // a subtitle.
                            ArrayList<CategoryNode> levels = new ArrayList<>();
                            List<MenuItem2> temp = new ArrayList<>();
                            for (int i = 0; i < item.getTemplates().size(); i++) {
                                // Prevent crash if templateList is null or empty
                                if (((SearchActivity) activity).getTemplateList() != null && ((SearchActivity) activity).getTemplateList().size() > 0 && !TextUtils.isEmpty(item.getTemplates().get(i).getTemplateId())) {
                                    final CategoryNode category = new CategoryNode();
                                    category.setCode(item.getTemplates().get(i).getHeaderName());
                                    category.setName(item.getTemplates().get(i).getMinQty());
                                    category.setTitle(item.getTemplates().get(i).getMaxQty());
                                    List<MenuItem2> tempItems = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(i).getTemplateId(), ((SearchActivity) activity).getTemplateList());
                                    category.setChildren(tempItems);
                                    category.setStatus(tempItems.isEmpty() ? null : tempItems.get(0).getSectionName());
                                    levels.add(category);
                                    temp.addAll(ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(i).getTemplateId(), ((SearchActivity) activity).getTemplateList()));
                                }
                            }
                            // No matching template items means the plus tap does nothing.
                            if (!temp.isEmpty()) {
                                selectedItem = item;
                                WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(item.getTemplates(), ((SearchActivity) activity).getTemplateList()),
                                        item.getItemName(),
                                        (SearchActivity) activity,
                                        item.getId(),
                                        new MappingState.SelectionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                // Shared handling writes selectedItem and its
                                                // toppings through the same steps the add path uses
                                                // inline.
                                                onWizardSelectionMade(holder);
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        }).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");
                            }
                        }
                    } else if (!TextUtils.isEmpty(item.getViewType()) && item.getViewType().equals("3") && item.getWizardSteps() != null && !item.getWizardSteps().isEmpty()) {
                        // View type "3" is taken only when wizard steps exist. A view type "3"
                        // item with no steps falls through to the template check below.
                        ArrayList<CategoryNode> levels = new ArrayList<>();
                        List<MenuItem2> temp = new ArrayList<>();
                        for (int i = 0; i < item.getWizardSteps().size(); i++) {
                            // Prevent crash if templateList is null or empty
                            if (((SearchActivity) activity).getTemplateList() != null && ((SearchActivity) activity).getTemplateList().size() > 0 && !TextUtils.isEmpty(item.getWizardSteps().get(i).getPizzaTemplateId())) {
                                temp.addAll(ItemUtils.FeedUtil.filterItemsBySection(item.getWizardSteps().get(i).getPizzaTemplateId(), ((SearchActivity) activity).getTemplateList()));
                            }
                        }
                        if (!temp.isEmpty()) {
                            selectedItem = item;
                            // WizardFragment2 gets the converted wizard steps and the activity's
                            // template list, and is shown through SearchActivity's fragment
                            // manager.
                            WizardFragment2.newInstance(ItemUtils.FeedUtil.convertItemData(item.getWizardSteps(), ((SearchActivity) activity).getTemplateList()),
                                    item.getItemName(),
                                    (SearchActivity) activity,
                                    item.getId(),
                                    new MappingState.SelectionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // The same shared confirmation as the other wizards.
                                            onWizardSelectionMade(holder);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    }).show(((SearchActivity) activity).getSupportFragmentManager(), "wiz_tag");
                        }
                    // This check is chained after the view-type branches above. Any other item with
                    // templates opens WizardFragment here, and only an item with no templates
                    // reaches the plain increment path.
                    } else if (item.getTemplates() != null && !item.getTemplates().isEmpty()) {
                        // Template filtering and CategoryNode building match the view type "2"
                        // branch.
                        ArrayList<CategoryNode> levels = new ArrayList<>();
                        List<MenuItem2> temp = new ArrayList<>();
                        for (int i = 0; i < item.getTemplates().size(); i++) {
                            // Prevent crash if templateList is null or empty
                            if (((SearchActivity) activity).getTemplateList() != null && ((SearchActivity) activity).getTemplateList().size() > 0 && !TextUtils.isEmpty(item.getTemplates().get(i).getTemplateId())) {
                                final CategoryNode category = new CategoryNode();
                                category.setCode(item.getTemplates().get(i).getHeaderName());
                                category.setName(item.getTemplates().get(i).getMinQty());
                                category.setTitle(item.getTemplates().get(i).getMaxQty());
                                List<MenuItem2> tempItems = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(i).getTemplateId(), ((SearchActivity) activity).getTemplateList());
                                category.setChildren(tempItems);
                                category.setStatus(tempItems.isEmpty() ? null : tempItems.get(0).getSectionName());
                                levels.add(category);
                                temp.addAll(ItemUtils.FeedUtil.filterItemsBySection(item.getTemplates().get(i).getTemplateId(), ((SearchActivity) activity).getTemplateList()));
                            }
                        }
                        if (!temp.isEmpty()) {
                            selectedItem = item;
                            // Opens WizardFragment. selectedItem was set to this row's item just
                            // before, so the shared confirm handler reads it.
                            WizardFragment.newInstance(ItemUtils.FeedUtil.convertFeedEntries(item.getTemplates(), ((SearchActivity) activity).getTemplateList()),
                                    item.getItemName(),
                                    (SearchActivity) activity,
                                    item.getId(),
                                    new MappingState.SelectionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            onWizardSelectionMade(holder);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    }).show(((BaseActivity) activity).getSupportFragmentManager(), "wiz_tag");
                        }
                    } else {
                        // Plain increment: the saved quantity, or else the in-memory one, goes up
                        // by one with a cap of 50, and the result is sent with an empty parent and
                        // "0" as the fifth argument.
                        CartQuantity savedQty = ((SearchActivity) activity).getSavedQuantity(item.getId());
                        if (savedQty != null) {
                            int qty = Integer.parseInt(savedQty.getQty());
                            // At 50 nothing changes, but the current quantity is still sent to
                            // addToCart.
                            if (qty < 50) {
                                qty++;
                                item.setQuantity(qty);
                            }
                        } else if (item.getQuantity() < 50) {
                            item.setQuantity(item.getQuantity() + 1);
                        }
                        ((SearchActivity) activity).addToCart(item, item.getId(), String.valueOf(item.getQuantity()), "", "0", new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Unlike the add path, the saved quantity here is the real new
                                // quantity. For example, a saved "2" becomes "3".
                                CartQuantity cm = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                                ((SearchActivity) activity).storeCartItem(item);
                                ((SearchActivity) activity).saveQuantity(item.getId(), cm);
                                updateQuantityControls(item, holder);
                                // Prevent crash if templateList is null or empty
                                if (((SearchActivity) activity).getTemplateList() != null && ((SearchActivity) activity).getTemplateList().size() > 0 && !TextUtils.isEmpty(item.getTemplateId())) {
                                    List<MenuItem2> tempItems = ItemUtils.FeedUtil.filterItemsBySection(item.getTemplateId(), ((SearchActivity) activity).getTemplateList());
                                    // Toppings are offered only when this item's templateId
                                    // matches items in the activity's template list. Otherwise the
                                    // cart entry is updated in place.
                                    if (tempItems != null && !tempItems.isEmpty()) {
                                        // A non-cancelable topping sheet with the matched template
                                        // items and the flag true, as on the add path.
                                        ToppingBottomSheet toppingsDialog = ToppingBottomSheet
                                                .newInstance(
                                                        item,
                                                        0,
                                                        tempItems,
                                                        true,
                                                        (SearchActivity) activity,
                                                        new ToppingBottomSheet.OnSheetActionListener() {
                                                            @Override
                                                            public void onAddItems() {
                                                                DebugLog.Logger.logError("VM", "ITEM:: added item name = " + selectedItem.getItemName() + "    id = " + selectedItem.getId());
                                                                DebugLog.Logger.logError("VM", "ITEM:: added item templateId = " + selectedItem.getTemplateId());
                                                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemName = " + selectedItem.getItemName());
                                                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem itemId = " + selectedItem.getId());
                                                                DebugLog.Logger.logError("VM", "PAR:: selectSpecialItem parentId = " + selectedItem.getParentId());
                                                                // Check if CartItem exists in the database
                                                                CartItem cm = CartDao.getCartItemById(selectedItem.getId());

                                                                DebugLog.Logger.logError("LIS", "LIS:: selectSpecialItem - " + selectedItem.getId());
                                                                DebugLog.Logger.logError("LIS", "LIS:: cm - " + cm);
                                                                // If cart item exists, increment the quantity, else start with quantity 1
                                                                int calcQty = 1;
                                                                if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
                                                                    calcQty = Integer.parseInt(cm.getQty()) + 1;
                                                                    DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
                                                                }
                                                                DebugLog.Logger.logError("LIS", "LIS:: calcQty - " + calcQty);
                                                                final int[] totalLoopCount = new int[1];
                                                                // Counter for the topping confirmations. It starts
                                                                // at the cart count and fires notifyCartChanged at
                                                                // zero.
                                                                totalLoopCount[0] = ((SearchActivity) activity).getCartCount();
                                                                if (((SearchActivity) activity).getCartCount() > 0) {
                                                                    List<MenuItem2> toppingList = ((SearchActivity) activity).getToppingList();
                                                                    if (toppingList != null && toppingList.size() > 0) {
                                                                        List<CartSubItem> subList = new ArrayList<>();
                                                                        // One write per topping index, each with this row's
                                                                        // item quantity, an empty parent, and the selected
                                                                        // item's id as the fifth argument.
                                                                        for (int j = 0; j < ((SearchActivity) activity).getCartCount(); j++) {
                                                                            final int y = j;
                                                                            ((SearchActivity) activity).addToCart(toppingList.get(j), toppingList.get(j).getId(),
                                                                                    String.valueOf(item.getQuantity()),
                                                                                    "",
                                                                                    selectedItem.getId(), new ConfirmCallback() {
                                                                                        @Override
                                                                                        public void onConfirm() {
                                                                                            CartQuantity cm = new CartQuantity(selectedItem.getParentId(),
                                                                                                    String.valueOf(selectedItem.getQuantity()));
                                                                                            ((SearchActivity) activity).storeCartItem(selectedItem);
                                                                                            ((SearchActivity) activity).saveQuantity(toppingList.get(y).getId(), cm);
                                                                                            updateQuantityControls(selectedItem, holder);
                                                                                            subList.add(new CartSubItem(toppingList.get(y).getId(),
                                                                                                    String.valueOf(selectedItem.getQuantity()),
                                                                                                    "0", null));
                                                                                            totalLoopCount[0]--;
                                                                                            if (totalLoopCount[0] == 0) {
                                                                                                ((SearchActivity) activity).notifyCartChanged();
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onCancel() {
                                                                                        }
                                                                                    });

                                                                        }
                                                                        // On the plus path the top-level entry is keyed by
                                                                        // selectedItem's id with qty "1", and the topping
                                                                        // list is its children.
                                                                        HomeActivity.cart.getItems().add(new CartSubItem(selectedItem.getId(),
                                                                                "1",
                                                                                "0",
                                                                                subList));
                                                                    } else {
                                                                        // A topping list that is null or empty gives a
                                                                        // childless entry for selectedItem.
                                                                        HomeActivity.cart.getItems().add(new CartSubItem(selectedItem.getId(),
                                                                                "1",
                                                                                "0",
                                                                                null));
                                                                    }
                                                                } else {
                                                                    HomeActivity.cart.getItems().add(new CartSubItem(selectedItem.getId(),
                                                                            "1",
                                                                            "0",
                                                                            null));
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancel() {
                                                                // On cancel, a childless entry is added for this
                                                                // row's item id with qty "1".
                                                                HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                                                                        "1",
                                                                        "0",
                                                                        null));
                                                            }
                                                        });
                                        // The sheet must be closed through its own actions, as on
                                        // the add path.
                                        toppingsDialog.setCancelable(false);
                                        toppingsDialog.show(((BaseActivity) activity).getSupportFragmentManager(), "tag");
                                    } else {
                                        // With no matching topping items, the existing entry's
                                        // quantity is updated rather than a duplicate being added.
                                        putCartEntry(item);
                                    }
                                } else {
                                    // No template data: the item's top-level entry gets the new
                                    // quantity.
                                    putCartEntry(item);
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

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus tap reads the saved quantity straight from the static
                // HomeActivity.cartQuantities, not through the activity as the plus tap does.
                CartQuantity savedQty = HomeActivity.cartQuantities.get(item.getId());
                DebugLog.Logger.logError("LIS", "LIS:: minus called");
                // Counts the database rows whose parent is this item. More than one means several
                // customized entries, and the dialog below handles them.
                List<CartItem> cartItems = CartDao.getCartItemsByParent(item.getId());
                // With two or more child rows, no quantity or cart entry changes here, and the
                // dialog decides.
                if (cartItems != null && cartItems.size() > 1) {
                    // Quantities stay as they are until the user picks an option in the dialog
                } else if (savedQty != null) {
                    // A saved "3" becomes 2, while a saved "1" or lower becomes 0. A non-numeric
                    // saved qty throws NumberFormatException.
                    int qty = Integer.parseInt(savedQty.getQty());
                    if (qty > 1) {
                        DebugLog.Logger.logError("LIS", "LIS:: minus 1");
                        item.setQuantity(qty - 1);
                    } else {
                        DebugLog.Logger.logError("LIS", "LIS:: minus 2");
                        item.setQuantity(0);
                    }
                } else if (item.getQuantity() > 1) {
                    // With no saved quantity the in-memory quantity is used: 2 becomes 1, and 1 or
                    // 0 becomes 0.
                    DebugLog.Logger.logError("LIS", "LIS:: minus 3");
                    item.setQuantity(item.getQuantity() - 1);
                } else {
                    DebugLog.Logger.logError("LIS", "LIS:: minus 4");
                    item.setQuantity(0);
                }
                // The top-level cart entry is adjusted only for a single entry or none, and only
                // for the first entry whose item id matches.
                if (HomeActivity.cart != null && !HomeActivity.cart.getItems().isEmpty() && (cartItems == null || cartItems.size() <= 1)) {
                    for (int i = 0; i < HomeActivity.cart.getItems().size(); i++) {
                        if (HomeActivity.cart.getItems().get(i).getItemId().equals(item.getId())) {
                            // The entry's own qty string is decremented apart from the item's
                            // quantity, so the two can differ if they were out of step.
                            int qty = Integer.parseInt(HomeActivity.cart.getItems().get(i).getQty());
                            DebugLog.Logger.logError("HH", "MINUS QTY:: " + qty);
                            // An entry at qty "1" is removed rather than set to "0". For example,
                            // "2" becomes "1", and "1" removes the entry.
                            if (qty <= 1) {
                                HomeActivity.cart.getItems().remove(HomeActivity.cart.getItems().get(i));
                                break;
                            }
                            // Decrements in place and writes the entry back at the same index,
                            // then stops.
                            CartSubItem subItem = HomeActivity.cart.getItems().get(i);
                            qty--;
                            subItem.setQty(String.valueOf(qty));
                            HomeActivity.cart.getItems().set(i, subItem);
                            break;
                        }
                    }
                }
                // Several customized entries of this item: let the user choose
                if (cartItems != null && cartItems.size() > 1) {
                    // The first callback opens the cart so the user can pick an entry. The second
                    // clears the item to 0 and sends that to addToCart.
                    DialogUtils.showMultiVariantWarning(activity, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            ((SearchActivity) activity).openCart();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Sends quantity 0 for the whole item and, once confirmed, saves it,
                            // updates the stored item and the cart entry, and refreshes the
                            // controls. HomeActivity.cart is not touched on this path.
                            item.setQuantity(0);
                            ((SearchActivity) activity).addToCart(item, item.getId(), String.valueOf(item.getQuantity()), "", "0", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The saved quantity and the stored item follow the value just
                                    // sent, which is 0 on this path.
                                    CartQuantity cm = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                                    ((SearchActivity) activity).saveQuantity(item.getId(), cm);
                                    ((SearchActivity) activity).updateCartItem(item);
                                    ((SearchActivity) activity).updateCartEntry(item.getId());
                                    updateQuantityControls(item, holder);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    });
                } else {
                    ((SearchActivity) activity).addToCart(item, item.getId(), String.valueOf(item.getQuantity()), "", "0", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // After the write is confirmed, the saved quantity, stored item and
                            // cart entry follow the decremented value, and updateQuantityControls
                            // shows the add button again once it reaches 0 and the database row
                            // agrees.
                            CartQuantity cm = new CartQuantity(item.getParentId(), String.valueOf(item.getQuantity()));
                            ((SearchActivity) activity).saveQuantity(item.getId(), cm);
                            ((SearchActivity) activity).updateCartItem(item);
                            ((SearchActivity) activity).updateCartEntry(item.getId());
                            updateQuantityControls(item, holder);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
    }

    // Adds the item chosen in a wizard and then its toppings to the cart
    private void onWizardSelectionMade(ItemViewHolder holder) {
        // Check if CartItem exists in the database
        CartItem cm = CartDao.getCartItemById(selectedItem.getId());

        // If cart item exists, increment the quantity, else start with quantity 1
        int calcQty = 1;
        // selectedItem must already point at the wizard's item, as the callers set it before
        // opening a wizard. A stored qty of "4" sends 5, and no row sends 1.
        if (cm != null && !TextUtils.isEmpty(cm.getQty())) {
            calcQty = Integer.parseInt(cm.getQty()) + 1;
            DebugLog.Logger.logError("LIS", "LIS:: cm qty - " + cm.getQty());
        }
        ((SearchActivity) activity).addToCart(selectedItem,
                selectedItem.getId(),
                String.valueOf(calcQty),
                selectedItem.getParentId(),
                "0",
                new ConfirmCallback() {
                    // Runs after the main item is confirmed. It saves quantity "1" for the item,
                    // refreshes the row, and then sends the toppings.
                    @Override
                    public void onConfirm() {
                        CartQuantity cm = new CartQuantity(selectedItem.getParentId(), "1");
                        ((SearchActivity) activity).storeCartItem(selectedItem);
                        ((SearchActivity) activity).saveQuantity(selectedItem.getId(), cm);
                        updateQuantityControls(selectedItem, holder);
                        int loopCount = ((SearchActivity) activity).getCartCount();
                        // A one-element array lets the topping callbacks share and decrement the
                        // counter. It starts at the cart count, and reaching zero triggers a
                        // single notifyCartChanged.
                        int[] totalLoopCount = new int[1];
                        totalLoopCount[0] = loopCount;
                        DebugLog.Logger.logError("HM", "QTY:: totalLoopCount - " + totalLoopCount.length);
                        if (((SearchActivity) activity).getCartCount() > 0) {
                            List<MenuItem2> toppingList = ((SearchActivity) activity).getToppingList();
                            DebugLog.Logger.logError("HM", "QTY:: toppingList - " + toppingList.size());
                            if (toppingList != null && toppingList.size() > 0) {
                                List<CartSubItem> subList = new ArrayList<>();
                                // One addToCart per index from 0 to cart count minus 1, each with
                                // qty "1" and an empty parent. Writes are sent without waiting for
                                // earlier ones to finish.
                                for (int j = 0; j < ((SearchActivity) activity).getCartCount(); j++) {
                                    DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getId() - " + toppingList.get(j).getId());
                                    DebugLog.Logger.logError("HM", "QTY:: toppingList.get(j).getQuantity() - " + toppingList.get(j).getQuantity());
                                    DebugLog.Logger.logError("HM", "PP:: toppingList.get(j).getAmount() - " + toppingList.get(j).getAmount());
                                    // Captured index copy. The fifth argument is "0" for a topping
                                    // whose amount is "1" and the selected item's id otherwise.
                                    final int y = j;
                                    ((SearchActivity) activity).addToCart(toppingList.get(j), toppingList.get(j).getId(),
                                            "1",
                                            "",
                                            toppingList.get(j).getAmount().equals("1") ? "0" : selectedItem.getId(),
                                            new ConfirmCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    CartQuantity cm = new CartQuantity(selectedItem.getParentId(),
                                                            String.valueOf(selectedItem.getQuantity()));
                                                    ((SearchActivity) activity).storeCartItem(selectedItem);
                                                    ((SearchActivity) activity).saveQuantity(toppingList.get(y).getId(), cm);
                                                    updateQuantityControls(selectedItem, holder);
                                                    // Toppings whose amount is not "1" go back to
                                                    // quantity 0 once written, so their next selection
                                                    // starts from zero.
                                                    if (!toppingList.get(y).getAmount().equals("1")) {
                                                        toppingList.get(y).setQuantity(0);
                                                    }
                                                    subList.add(new CartSubItem(toppingList.get(y).getId(),
                                                            "1",
                                                            "0",
                                                            null));
                                                    // A topping whose write is cancelled never
                                                    // decrements the counter, so notifyCartChanged is
                                                    // then not called from this method.
                                                    totalLoopCount[0]--;
                                                    if (totalLoopCount[0] == 0) {
                                                        ((SearchActivity) activity).notifyCartChanged();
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



    // Sets the quantity on the item's first top-level cart entry, or adds one when there is none
    private void putCartEntry(MenuItem2 item) {
        // Only top-level entries are compared, so matching ids inside child lists are ignored.
        // HomeActivity.cart is dereferenced without a check here, so it must already exist.
        for (CartSubItem subItem : HomeActivity.cart.getItems()) {
            if (subItem.getItemId().equals(item.getId())) {
                subItem.setQty(String.valueOf(item.getQuantity()));
                return;
            }
        }
        // The new entry carries the item's current quantity and no children. For example, quantity
        // 3 adds an entry with qty "3".
        HomeActivity.cart.getItems().add(new CartSubItem(item.getId(),
                String.valueOf(item.getQuantity()),
                "0",
                null));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list never renders when publishResults has
        // stored no values.
        return items != null ? items.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on every call. Android runs performFiltering on a worker thread and
        // publishResults on the main thread, so allItems is read off the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                DebugLog.Logger.logError("ADAP", "performFiltering - " + constraint.toString());
                // The constraint is turned into a String once for the checks below. The second
                // match condition in the loop uses the original CharSequence.
                String query = constraint.toString();

                List<MenuItem2> filtered;
                // An empty query returns allItems itself, not a copy of it, as the visible list.
                if (query.isEmpty()) {
                    filtered = allItems; // Reset to original list
                } else {
                    List<MenuItem2> filteredList = new ArrayList<>();

                    // Matching lowercases both sides with the default locale, so the query "tik"
                    // matches the name "Paneer Tikka".
                    for (MenuItem2 item : allItems) {
                        // Case-insensitive partial match of item name
                        if (item.getItemName().toLowerCase().contains(query.toLowerCase()) ||
                                item.getItemName().contains(constraint)) {
                            filteredList.add(item);
                        }
                    }

                    filtered = filteredList;
                }

                // Only values is set. The count field of FilterResults is left at its default.
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                DebugLog.Logger.logError("ADAP", "publishResults - " + constraint.toString());
                // The cast requires the result to be an ArrayList. On an empty query that result
                // is allItems, so the caller's list must be an ArrayList.
                items = (ArrayList<MenuItem2>) results.values;
                // An empty query hides the results area even though the full list is restored. A
                // query with hits shows the area and refreshes the cart layout, and a query with
                // no hits hides it.
                if (constraint.toString().isEmpty()) {
                    ((SearchActivity) activity).setResultsVisibility(View.GONE);
                } else {
                    if (items != null && items.size() > 0) {
                        ((SearchActivity) activity).setResultsVisibility(View.VISIBLE);
                        ((SearchActivity) activity).updateCartLayout();
                    } else {
                        ((SearchActivity) activity).setResultsVisibility(View.GONE);
                    }
                }
                // Rebinds every visible row, because the whole list may have changed.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Switches a row between the add button and the stepper. A null item leaves the row as it is.
     */
    private void updateQuantityControls(MenuItem2 item, ItemViewHolder holder) {
        if (item != null) {
            // With an in-memory quantity of 0, the database row for the item decides. For example,
            // a stored "2" shows the stepper with 2.
            if (item.getQuantity() == 0) {
                // Fall back to the quantity stored in the cart
                CartItem cartItem = CartDao.getCartItemById(item.getId());
                // No database row shows the add button.
                if (cartItem == null) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.quantityLayout.setVisibility(View.GONE);
                } else {
                    // A stored qty of "0" or empty also shows the add button. Any other value is
                    // shown exactly as stored.
                    if (cartItem.getQty().equals("0") || cartItem.getQty().isEmpty()) {
                        holder.addButton.setVisibility(View.VISIBLE);
                        holder.quantityLayout.setVisibility(View.GONE);
                    } else {
                        holder.addButton.setVisibility(View.GONE);
                        holder.quantityLayout.setVisibility(View.VISIBLE);
                        holder.quantityValue.setText(cartItem.getQty());
                    }
                }
            } else {
                // A non-zero in-memory quantity takes precedence over the database and is shown as
                // the stepper value.
                holder.addButton.setVisibility(View.GONE);
                holder.quantityLayout.setVisibility(View.VISIBLE);
                holder.quantityValue.setText(String.valueOf(item.getQuantity()));
            }
        }
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to the adapter. View lookups
     * happen once per holder, not once per bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView image;
        private TextView headerText;
        private ImageView foodTypeIcon;
        private TextView nameText;
        private TextView addButton;
        private TextView priceText;
        private TextView spPriceText;
        private TextView descText;
        private TextView customizeText;
        private LinearLayout quantityLayout;
        private TextView minusText, quantityValue, plusText;
        /**
         * Taps are handled on these two layouts. The minus and plus text views inside them only
         * show the symbols.
         */
        private RelativeLayout minusButton, plusButton;

        public ItemViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.item_img);
            headerText = itemView.findViewById(R.id.item_header_txt);
            foodTypeIcon = itemView.findViewById(R.id.food_type_img);
            nameText = itemView.findViewById(R.id.item_name_txt);
            addButton = itemView.findViewById(R.id.menu_add_txt);
            priceText = itemView.findViewById(R.id.item_price_txt);
            spPriceText = itemView.findViewById(R.id.item_price_sp_txt);
            descText = itemView.findViewById(R.id.item_desc_txt);
            customizeText = itemView.findViewById(R.id.cust_txt);

            quantityLayout = itemView.findViewById(R.id.menu_qty_ll);
            minusText = itemView.findViewById(R.id.quantity_minus_txt);
            quantityValue = itemView.findViewById(R.id.quantity_value_edt);
            plusText = itemView.findViewById(R.id.quantity_plus_txt);
            minusButton = itemView.findViewById(R.id.quantity_minus);
            plusButton = itemView.findViewById(R.id.quantity_plus);

            // Setting even an empty listener makes the row clickable, so taps on the row itself
            // are taken and do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public interface Listener {

    }
}
