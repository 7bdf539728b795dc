/*
 * Renders one option group of a menu item as rows of Add/Remove toggles inside a RecyclerView row,
 * and records which options the user picks. bind reads the group's limits and flags from a
 * CategoryNode, then renderOptions rebuilds the rows from the node's MenuItem2 children, either as
 * titled sub-groups or as flat single options. Each row's click listener flips the option's
 * selected flag, reports the change to the host screen the holder was built with, and updates the
 * shared SelectionState and the static MappingState. The holder at adapter position 0 keeps one
 * selectedItem and enforces the maximum, while other positions add to selectedToppings with no
 * cap. currentQty is recounted from the stored flags on every render and kept in step by the
 * clicks.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.activity.SearchActivity;
import com.seldenix.menu.adapter.MenuItemHolder.RefreshCallback;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.fragment.MappingState;
import com.seldenix.fragment.MappingState.SelectionCallback;
import com.seldenix.fragment.SelectionState;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds limits and a counter for one group, so its state always belongs to the node bound most
 * recently; the views and the four constructors set up the host, and bind plus renderOptions do
 * all drawing.
 */
public class CustomizeHolder extends RecyclerView.ViewHolder {

    /**
     * Lower bound parsed from the node's name in bind. It never blocks a click; it only triggers a
     * warning toast when a removal leaves currentQty below it, for example minQty 1 and removing
     * the only pick gives 0, which is below 1.
     */
    private int minQty = 1;

    /**
     * Parsed from the node's code in bind; adds are refused once currentQty reaches it while getAdapterPosition()
     * returns 0.
     */
    private int maxQty = 1;

    /**
     * Counts options currently added through this holder. Add clicks raise it and Remove clicks
     * lower it. Each render recounts it from the options' selected state.
     */
    private int currentQty = 0; //quantity

    private HashMap<String, String> extras = new HashMap<>();

    /**
     * Copied from the node's title in bind. When it equals "1", rendering sets every drawn
     * option's amount to "1", which makes clicks write that option's id into
     * MappingState.currentMappingId on add and "0" on remove.
     */
    private String isPPItem = "0";

    /**
     * Overwritten with getItems() of each flat option as it is drawn, so after a render it holds
     * the sub-list of the last flat option, which can be null or empty because that is what sends
     * an option down the flat branch.
     */
    private List<MenuItem2> toppings = new ArrayList<>();

    /**
     * Category nodes passed to the constructor. renderOptions takes a MenuItem2 list parameter
     * with the same name, which hides this field inside that method and inside its click
     * listeners.
     */
    private List<CategoryNode> items;

    /**
     * All inflation, resource lookups, dp conversion and toasts go through this activity, so
     * rendering and clicks need it to be non-null.
     */
    private Activity activity;

    /**
     * Each constructor assigns only one of the four host fields and leaves the other three null;
     * the click handlers test them in the order search, menu, dialog, list and call only the first
     * non-null one.
     */
    private MenuItemDetailActivity menuActivity;

    private SearchActivity searchActivity;

    private TextView errorText;

    /**
     * Hint line that shows the maximum; bind shows it only for the holder at adapter position 0.
     */
    private TextView optionText;

    private TextView selectText;

    private LinearLayout specialCheckLayout;

    /**
     * Container that renderOptions empties and refills with one inflated row per selectable
     * option.
     */
    private LinearLayout customCheckLayout;

    /**
     * The holder's own header block; bind makes it visible and renderOptions hides it again.
     */
    private LinearLayout divLayout;

    /**
     * Heading of the holder, filled from the node's status.
     */
    private TextView templateTitleText;

    private LinearLayout.LayoutParams itemLayoutParams;

    private SelectionCallback selectionCallback;

    /**
     * Selection record shared with the hosts: clicks at position 0 write selectedItem, clicks at
     * other positions add to or remove from selectedToppings.
     */
    private SelectionState selectionState;

    private HomeFragment dialogListener;
    private HomeFragment2 listListener;

    private RefreshCallback pendingListener = null;


    private static final String TAG = "ae";

