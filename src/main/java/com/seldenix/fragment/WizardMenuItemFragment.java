/*
 * Shows one step of a selection wizard as a list of item groups. newInstance stores the WizardStep
 * in the arguments, and stores the item source (a HomeFragment or a SearchActivity) and a
 * SelectionCallback as fields. onCreate reads the step back. onCreateView builds the groups from
 * the source's section variants and hands them to a CustomizeMainAdapter. The cancel and add
 * buttons only forward to the callback's onCancel and onConfirm, so the callback decides what
 * closing or confirming the step does.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.SearchActivity;
import com.seldenix.adapter.CustomizeMainAdapter;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.ItemUtils;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.WizardStep;

import java.util.ArrayList;
import java.util.List;

public class WizardMenuItemFragment extends BaseFragment {

    private CustomizeMainAdapter menuAdapter;
    private TextView addItemsText, cancelText;
    private View rootView;
    private SearchActivity searchActivity;
    private HomeFragment itemSource;
    private Activity activity;
    private List<CategoryNode> menuItems = new ArrayList<>();
    private WizardStep wizardModel;
    private RecyclerView menuRecycler;
    private MappingState.SelectionCallback listener;
    /**
     * Static, so every instance of this fragment shares these instead of each page holding its
     * own.
     */
    public static MenuItem2 selectedItem;
    public static List<MenuItem2> selectedItems = new ArrayList<>();

    /**
     * Only the step goes into the arguments bundle. The item source and the listener are plain
     * fields, so they are set only by these factory methods; the wizard that holds the pages
     * closes when the system recreates it.
     */
    public static WizardMenuItemFragment newInstance(WizardStep wizardStep, HomeFragment itemSource, MappingState.SelectionCallback listener) {
        WizardMenuItemFragment fragment = new WizardMenuItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("wizard_model", wizardStep);
        fragment.setArguments(bundle);
        fragment.itemSource = itemSource;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Same as the HomeFragment overload, but it fills searchActivity and leaves itemSource null;
     * that choice decides which source initViews and buildMenuItems read.
     */
    public static WizardMenuItemFragment newInstance(WizardStep wizardStep, SearchActivity itemSource, MappingState.SelectionCallback listener) {
        WizardMenuItemFragment fragment = new WizardMenuItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("wizard_model", wizardStep);
        fragment.setArguments(bundle);
        fragment.searchActivity = itemSource;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments wizardModel stays null, and buildMenuItems then leaves the group list
        // empty.
        activity = getActivity();
        Bundle args = getArguments();

        if (args != null) {
            wizardModel = (WizardStep) args.getSerializable("wizard_model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wizard_menu_item_fragment_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        addItemsText = rootView.findViewById(R.id.add_sheet_items);
        cancelText = rootView.findViewById(R.id.cancel_txt);
        menuRecycler = rootView.findViewById(R.id.sheet_recycler);
        RecyclerView.LayoutManager menuLayoutManager = new LinearLayoutManager(activity);
        menuRecycler.setLayoutManager(menuLayoutManager);

        List<WizardStep> wizardSteps = new ArrayList<>();
        wizardSteps.add(wizardModel);
        // The groups must be built before the adapter is created, because the adapter receives
        // this same menuItems list. If both sources were set the HomeFragment one would be used,
        // but each factory sets only one.
        buildMenuItems();
        if (itemSource != null) {
            menuAdapter = new CustomizeMainAdapter(activity, menuItems, itemSource, listener, null);
        } else if (searchActivity != null) {
            menuAdapter = new CustomizeMainAdapter(activity, menuItems, searchActivity, listener, null);
        }
        menuRecycler.setAdapter(menuAdapter);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons do nothing when no callback was given.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        addItemsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    private void buildMenuItems() {
        // Cleared first, so a repeat call rebuilds the list instead of appending to it.
        menuItems.clear();
        if (wizardModel != null) {
            String sectionName = wizardModel.getName();
            WizardStep wizardStep = wizardModel;
            List sourceItems = null;
            if (itemSource != null) {
                sourceItems = itemSource.getSectionVariants();
            } else if (searchActivity != null) {
                sourceItems = searchActivity.getSectionVariants();
            }
            // The first group holds the items whose section matches the step's name.
            List<MenuItem2> items = ItemUtils.FeedUtil.filterItemsBySection(sectionName, sourceItems);
            CategoryNode minMaxItemModel = new CategoryNode();
            minMaxItemModel.setChildren(items);
            minMaxItemModel.setSubtitle(wizardStep.getValue());
            minMaxItemModel.setTitle(wizardStep.getValue());
            minMaxItemModel.setName(wizardStep.getLabel());
            minMaxItemModel.setCode(wizardStep.getHint());
            // The status is the first filtered item's section name, or empty when none matched.
            minMaxItemModel.setStatus(!items.isEmpty() ? items.get(0).getSectionName() : "");
            menuItems.add(minMaxItemModel);
            DebugLog.Logger.logError("WIZ", "WIZ:: getToppingPP menuItemFragment - " + wizardStep.getValue());
            // Each comma-separated entry in the step's value adds one more group. For a value of
            // "A,B" the list ends with three groups: the step's name, then A, then B. Entries are
            // split without trimming, so "A, B" looks up " B".
            if (!TextUtils.isEmpty(wizardStep.getValue())) {
                DebugLog.Logger.logError("WIZ", "WIZ NEW:: starting");
                String[] toppingSections = wizardStep.getValue().split(",");
                for (int i = 0; i < toppingSections.length; i++) {
                    String toppingSection = toppingSections[i];
                    // The source list is fetched again for each entry rather than reused from
                    // above.
                    List maxSourceItems = null;
                    if (itemSource != null) {
                        maxSourceItems = itemSource.getSectionVariants();
                    } else if (searchActivity != null) {
                        maxSourceItems = searchActivity.getSectionVariants();
                    }
                    List<MenuItem2> maxMenuItemList = ItemUtils.FeedUtil.filterItemsBySection(toppingSection, maxSourceItems);
                    // Every group takes its title, subtitle, name and code from the step's value,
                    // label and hint; only the children and the status differ between groups.
                    CategoryNode minMaxItemModel2 = new CategoryNode();
                    minMaxItemModel2.setChildren(maxMenuItemList);
                    minMaxItemModel2.setSubtitle(wizardStep.getValue());
                    minMaxItemModel2.setTitle(wizardStep.getValue());
                    minMaxItemModel2.setName(wizardStep.getLabel());
                    minMaxItemModel2.setCode(wizardStep.getHint());
                    // As with the first group, a listed section that matches no item leaves it empty.
                    minMaxItemModel2.setStatus(!maxMenuItemList.isEmpty() ? maxMenuItemList.get(0).getSectionName() : "");
                    menuItems.add(minMaxItemModel2);
                }
            }
            // The count is one plus the number of parts the value split into, or just one when the
            // value is empty.
            DebugLog.Logger.logError("WIZ", "WIZ:: minMaxItemModelList size - " + menuItems.size());
        }
    }

}
