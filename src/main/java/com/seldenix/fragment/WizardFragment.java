/*
 * Runs a multi-step bottom-sheet wizard that collects one chosen item plus its toppings per
 * WizardStep and, after the last step, adds them to HomeActivity.cart as one nested CartSubItem
 * under parentId. A newInstance factory puts the steps, title and parentId in the arguments, and
 * sets one of four item sources and the listener straight on fields. onCreate reads the arguments
 * back, and onCreateView then binds views, builds the pager and fills the option list.
 * loadToppings turns the current step into CategoryNode groups drawn from whichever source is set,
 * and a CustomizeMainAdapter shows them. Next either advances through showStep or writes the
 * gathered picks to the cart.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.activity.SearchActivity;
import com.seldenix.adapter.CustomizeMainAdapter;
import com.seldenix.adapter.FragmentListPagerAdapter;
import com.seldenix.cart.CartSubItem;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.ItemUtils.FeedUtil;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.WizardStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment passes itself to each CustomizeMainAdapter and page as the selection target, and
 * also reports on to the outer listener. The selectedItem and selectedToppings fields it reads
 * come from SelectionState.
 */
public class WizardFragment extends SelectionState implements MappingState.SelectionCallback {

    private TextView titleText, stepperText, addButton, cancelButton, headerText;
    private ViewPager viewPager;
    private List<WizardStep> wizardSteps;
    private RecyclerView recyclerView;
    private String title = "";
    /**
     * Holds this fragment so the anonymous click listeners can reach its fields through a plain
     * name.
     */
    private WizardFragment self;
    private Activity activity;
    private SearchActivity searchActivity;

    private CustomizeMainAdapter optionAdapter;
    /**
     * Only one of the four item sources is non-null for an instance built by a newInstance
     * factory. They live in fields, not in the Bundle, so they exist only for that instance.
     */
    private HomeFragment itemListProvider;
    private HomeFragment2 optionListProvider;
    private MenuItemDetailActivity detailActivity;
    private List<CategoryNode> minMaxItemModels;
    /**
     * The outer callback told when the wizard confirms or cancels; any of the paths that use it
     * copes with it being null.
     */
    private MappingState.SelectionCallback listener;
    private NestedScrollView scrollView;
    /**
     * Zero-based index into wizardSteps of the step now shown in the option list; only the Next
     * handler moves it forward.
     */
    private int currentStep = 0;
    private View rootView;
    private LinearLayoutManager layoutManager;
    public static String defaultCount = "0";
    private String parentId = "";
    /**
     * One list of topping sub-items per finished step, kept parallel to selectedItems: entry i
     * holds the toppings picked with item i.
     */
    public List<List<CartSubItem>> selections;
    public List<MenuItem2> selectedItems;