    /**
     * Builds a holder that reports picks to a menu item detail screen through addItem and removals
     * through updateItemList. The row's views are looked up once here so every later bind reuses
     * them when the holder is recycled.
     */
    public CustomizeHolder(View v, final Activity activity,
                           List<CategoryNode> items, final MenuItemDetailActivity menuActivity,
                           final SelectionCallback selectionCallback,
                           SelectionState selectionState) {
        super(v);

        this.activity = activity;
        this.items = items;
        this.menuActivity = menuActivity;

        this.selectionCallback = selectionCallback;
        this.selectionState = selectionState;

        errorText = (TextView) v.findViewById(R.id.error_txt);
        optionText = (TextView) v.findViewById(R.id.option_txt);
        selectText = (TextView) v.findViewById(R.id.select_txt);
        specialCheckLayout = (LinearLayout) v.findViewById(R.id.special_check_ll);
        templateTitleText = (TextView) v.findViewById(R.id.template_title_txt);
        divLayout = (LinearLayout) v.findViewById(R.id.div_ll);
        customCheckLayout = (LinearLayout) v.findViewById(R.id.cust_check_ll);
        itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a holder that reports picks to the search screen through addSearchItem and removals
     * through removeSearchItem; view lookup matches the other constructors.
     */
    public CustomizeHolder(View v, final Activity activity,
                           List<CategoryNode> items, final SearchActivity searchActivity,
                           final SelectionCallback selectionCallback,
                           SelectionState selectionState) {
        super(v);

        this.activity = activity;
        this.items = items;
        this.searchActivity = searchActivity;

        this.selectionCallback = selectionCallback;
        this.selectionState = selectionState;

        errorText = (TextView) v.findViewById(R.id.error_txt);
        optionText = (TextView) v.findViewById(R.id.option_txt);
        selectText = (TextView) v.findViewById(R.id.select_txt);
        specialCheckLayout = (LinearLayout) v.findViewById(R.id.special_check_ll);
        templateTitleText = (TextView) v.findViewById(R.id.template_title_txt);
        divLayout = (LinearLayout) v.findViewById(R.id.div_ll);
        customCheckLayout = (LinearLayout) v.findViewById(R.id.cust_check_ll);
        itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a holder that reports picks to HomeFragment through onItemAdded and removals through
     * onItemRemoved; view lookup matches the other constructors.
     */
    public CustomizeHolder(View v, final Activity activity,
                           List<CategoryNode> items, final HomeFragment dialogListener,
                           final SelectionCallback selectionCallback,
                           SelectionState selectionState) {
        super(v);

        this.activity = activity;
        this.items = items;
        this.dialogListener = dialogListener;

        this.selectionCallback = selectionCallback;
        this.selectionState = selectionState;

        errorText = (TextView) v.findViewById(R.id.error_txt);
        optionText = (TextView) v.findViewById(R.id.option_txt);
        selectText = (TextView) v.findViewById(R.id.select_txt);
        specialCheckLayout = (LinearLayout) v.findViewById(R.id.special_check_ll);
        templateTitleText = (TextView) v.findViewById(R.id.template_title_txt);
        divLayout = (LinearLayout) v.findViewById(R.id.div_ll);
        customCheckLayout = (LinearLayout) v.findViewById(R.id.cust_check_ll);
        itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a holder that reports picks to HomeFragment2 through addCartItem and removals through
     * removeCartItem; view lookup matches the other constructors.
     */
    public CustomizeHolder(View v, final Activity activity,
                           List<CategoryNode> items, final HomeFragment2 listListener,
                           final SelectionCallback selectionCallback,
                           SelectionState selectionState) {
        super(v);

        this.activity = activity;
        this.items = items;
        this.listListener = listListener;

        this.selectionCallback = selectionCallback;
        this.selectionState = selectionState;

        errorText = (TextView) v.findViewById(R.id.error_txt);
        optionText = (TextView) v.findViewById(R.id.option_txt);
        selectText = (TextView) v.findViewById(R.id.select_txt);
        specialCheckLayout = (LinearLayout) v.findViewById(R.id.special_check_ll);
        templateTitleText = (TextView) v.findViewById(R.id.template_title_txt);
        divLayout = (LinearLayout) v.findViewById(R.id.div_ll);
        customCheckLayout = (LinearLayout) v.findViewById(R.id.cust_check_ll);
        itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Does nothing for a null node or a node with a null or empty child list, leaving every view
     * as the previous bind set it. Otherwise it reads the group's settings and redraws all
     * options. Example: code "2", name "1", title "1" gives maxQty 2, minQty 1 and forced amounts
     * of "1", and at position 0 the hint reads "You can choose only 2 option(s)".
     */
    public void bind(CategoryNode categoryNode) {

        if(categoryNode != null) {

            if(categoryNode.getChildren() != null && !categoryNode.getChildren().isEmpty()) {

                divLayout.setVisibility(View.VISIBLE);

                // The heading comes from the node's status; the name field is not shown here
                // because it holds the minimum.
                templateTitleText.setText(categoryNode.getStatus());

                // Integer.parseInt throws NumberFormatException, which leaves bind, when code or
                // name is null or not a plain decimal integer; in that case no option rows are
                // redrawn.
                maxQty = Integer.parseInt(categoryNode.getCode());
                minQty = Integer.parseInt(categoryNode.getName());

                // Has to be set before renderOptions runs, because rendering reads it to decide
                // whether to force each option's amount to "1".
                isPPItem = categoryNode.getTitle();

                // The "choose only N" hint appears only when maxQty is positive and getAdapterPosition() returns 0.
                // A max of 0 hides it.
                if (maxQty > 0 && getAdapterPosition() == 0) {
                    optionText.setText("You can choose only " + maxQty + " option(s)");
                    optionText.setVisibility(View.VISIBLE);
                } else {
                    optionText.setVisibility(View.GONE);
                }

                // renderOptions zeroes currentQty first, so a count left by a node that was bound
                // earlier to this recycled holder does not carry over.
                renderOptions(categoryNode.getChildren());
            }

        }

    }

    /**
     * Empties the container and builds one inflated row per option. A child with sub-items becomes
     * a sub-group whose rows act on each sub-item, and a child without them becomes one row that
     * acts on the child itself. Both kinds use the holder's one currentQty, maxQty and minQty, so
     * picks in either kind count together. Inside this method and its listeners, items means this
     * MenuItem2 parameter, not the CategoryNode field.
     */
    private void renderOptions(final List<MenuItem2> items) {

        // Removing the old rows first stops a rebind from stacking a second copy of the options
        // under the first.
        customCheckLayout.removeAllViews();
        currentQty = 0;

        for (int i = 0; i < items.size(); i++) {

            // A child whose getItems() is null or empty goes to the flat branch below instead.
            if (items.get(i).getItems() != null && items.get(i).getItems().size() > 0) {

                // This hides the holder's own header, not a row's header; the flat branch hides it
                // as well, so after any render of a non-empty list the header that bind made
                // visible ends up gone.
                divLayout.setVisibility(View.GONE);

                // The entries of this list are the objects whose selected flag each row toggles
                // and hands to the host.
                final List<MenuItem2> labels = items.get(i).getItems();
                for (int j = 0; j < labels.size(); j++) {

                    // Sub-items keep their stored selected state across renders and are counted
                    // towards currentQty.
                    if (labels.get(j).isSelected()) {
                        currentQty++;
                    }

                    // Every sub-item gets a fresh row; no row survives from an earlier render
                    // because the container was just emptied.
                    final View menuItemLayout = activity.getLayoutInflater().inflate(R.layout.customize_checkbox_layout, null);

                    final LinearLayout checkLayout = (LinearLayout) menuItemLayout.findViewById(R.id.check_ll);
                    final CheckBox toppingCheckbox = (CheckBox) menuItemLayout.findViewById(R.id.topping_checkbox);
                    final TextView custText = (TextView) menuItemLayout.findViewById(R.id.cust_txt);
                    final TextView menuAddText = (TextView) menuItemLayout.findViewById(R.id.menu_add_txt);
                    final ImageView addImage = (ImageView) menuItemLayout.findViewById(R.id.add_img);
                    final TextView toppingPriceText = (TextView) menuItemLayout.findViewById(R.id.topping_price_txt);
                    // These locals hide the holder's templateTitleText and divLayout fields; from
                    // here on they mean the header views inside the newly inflated row.
                    final TextView templateTitleText = (TextView) menuItemLayout.findViewById(R.id.template_title_txt);
                    final LinearLayout divLayout = (LinearLayout) menuItemLayout.findViewById(R.id.div_ll);
                    final ImageView vegNonvegImage = (ImageView) menuItemLayout.findViewById(R.id.cust_veg_nonveg);
                    final ImageView nonVegImage = (ImageView) menuItemLayout.findViewById(R.id.cust_spl_veg_nonveg);

                    // Only the first row of a sub-group shows a header, carrying the parent
                    // child's name, so the sub-items read as one titled block.
                    if (j == 0) {
                        divLayout.setVisibility(View.VISIBLE);
                        templateTitleText.setText(items.get(i).getItemName());
                    } else {
                        divLayout.setVisibility(View.GONE);
                    }

                    // Only the exact values "veg" and "non-veg" show an icon; a null, empty or any
                    // other value hides it.
                    if (labels.get(j).getVegNonvegBoth() != null && !labels.get(j).getVegNonvegBoth().isEmpty()) {
                        vegNonvegImage.setVisibility(View.VISIBLE);
                        if (labels.get(j).getVegNonvegBoth().equals("veg")) {
                            vegNonvegImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.veg_ic));
                        } else if (labels.get(j).getVegNonvegBoth().equals("non-veg")) {
                            vegNonvegImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.non_veg_ic));
                        } else {
                            vegNonvegImage.setVisibility(View.GONE);
                        }
                    } else {
                        vegNonvegImage.setVisibility(View.GONE);
                    }

                    toppingCheckbox.setText(labels.get(j).getItemName());
                    // Price text is the rupee symbol string followed by getSp() as stored, with no
                    // number formatting.
                    toppingPriceText.setText(activity.getString(R.string.rupee_symbol) + labels.get(j).getSp());
                    custText.setText(labels.get(j).getItemName());
                    final LinearLayout specialLayout = (LinearLayout) menuItemLayout.findViewById(R.id.special_ll);
                    // Every row here uses the plain check layout, and the special layout is always
                    // hidden.
                    checkLayout.setVisibility(View.VISIBLE);
                    specialLayout.setVisibility(View.GONE);

                    // Forcing the amount during render is what makes the click handler below
                    // update MappingState for this option; with any other isPPItem the amount
                    // keeps whatever the model already held.
                    if (!TextUtils.isEmpty(isPPItem) && isPPItem.equals("1")) {
                        labels.get(j).setAmount("1");
                    }

                    // The row's look follows the stored flag: unselected shows a white "Add" on a
                    // filled background with an empty box, and selected shows a primary-coloured
                    // "Remove" on a bordered background with a ticked box.
                    if (!labels.get(j).isSelected()) {
                        AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_outline_blank_black_24dp);
                        AppUtil.setBackgroundDrawable(activity, menuAddText, R.drawable.rounded_corner_app_color);
                        menuAddText.setTextColor(Color.WHITE);
                        menuAddText.setText("Add");
                    } else {
                        AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_black_24dp);
                        AppUtil.setBackgroundDrawable(activity, menuAddText, R.drawable.rectangle_border_app_color);
                        menuAddText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        menuAddText.setText("Remove");
                    }

                    // Applied after the background is set, and again at the end of every click, so
                    // both looks keep 15dp horizontal and 5dp vertical padding.
                    menuAddText.setPadding(
                            AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5),
                            AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));

