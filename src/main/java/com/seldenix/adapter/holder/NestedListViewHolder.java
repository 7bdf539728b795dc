/*
 * Shows a titled vertical list of menu items inside one home-feed row. onResult receives the row's
 * Labeled value and ignores anything that is not a Listing. It shows or hides the title according
 * to title3, then attaches a new SimpleListAdapter over the listing's popular items. The adapter
 * gets the same fragment and change listener that menu item rows use, so cart changes made inside
 * the nested list follow the same path.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.SimpleListAdapter;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.model.feed.Listing;

public class NestedListViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {

    private Activity activity;
    private HomeFragment2 fragment;
    private TextView titleText;
    private RecyclerView itemList;
    private MenuItemHolder.ChangeListener listener;

    public NestedListViewHolder(View view, Activity activity,HomeFragment2 fragment,
                                MenuItemHolder.ChangeListener listener) {
        super(view);

        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        titleText =(TextView)view.findViewById(R.id.list_title);
        itemList =(RecyclerView)view.findViewById(R.id.recycler_list_v2);

        // The layout manager is set once, in the constructor. onResult only swaps adapters, so
        // rebinding does not replace the layout manager.
        itemList.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL,false));

    }



    @Override
    public void onResult(Labeled labeled) {
        if (labeled != null && labeled instanceof Listing) {
            Listing item = (Listing) labeled;


            // The title view is hidden rather than left blank when title3 is empty or null.
            if (!TextUtils.isEmpty(item.getTitle3())) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(item.getTitle3());
            } else {
                titleText.setVisibility(View.GONE);
            }

            // A new adapter is created on every result and replaces any adapter from an earlier
            // binding.
            SimpleListAdapter listAdapter = new SimpleListAdapter(activity,item.getItemsPopular(),fragment,listener);

            // SET ADAPTER
            itemList.setAdapter(listAdapter);
        }
    }
}
