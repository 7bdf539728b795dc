/*
 * A bottom sheet that lists the customisation groups of a menu item and checks each group's option
 * count before letting the user confirm. Each group is a CategoryNode whose children are MenuItem2
 * options. When the view is built, setupAdapter clears every option's selection and sets its
 * amount from the group title, then hands the groups to a CustomizeAdapter. The add button walks
 * every group and reports onConfirm to the SelectionCallback only when all pass. Cancel reports
 * onCancel. Both buttons dismiss the sheet, except when validation fails.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.CustomizeAdapter;
import com.seldenix.adapter2.CustomizeViewHolder3;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.CategoryNode;
import com.seldenix.model.MenuItem2;

import java.util.ArrayList;

public class MappingState extends BottomSheetDialogFragment {

    private View rootView;
    private Activity activity;
    /**
     * Only the first recycler is used; the second one is hidden as soon as the views are bound.
     */
    private RecyclerView sheetRecycler,sheetRecycler2;
    private TextView addItemsText, cancelText;
    private CustomizeAdapter adapter;
    /**
     * Shared static mapping id of the option last ticked in a customisation list, "0" for none.
     */
    public static String currentMappingId = "0";
    private MenuItem2 menuItem;
    private ArrayList<CategoryNode> categories;
    private int index;
    private HomeFragment homeFragment;
    private SelectionCallback callback;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Expansion waits for the show event, because the sheet's container frame is looked up by
        // id from the showing dialog.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                FrameLayout bottomSheet = (FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet);

                // open the sheet fully expanded
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuItem = (MenuItem2) bundle.getSerializable("menu_item");
            // The cast is unchecked. Without the argument the list stays null, which setupAdapter
            // guards before resetting options.
            categories = (ArrayList<CategoryNode>) bundle.getSerializable("list");
            // getInt returns 0 when the key is missing.
            index = bundle.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bottom_sheet_recycler_v2, container, false);
        // bindViews comes first, but its click listeners read the adapter only when clicked, by
        // which time setupAdapter has set it.
        bindViews();
        setupAdapter();
        return rootView;
    }

    private void bindViews() {
        sheetRecycler = rootView.findViewById(R.id.sheet_recycler);
        sheetRecycler2 = rootView.findViewById(R.id.sheet_recycler2);
        addItemsText = rootView.findViewById(R.id.add_sheet_items);
        cancelText = rootView.findViewById(R.id.cancel_txt);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        sheetRecycler.setLayoutManager(linearLayoutManager);
        sheetRecycler2.setVisibility(View.GONE);
        addItemsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // every group must pass its quantity check before continuing
                boolean proceed = false;
                // proceed starts false, so an empty group list never passes and always shows the
                // toast.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // Only attached view holders come back non-null; a group scrolled off screen
                    // is checked on its selected options against its minimum.
                    CustomizeViewHolder3 holder = (CustomizeViewHolder3) sheetRecycler.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        proceed = holder.validateQty();
                    } else {
                        int picked = 0;
                        for (MenuItem2 option : categories.get(i).getChildren()) {
                            if (option.isSelected()) picked++;
                        }
                        // The group name must be a decimal integer string holding the minimum
                        // number of ticked options; otherwise parseInt throws
                        // NumberFormatException. Example: name "2" with one of three options
                        // selected gives 1 >= 2, which is false, so the check stops here.
                        proceed = picked >= Integer.parseInt(categories.get(i).getName());
                    }
                    // The first group that fails stops the check.
                    if (!proceed)
                        break;
                }

                DebugLog.Logger.logError("MinMax", "proceed - " + proceed);
                // The callback is notified before dismissing, so the listener runs while the sheet
                // is still attached.
                if (proceed) {
                    if (callback != null)
                        callback.onConfirm();
                    dismiss();
                } else {
                    AppUtil.showToast(activity, "Please choose item(s) to continue");
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips validation entirely and dismisses even if a callback is absent.
                if (callback != null)
                    callback.onCancel();
               dismiss();
            }
        });

    }

    private void setupAdapter() {
        // Every option of every group is reset each time the view is built, so reopening the sheet
        // starts with nothing ticked and with amounts taken from the group title.
        if (categories != null && !categories.isEmpty()) {
            for (int j = 0; j < categories.size(); j++) {
                for (int i = 0; i < categories.get(j).getChildren().size(); i++) {
                    categories.get(j).getChildren().get(i).setSelected(false);
                    categories.get(j).getChildren().get(i).setAmount(categories.get(j).getTitle());

                }
            }
        }


        // The adapter is created even when categories is null or empty; it receives the same
        // callback used by the buttons.
        adapter = new CustomizeAdapter(activity, categories, homeFragment, callback);
        sheetRecycler.setAdapter(adapter);
    }

    /**
     * onConfirm fires only after every group passes validation; onCancel fires from the cancel
     * button.
     */
    public interface SelectionCallback {
        void onConfirm();
        void onCancel();
    }

}