                    // Effectively final copies let the anonymous listener reach this row's list
                    // and index; the listener reads the option's flag when clicked, not when
                    // drawn.
                    final List<MenuItem2> finalSubList = labels;
                    final int itemPosition = j;

                    // Toggles this sub-item. The cap, the host calls and the counter all use the
                    // holder's field values at click time, and getAdapterPosition() is read again
                    // on every click, so moving the holder changes which rules apply.
                    menuAddText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            DebugLog.Logger.logError(TAG, "QTY:: maxQty - " + maxQty);
                            DebugLog.Logger.logError(TAG, "QTY:: minQty - " + minQty);
                            DebugLog.Logger.logError("CUST", "menu_add_txt onclick - " + finalSubList.get(itemPosition).isSelected());

                            // The stored flag, not the row's text, decides whether this click adds
                            // or removes.
                            if (!finalSubList.get(itemPosition).isSelected()) {

                                DebugLog.Logger.logError(TAG, "WIZ:: item added pos - " + getAdapterPosition());
                                DebugLog.Logger.logError(TAG, "WIZ:: isPPItem - " + isPPItem);
                                // The cap applies only while getAdapterPosition() returns 0. Otherwise any number
                                // of options can be added. Returning early leaves the row, state
                                // and currentQty untouched.
                                if (currentQty == maxQty && getAdapterPosition() == 0) {
                                    // Example: maxQty 2 with two options already added makes a
                                    // third Add click show this toast. With maxQty 0, currentQty
                                    // starts at 0 and equals it, so every add at position 0 is
                                    // refused. The test is equality, so it only stops an add when
                                    // the count sits exactly at maxQty.
                                    AppUtil.showToast(activity, "You can only choose " + maxQty + " option(s)");
                                    return;
                                }

                                // The row takes the selected look before the flag and the host are
                                // updated.
                                AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_black_24dp);
                                AppUtil.setBackgroundDrawable(activity, menuAddText, R.drawable.rectangle_border_app_color);
                                menuAddText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                                menuAddText.setText("Remove");

