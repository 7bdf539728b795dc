/*
 * Shows one option group of a wizard step as a column of Add/Remove rows inside a RecyclerView
 * item, and keeps the wizard's shared selection in step with each tap. bindItem reads the group's
 * choice limits and a flag string from the CategoryNode, then calls renderOptions, which inflates
 * one row per option and gives it a click handler. Each handler flips the option's selected flag,
 * tells the one host screen the holder was built with, and updates wizardState. At adapter
 * position 0 that means selectedItem; elsewhere it means the parallel selectedToppings and
 * extraTags lists. The handler also moves currentQty against minQty and maxQty, may set or reset
 * the static MappingState.currentMappingId, and finally calls wizardState.refreshTags. bindItem
 * must run before any tap, since the limits and flag it sets are read inside the handlers.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.activity.SearchActivity;
import com.seldenix.menu.adapter.MenuItemHolder;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.fragment.MappingState;
import com.seldenix.fragment.WizardFragment2;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;

import java.util.HashMap;
import java.util.List;

/**
 * One holder keeps per-bind state in fields (limits, the flag string, the running count), so every
 * rebind overwrites what the previous bind left there.
 */
public class CustomizeViewHolder extends RecyclerView.ViewHolder {

    private List<CategoryNode> items;
    private static final String TAG = "af";
    private Activity context;
    private TextView option_txt, select_txt, error_txt, template_title_txt;
    private MenuItemHolder.RefreshCallback refreshCallback = null;
    private LinearLayout special_check_ll, divLayout, customCheckLayout;
    private LinearLayout.LayoutParams wrapParams;
    /**
     * The four constructors each set exactly one of these host fields and leave the other three
     * null. The click handlers test them in the order search, menu detail, section, group, and
     * only the first non-null one is notified.
     */
    private MenuItemDetailActivity menuDetailActivity;
    private SearchActivity searchActivity;
    private HomeFragment sectionListener;
    private HomeFragment2 groupListener;
    private MappingState.SelectionCallback wizardCallback;
    /**
     * Shared wizard state that each tap writes to. No constructor checks it for null, yet every
     * render and every click calls refreshTags on it.
     */
    private WizardFragment2 wizardState;
    /**
     * Both limits start at 1 and bindItem overwrites them for each group. Only the add path reads
     * maxQty, and only the remove path reads minQty.
     */
    private int minQty = 1;
    private int maxQty = 1;
    /**
     * Counts the selected options of the node this holder shows. Each render recounts it from the
     * options' selected state, and adds and removes raise or lower it.
     */
    private int currentQty = 0;
    private HashMap<String, String> optionMap = new HashMap<String, String>();
    /**
     * Holds the bound node's title string. When it equals "1", renderOptions sets each shown
     * option's amount to "1", which later makes taps write MappingState.currentMappingId.
     */
    private String isPPItem = "0";

