/*
 * Runs a multi-step option picker for one parent item inside a bottom-sheet dialog and, after the
 * last step, adds one nested entry to the shared cart. The three factories each store the step
 * list, a title and the parent id in the arguments, and set one host and a SelectionCallback in
 * fields. The host decides where loadOptions gets its items from and which adapter constructor is
 * used. On each add click, the item and toppings chosen on the current step are copied into
 * chosenItems and selectionLists, and the step advances. On the last step those lists are folded
 * into one CartSubItem for parentId, and then the listener is told and the sheet is dismissed.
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
import com.seldenix.adapter.CustomizeSecondaryAdapter;
import com.seldenix.adapter.FragmentListPagerAdapter;
import com.seldenix.fragment.MappingState.SelectionCallback;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.ItemUtils;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.WizardStep;
import com.seldenix.cart.CartSubItem;
import com.nex3z.flowlayout.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WizardFragment2 extends SelectionState implements SelectionCallback {

    public static String defaultId = "0";
    private TextView addButton, cancelButton, titleText, stepText, stepHeaderText;
    private ViewPager viewPager;
    private View rootView;
    private List<WizardStep> wizardSteps;
    private String title = "";
    private FlowLayout cloudLayout;
    private SelectionCallback listener;
    /**
     * Always refers to this fragment. It is passed to every CustomizeSecondaryAdapter and is used
     * inside anonymous listeners, where this means the listener.
     */
    private WizardFragment2 self;
    private NestedScrollView scrollView;
    private Activity activity;
    /**
     * Index into wizardSteps of the step being shown. Only the add button advances it; the
     * ViewPager's page is not moved by it.
     */
    private int currentStep = 0;
    /**
     * Among listProvider, searchActivity, menuDetailActivity and menuSource, the host that is set
     * decides the item source and the adapter constructor. Each factory sets one of the first
     * three.
     */
    private HomeFragment2 menuSource;
    private HomeFragment listProvider;
    private SearchActivity searchActivity;
    private MenuItemDetailActivity menuDetailActivity;
    private RecyclerView itemsRecycler;
    private CustomizeSecondaryAdapter itemsAdapter;
    /**
     * A single list instance that loadOptions clears and refills, and that every adapter built
     * here is given.
     */
    private List<CategoryNode> selectionGroups = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private String parentId="";
    /**
     * Parallel to chosenItems: entry g holds the topping sub-items picked together with
     * chosenItems.get(g).
     */
    public List<List<CartSubItem>> selectionLists = new ArrayList<>();
    public List<MenuItem2> chosenItems = new ArrayList<>();
    /**
     * Drawn as extra tags by refreshTags and cleared after every add click.
     */
    public List<MenuItem2> extraTags = new ArrayList<>();

    /**
     * The step list must be a Serializable List, or the cast throws ClassCastException. The host
     * and listener are kept in fields only, not in the argument Bundle.
     */
    public static WizardFragment2 newInstance(List<WizardStep> wizardSteps, String title, HomeFragment menuParentInterface,String parentId, SelectionCallback ls) {
        WizardFragment2 wizardFragment = new WizardFragment2();
        Bundle args = new Bundle();
        args.putSerializable("wizard_list", (Serializable) wizardSteps);
        args.putString("title", title);
        args.putString("parentId",parentId);
        wizardFragment.setArguments(args);
        wizardFragment.listProvider = menuParentInterface;
        wizardFragment.listener = ls;
        return wizardFragment;
    }


    public static WizardFragment2 newInstance(List<WizardStep> wizardSteps, String title, SearchActivity searchActivity,String parentId, SelectionCallback ls) {
        WizardFragment2 wizardFragment = new WizardFragment2();
        Bundle args = new Bundle();
        args.putSerializable("wizard_list", (Serializable) wizardSteps);
        args.putString("title", title);
        args.putString("parentId",parentId);
        wizardFragment.setArguments(args);
        wizardFragment.searchActivity = searchActivity;
        wizardFragment.listener = ls;
        return wizardFragment;
    }

    public static WizardFragment2 newInstance(List<WizardStep> wizardSteps, String title, MenuItemDetailActivity menuItemDetailActivity,String parentId, SelectionCallback ls) {
        WizardFragment2 wizardFragment = new WizardFragment2();
        Bundle args = new Bundle();
        args.putSerializable("wizard_list", (Serializable) wizardSteps);
        args.putString("title", title);
        args.putString("parentId",parentId);
        wizardFragment.setArguments(args);
        wizardFragment.menuDetailActivity = menuItemDetailActivity;
        wizardFragment.listener = ls;
        return wizardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        self = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            wizardSteps = (List<WizardStep>) bundle.getSerializable("wizard_list");
            title = bundle.getString("title");
            // parentId becomes the id of the top-level cart entry built on the last step.
            parentId = bundle.getString("parentId");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Once the dialog is showing, its bottom-sheet container is switched to the expanded state
        // so the sheet opens at full height.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = (FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wizard_fragment_layout_v2, container, false);

        // bindViews must come first, because setupViewPager and setupRecycler use the views it
        // looks up. refreshTags runs last, over the finished layout.
        bindViews();

        setupViewPager();

        setupRecycler();

        refreshTags();

        return rootView;
    }

    private void bindViews() {
        cloudLayout = (FlowLayout) rootView.findViewById(R.id.wizard_cloud_ll);
        stepHeaderText = (TextView) rootView.findViewById(R.id.step_header_txt);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll);
        itemsRecycler = (RecyclerView) rootView.findViewById(R.id.intrim_recycler);
        titleText = (TextView) rootView.findViewById(R.id.wizard_title);
        stepText = (TextView) rootView.findViewById(R.id.stepper);
        viewPager = (ViewPager) rootView.findViewById(R.id.wizard_viewpager);
        addButton = (TextView) rootView.findViewById(R.id.add_sheet_items);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_txt);

        // Keeps up to five pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(5);

        // Requires at least one step. An empty or missing list fails here even though
        // setupViewPager returns early for it.
        addButton.setText(wizardSteps.get(viewPager.getCurrentItem()).getTemplate().getCta());

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DebugLog.Logger.logError("WIZ","WIZ:: "+self.selectedItem);
                DebugLog.Logger.logError("WIZ","WIZ:: "+self.selectedToppings.size());

                // With no item picked on this step, the user gets a toast and the step does not
                // advance.
                if(selectedItem == null){
                    AppUtil.showToast(activity,"Please choose your options to continue");
                    return;
                }

                List<CartSubItem> listOfLists = new ArrayList<>();
                List<CartSubItem> finalLists = new ArrayList<>();

                DebugLog.Logger.logError("WIZ","WIZ:: wizardItemMenuModel - "+selectedItem.getItemName()+"  ,   id - "+selectedItem.getId());

                        if(selectedToppings!=null && !selectedToppings.isEmpty()){
                            for(int k=0;k<selectedToppings.size();k++){
                                DebugLog.Logger.logError("WIZ","WIZ:: topp - "+selectedToppings.get(k).getItemName()+"  ,   id - "+selectedToppings.get(k).getId());
                                // Each topping becomes a leaf sub-item with the same fixed "1" and
                                // "0" arguments as every sub-item here, and no children.
                                listOfLists.add(new CartSubItem(selectedToppings.get(k).getId(),"1","0",null));
                            }
                        }

                // Appended together so chosenItems and selectionLists keep matching indices.
                chosenItems.add(selectedItem);
                selectionLists.add(listOfLists);

                DebugLog.Logger.logError("WIZ","WIZ:: listOfLists - "+selectionLists.toString());

                // Reset so the next step starts with nothing picked; clicking again without a new
                // pick shows the toast.
                selectedItem=null;
                selectedToppings.clear();

                // With three steps, clicks at currentStep 0 and 1 advance, and the click at 2
                // builds the cart entry.
                if (currentStep == wizardSteps.size() - 1) {

                    /** Last step: add one cart entry holding every step's choice */
                    if (selectionLists != null && !selectionLists.isEmpty() ){

                        for (int g=0;g<selectionLists.size();g++){

                            // Example: step 0 picked A with toppings t1 and t2, and step 1 picked
                            // B alone. This gives finalLists = [Sub(A,[t1,t2]), Sub(B,[])], which
                            // become the children of Sub(parentId).
                            finalLists.add(new CartSubItem(chosenItems.get(g).getId(), "1", "0", selectionLists.get(g)));

                        }

                        // HomeActivity.cart is static, so the entry lands in the cart shared
                        // across the app.
                        HomeActivity.cart.getItems().add(new CartSubItem(parentId,"1","0",finalLists));
                    }

                    if (listener != null)
                        listener.onConfirm();

                    dismiss();



                } else {
                    currentStep++;
                    // Rebuilds the counters, the options and the adapter for the new step inside
                    // the same sheet.
                    showStep(currentStep);
                }

                // Runs on both branches, so extra tags never carry over to the next step.
                if(extraTags!=null){
                    extraTags.clear();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is added to the cart on this path.
                if (listener != null)
                    listener.onCancel();
                dismiss();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The step number comes from currentStep, but the header comes from the swiped
                // page's position, so swiping changes only the header.
                stepText.setText("Step " + (currentStep + 1) + " / " + wizardSteps.size());
                stepHeaderText.setText(wizardSteps.get(position).getTemplate().getHeaderName());
            }
        });
    }

    /**
     * Loads the options for currentStep, which is 0 on first creation, and checks the hosts in the
     * order listProvider, searchActivity, menuDetailActivity, menuSource. If none is set,
     * itemsAdapter stays null.
     */
    private void setupRecycler(){
        loadOptions(currentStep);
        layoutManager = new LinearLayoutManager(activity);
        itemsRecycler.setLayoutManager(layoutManager);

        if(listProvider != null)
            itemsAdapter = new CustomizeSecondaryAdapter(activity,selectionGroups,listProvider,listener,self);
        else if(searchActivity != null)
            itemsAdapter = new CustomizeSecondaryAdapter(activity,selectionGroups,searchActivity,listener,self);
        else if(menuDetailActivity != null)
            itemsAdapter = new CustomizeSecondaryAdapter(activity,selectionGroups,menuDetailActivity,listener,self);
        else if(menuSource != null)
            itemsAdapter = new CustomizeSecondaryAdapter(activity,selectionGroups,menuSource,listener,self);

        itemsRecycler.setAdapter(itemsAdapter);
    }

    /**
     * Adds one page per step, but only for the listProvider or searchActivity hosts; with other
     * hosts the pager gets an empty adapter. An empty step list returns before the title and step
     * texts are set.
     */
    private void setupViewPager() {
        if (wizardSteps == null || wizardSteps.isEmpty()) {
            return;
        }

        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < wizardSteps.size(); i++) {

            if(listProvider != null) {
                fragmentListPagerAdapter
                        .addFragment(WizardMenuItemFragment.newInstance(wizardSteps.get(i),
                                listProvider, listener));
            } else if(searchActivity != null){
                fragmentListPagerAdapter
                        .addFragment(WizardMenuItemFragment.newInstance(wizardSteps.get(i),
                                searchActivity, listener));
            }
        }

        viewPager.setAdapter(fragmentListPagerAdapter);
        // TextUtils.isEmpty also treats a null title as empty, so both fall back to the default
        // text.
        titleText.setText(TextUtils.isEmpty(title) ? "Choose your options" : title);
        stepText.setText("Step " + (viewPager.getCurrentItem() + 1) + " / " + wizardSteps.size());
        stepHeaderText.setText(wizardSteps.get(viewPager.getCurrentItem()).getTemplate().getHeaderName());
    }

    /**
     * Called back through SelectionCallback. It only forwards the confirm and closes. It does not add
     * anything to the cart, unlike the add button.
     */
    @Override
    public void onConfirm() {

        // Same guard as the add button: this path also needs an item picked on the current step.
        if(selectedItem == null){
            AppUtil.showToast(activity,"Please choose your options to continue");
            return;
        }

        DebugLog.Logger.logError("WIZV2","addItemsCalled");

        if (listener != null)
            listener.onConfirm();
        dismiss();
    }

    @Override
    public void onCancel() {
        // Cancelling through the listener path drops only this wizard's stored picks; the shared
        // cart keeps everything already in it.
        chosenItems.clear();
        selectionLists.clear();

        if (listener != null)
            listener.onCancel();
        dismiss();
    }

    /**
     * Builds the groups for one step. The first group holds the items filterItemsBySection returns
     * for the step's name, and each comma-separated entry of the step's value adds one more group.
     * For example, value "Sauces,Sides" gives three groups in all.
     */
    private void loadOptions(int wizardStepIndex) {

        if (wizardSteps == null || wizardSteps.isEmpty()) {
            return;
        }

        WizardStep wizardStep = wizardSteps.get(wizardStepIndex);
        if (wizardStep == null)
            return;

        // Clearing the shared list drops the previous step's groups before the new ones are added.
        selectionGroups.clear();

        List<MenuItem2> superList = new ArrayList<>();
        if (menuSource != null)
            superList = ItemUtils.FeedUtil.filterItemsBySection(wizardStep.getName(), menuSource.getCategories());
        else if (listProvider != null)
            superList = ItemUtils.FeedUtil.filterItemsBySection(wizardStep.getName(), listProvider.getSectionVariants());
        else if (searchActivity != null)
            superList = ItemUtils.FeedUtil.filterItemsBySection(wizardStep.getName(), searchActivity.getTemplateList());
        else if (menuDetailActivity != null)
            superList = ItemUtils.FeedUtil.filterItemsBySection(wizardStep.getName(), menuDetailActivity.getCategories());

        CategoryNode g = new CategoryNode();
        // Every returned item is marked unselected before display, so a selection flag left on an
        // item object does not show as already picked.
        for(int k=0;k<superList.size();k++){
            superList.get(k).setSelected(false);
        }

        g.setChildren(superList);
        g.setSubtitle(wizardStep.getValue());
        g.setTitle(wizardStep.getValue());
        g.setName(wizardStep.getHint());
        g.setCode(wizardStep.getKind());
        // Status is the first item's section name, or "" when the list is empty.
        g.setStatus(superList!=null && !superList.isEmpty() && superList.get(0)!=null ? superList.get(0).getSectionName() : "");
        selectionGroups.add(g);

        DebugLog.Logger.logError("WIZ","WIZ:: getToppingPP - "+wizardStep.getValue());

        if(!TextUtils.isEmpty(wizardStep.getValue())){
            String subMenus[] = wizardStep.getValue().split(",");
            for(int k=0;k<subMenus.length;k++){

                // Here menuSource is consulted last, while the block above checks it first. With
                // no host set, the source is null.
                List sourceList;
                if (listProvider != null)
                    sourceList = listProvider.getSectionVariants();
                else if (searchActivity != null)
                    sourceList = searchActivity.getTemplateList();
                else if (menuDetailActivity != null)
                    sourceList = menuDetailActivity.getCategories();
                else
                    sourceList = menuSource != null ? menuSource.getCategories() : null;

                List<MenuItem2> subList = ItemUtils.FeedUtil.filterItemsBySection(subMenus[k], sourceList);

                CategoryNode g2 = new CategoryNode();
                for(int l=0;l<subList.size();l++){
                    subList.get(l).setSelected(false);
                }

                g2.setChildren(subList);
                g2.setSubtitle(wizardStep.getValue());
                g2.setTitle(wizardStep.getValue());
                g2.setName(wizardStep.getHint());
                g2.setCode(wizardStep.getKind());
                // Same rule as the first group: the first item's section name, or "" when nothing
                // matched.
                g2.setStatus(subList!=null && !subList.isEmpty() ? subList.get(0).getSectionName() : "");
                selectionGroups.add(g2);
            }
        }

        DebugLog.Logger.logError("WIZ","WIZ:: minMaxItemModelList size - "+selectionGroups.size());
    }

    /**
     * Updates the step counter, button text and header for stepNumber, then rebuilds the groups
     * and the adapter.
     */
    private void showStep(int stepNumber) {
        stepText.setText("Step " + (stepNumber+1) + " / " + wizardSteps.size());
        addButton.setText(wizardSteps.get(stepNumber).getTemplate().getCta());
        stepHeaderText.setText(wizardSteps.get(stepNumber).getTemplate().getHeaderName());

        loadOptions(stepNumber);
        if(listProvider != null)
            itemsAdapter = new CustomizeSecondaryAdapter(activity,selectionGroups,listProvider,listener,self);
        else if(searchActivity != null)
            itemsAdapter = new CustomizeSecondaryAdapter(activity,selectionGroups,searchActivity,listener,self);
        else if(menuDetailActivity != null)
            itemsAdapter = new CustomizeSecondaryAdapter(activity,selectionGroups,menuDetailActivity,listener,self);
        else if(menuSource != null)
            itemsAdapter = new CustomizeSecondaryAdapter(activity,selectionGroups,menuSource,listener,self);

        itemsRecycler.setAdapter(itemsAdapter);
        scrollToTop();
    }

    private void scrollToTop() {
        // The Handler is bound to the current thread's looper, and the scroll runs 300 ms later
        // rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 300);
    }

    /**
     * Redraws the tag cloud from scratch on each call: one tag for selectedItem, then one per
     * entry in extraTags.
     */
    public void refreshTags() {
        cloudLayout.removeAllViews();

        if (extraTags.isEmpty())
            cloudLayout.setVisibility(View.GONE);
        else
            cloudLayout.setVisibility(View.VISIBLE);

        // This check overrides the one above it, so with extra tags but no selected item the cloud
        // stays hidden.
        if(selectedItem==null)
            cloudLayout.setVisibility(View.GONE);
        else
            cloudLayout.setVisibility(View.VISIBLE);

        if(selectedItem!=null){
            DebugLog.Logger.logError("WIZV2","wizardItemMenuModel added - "+selectedItem.getItemName());

            View trayview = activity.getLayoutInflater().inflate(R.layout.wizard_selected_tag_layout,null);
            TextView quantityText = (TextView) trayview.findViewById(R.id.wizard_cloud_txt);

            quantityText.setText(selectedItem.getItemName());

            cloudLayout.addView(trayview);

        }


        for (int i = 0; i < extraTags.size(); i++) {
            DebugLog.Logger.logError("WIZV2","wizardItemTags added - "+extraTags.get(i).getItemName());

            View trayview = activity.getLayoutInflater().inflate(R.layout.wizard_selected_tag_layout, null);
            TextView quantityText = (TextView) trayview.findViewById(R.id.wizard_cloud_txt);

            quantityText.setText(extraTags.get(i).getItemName());
            cloudLayout.addView(trayview);
        }

    }
}