                                // Set before the host is told, so the host receives the object
                                // already marked selected; a later render also draws it as
                                // selected and counts it.
                                finalSubList.get(itemPosition).setSelected(true);

                                // Host checks run in a fixed order, and only the first non-null
                                // host is notified. With getAdapterPosition() returning 0, the single selectedItem
                                // is replaced; otherwise the option is appended to
                                // selectedToppings.
                                if (searchActivity != null) {
                                    searchActivity.addSearchItem(finalSubList.get(itemPosition));
                                    if (getAdapterPosition() == 0) {
                                        // A second add at position 0 overwrites selectedItem while
                                        // currentQty still rises: with maxQty 2, two adds give
                                        // currentQty 2, but selectedItem holds only the second
                                        // option.
                                        selectionState.selectedItem = finalSubList.get(itemPosition);
                                    } else {
                                        selectionState.selectedToppings.add(finalSubList.get(itemPosition));
                                    }
                                } else if (menuActivity != null) {
                                    menuActivity.addItem(finalSubList.get(itemPosition));
                                    if (getAdapterPosition() == 0) {
                                        selectionState.selectedItem = finalSubList.get(itemPosition);
                                    } else {
                                        selectionState.selectedToppings.add(finalSubList.get(itemPosition));
                                    }
                                } else if (dialogListener != null) {
                                    dialogListener.onItemAdded(finalSubList.get(itemPosition));
                                    if (getAdapterPosition() == 0) {
                                        selectionState.selectedItem = finalSubList.get(itemPosition);
                                    } else {
                                        selectionState.selectedToppings.add(finalSubList.get(itemPosition));
                                    }
                                } else if (listListener != null) {
                                    listListener.addCartItem(finalSubList.get(itemPosition));
                                    if (getAdapterPosition() == 0) {
                                        selectionState.selectedItem = finalSubList.get(itemPosition);
                                    } else {
                                        selectionState.selectedToppings.add(finalSubList.get(itemPosition));
                                    }
                                }