    /**
     * The lists start empty so that the Next handler and loadToppings can add to them without null
     * checks.
     */
    public WizardFragment() {
        selections = new ArrayList<>();
        minMaxItemModels = new ArrayList<>();
        selectedToppings = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    // Factory for HomeFragment provider
    public static WizardFragment newInstance(List<WizardStep> wizardSteps, String title, HomeFragment itemListProvider, String pId, MappingState.SelectionCallback listener) {
        WizardFragment fragment = new WizardFragment();
        Bundle args = new Bundle();
        // The step list must be Serializable, as an ArrayList is; otherwise this cast throws at
        // run time.
        args.putSerializable("wizard_list", (Serializable) wizardSteps);
        args.putString("title", title);
        args.putString("parentId", pId);
        fragment.setArguments(args);
        // The source and listener bypass the arguments Bundle, so a system-recreated instance
        // lacks them.
        fragment.itemListProvider = itemListProvider;
        fragment.listener = listener;
        return fragment;
    }

    // Factory for HomeFragment2 provider
    public static WizardFragment newInstance(List<WizardStep> wizardSteps, String title, HomeFragment2 itemListProvider, String pId, MappingState.SelectionCallback listener) {
        WizardFragment fragment = new WizardFragment();
        Bundle args = new Bundle();
        args.putSerializable("wizard_list", (Serializable) wizardSteps);
        args.putString("title", title);
        args.putString("parentId", pId);
        fragment.setArguments(args);
        fragment.optionListProvider = itemListProvider;
        fragment.listener = listener;
        return fragment;
    }

    // Factory for SearchActivity provider
    public static WizardFragment newInstance(List<WizardStep> wizardSteps, String title, SearchActivity itemListProvider, String pId, MappingState.SelectionCallback listener) {
        WizardFragment fragment = new WizardFragment();
        Bundle args = new Bundle();
        args.putSerializable("wizard_list", (Serializable) wizardSteps);
        args.putString("title", title);
        args.putString("parentId", pId);
        fragment.setArguments(args);
        fragment.searchActivity = itemListProvider;
        fragment.listener = listener;
        return fragment;
    }

    // Factory for MenuItemDetailActivity provider
    public static WizardFragment newInstance(List<WizardStep> wizardSteps, String title, MenuItemDetailActivity detailActivityParam, String pId, MappingState.SelectionCallback listener) {
        WizardFragment fragment = new WizardFragment();
        Bundle args = new Bundle();
        args.putSerializable("wizard_list", (Serializable) wizardSteps);
        args.putString("title", title);
        args.putString("parentId", pId);
        fragment.setArguments(args);
        fragment.detailActivity = detailActivityParam;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the wizard and its pages have lost their item source and
        // listener, so it closes; the user opens it again from the menu.
        if (savedInstanceState != null) dismissAllowingStateLoss();
        activity = getActivity();
        self = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast: whatever was stored under "wizard_list" is taken to be a list of
            // WizardStep.
            wizardSteps = (List<WizardStep>) bundle.getSerializable("wizard_list");
            title = bundle.getString("title");
            parentId = bundle.getString("parentId");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The expand runs in onShow, so each time the dialog appears the sheet opens at full
        // height rather than at its peek height.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialo) {
                // design_bottom_sheet is the id the support library gives the sheet's container
                // inside BottomSheetDialog.
                FrameLayout bottomSheet = (FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet);
                // 3 = expanded state
                BottomSheetBehavior.from(bottomSheet).setState(3);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wizard_fragment_layout, container, false);
        bindViews();
        setupPager();
        setupRecycler();
        return rootView;
    }

