/*
 * Binds one titled grid section of the home feed. The constructor fixes the column count from its
 * spanCount argument and wires the view-all row to open the menu section screen. onResult accepts
 * only a Listing. It shows or hides the title, the header icon and the view-all row, then builds a
 * new FilterableListAdapter over the listing's items, so each bind replaces the inner grid's data.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.FilterableListAdapter;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.feed.Listing;
import com.squareup.picasso.Picasso;

public class GridListViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {

    private Activity activity;
    private HomeFragment2 listener;
    private int spanCount = 1;

    private RecyclerView recyclerList;
    private ImageView headerIcon;
    private TextView titleText;
    private AppPreferences prefs;

    private LinearLayout viewAllLayout;

    public GridListViewHolder(View itemView, Activity activity, HomeFragment2 listener, int spanCount) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        prefs = new AppPreferences(activity);
        this.viewAllLayout = (LinearLayout) itemView.findViewById(R.id.view_all_ll);
        headerIcon = (ImageView) itemView.findViewById(R.id.header_icon);
        titleText = (TextView) itemView.findViewById(R.id.list_title);
        recyclerList = (RecyclerView) itemView.findViewById(R.id.recycler_list_v2);
        // Only a span count of 2 gives two columns; 1, 0, negative values and anything above 2 all
        // give three. For example, spanCount 4 falls to the last branch and yields a 3-column
        // grid.
        if(spanCount == 1){
            recyclerList.setLayoutManager(new GridLayoutManager(activity, 3));
        }else if(spanCount == 2){
            recyclerList.setLayoutManager(new GridLayoutManager(activity, 2));
        } else{
            recyclerList.setLayoutManager(new GridLayoutManager(activity, 3));
        }

        viewAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openMenuSection(activity, null, true);
            }
        });
    }


    @Override
    public void onResult(Labeled object) {

        // A null or non-Listing object is ignored entirely, and the holder keeps showing whatever
        // its previous bind set.
        if(object != null && object instanceof Listing){
            Listing listing = (Listing) object;
            if(!TextUtils.isEmpty(listing.getTitle3())){
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(listing.getTitle3());
            }else{
                titleText.setVisibility(View.GONE);
            }


            // View all is shown only when the stored business's feed flow is exactly "1"; null,
            // empty and any other value hide it.
            String feedFlow = prefs.getBusiness().getFeedFlow();
            DebugLog.Logger.logError("List3xn", "feedFlow - " + feedFlow);
            if(!TextUtils.isEmpty(feedFlow) && feedFlow.equals("1")){
                viewAllLayout.setVisibility(View.VISIBLE);
            }else{
                viewAllLayout.setVisibility(View.GONE);
            }

            // The icon string is passed straight to Picasso as the load path, unlike logos
            // elsewhere that are prefixed with a base URL.
            if(!TextUtils.isEmpty(listing.getIcons())){
                headerIcon.setVisibility(View.VISIBLE);
                Picasso.get().load(listing.getIcons()).into(headerIcon);
            }else{
                headerIcon.setVisibility(View.GONE);
            }

            // A new adapter is created on each bind, so the inner RecyclerView drops its previous
            // adapter and items every time this row is rebound.
            FilterableListAdapter adapter = new FilterableListAdapter(activity, listing.getItemsSection(), listener);
            recyclerList.setAdapter(adapter);
        }
    }


}