    /**
     * Builds a holder for the menu item detail screen. The view lookups are the same in all four
     * constructors; only the stored host differs.
     */
    public CustomizeViewHolder(View itemView, Activity context, List<CategoryNode> items, MenuItemDetailActivity menuItemDetailActivity, MappingState.SelectionCallback wizardCallback, WizardFragment2 wizardState) {
        super(itemView);
        this.context = context;
        this.items = items;
        this.menuDetailActivity = menuItemDetailActivity;
        this.wizardCallback = wizardCallback;
        this.wizardState = wizardState;
        error_txt = (TextView) itemView.findViewById(R.id.error_txt);
        option_txt = (TextView) itemView.findViewById(R.id.option_txt);
        select_txt = (TextView) itemView.findViewById(R.id.select_txt);
        special_check_ll = (LinearLayout) itemView.findViewById(R.id.special_check_ll);
        template_title_txt = (TextView) itemView.findViewById(R.id.template_title_txt);
        divLayout = (LinearLayout) itemView.findViewById(R.id.div_ll);
        customCheckLayout = (LinearLayout) itemView.findViewById(R.id.cust_check_ll);
        wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a holder whose taps report to the search screen through addItem and removeSearchItem.
     */
    public CustomizeViewHolder(View itemView, Activity context, List<CategoryNode> items, SearchActivity searchActivity, MappingState.SelectionCallback wizardCallback, WizardFragment2 wizardState) {
        super(itemView);
        this.context = context;
        this.items = items;
        this.searchActivity = searchActivity;
        this.wizardCallback = wizardCallback;
        this.wizardState = wizardState;
        error_txt = (TextView) itemView.findViewById(R.id.error_txt);
        option_txt = (TextView) itemView.findViewById(R.id.option_txt);
        select_txt = (TextView) itemView.findViewById(R.id.select_txt);
        special_check_ll = (LinearLayout) itemView.findViewById(R.id.special_check_ll);
        template_title_txt = (TextView) itemView.findViewById(R.id.template_title_txt);
        divLayout = (LinearLayout) itemView.findViewById(R.id.div_ll);
        customCheckLayout = (LinearLayout) itemView.findViewById(R.id.cust_check_ll);
        wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a holder whose taps report through the section listener's onItemAdded and
     * onItemRemoved.
     */
    public CustomizeViewHolder(View itemView, Activity context, List<CategoryNode> items, HomeFragment sectionListener, MappingState.SelectionCallback wizardCallback, WizardFragment2 wizardState) {
        super(itemView);
        this.context = context;
        this.items = items;
        this.sectionListener = sectionListener;
        this.wizardCallback = wizardCallback;
        this.wizardState = wizardState;
        error_txt = (TextView) itemView.findViewById(R.id.error_txt);
        option_txt = (TextView) itemView.findViewById(R.id.option_txt);
        select_txt = (TextView) itemView.findViewById(R.id.select_txt);
        special_check_ll = (LinearLayout) itemView.findViewById(R.id.special_check_ll);
        template_title_txt = (TextView) itemView.findViewById(R.id.template_title_txt);
        divLayout = (LinearLayout) itemView.findViewById(R.id.div_ll);
        customCheckLayout = (LinearLayout) itemView.findViewById(R.id.cust_check_ll);
        wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a holder whose taps report through the group listener's addCartItem and
     * removeCartItem.
     */
    public CustomizeViewHolder(View itemView, Activity context, List<CategoryNode> items, HomeFragment2 groupListener, MappingState.SelectionCallback wizardCallback, WizardFragment2 wizardState) {
        super(itemView);
        this.context = context;
        this.items = items;
        this.groupListener = groupListener;
        this.wizardCallback = wizardCallback;
        this.wizardState = wizardState;
        error_txt = (TextView) itemView.findViewById(R.id.error_txt);
        option_txt = (TextView) itemView.findViewById(R.id.option_txt);
        select_txt = (TextView) itemView.findViewById(R.id.select_txt);
        special_check_ll = (LinearLayout) itemView.findViewById(R.id.special_check_ll);
        template_title_txt = (TextView) itemView.findViewById(R.id.template_title_txt);
        divLayout = (LinearLayout) itemView.findViewById(R.id.div_ll);
        customCheckLayout = (LinearLayout) itemView.findViewById(R.id.cust_check_ll);
        wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Binds one group. A null node, or one with no children, returns without touching any view or
     * field, so a recycled holder keeps the rows and limits from its previous bind.
     */
    public void bindItem(final CategoryNode node) {
        if (node != null && node.getChildren() != null && !node.getChildren().isEmpty()) {
            divLayout.setVisibility(View.VISIBLE);
            template_title_txt.setText(node.getTitle());
            // Integer.parseInt throws NumberFormatException on a non-numeric string, so the node's
            // code and name must hold integers. For example, code "2" and name "1" give maxQty 2
            // and minQty 1.
            maxQty = Integer.parseInt(node.getCode());
            minQty = Integer.parseInt(node.getName());
            // The title text is shown as the heading and also kept as the flag that renderOptions
            // compares with "1".
            isPPItem = node.getTitle();
            option_txt.setVisibility(View.GONE);
            renderOptions(node.getChildren());
        }
    }

    /**
     * Rebuilds every row for the group's options and recounts currentQty from their stored
     * selected flags. An option that has its own items becomes a labelled sub-group with one row
     * per sub-item; an option without items becomes a single row.
     */
    private void renderOptions(final List<MenuItem2> nodes) {
        // Old rows are cleared first, so a rebind does not stack new rows under the old ones.
        customCheckLayout.removeAllViews();
        // The count starts at zero and is rebuilt only from selected flags, so the limits in the
        // click handlers reflect the options' state rather than taps made before this bind.
        currentQty = 0;
        for (int i = 0; i < nodes.size(); i++) {
            // An option counts as a sub-group only when its item list is non-null and non-empty; a
            // null or empty list falls through to the single-row branch.
            if (nodes.get(i).getItems() != null && nodes.get(i).getItems().size() > 0) {
                // Hides the holder's own heading. Each sub-group then shows its own heading inside
                // its first inflated row.
                divLayout.setVisibility(View.GONE);
                // Declared final so the click handler below can read this exact list when it
                // fires.
                final List<MenuItem2> menuOptions = nodes.get(i).getItems();
                for (int k = 0; k < menuOptions.size(); k++) {
                    // Sub-options keep their stored selected state across binds and are counted
                    // towards currentQty.
                    if (menuOptions.get(k).isSelected()) {
                        currentQty++;
                    }
                    // Inflated with no parent; the row is attached only at the end of the loop
                    // through addView on customCheckLayout.
                    View specialCheckLayout = context.getLayoutInflater().inflate(R.layout.customize_checkbox_layout, null);
                    final LinearLayout checkLayout = (LinearLayout) specialCheckLayout.findViewById(R.id.check_ll);
                    final CheckBox custCheckbox = (CheckBox) specialCheckLayout.findViewById(R.id.topping_checkbox);
                    final TextView custTxt = (TextView) specialCheckLayout.findViewById(R.id.cust_txt);
                    final TextView sButton = (TextView) specialCheckLayout.findViewById(R.id.menu_add_txt);
                    final ImageView addImg = (ImageView) specialCheckLayout.findViewById(R.id.add_img);
                    TextView toppingPrice = (TextView) specialCheckLayout.findViewById(R.id.topping_price_txt);
                    // These locals shadow the holder fields of the same names and point at the
                    // views inside the inflated row, not at the holder's heading.
                    TextView template_title_txt = (TextView) specialCheckLayout.findViewById(R.id.template_title_txt);
                    LinearLayout divLayout = (LinearLayout) specialCheckLayout.findViewById(R.id.div_ll);
                    ImageView custVegNonveg = (ImageView) specialCheckLayout.findViewById(R.id.cust_veg_nonveg);
                    ImageView custSpecialVegNonveg = (ImageView) specialCheckLayout.findViewById(R.id.cust_spl_veg_nonveg);

                    // The group title is shown only above the first sub-option
                    if (k == 0) {
                        divLayout.setVisibility(View.VISIBLE);
                        template_title_txt.setText(nodes.get(i).getItemName());
                    } else {
                        divLayout.setVisibility(View.GONE);
                    }

                    // The marker shows only for the exact strings "veg" and "non-veg". Null, empty
                    // or any other value hides it.
                    if (menuOptions.get(k).getVegNonvegBoth() != null && !menuOptions.get(k).getVegNonvegBoth().isEmpty()) {
                        custVegNonveg.setVisibility(View.VISIBLE);
                        if (menuOptions.get(k).getVegNonvegBoth().equals("veg")) {
                            custVegNonveg.setImageDrawable(context.getResources().getDrawable(R.drawable.veg_ic));
                        } else if (menuOptions.get(k).getVegNonvegBoth().equals("non-veg")) {
                            custVegNonveg.setImageDrawable(context.getResources().getDrawable(R.drawable.non_veg_ic));
                        } else {
                            custVegNonveg.setVisibility(View.GONE);
                        }
                    } else {
                        custVegNonveg.setVisibility(View.GONE);
                    }

                    custCheckbox.setText(menuOptions.get(k).getItemName());
                    // Price text is the rupee_symbol string resource followed directly by the
                    // option's sp value, with no separator.
                    toppingPrice.setText(context.getString(R.string.rupee_symbol) + menuOptions.get(k).getSp());

                    custTxt.setText(menuOptions.get(k).getItemName());

                    LinearLayout special_ll = (LinearLayout) specialCheckLayout.findViewById(R.id.special_ll);
                    checkLayout.setVisibility(View.VISIBLE);
                    special_ll.setVisibility(View.GONE);

                    // Runs on every render, so each option of a group flagged "1" is marked with
                    // amount "1" before its handler can read that amount.
                    if (!TextUtils.isEmpty(isPPItem) && isPPItem.equals("1")) {
                        menuOptions.get(k).setAmount("1");
                    }
                    // The row's initial look comes from the stored selected flag: unselected gives
                    // an empty box, a filled button and white "Add"; selected gives a ticked box,
                    // an outlined button and primary-coloured "Remove".
                    if (!menuOptions.get(k).isSelected()) {
                        AppUtil.setBackgroundDrawable(context, addImg, R.drawable.ic_check_box_outline_blank_black_24dp);
                        AppUtil.setBackgroundDrawable(context, sButton, R.drawable.rounded_corner_app_color);
                        sButton.setTextColor(Color.WHITE);
                        sButton.setText("Add");
                    } else {
                        AppUtil.setBackgroundDrawable(context, addImg, R.drawable.ic_check_box_black_24dp);
                        AppUtil.setBackgroundDrawable(context, sButton, R.drawable.rectangle_border_app_color);
                        sButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        sButton.setText("Remove");
                    }

                    // Padding is set after the background drawable, since setting a background on
                    // an Android view can reset its padding to the drawable's own.
                    sButton.setPadding(AppUtil.dpToPx(context, 15), AppUtil.dpToPx(context, 5), AppUtil.dpToPx(context, 15), AppUtil.dpToPx(context, 5));
                    // Copies the loop index into a final local so each handler keeps the index of
                    // its own sub-option.
                    final int position = k;
                    // Toggles this sub-option. The selected flag is read when the tap happens, not
                    // when the row was drawn, so the same button adds on one tap and removes on
                    // the next.
                    sButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DebugLog.Logger.logError(TAG, "QTY:: maxQty - " + maxQty);
                            DebugLog.Logger.logError(TAG, "QTY:: minQty - " + minQty);

                            DebugLog.Logger.logError("CUST", "menu_add_txt onclick - " + menuOptions.get(position).isSelected());

                            // getAdapterPosition is also read at tap time. RecyclerView returns -1
                            // (NO_POSITION) while the holder is detached or a layout is pending,
                            // and -1 takes the non-zero paths below.
                            if (!menuOptions.get(position).isSelected()) {
                                DebugLog.Logger.logError(TAG, "WIZ:: item added pos - " + getAdapterPosition());
                                DebugLog.Logger.logError(TAG, "WIZ:: isPPItem - " + isPPItem);
                                // The first wizard step limits the number of choices
                                if (currentQty == maxQty && getAdapterPosition() == 0) {
                                    // For example, with maxQty 2 and two options already selected
                                    // at adapter position 0, a third tap shows this toast and
                                    // returns before any state changes. At other positions there
                                    // is no upper limit.
                                    AppUtil.showToast(context, "You can only choose " + maxQty + " option(s)");
                                    return;
                                }
                                // The button switches to its "Remove" look at once, before any
                                // host or wizard state is updated.
                                AppUtil.setBackgroundDrawable(context, addImg, R.drawable.ic_check_box_black_24dp);
                                AppUtil.setBackgroundDrawable(context, sButton, R.drawable.rectangle_border_app_color);
                                sButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                sButton.setText("Remove");
                                // The flag is set before the host call, so the host receives an
                                // item that is already marked selected.
                                menuOptions.get(position).setSelected(true);

                                // At most one of these branches runs. If the stored host is null,
                                // none runs, and wizardState is left unchanged even though the
                                // flag, the count and the mapping id still change below.
                                if (searchActivity != null) {
                                    searchActivity.addItem(menuOptions.get(position));
                                    // When getAdapterPosition() returns 0, only one item is held, and each add
                                    // overwrites selectedItem. Otherwise the item is appended to
                                    // both selectedToppings and extraTags, which keeps the two lists
                                    // the same length so later index-based set calls line up.
                                    if (getAdapterPosition() == 0) {
                                        wizardState.selectedItem = menuOptions.get(position);
                                    } else {
                                        wizardState.selectedToppings.add(menuOptions.get(position));
                                        wizardState.extraTags.add(menuOptions.get(position));
                                    }
                                } else if (menuDetailActivity != null) {
                                    menuDetailActivity.addItem(menuOptions.get(position));
                                    if (getAdapterPosition() == 0) {
                                        wizardState.selectedItem = menuOptions.get(position);
                                    } else {
                                        wizardState.selectedToppings.add(menuOptions.get(position));
                                        wizardState.extraTags.add(menuOptions.get(position));
                                    }
                                } else if (sectionListener != null) {
                                    sectionListener.onItemAdded(menuOptions.get(position));
                                    if (getAdapterPosition() == 0) {
                                        wizardState.selectedItem = menuOptions.get(position);
                                    } else {
                                        wizardState.selectedToppings.add(menuOptions.get(position));
                                        wizardState.extraTags.add(menuOptions.get(position));
                                    }
                                } else if (groupListener != null) {
                                    groupListener.addCartItem(menuOptions.get(position));
                                    if (getAdapterPosition() == 0) {
                                        wizardState.selectedItem = menuOptions.get(position);
                                    } else {
                                        wizardState.selectedToppings.add(menuOptions.get(position));
                                        wizardState.extraTags.add(menuOptions.get(position));
                                    }
                                }
                                // Only options that renderOptions marked with amount "1" publish
                                // their id to the static MappingState.currentMappingId. Any holder
                                // can overwrite that value, so the last such option added wins.
                                if (menuOptions.get(position).getAmount().equals("1")) {
                                    MappingState.currentMappingId = menuOptions.get(position).getId();
                                    DebugLog.Logger.logError(TAG, "currentMappingId 1 - " + MappingState.currentMappingId);
                                }

                                // Counted after the host and wizard updates, so the limit check on
                                // the next tap sees this add.
                                currentQty++;
                                DebugLog.Logger.logError(TAG, "QTY:: currentQty - " + currentQty);

                                // Called once per tap, after selectedItem or the two lists have
                                // changed.
                                wizardState.refreshTags();
                            } else {
                                // The remove path mirrors the add path: first the look, then the
                                // flag, then the host, then the wizard state, count and mapping
                                // id.
                                DebugLog.Logger.logError(TAG, "WIZ:: item removed pos - " + getAdapterPosition());
                                AppUtil.setBackgroundDrawable(context, addImg, R.drawable.ic_check_box_outline_blank_black_24dp);
                                AppUtil.setBackgroundDrawable(context, sButton, R.drawable.rounded_corner_app_color);
                                sButton.setTextColor(Color.WHITE);
                                sButton.setText("Add");
                                // Cleared before the host call, so removeSearchItem,
                                // updateItemList, onItemRemoved and removeCartItem all receive an
                                // item already marked unselected.
                                menuOptions.get(position).setSelected(false);

                                if (searchActivity != null) {
                                    searchActivity.removeSearchItem(menuOptions.get(position));
                                    if (getAdapterPosition() == 0) {
                                        // Position 0 holds a single choice, so removing it empties
                                        // that choice rather than searching any list.
                                        wizardState.selectedItem = null;
                                    } else {
                                        // If the item is still in selectedToppings with quantity 0 it is
                                        // dropped. A non-zero quantity keeps it and rewrites the
                                        // same slot in both lists. This relies on selectedToppings and
                                        // extraTags sharing indexes.
                                        if (wizardState.selectedToppings.contains(menuOptions.get(position))) {
                                            int index = wizardState.selectedToppings.indexOf(menuOptions.get(position));
                                            // As in the other host branches, the entry is removed
                                            // from both lists.
                                            if (wizardState.selectedToppings.get(index).getQuantity() == 0) {
                                                wizardState.selectedToppings.remove(menuOptions.get(position));
                                                wizardState.extraTags.remove(menuOptions.get(position));
                                            } else {
                                                wizardState.selectedToppings.set(index, menuOptions.get(position));
                                                wizardState.extraTags.set(index, menuOptions.get(position));
                                            }
                                        } else {
                                            // List.remove on an element that is not present
                                            // changes nothing, so this branch leaves both lists as
                                            // they were.
                                            wizardState.selectedToppings.remove(menuOptions.get(position));
                                            wizardState.extraTags.remove(menuOptions.get(position));
                                        }
                                    }
                                } else if (menuDetailActivity != null) {
                                    // The menu detail screen is told through updateItemList, not
                                    // through a separate remove method.
                                    menuDetailActivity.updateItemList(menuOptions.get(position));
                                    if (getAdapterPosition() == 0) {
                                        wizardState.selectedItem = null;
                                    } else {
                                        if (wizardState.selectedToppings.contains(menuOptions.get(position))) {
                                            int index = wizardState.selectedToppings.indexOf(menuOptions.get(position));
                                            if (wizardState.selectedToppings.get(index).getQuantity() == 0) {
                                                wizardState.selectedToppings.remove(menuOptions.get(position));
                                                wizardState.extraTags.remove(menuOptions.get(position));
                                            } else {
                                                wizardState.selectedToppings.set(index, menuOptions.get(position));
                                                wizardState.extraTags.set(index, menuOptions.get(position));
                                            }
                                        } else {
                                            wizardState.selectedToppings.remove(menuOptions.get(position));
                                            wizardState.extraTags.remove(menuOptions.get(position));
                                        }
                                    }
                                } else if (sectionListener != null) {
                                    // The section host gets onItemRemoved, which pairs with the
                                    // onItemAdded call on the add path.
                                    sectionListener.onItemRemoved(menuOptions.get(position));
                                    if (getAdapterPosition() == 0) {
                                        wizardState.selectedItem = null;
                                    } else {
                                        if (wizardState.selectedToppings.contains(menuOptions.get(position))) {
                                            int index = wizardState.selectedToppings.indexOf(menuOptions.get(position));
                                            if (wizardState.selectedToppings.get(index).getQuantity() == 0) {
                                                wizardState.selectedToppings.remove(menuOptions.get(position));
                                                wizardState.extraTags.remove(menuOptions.get(position));
                                            } else {
                                                wizardState.selectedToppings.set(index, menuOptions.get(position));
                                                wizardState.extraTags.set(index, menuOptions.get(position));
                                            }
                                        } else {
                                            wizardState.selectedToppings.remove(menuOptions.get(position));
                                            wizardState.extraTags.remove(menuOptions.get(position));
                                        }
                                    }
                                } else if (groupListener != null) {
                                    // The group host gets removeCartItem, which pairs with the
                                    // addCartItem call on the add path.
                                    groupListener.removeCartItem(menuOptions.get(position));
                                    if (getAdapterPosition() == 0) {
                                        wizardState.selectedItem = null;
                                    } else {
                                        if (wizardState.selectedToppings.contains(menuOptions.get(position))) {
                                            int index = wizardState.selectedToppings.indexOf(menuOptions.get(position));
                                            if (wizardState.selectedToppings.get(index).getQuantity() == 0) {
                                                wizardState.selectedToppings.remove(menuOptions.get(position));
                                                wizardState.extraTags.remove(menuOptions.get(position));
                                            } else {
                                                wizardState.selectedToppings.set(index, menuOptions.get(position));
                                                wizardState.extraTags.set(index, menuOptions.get(position));
                                            }
                                        } else {
                                            wizardState.selectedToppings.remove(menuOptions.get(position));
                                            wizardState.extraTags.remove(menuOptions.get(position));
                                        }
                                    }
                                }
                                // Resets the shared mapping id to "0" whenever an amount-"1"
                                // option is removed, even if a different option set the current
                                // id.
                                if (menuOptions.get(position).getAmount().equals("1")) {
                                    MappingState.currentMappingId = "0";
                                    DebugLog.Logger.logError(TAG, "currentMappingId 2 - " + MappingState.currentMappingId);
                                }
                                // The count can fall below minQty. The removal is not blocked; it
                                // only shows a warning toast.
                                currentQty--;
                                DebugLog.Logger.logError(TAG, "QTY:: currentQty - " + currentQty);
                                // For example, with minQty 1 and one option selected, removing it
                                // makes currentQty 0, which is less than 1, so the toast appears
                                // and the option stays removed.
                                if (currentQty < minQty) {
                                    AppUtil.showToast(context, "Please choose minimum " + minQty + " option to continue");
                                }

                                wizardState.refreshTags();
                            }
                            // Reapplied because both branches above replace the button's
                            // background drawable.
                            sButton.setPadding(AppUtil.dpToPx(context, 15), AppUtil.dpToPx(context, 5), AppUtil.dpToPx(context, 15), AppUtil.dpToPx(context, 5));
                        }
                    });

                    // Tapping anywhere on the row does the same as tapping the button, through
                    // performClick, so both entry points share one handler and one count.
                    checkLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sButton.performClick();
                        }
                    });

                    // Called once per inflated row while rendering, as well as after each tap.
                    wizardState.refreshTags();

                    // Rows are appended in list order, so sub-groups and their items appear in the
                    // order of the node's children.
                    customCheckLayout.addView(specialCheckLayout);
                }
            } else {
                // Plain option without sub-items: one row, no sub-group heading.
                divLayout.setVisibility(View.GONE);
                // Inflated the same way as a sub-option row, with no parent, and attached at the
                // end of this branch.
                View customCheckItem = context.getLayoutInflater().inflate(R.layout.customize_checkbox_layout, null);
                final LinearLayout checkLayout = (LinearLayout) customCheckItem.findViewById(R.id.check_ll);
                final CheckBox custCheckbox = (CheckBox) customCheckItem.findViewById(R.id.topping_checkbox);
                final TextView custTxt = (TextView) customCheckItem.findViewById(R.id.cust_txt);
                final TextView sButton = (TextView) customCheckItem.findViewById(R.id.menu_add_txt);
                final ImageView addImg = (ImageView) customCheckItem.findViewById(R.id.add_img);
                TextView toppingPrice = (TextView) customCheckItem.findViewById(R.id.topping_price_txt);
                // A row-local layout that shadows the holder field; hiding it removes the heading
                // area from this single row.
                LinearLayout divLayout = (LinearLayout) customCheckItem.findViewById(R.id.div_ll);
                ImageView custVegNonveg = (ImageView) customCheckItem.findViewById(R.id.cust_veg_nonveg);
                ImageView custSpecialVegNonveg = (ImageView) customCheckItem.findViewById(R.id.cust_spl_veg_nonveg);

                divLayout.setVisibility(View.GONE);

                // Both the checkbox label and the separate text view show the item name.
                custCheckbox.setText(nodes.get(i).getItemName());
                toppingPrice.setText(context.getString(R.string.rupee_symbol) + nodes.get(i).getSp());

                custTxt.setText(nodes.get(i).getItemName());

                LinearLayout special_ll = (LinearLayout) customCheckItem.findViewById(R.id.special_ll);
                checkLayout.setVisibility(View.VISIBLE);
                special_ll.setVisibility(View.GONE);

                // Same rule as for sub-options: in a group flagged "1", each plain item also gets
                // amount "1" during render.
                if (!TextUtils.isEmpty(isPPItem) && isPPItem.equals("1")) {
                    nodes.get(i).setAmount("1");
                }

                // Marker rules match the sub-option rows: only the exact strings "veg" and
                // "non-veg" show an icon.
                if (nodes.get(i).getVegNonvegBoth() != null && !nodes.get(i).getVegNonvegBoth().isEmpty()) {
                    custVegNonveg.setVisibility(View.VISIBLE);
                    if (nodes.get(i).getVegNonvegBoth().equals("veg")) {
                        custVegNonveg.setImageDrawable(context.getResources().getDrawable(R.drawable.veg_ic));
                    } else if (nodes.get(i).getVegNonvegBoth().equals("non-veg")) {
                        custVegNonveg.setImageDrawable(context.getResources().getDrawable(R.drawable.non_veg_ic));
                    } else {
                        custVegNonveg.setVisibility(View.GONE);
                    }
                } else {
                    custVegNonveg.setVisibility(View.GONE);
                }

                // Like sub-options, plain items keep their isSelected state across binds, so the
                // row can come back already showing "Remove".
                if (nodes.get(i).isSelected()) {
                    currentQty++;
                }
                // Same initial look as the sub-option rows, taken from the stored selected flag.
                if (!nodes.get(i).isSelected()) {
                    AppUtil.setBackgroundDrawable(context, addImg, R.drawable.ic_check_box_outline_blank_black_24dp);
                    AppUtil.setBackgroundDrawable(context, sButton, R.drawable.rounded_corner_app_color);
                    sButton.setTextColor(Color.WHITE);
                    sButton.setText("Add");
                } else {
                    AppUtil.setBackgroundDrawable(context, addImg, R.drawable.ic_check_box_black_24dp);
                    AppUtil.setBackgroundDrawable(context, sButton, R.drawable.rectangle_border_app_color);
                    sButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    sButton.setText("Remove");
                }

                sButton.setPadding(AppUtil.dpToPx(context, 15), AppUtil.dpToPx(context, 5), AppUtil.dpToPx(context, 15), AppUtil.dpToPx(context, 5));
                // The index points into nodes, the group's direct children, not into any sub-item
                // list.
                final int position = i;
                // Same toggle logic as the sub-option handler, applied to a direct child of the
                // group. Both handlers share the holder's currentQty, minQty and maxQty.
                sButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DebugLog.Logger.logError(TAG, "QTY:: maxQty - " + maxQty);
                        DebugLog.Logger.logError(TAG, "QTY:: minQty - " + minQty);

                        DebugLog.Logger.logError("CUST", "menu_add_txt onclick - " + nodes.get(position).isSelected());

                        // The flag is read at tap time, so the row's drawn look and the list state
                        // stay in step after each toggle.
                        if (!nodes.get(position).isSelected()) {
                            DebugLog.Logger.logError(TAG, "WIZ:: item added pos - " + getAdapterPosition());
                            DebugLog.Logger.logError(TAG, "WIZ:: isPPItem - " + isPPItem);
                            // The first wizard step limits the number of choices
                            if (currentQty == maxQty && getAdapterPosition() == 0) {
                                // Rejected before any view, flag or host change, so nothing else
                                // moves when the limit is reached.
                                AppUtil.showToast(context, "You can only choose " + maxQty + " option(s)");
                                return;
                            }
                            AppUtil.setBackgroundDrawable(context, addImg, R.drawable.ic_check_box_black_24dp);
                            AppUtil.setBackgroundDrawable(context, sButton, R.drawable.rectangle_border_app_color);
                            sButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                            sButton.setText("Remove");
                            // Marked selected before the host hears about it, as in the sub-option
                            // path.
                            nodes.get(position).setSelected(true);

                            // Same host order as before; the host given to the constructor decides
                            // which screen hears about the add.
                            if (searchActivity != null) {
                                searchActivity.addItem(nodes.get(position));
                                // At position 0 each add replaces selectedItem. Elsewhere the item
                                // is appended to both lists, so their lengths grow together.
                                if (getAdapterPosition() == 0) {
                                    wizardState.selectedItem = nodes.get(position);
                                } else {
                                    wizardState.selectedToppings.add(nodes.get(position));
                                    wizardState.extraTags.add(nodes.get(position));
                                }
                            } else if (menuDetailActivity != null) {
                                menuDetailActivity.addItem(nodes.get(position));
                                if (getAdapterPosition() == 0) {
                                    wizardState.selectedItem = nodes.get(position);
                                } else {
                                    wizardState.selectedToppings.add(nodes.get(position));
                                    wizardState.extraTags.add(nodes.get(position));
                                }
                            } else if (sectionListener != null) {
                                sectionListener.onItemAdded(nodes.get(position));
                                if (getAdapterPosition() == 0) {
                                    wizardState.selectedItem = nodes.get(position);
                                } else {
                                    wizardState.selectedToppings.add(nodes.get(position));
                                    wizardState.extraTags.add(nodes.get(position));
                                }
                            } else if (groupListener != null) {
                                groupListener.addCartItem(nodes.get(position));
                                if (getAdapterPosition() == 0) {
                                    wizardState.selectedItem = nodes.get(position);
                                } else {
                                    wizardState.selectedToppings.add(nodes.get(position));
                                    wizardState.extraTags.add(nodes.get(position));
                                }
                            }
                            // An amount of "1" here comes from the isPPItem check during render.
                            if (nodes.get(position).getAmount().equals("1")) {
                                MappingState.currentMappingId = nodes.get(position).getId();
                                DebugLog.Logger.logError(TAG, "currentMappingId 1 - " + MappingState.currentMappingId);
                            }

                            // Raised only after a successful add; the early return above skips it.
                            currentQty++;
                            DebugLog.Logger.logError(TAG, "QTY:: currentQty - " + currentQty);

                            wizardState.refreshTags();
                        } else {
                            DebugLog.Logger.logError(TAG, "WIZ:: item removed pos - " + getAdapterPosition());
                            AppUtil.setBackgroundDrawable(context, addImg, R.drawable.ic_check_box_outline_blank_black_24dp);
                            AppUtil.setBackgroundDrawable(context, sButton, R.drawable.rounded_corner_app_color);
                            sButton.setTextColor(Color.WHITE);
                            sButton.setText("Add");
                            // Cleared before the host call, in the same order as the add path.
                            nodes.get(position).setSelected(false);

                            if (searchActivity != null) {
                                searchActivity.removeSearchItem(nodes.get(position));
                                // Position 0 clears the single choice. Other positions apply the
                                // quantity rule to the parallel lists.
                                if (getAdapterPosition() == 0) {
                                    wizardState.selectedItem = null;
                                } else {
                                    // Same quantity rule as the sub-option path, and the entry
                                    // is removed from both lists.
                                    if (wizardState.selectedToppings.contains(nodes.get(position))) {
                                        int index = wizardState.selectedToppings.indexOf(nodes.get(position));
                                        if (wizardState.selectedToppings.get(index).getQuantity() == 0) {
                                            wizardState.selectedToppings.remove(nodes.get(position));
                                            wizardState.extraTags.remove(nodes.get(position));
                                        } else {
                                            wizardState.selectedToppings.set(index, nodes.get(position));
                                            wizardState.extraTags.set(index, nodes.get(position));
                                        }
                                    } else {
                                        // The item was not found in selectedToppings, so these
                                        // removals have nothing to remove.
                                        wizardState.selectedToppings.remove(nodes.get(position));
                                        wizardState.extraTags.remove(nodes.get(position));
                                    }
                                }
                            } else if (menuDetailActivity != null) {
                                // Menu detail host: updateItemList receives the item that was just
                                // deselected.
                                menuDetailActivity.updateItemList(nodes.get(position));
                                if (getAdapterPosition() == 0) {
                                    wizardState.selectedItem = null;
                                } else {
                                    if (wizardState.selectedToppings.contains(nodes.get(position))) {
                                        int index = wizardState.selectedToppings.indexOf(nodes.get(position));
                                        if (wizardState.selectedToppings.get(index).getQuantity() == 0) {
                                            wizardState.selectedToppings.remove(nodes.get(position));
                                            wizardState.extraTags.remove(nodes.get(position));
                                        } else {
                                            wizardState.selectedToppings.set(index, nodes.get(position));
                                            wizardState.extraTags.set(index, nodes.get(position));
                                        }
                                    } else {
                                        wizardState.selectedToppings.remove(nodes.get(position));
                                        wizardState.extraTags.remove(nodes.get(position));
                                    }
                                }
                            } else if (sectionListener != null) {
                                // Section host is notified of the removal before the wizard lists
                                // are updated.
                                sectionListener.onItemRemoved(nodes.get(position));
                                if (getAdapterPosition() == 0) {
                                    wizardState.selectedItem = null;
                                } else {
                                    if (wizardState.selectedToppings.contains(nodes.get(position))) {
                                        int index = wizardState.selectedToppings.indexOf(nodes.get(position));
                                        if (wizardState.selectedToppings.get(index).getQuantity() == 0) {
                                            wizardState.selectedToppings.remove(nodes.get(position));
                                            wizardState.extraTags.remove(nodes.get(position));
                                        } else {
                                            wizardState.selectedToppings.set(index, nodes.get(position));
                                            wizardState.extraTags.set(index, nodes.get(position));
                                        }
                                    } else {
                                        wizardState.selectedToppings.remove(nodes.get(position));
                                        wizardState.extraTags.remove(nodes.get(position));
                                    }
                                }
                            } else if (groupListener != null) {
                                // Group host is notified through removeCartItem before the wizard
                                // lists are updated.
                                groupListener.removeCartItem(nodes.get(position));
                                if (getAdapterPosition() == 0) {
                                    wizardState.selectedItem = null;
                                } else {
                                    if (wizardState.selectedToppings.contains(nodes.get(position))) {
                                        int index = wizardState.selectedToppings.indexOf(nodes.get(position));
                                        if (wizardState.selectedToppings.get(index).getQuantity() == 0) {
                                            wizardState.selectedToppings.remove(nodes.get(position));
                                            wizardState.extraTags.remove(nodes.get(position));
                                        } else {
                                            wizardState.selectedToppings.set(index, nodes.get(position));
                                            wizardState.extraTags.set(index, nodes.get(position));
                                        }
                                    } else {
                                        wizardState.selectedToppings.remove(nodes.get(position));
                                        wizardState.extraTags.remove(nodes.get(position));
                                    }
                                }
                            }
                            // Same reset of the shared mapping id to "0" as in the sub-option
                            // path.
                            if (nodes.get(position).getAmount().equals("1")) {
                                MappingState.currentMappingId = "0";
                                DebugLog.Logger.logError(TAG, "currentMappingId 2 - " + MappingState.currentMappingId);
                            }
                            // Lowered on every removal. The next render recounts from the selected
                            // flags in any case.
                            currentQty--;
                            DebugLog.Logger.logError(TAG, "QTY:: currentQty - " + currentQty);
                            // A warning only; the option has already been removed.
                            if (currentQty < minQty) {
                                AppUtil.showToast(context, "Please choose minimum " + minQty + " option to continue");
                            }

                            wizardState.refreshTags();
                        }
                        // Reapplied because the background was replaced in whichever branch ran.
                        sButton.setPadding(AppUtil.dpToPx(context, 15), AppUtil.dpToPx(context, 5), AppUtil.dpToPx(context, 15), AppUtil.dpToPx(context, 5));
                    }
                });

                // Whole-row taps are routed to the button's handler, so there is a single place
                // that changes selection state.
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sButton.performClick();
                    }
                });

                // Runs for each plain row as it is built, matching the sub-option branch.
                wizardState.refreshTags();

                // The plain row is appended after any sub-group rows built for earlier children.
                customCheckLayout.addView(customCheckItem);
            }
        }
    }
}