    private void bindViews() {
        headerText = rootView.findViewById(R.id.step_header_txt);
        scrollView = rootView.findViewById(R.id.nested_scroll);
        recyclerView = rootView.findViewById(R.id.intrim_recycler);
        titleText = rootView.findViewById(R.id.wizard_title);
        stepperText = rootView.findViewById(R.id.stepper);
        viewPager = rootView.findViewById(R.id.wizard_viewpager);
        addButton = rootView.findViewById(R.id.add_sheet_items);
        cancelButton = rootView.findViewById(R.id.cancel_txt);

        // Keeps up to five pages on either side of the current one alive, so that the step pages
        // are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(5);

        addButton.setText("Next");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.Logger.logError("WIZ", "WIZ:: " + self.selectedItem);
                DebugLog.Logger.logError("WIZ", "WIZ:: " + self.selectedToppings.size());
                // Every step needs a chosen item; toppings are optional. Without an item, the step
                // does not advance and nothing is recorded.
                if (self.selectedItem == null) {
                    AppUtil.showToast(activity, "Please choose your options to continue");
                    return;
                }
                List<CartSubItem> wizardItems = new ArrayList<>();
                List<CartSubItem> items = new ArrayList<>();
                if (selectedToppings != null && !selectedToppings.isEmpty()) {
                    for (int k = 0; k < self.selectedToppings.size(); k++) {
                        DebugLog.Logger.logError("WIZ", "WIZ:: topp - " + self.selectedToppings.get(k).getItemName() + "  ,   id - " + self.selectedToppings.get(k).getId());
                        // Each topping becomes a leaf sub-item with quantity "1", "0" as its third
                        // value, and no children.
                        wizardItems.add(new CartSubItem(self.selectedToppings.get(k).getId(), "1", "0", null));
                    }
                }

                // The item and its toppings list are appended together, keeping both lists the
                // same length and in step order.
                self.selectedItems.add(self.selectedItem);
                self.selections.add(wizardItems);
                // The pick is reset so the next step starts with nothing chosen and the check
                // above applies to it afresh.
                self.selectedItem = null;
                self.selectedToppings.clear();
                // With a single step, the first valid Next goes straight to this branch and
                // commits.
                if (currentStep == wizardSteps.size() - 1) {
                    // Current step is the last step, we will add them
                    if (self.selections != null && !self.selections.isEmpty()) {
                        for (int i = 0; i < self.selections.size(); i++) {
                            // Worked example for two steps: with selectedItems [A, B] and
                            // selections [[t1, t2], []], this builds [A with children t1, t2; B
                            // with no children].
                            items.add(new CartSubItem(self.selectedItems.get(i).getId(), "1", "0", self.selections.get(i)));
                        }
                        // The whole wizard becomes a single cart entry for parentId, with quantity
                        // "1" and the per-step items as its children.
                        HomeActivity.cart.getItems().add(new CartSubItem(self.parentId, "1", "0", items));
                    }
                    if (listener != null)
                        listener.onConfirm();
                    dismiss();

                } else {
                    // Only currentStep and the option list move forward; the view pager's page
                    // stays where it is.
                    currentStep = currentStep + 1;
                    showStep(currentStep);
                }
            }
        });

        // Unlike onCancel, this button leaves selectedItems and selections as they are before
        // telling the listener and closing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The header follows the page that was swiped to, while the step number comes from
                // currentStep. For example, with currentStep 0 and 3 steps, the text reads "Step 1
                // / 3".
                stepperText.setText("Step" + " " + String.valueOf(currentStep + 1) + " " + "/" + " " + String.valueOf(wizardSteps.size()));
                headerText.setText(wizardSteps.get(i).getTemplate().getHeaderName());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds the groups for the current step first, so that the adapter is created over a list
     * that is already filled.
     */
    private void setupRecycler() {
        loadToppings(currentStep);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Checks the sources in a fixed order: HomeFragment, SearchActivity,
        // MenuItemDetailActivity, then HomeFragment2. If none is set, optionAdapter stays null and
        // the list shows nothing.
        if (itemListProvider != null)
            optionAdapter = new CustomizeMainAdapter(activity, minMaxItemModels, itemListProvider, listener, self);
        else if (searchActivity != null) {
            optionAdapter = new CustomizeMainAdapter(activity, minMaxItemModels, searchActivity, listener, self);
        } else if (detailActivity != null) {
            optionAdapter = new CustomizeMainAdapter(activity, minMaxItemModels, detailActivity, listener, self);
        } else if (optionListProvider != null) {
            optionAdapter = new CustomizeMainAdapter(activity, minMaxItemModels, optionListProvider, listener, self);
        }
        recyclerView.setAdapter(optionAdapter);
    }

    private void setupPager() {
        // With no steps, the pager gets no adapter and the title, stepper and header keep their
        // layout text.
        if (wizardSteps == null || wizardSteps.isEmpty()) return;
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
        // Pages are added only for a HomeFragment or SearchActivity source; other sources leave
        // the pager with no pages.
        for (int i = 0; i < wizardSteps.size(); i++) {
            if (itemListProvider != null)
                pagerAdapter.addFragment(WizardMenuItemFragment.newInstance(wizardSteps.get(i), itemListProvider, listener));
            else if (searchActivity != null)
                pagerAdapter.addFragment(WizardMenuItemFragment.newInstance(wizardSteps.get(i), searchActivity, listener));
        }

        viewPager.setAdapter(pagerAdapter);
        // An empty or null title falls back to the generic prompt.
        titleText.setText(TextUtils.isEmpty(title) ? "Choose your options" : title);
        stepperText.setText("Step" + " " + String.valueOf(viewPager.getCurrentItem() + 1) + " " + "/" + " " + String.valueOf(wizardSteps.size()));
        // The first step's header is shown when it has text; otherwise a default prompt is shown.
        if (!TextUtils.isEmpty(wizardSteps.get(viewPager.getCurrentItem()).getTemplate().getHeaderName())) {
            headerText.setText(wizardSteps.get(viewPager.getCurrentItem()).getTemplate().getHeaderName());
        } else {
            headerText.setText("Select your options");
        }
    }


    @Override
    public void onConfirm() {
        // Reached through the SelectionCallback this fragment implements. It needs a chosen item,
        // like Next, but only forwards to the listener and closes, without writing to the cart.
        if (selectedItem == null) {
            AppUtil.showToast(activity, "Please choose your options to continue");
            return;
        }
        if (listener != null)
            listener.onConfirm();
        dismiss();
    }

    @Override
    public void onCancel() {
        // Cancelling from the option list drops only this wizard's stored picks; the shared cart
        // keeps everything already in it.
        selectedItems.clear();
        selections.clear();
        if (listener != null)
            listener.onCancel();
        dismiss();
    }

    /**
     * Rebuilds minMaxItemModels in place for the step at position. The adapter holds that same
     * list, which is why it is cleared and refilled rather than replaced.
     */
    private void loadToppings(int position) {
        if (wizardSteps == null || wizardSteps.isEmpty()) {
            return;
        }
        WizardStep wizardStep = wizardSteps.get(position);
        if (wizardStep != null) {
            minMaxItemModels.clear();
            List<MenuItem2> items = new ArrayList<>();
            // The step's own items are matched by the step name. The source order here starts with
            // HomeFragment2, unlike setupRecycler.
            if (optionListProvider != null) {
                items = FeedUtil.filterItemsBySection(wizardStep.getName(), optionListProvider.getCategories());
            } else if (itemListProvider != null) {
                items = FeedUtil.filterItemsBySection(wizardStep.getName(), itemListProvider.getSectionVariants());
            } else if (searchActivity != null) {
                items = FeedUtil.filterItemsBySection(wizardStep.getName(), searchActivity.getTemplateList());
            } else if (detailActivity != null) {
                items = FeedUtil.filterItemsBySection(wizardStep.getName(), detailActivity.getCategories());
            }


            // The first group always holds the step's own items, with the step label as its name
            // and the hint as its code.
            CategoryNode minMaxItemModelItem = new CategoryNode();
            for (int k = 0; k < items.size(); k++) {
                // Clears the selected flag on each item and on each of its sub-items, so the step
                // is shown with nothing ticked.
                items.get(k).setSelected(false);
                if (items.get(k).getItems() != null && items.get(k).getItems().size() > 0) {
                    for (int l = 0; l < items.get(k).getItems().size(); l++) {
                        ((MenuItem2) (items.get(k).getItems().get(l))).setSelected(false);
                    }
                }
            }
            minMaxItemModelItem.setChildren(items);
            minMaxItemModelItem.setSubtitle(wizardStep.getValue());
            minMaxItemModelItem.setTitle(wizardStep.getValue());
            minMaxItemModelItem.setName(wizardStep.getLabel());
            minMaxItemModelItem.setCode(wizardStep.getHint());
            // The group's status is the section name of its first item, or "" when there are no
            // items.
            minMaxItemModelItem.setStatus((items != null && !items.isEmpty() && items.get(0) != null) ? items.get(0).getSectionName() : "");
            minMaxItemModels.add(minMaxItemModelItem);
            DebugLog.Logger.logError("WIZ", "WIZ:: getToppingPP menusheetfragment - " + wizardStep.getValue());
            if (!TextUtils.isEmpty(wizardStep.getValue())) {
                // The step value is a comma list of extra sections, each becoming one more group.
                // For example, "Cheese,Sauce" yields 1 + 2 = 3 groups. Parts are not trimmed, so
                // "Cheese, Sauce" looks up " Sauce" with its leading space.
                String[] toppings = wizardStep.getValue().split(",");
                for (int i = 0; i < toppings.length; i++) {
                    String variant = toppings[i];
                    List<MenuItem2> toppingList;
                    // The topping groups use the first source order here, from HomeFragment to
                    // HomeFragment2, matched by each section name from the value list.
                    if (itemListProvider != null) {
                        toppingList = FeedUtil.filterItemsBySection(variant, itemListProvider.getSectionVariants());
                    } else if (searchActivity != null) {
                        toppingList = FeedUtil.filterItemsBySection(variant, searchActivity.getTemplateList());
                    } else if (detailActivity != null) {
                        toppingList = FeedUtil.filterItemsBySection(variant, detailActivity.getCategories());
                    } else if (optionListProvider != null) {
                        toppingList = FeedUtil.filterItemsBySection(variant, optionListProvider.getCategories());
                    } else {
                        toppingList = null;
                    }
                    // Each topping group is named and coded like the step's main group, with the
                    // whole value string as its title and subtitle.
                    CategoryNode minMaxItemModel = new CategoryNode();
                    for (int j = 0; j < toppingList.size(); j++) {
                        ((MenuItem2) toppingList.get(j)).setSelected(false);
                        DebugLog.Logger.logError("WIZ", "WIZ menusheetfragment:: toppingList name - " + ((MenuItem2) (toppingList.get(j))).getItemName());
                        DebugLog.Logger.logError("WIZ", "WIZ menusheetfragment:: toppingList items - " + (((MenuItem2) (toppingList.get(j))).getItems() != null ? ((MenuItem2) (toppingList.get(j))).getItems().size() : 0));
                    }
                    minMaxItemModel.setChildren(toppingList);
                    minMaxItemModel.setSubtitle(wizardStep.getValue());
                    minMaxItemModel.setTitle(wizardStep.getValue());
                    minMaxItemModel.setName(wizardStep.getLabel());
                    minMaxItemModel.setCode(wizardStep.getHint());
                    minMaxItemModel.setStatus((toppingList != null && !toppingList.isEmpty()) ? toppingList.get(0).getSectionName() : "");
                    minMaxItemModels.add(minMaxItemModel);
                }
            }
            DebugLog.Logger.logError("WIZ", "WIZ:: minMaxItemModelList size - " + minMaxItemModels.size());
        }
    }

    /**
     * Shows the step in the option list only, by updating the texts, rebuilding the groups and
     * putting a fresh adapter on the RecyclerView.
     */
    private void showStep(int step) {
        stepperText.setText("Step" + " " + String.valueOf(step + 1) + " " + "/" + " " + String.valueOf(wizardSteps.size()));
        headerText.setText(wizardSteps.get(step).getTemplate().getHeaderName());
        // The button label changes from "Next" here, so every step reached through this method
        // shows "Finish".
        addButton.setText("Finish");
        loadToppings(step);
        // Uses the same source order as setupRecycler, so a step gets the same kind of adapter as
        // the first step did.
        if (itemListProvider != null)
            optionAdapter = new CustomizeMainAdapter(activity, minMaxItemModels, itemListProvider, listener, self);
        else if (searchActivity != null) {
            optionAdapter = new CustomizeMainAdapter(activity, minMaxItemModels, searchActivity, listener, self);
        } else if (detailActivity != null) {
            optionAdapter = new CustomizeMainAdapter(activity, minMaxItemModels, detailActivity, listener, self);
        } else if (optionListProvider != null) {
            optionAdapter = new CustomizeMainAdapter(activity, minMaxItemModels, optionListProvider, listener, self);
        }
        recyclerView.setAdapter(optionAdapter);
        scrollToTop();
    }

    private void scrollToTop() {
        // The handler uses the looper of the calling thread, the UI thread when reached from a
        // click. The scroll runs 300 ms later, after the click that swapped the adapter has
        // returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Jump to the top without a scroll animation
                scrollView.scrollTo(0, 0);

            }
        }, 300);
    }
}