                                // getAmount() must not return null here or equals throws. Only
                                // options whose amount is "1", which isPPItem forces during
                                // render, publish their id as the current mapping.
                                if (finalSubList.get(itemPosition).getAmount().equals("1")) {
                                    MappingState.currentMappingId = finalSubList.get(itemPosition).getId();
                                    DebugLog.Logger.logError(TAG, "currentMappingId 1 - " + MappingState.currentMappingId);
                                }

                                // Runs even when all four host fields are null; then the flag and
                                // count change but selectionState does not. The early return for
                                // the cap is the only add path that skips it.
                                currentQty++;

                                DebugLog.Logger.logError(TAG, "QTY:: currentQty - " + currentQty);

                            } else {

                                DebugLog.Logger.logError(TAG, "WIZ:: item removed pos - " + getAdapterPosition());

                                // Remove path: restyles to the Add look, clears the flag, reports
                                // the removal, then lowers the count. Removal itself has no lower
                                // limit; minQty only produces a warning afterwards.
                                AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_outline_blank_black_24dp);
                                AppUtil.setBackgroundDrawable(activity, menuAddText, R.drawable.rounded_corner_app_color);
                                menuAddText.setTextColor(Color.WHITE);
                                menuAddText.setText("Add");

                                // Cleared before the host call, so the host receives the option
                                // already unselected.
                                finalSubList.get(itemPosition).setSelected(false);

                                // With getAdapterPosition() returning 0, selectedItem is cleared. For toppings, an
                                // entry with quantity 0 is dropped; otherwise the same object is
                                // written back at its index, so it stays listed.
                                if (searchActivity != null) {
                                    searchActivity.removeSearchItem(finalSubList.get(itemPosition));
                                    if (getAdapterPosition() == 0) {
                                        selectionState.selectedItem = null;
                                    } else if (selectionState.selectedToppings.contains(finalSubList.get(itemPosition))) {
                                        int pos = selectionState.selectedToppings.indexOf(finalSubList.get(itemPosition));
                                        if (selectionState.selectedToppings.get(pos).getQuantity() == 0) {
                                            selectionState.selectedToppings.remove(finalSubList.get(itemPosition));
                                        } else {
                                            selectionState.selectedToppings.set(pos, finalSubList.get(itemPosition));
                                        }
                                    } else {
                                        selectionState.selectedToppings.remove(finalSubList.get(itemPosition));
                                    }
                                } else if (menuActivity != null) {
                                    // The menu detail host is told about removals through
                                    // updateItemList, the counterpart of addItem in the add path.
                                    menuActivity.updateItemList(finalSubList.get(itemPosition));
                                    if (getAdapterPosition() == 0) {
                                        selectionState.selectedItem = null;
                                    } else if (selectionState.selectedToppings.contains(finalSubList.get(itemPosition))) {
                                        int pos = selectionState.selectedToppings.indexOf(finalSubList.get(itemPosition));
                                        if (selectionState.selectedToppings.get(pos).getQuantity() == 0) {
                                            selectionState.selectedToppings.remove(finalSubList.get(itemPosition));
                                        } else {
                                            selectionState.selectedToppings.set(pos, finalSubList.get(itemPosition));
                                        }
                                    } else {
                                        selectionState.selectedToppings.remove(finalSubList.get(itemPosition));
                                    }
                                } else if (dialogListener != null) {
                                    dialogListener.onItemRemoved(finalSubList.get(itemPosition));
                                    if (getAdapterPosition() == 0) {
                                        selectionState.selectedItem = null;
                                    } else if (selectionState.selectedToppings.contains(finalSubList.get(itemPosition))) {
                                        int pos = selectionState.selectedToppings.indexOf(finalSubList.get(itemPosition));
                                        if (selectionState.selectedToppings.get(pos).getQuantity() == 0) {
                                            selectionState.selectedToppings.remove(finalSubList.get(itemPosition));
                                        } else {
                                            selectionState.selectedToppings.set(pos, finalSubList.get(itemPosition));
                                        }
                                    } else {
                                        selectionState.selectedToppings.remove(finalSubList.get(itemPosition));
                                    }
                                } else if (listListener != null) {
                                    listListener.removeCartItem(finalSubList.get(itemPosition));
                                    if (getAdapterPosition() == 0) {
                                        selectionState.selectedItem = null;
                                    } else if (selectionState.selectedToppings.contains(finalSubList.get(itemPosition))) {
                                        int pos = selectionState.selectedToppings.indexOf(finalSubList.get(itemPosition));
                                        if (selectionState.selectedToppings.get(pos).getQuantity() == 0) {
                                            selectionState.selectedToppings.remove(finalSubList.get(itemPosition));
                                        } else {
                                            selectionState.selectedToppings.set(pos, finalSubList.get(itemPosition));
                                        }
                                    } else {
                                        selectionState.selectedToppings.remove(finalSubList.get(itemPosition));
                                    }
                                }

                                // Resets the shared mapping id to "0" on every removal of an
                                // amount-"1" option, whichever option's id was stored there at the
                                // time.
                                if (finalSubList.get(itemPosition).getAmount().equals("1")) {
                                    MappingState.currentMappingId = "0";
                                    DebugLog.Logger.logError(TAG, "currentMappingId 2 - " + MappingState.currentMappingId);
                                }

                                // Example: minQty 1 with one option selected; removing it drops
                                // currentQty to 0, the toast below fires, and the removal stays
                                // applied.
                                currentQty--;

                                DebugLog.Logger.logError(TAG, "QTY:: currentQty - " + currentQty);

                                // Only a warning; the flag, the host and selectionState have
                                // already been updated and nothing is undone.
                                if (currentQty < minQty) {
                                    AppUtil.showToast(activity, "Please choose minimum " + minQty + " option to continue");
                                }

                            }

                            // Reapplied after either restyle so the Add and Remove looks share the
                            // same padding.
                            menuAddText.setPadding(
                                    AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5),
                                    AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                        }
                    });

                    // Tapping anywhere on the row runs the same toggle as the Add/Remove text,
                    // including the cap check and the host calls.
                    checkLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            menuAddText.performClick();
                        }
                    });

                    // Rows are added in sub-group order, then sub-item order, after any rows
                    // already added for earlier children.
                    customCheckLayout.addView(menuItemLayout);
                }

            } else {

                // Flat option: the child itself is the selectable object and gets exactly one row
                // with no header.
                divLayout.setVisibility(View.GONE);

                final View menuItemLayout = activity.getLayoutInflater().inflate(R.layout.customize_checkbox_layout, null);

                final LinearLayout checkLayout = (LinearLayout) menuItemLayout.findViewById(R.id.check_ll);
                final CheckBox toppingCheckbox = (CheckBox) menuItemLayout.findViewById(R.id.topping_checkbox);
                final TextView custText = (TextView) menuItemLayout.findViewById(R.id.cust_txt);
                final TextView menuAddText = (TextView) menuItemLayout.findViewById(R.id.menu_add_txt);
                final ImageView addImage = (ImageView) menuItemLayout.findViewById(R.id.add_img);
                final TextView toppingPriceText = (TextView) menuItemLayout.findViewById(R.id.topping_price_txt);
                final TextView templateTitleText = (TextView) menuItemLayout.findViewById(R.id.template_title_txt);
                final LinearLayout divLayout = (LinearLayout) menuItemLayout.findViewById(R.id.div_ll);
                final ImageView vegNonvegImage = (ImageView) menuItemLayout.findViewById(R.id.cust_veg_nonveg);
                final ImageView nonVegImage = (ImageView) menuItemLayout.findViewById(R.id.cust_spl_veg_nonveg);

                // This is the row's own header, hidden for every flat option.
                divLayout.setVisibility(View.GONE);

                toppings = items.get(i).getItems();

                toppingCheckbox.setText(items.get(i).getItemName());
                toppingPriceText.setText(activity.getString(R.string.rupee_symbol) + items.get(i).getSp());
                custText.setText(items.get(i).getItemName());
                final LinearLayout specialLayout = (LinearLayout) menuItemLayout.findViewById(R.id.special_ll);
                checkLayout.setVisibility(View.VISIBLE);
                specialLayout.setVisibility(View.GONE);

                if (items.get(i).getVegNonvegBoth() != null && !items.get(i).getVegNonvegBoth().isEmpty()) {
                    vegNonvegImage.setVisibility(View.VISIBLE);
                    if (items.get(i).getVegNonvegBoth().equals("veg")) {
                        vegNonvegImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.veg_ic));
                    } else if (items.get(i).getVegNonvegBoth().equals("non-veg")) {
                        vegNonvegImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.non_veg_ic));
                    } else {
                        vegNonvegImage.setVisibility(View.GONE);
                    }
                } else {
                    vegNonvegImage.setVisibility(View.GONE);
                }

                // Same amount forcing as sub-group rows, applied to the child itself, so its
                // clicks also update MappingState.
                if (!TextUtils.isEmpty(isPPItem) && isPPItem.equals("1")) {
                    items.get(i).setAmount("1");
                }

                // Like group rows, flat options keep their stored selected state across renders,
                // so a rebind shows earlier picks as "Remove".
                if (items.get(i).isSelected()) {
                    currentQty++;
                }
                if (!items.get(i).isSelected()) {
                    AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_outline_blank_black_24dp);
                    AppUtil.setBackgroundDrawable(activity, menuAddText, R.drawable.rounded_corner_app_color);
                    menuAddText.setTextColor(Color.WHITE);
                    menuAddText.setText("Add");
                } else {
                    AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_black_24dp);
                    AppUtil.setBackgroundDrawable(activity, menuAddText, R.drawable.rectangle_border_app_color);
                    menuAddText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    menuAddText.setText("Remove");
                }

                menuAddText.setPadding(
                        AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5),
                        AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));

                // Index into renderOptions' MenuItem2 parameter; the listener can capture that
                // list because the parameter is declared final.
                final int itemPosition = i;

                // Same add and remove logic as the sub-group rows, acting on
                // items.get(itemPosition) from the method parameter rather than on a sub-list.
                menuAddText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DebugLog.Logger.logError(TAG, "QTY:: maxQty - " + maxQty);
                        DebugLog.Logger.logError(TAG, "QTY:: minQty - " + minQty);
                        DebugLog.Logger.logError("CUST", "menu_add_txt onclick - " + items.get(itemPosition).isSelected());

                        if (!items.get(itemPosition).isSelected()) {

                            DebugLog.Logger.logError(TAG, "WIZ:: item added pos - " + getAdapterPosition());
                            DebugLog.Logger.logError(TAG, "WIZ:: isPPItem - " + isPPItem);
                            // Because currentQty is shared, sub-group and flat picks count
                            // together: one sub-item and one flat option picked with maxQty 2 at
                            // position 0 block any further add.
                            if (currentQty == maxQty && getAdapterPosition() == 0) {
                                AppUtil.showToast(activity, "You can only choose " + maxQty + " option(s)");
                                return;
                            }

                            AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_black_24dp);
                            AppUtil.setBackgroundDrawable(activity, menuAddText, R.drawable.rectangle_border_app_color);
                            menuAddText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                            menuAddText.setText("Remove");

                            // Set before the host is told, so the host receives the object already
                            // marked selected and a later render counts it.
                            items.get(itemPosition).setSelected(true);

                            // The host order and the selectedItem and selectedToppings rules match
                            // the sub-group handler.
                            if (searchActivity != null) {
                                searchActivity.addSearchItem(items.get(itemPosition));
                                if (getAdapterPosition() == 0) {
                                    selectionState.selectedItem = items.get(itemPosition);
                                } else {
                                    selectionState.selectedToppings.add(items.get(itemPosition));
                                }
                            } else if (menuActivity != null) {
                                menuActivity.addItem(items.get(itemPosition));
                                if (getAdapterPosition() == 0) {
                                    selectionState.selectedItem = items.get(itemPosition);
                                } else {
                                    selectionState.selectedToppings.add(items.get(itemPosition));
                                }
                            } else if (dialogListener != null) {
                                dialogListener.onItemAdded(items.get(itemPosition));
                                if (getAdapterPosition() == 0) {
                                    selectionState.selectedItem = items.get(itemPosition);
                                } else {
                                    selectionState.selectedToppings.add(items.get(itemPosition));
                                }
                            } else if (listListener != null) {
                                listListener.addCartItem(items.get(itemPosition));
                                if (getAdapterPosition() == 0) {
                                    selectionState.selectedItem = items.get(itemPosition);
                                } else {
                                    selectionState.selectedToppings.add(items.get(itemPosition));
                                }
                            }

                            // getAmount() must not be null here; an amount of "1" publishes this
                            // option's id as the current mapping.
                            if (items.get(itemPosition).getAmount().equals("1")) {
                                MappingState.currentMappingId = items.get(itemPosition).getId();
                                DebugLog.Logger.logError(TAG, "currentMappingId 1 - " + MappingState.currentMappingId);
                            }

                            // Runs even when no host field is set, keeping the count in step with
                            // the flag set above.
                            currentQty++;

                            DebugLog.Logger.logError(TAG, "QTY:: currentQty - " + currentQty);

                        } else {

                            DebugLog.Logger.logError(TAG, "WIZ:: item removed pos - " + getAdapterPosition());

                            // Remove path for a flat option: restyles to the Add look before
                            // clearing the flag and telling the host.
                            AppUtil.setBackgroundDrawable(activity, addImage, R.drawable.ic_check_box_outline_blank_black_24dp);
                            AppUtil.setBackgroundDrawable(activity, menuAddText, R.drawable.rounded_corner_app_color);
                            menuAddText.setTextColor(Color.WHITE);
                            menuAddText.setText("Add");

                            items.get(itemPosition).setSelected(false);

                            // Removal reporting mirrors the sub-group handler, including keeping a
                            // listed topping whose quantity is not zero.
                            if (searchActivity != null) {
                                searchActivity.removeSearchItem(items.get(itemPosition));
                                if (getAdapterPosition() == 0) {
                                    selectionState.selectedItem = null;
                                } else if (selectionState.selectedToppings.contains(items.get(itemPosition))) {
                                    int pos = selectionState.selectedToppings.indexOf(items.get(itemPosition));
                                    if (selectionState.selectedToppings.get(pos).getQuantity() == 0) {
                                        selectionState.selectedToppings.remove(items.get(itemPosition));
                                    } else {
                                        selectionState.selectedToppings.set(pos, items.get(itemPosition));
                                    }
                                } else {
                                    selectionState.selectedToppings.remove(items.get(itemPosition));
                                }
                            } else if (menuActivity != null) {
                                menuActivity.updateItemList(items.get(itemPosition));
                                if (getAdapterPosition() == 0) {
                                    selectionState.selectedItem = null;
                                } else if (selectionState.selectedToppings.contains(items.get(itemPosition))) {
                                    int pos = selectionState.selectedToppings.indexOf(items.get(itemPosition));
                                    if (selectionState.selectedToppings.get(pos).getQuantity() == 0) {
                                        selectionState.selectedToppings.remove(items.get(itemPosition));
                                    } else {
                                        selectionState.selectedToppings.set(pos, items.get(itemPosition));
                                    }
                                } else {
                                    selectionState.selectedToppings.remove(items.get(itemPosition));
                                }
                            } else if (dialogListener != null) {
                                dialogListener.onItemRemoved(items.get(itemPosition));
                                if (getAdapterPosition() == 0) {
                                    selectionState.selectedItem = null;
                                } else if (selectionState.selectedToppings.contains(items.get(itemPosition))) {
                                    int pos = selectionState.selectedToppings.indexOf(items.get(itemPosition));
                                    if (selectionState.selectedToppings.get(pos).getQuantity() == 0) {
                                        selectionState.selectedToppings.remove(items.get(itemPosition));
                                    } else {
                                        selectionState.selectedToppings.set(pos, items.get(itemPosition));
                                    }
                                } else {
                                    selectionState.selectedToppings.remove(items.get(itemPosition));
                                }
                            } else if (listListener != null) {
                                listListener.removeCartItem(items.get(itemPosition));
                                if (getAdapterPosition() == 0) {
                                    selectionState.selectedItem = null;
                                } else if (selectionState.selectedToppings.contains(items.get(itemPosition))) {
                                    int pos = selectionState.selectedToppings.indexOf(items.get(itemPosition));
                                    if (selectionState.selectedToppings.get(pos).getQuantity() == 0) {
                                        selectionState.selectedToppings.remove(items.get(itemPosition));
                                    } else {
                                        selectionState.selectedToppings.set(pos, items.get(itemPosition));
                                    }
                                } else {
                                    selectionState.selectedToppings.remove(items.get(itemPosition));
                                }
                            }

                            // Resets the shared mapping id to "0" whichever option's id was stored
                            // there.
                            if (items.get(itemPosition).getAmount().equals("1")) {
                                MappingState.currentMappingId = "0";
                                DebugLog.Logger.logError(TAG, "currentMappingId 2 - " + MappingState.currentMappingId);
                            }

                            currentQty--;

                            DebugLog.Logger.logError(TAG, "QTY:: currentQty - " + currentQty);

                            // Only a warning; for example, minQty 1 and removing the last pick
                            // gives 0 and this toast, while the removal stays applied.
                            if (currentQty < minQty) {
                                AppUtil.showToast(activity, "Please choose minimum " + minQty + " option to continue");
                            }

                        }

                        menuAddText.setPadding(
                                AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5),
                                AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                    }
                });

                // A tap anywhere on the row goes through the Add/Remove handler, so the cap and
                // host calls behave the same.
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuAddText.performClick();
                    }
                });

                // One row per flat option, appended after the rows of earlier children, so row
                // order follows the order of the children.
                customCheckLayout.addView(menuItemLayout);

            }

        }
    }
}
