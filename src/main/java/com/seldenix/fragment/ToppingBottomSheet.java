/*
 * Bottom sheet that lets the user pick menu items and their customizations for one of four hosts:
 * a HomeFragment, a HomeFragment2, a SearchActivity or a MenuItemDetailActivity. A newInstance
 * overload packs the item, index, item list and topping flag into the arguments and keeps the host
 * and an OnSheetActionListener in fields; onCreate unpacks the arguments and onCreateView builds
 * two recyclers. In topping-only mode just the customization list is filled. Otherwise the first
 * recycler lists the items and the second lists the customizations matching the template of the
 * static MenuItemHolder.selectedItem, rebuilt each time the item adapter reports a refresh.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.activity.SearchActivity;
import com.seldenix.adapter.CustomizationAdapter;
import com.seldenix.adapter.SelectableItemAdapter;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.ItemUtils.FeedUtil;
import com.seldenix.menu.adapter.MenuItemHolder;
import com.seldenix.model.MenuItem2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToppingBottomSheet extends BottomSheetDialogFragment {
    private View view;
    /**
     * Set only by newInstance and never saved, so it is null after the system recreates the sheet;
     * both click handlers check for that.
     */
    private OnSheetActionListener listener;
    /**
     * Each newInstance overload sets just one of these four host fields. setupAdapters tests them
     * in this order, so the first non-null one decides which list the customizations are drawn
     * from.
     */
    private HomeFragment toppingSource;
    private HomeFragment2 menuHolder;
    private SearchActivity searchActivity;
    private MenuItemDetailActivity detailActivity;
    private Activity activity;
    /**
     * sheetRecycler lists the passed items and is filled only in item-list mode; sheetRecycler2
     * lists the customizations for the current selection.
     */
    private RecyclerView sheetRecycler, sheetRecycler2;
    private TextView cancelText, addItemsText;
    private ArrayList<MenuItem2> menuItems;
    private MenuItem2 menuItem;
    /**
     * Read from the "isTopping" argument: true skips the item list and shows only customizations.
     */
    private boolean toppingOnly = false;
    private int index = 0;

    /**
     * Each overload records one host in a plain field, not in the arguments Bundle, as it does the
     * listener, so a sheet recreated by the system closes in onCreate.
     */
    public static ToppingBottomSheet newInstance(MenuItem2 item, int idx, List<MenuItem2> items, boolean isBottomSheet, HomeFragment homeFragment, OnSheetActionListener l) {
        // The list is stored through a Serializable cast and onCreate casts it back to ArrayList,
        // so callers must pass an ArrayList of MenuItem2 or a ClassCastException follows.
        ToppingBottomSheet fragment = new ToppingBottomSheet();
        Bundle args = new Bundle();
        args.putBoolean("isTopping", isBottomSheet);
        args.putSerializable("menu_item", item);
        args.putInt("index", idx);
        args.putSerializable("list", (Serializable) items);
        fragment.setArguments(args);
        fragment.listener = l;
        fragment.toppingSource = homeFragment;
        return fragment;
    }

    /**
     * Takes the same arguments as the other overloads and differs only in the host field it fills,
     * here menuHolder, which setupAdapters tests last.
     */
    public static ToppingBottomSheet newInstance(MenuItem2 item, int idx, List<MenuItem2> items, boolean isBottomSheet, HomeFragment2 homeFragment, OnSheetActionListener l) {
        ToppingBottomSheet fragment = new ToppingBottomSheet();
        Bundle args = new Bundle();
        args.putBoolean("isTopping", isBottomSheet);
        args.putSerializable("menu_item", item);
        args.putInt("index", idx);
        args.putSerializable("list", (Serializable) items);
        fragment.setArguments(args);
        fragment.listener = l;
        fragment.menuHolder = homeFragment;
        return fragment;
    }

    /**
     * Records a SearchActivity host, whose getTemplateList supplies the customization source in
     * setupAdapters.
     */
    public static ToppingBottomSheet newInstance(MenuItem2 item, int idx, List<MenuItem2> items, boolean isBottomSheet, SearchActivity searchActivity, OnSheetActionListener l) {
        ToppingBottomSheet fragment = new ToppingBottomSheet();
        Bundle args = new Bundle();
        args.putBoolean("isTopping", isBottomSheet);
        args.putSerializable("menu_item", item);
        args.putInt("index", idx);
        args.putSerializable("list", (Serializable) items);
        fragment.setArguments(args);
        fragment.listener = l;
        fragment.searchActivity = searchActivity;
        return fragment;
    }

    /**
     * Records a MenuItemDetailActivity host, whose getCategories supplies the customization
     * source.
     */
    public static ToppingBottomSheet newInstance(MenuItem2 item, int idx, List<MenuItem2> items, boolean isBottomSheet, MenuItemDetailActivity menuItemDetailActivity, OnSheetActionListener l) {
        ToppingBottomSheet fragment = new ToppingBottomSheet();
        Bundle args = new Bundle();
        args.putBoolean("isTopping", isBottomSheet);
        args.putSerializable("menu_item", item);
        args.putInt("index", idx);
        args.putSerializable("list", (Serializable) items);
        fragment.setArguments(args);
        fragment.listener = l;
        fragment.detailActivity = menuItemDetailActivity;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getDialog() is already non-null here because a DialogFragment creates its dialog before
        // the view, and this listener runs each time the dialog is shown.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // design_bottom_sheet is the container that the support library's
                // BottomSheetDialog wraps the content in; setting STATE_EXPANDED opens the sheet
                // at full height rather than at its collapsed peek height.
                FrameLayout bottomSheet = (FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the sheet has lost its host and listener, so it closes; the
        // user opens it again from the host.
        if (savedInstanceState != null) dismissAllowingStateLoss();
        activity = getActivity();
        // With no Bundle, toppingOnly stays false, index stays 0 and both item fields stay null,
        // which sends setupAdapters down the item-list branch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            toppingOnly = bundle.getBoolean("isTopping");
            menuItem = (MenuItem2) bundle.getSerializable("menu_item");
            menuItems = (ArrayList<MenuItem2>) bundle.getSerializable("list");
            index = bundle.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bottom_sheet_recycler_v2, container, false);
        // initViews must run first, because setupAdapters sets adapters on the recyclers that it
        // binds.
        initViews();
        setupAdapters();
        return view;
    }

    private void initViews() {
        sheetRecycler = view.findViewById(R.id.sheet_recycler);
        sheetRecycler2 = view.findViewById(R.id.sheet_recycler2);
        addItemsText = view.findViewById(R.id.add_sheet_items);
        cancelText = view.findViewById(R.id.cancel_txt);

        // Each recycler needs its own LayoutManager, since one instance cannot be attached to two
        // RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(activity);
        sheetRecycler.setLayoutManager(linearLayoutManager);
        sheetRecycler2.setLayoutManager(categoryLayoutManager);

        addItemsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismiss(), and the null check covers a sheet rebuilt
                // without a listener.
                if (listener != null) {
                    listener.onAddItems();
                }
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel works like add: the callback runs first, then the sheet closes.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    private void setupAdapters() {
        Logger.logError("SPP", "SPP:: setViews isToppingOnly - " + toppingOnly);
        // Topping-only mode puts no item list on screen; it shows only the customizations for the
        // passed item.
        if (toppingOnly) {
            // menuItem becomes the shared static selection. When it is null, whatever
            // MenuItemHolder.selectedItem already held is used, and the template checks below
            // dereference it, so some selection must already exist.
            if (menuItem != null) {
                MenuItemHolder.selectedItem = menuItem;
            }
            // Only one host field is ever set, so at most one of these branches runs, and none
            // runs when the host passed in was null.
            if (toppingSource != null) {
                // Every branch follows the same pattern: the host's list must be non-empty and the
                // selection must carry a template id, and then FeedUtil.filterItemsBySection keeps
                // the entries for that template.
                if (toppingSource != null && toppingSource.getSectionVariants() != null && toppingSource.getSectionVariants().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                    List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), toppingSource.getSectionVariants());
                    Logger.logError("VM", "SHEET:: added item menuItemModelList = " + menuItemModelList);
                    if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                        for (int i = 0; i < menuItemModelList.size(); i++) {
                            Logger.logError("VM", "SHEET:: menuItemModelList setItemsShown = " + menuItemModelList.get(i).getItemName());
                            // Selection flags are cleared on every filtered entry before display,
                            // so the customization list opens with nothing ticked.
                            menuItemModelList.get(i).setSelected(false);
                        }
                        Logger.logError("SP", "isSectionTopping sheet");
                        CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, toppingSource, false, true, true);
                        // Replaces whatever adapter sheetRecycler2 held before.
                        sheetRecycler2.setAdapter(customizationAdapter);
                    }
                }
            } else if (searchActivity != null) {
                // SearchActivity supplies its template list where a HomeFragment supplies section
                // variants.
                if (searchActivity != null && searchActivity.getTemplateList() != null && searchActivity.getTemplateList().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                    List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), searchActivity.getTemplateList());
                    Logger.logError("VM", "SHEET:: added item menuItemModelList = " + menuItemModelList);
                    if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                        for (int i = 0; i < menuItemModelList.size(); i++) {
                            menuItemModelList.get(i).setSelected(false);
                        }
                        Logger.logError("SP", "isSectionTopping sheet");
                        CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, searchActivity, false, true, true);
                        sheetRecycler2.setAdapter(customizationAdapter);
                    }
                }
            } else if (detailActivity != null) {
                // MenuItemDetailActivity, like HomeFragment2 below, supplies its list through
                // getCategories.
                if (detailActivity != null && detailActivity.getCategories() != null && detailActivity.getCategories().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                    List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), detailActivity.getCategories());
                    Logger.logError("VM", "SHEET:: added item menuItemModelList = " + menuItemModelList);
                    if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                        for (int i = 0; i < menuItemModelList.size(); i++) {
                            menuItemModelList.get(i).setSelected(false);
                        }
                        Logger.logError("SP", "isSectionTopping sheet");
                        CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, detailActivity, false, true, true);
                        sheetRecycler2.setAdapter(customizationAdapter);
                    }
                }
            } else if (menuHolder != null) {
                if (menuHolder != null && menuHolder.getCategories() != null && menuHolder.getCategories().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                    List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), menuHolder.getCategories());
                    Logger.logError("VM", "SHEET:: added item menuItemModelList = " + menuItemModelList);
                    if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                        for (int i = 0; i < menuItemModelList.size(); i++) {
                            menuItemModelList.get(i).setSelected(false);
                        }
                        Logger.logError("SP", "isSectionTopping sheet");
                        CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, menuHolder, false, true, true);
                        sheetRecycler2.setAdapter(customizationAdapter);
                    }
                }
            }

        } else {
            // Item-list mode: sheetRecycler shows the passed items, and the adapter's
            // RefreshCallback rebuilds the customization list each time it fires.
            if (toppingSource != null) {
                // onComplete filters again by whatever MenuItemHolder.selectedItem holds at that
                // moment, so if the selection changed before the callback, sheetRecycler2 switches
                // to the new template's customizations.
                SelectableItemAdapter sectionAdapter = new SelectableItemAdapter(activity, menuItems, toppingSource, true, new MenuItemHolder.RefreshCallback() {
                    @Override
                    public void onComplete() {
                        Logger.logError("HM", "refresh:: onRefreshToppings");
                        if (toppingSource != null && toppingSource.getSectionVariants() != null && toppingSource.getSectionVariants().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                            List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), toppingSource.getSectionVariants());
                            if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                                for (int i = 0; i < menuItemModelList.size(); i++) {
                                    menuItemModelList.get(i).setSelected(false);
                                }
                                CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, toppingSource, false, true, true);
                                sheetRecycler2.setAdapter(customizationAdapter);
                            }
                        }
                    }
                });
                sheetRecycler.setAdapter(sectionAdapter);
            } else if (searchActivity != null) {
                // Same callback pattern, drawing from the SearchActivity template list.
                SelectableItemAdapter sectionAdapter = new SelectableItemAdapter(activity, menuItems, searchActivity, true, new MenuItemHolder.RefreshCallback() {
                    @Override
                    public void onComplete() {
                        Logger.logError("HM", "refresh:: onRefreshToppings");
                        if (searchActivity != null && searchActivity.getTemplateList() != null && searchActivity.getTemplateList().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                            List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), searchActivity.getTemplateList());
                            if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                                for (int i = 0; i < menuItemModelList.size(); i++) {
                                    menuItemModelList.get(i).setSelected(false);
                                }
                                CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, searchActivity, false, true, true);
                                sheetRecycler2.setAdapter(customizationAdapter);
                            }
                        }
                    }
                });
                sheetRecycler.setAdapter(sectionAdapter);
            } else if (detailActivity != null) {
                // Same callback pattern, drawing from the detail activity's categories.
                SelectableItemAdapter sectionAdapter = new SelectableItemAdapter(activity, menuItems, detailActivity, true, new MenuItemHolder.RefreshCallback() {
                    @Override
                    public void onComplete() {
                        Logger.logError("HM", "refresh:: onRefreshToppings");
                        if (detailActivity != null && detailActivity.getCategories() != null && detailActivity.getCategories().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                            List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), detailActivity.getCategories());
                            if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                                for (int i = 0; i < menuItemModelList.size(); i++) {
                                    menuItemModelList.get(i).setSelected(false);
                                }
                                CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, detailActivity, false, true, true);
                                sheetRecycler2.setAdapter(customizationAdapter);
                            }
                        }
                    }
                });
                sheetRecycler.setAdapter(sectionAdapter);
            } else if (menuHolder != null) {
                // Same callback pattern, drawing from HomeFragment2's categories.
                SelectableItemAdapter sectionAdapter = new SelectableItemAdapter(activity, menuItems, menuHolder, true, new MenuItemHolder.RefreshCallback() {
                    @Override
                    public void onComplete() {
                        Logger.logError("HM", "refresh:: onRefreshToppings");
                        if (menuHolder != null && menuHolder.getCategories() != null && menuHolder.getCategories().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                            List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), menuHolder.getCategories());
                            if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                                for (int i = 0; i < menuItemModelList.size(); i++) {
                                    menuItemModelList.get(i).setSelected(false);
                                }
                                CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, menuHolder, false, true, true);
                                sheetRecycler2.setAdapter(customizationAdapter);
                            }
                        }
                    }
                });
                sheetRecycler.setAdapter(sectionAdapter);
            }

            // Before the first build, the first variant of the first item becomes the selection.
            // For items [A] with variants [A1, A2], A1 is selected and the list below is filtered
            // by A1's template id; if any link in that chain is missing or empty, the previous
            // selection stays.
            if (menuItems != null && menuItems.size() > 0 && menuItems.get(0) != null && menuItems.get(0).getVariants() != null && menuItems.get(0).getVariants().size() > 0)
                MenuItemHolder.selectedItem = menuItems.get(0).getVariants().get(0);
            // This first build repeats the callback's work so that customizations show before any
            // refresh fires; it follows the same host order as the branches above.
            if (toppingSource != null) {
                if (toppingSource != null && toppingSource.getSectionVariants() != null && toppingSource.getSectionVariants().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                    List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), toppingSource.getSectionVariants());
                    Logger.logError("VM", "SHEET:: added item menuItemModelList = " + menuItemModelList);
                    if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                        for (int i = 0; i < menuItemModelList.size(); i++) {
                            menuItemModelList.get(i).setSelected(false);
                        }
                        CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, toppingSource, false, true, true);
                        sheetRecycler2.setAdapter(customizationAdapter);
                    }
                }
            } else if (searchActivity != null) {
                if (searchActivity != null && searchActivity.getTemplateList() != null && searchActivity.getTemplateList().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                    List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), searchActivity.getTemplateList());
                    Logger.logError("VM", "SHEET:: added item menuItemModelList = " + menuItemModelList);
                    if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                        for (int i = 0; i < menuItemModelList.size(); i++) {
                            menuItemModelList.get(i).setSelected(false);
                        }
                        CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, searchActivity, false, true, true);
                        sheetRecycler2.setAdapter(customizationAdapter);
                    }
                }
            } else if (detailActivity != null) {
                if (detailActivity != null && detailActivity.getCategories() != null && detailActivity.getCategories().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                    List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), detailActivity.getCategories());
                    Logger.logError("VM", "SHEET:: added item menuItemModelList = " + menuItemModelList);
                    if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                        for (int i = 0; i < menuItemModelList.size(); i++) {
                            menuItemModelList.get(i).setSelected(false);
                        }
                        CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, detailActivity, false, true, true);
                        sheetRecycler2.setAdapter(customizationAdapter);
                    }
                }
            } else if (menuHolder != null) {
                if (menuHolder != null && menuHolder.getCategories() != null && menuHolder.getCategories().size() > 0 && !TextUtils.isEmpty(MenuItemHolder.selectedItem.getTemplateId())) {
                    List<MenuItem2> menuItemModelList = FeedUtil.filterItemsBySection(MenuItemHolder.selectedItem.getTemplateId(), menuHolder.getCategories());
                    Logger.logError("VM", "SHEET:: added item menuItemModelList = " + menuItemModelList);
                    if (menuItemModelList != null && !menuItemModelList.isEmpty()) {
                        for (int i = 0; i < menuItemModelList.size(); i++) {
                            menuItemModelList.get(i).setSelected(false);
                        }
                        CustomizationAdapter customizationAdapter = new CustomizationAdapter(activity, menuItemModelList, menuHolder, false, true, true);
                        sheetRecycler2.setAdapter(customizationAdapter);
                    }
                }
            }
        }
    }

    /**
     * Implemented by whoever opens the sheet; one method is called per button press, just before
     * the sheet dismisses itself.
     */
    public interface OnSheetActionListener {
        void onAddItems();

        void onCancel();
    }


}
