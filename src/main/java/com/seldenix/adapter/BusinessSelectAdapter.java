/*
 * Shows a list of businesses (stores) and, when a row is tapped, makes that business the selected
 * one, then reopens the home screen. Each row shows name, locality and city, plus a delivery time,
 * a distance, a logo and a vegetarian badge when the data has them. A tap marks the model as
 * default and stores it both in the database and in AppPreferences. It resets HomeActivity's
 * static state and clears the cart when the business on record differs from the chosen one. It
 * then finishes the hosting activity.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.adapter2.StoreViewHolder;
import com.seldenix.base.AppConstants;
import com.seldenix.callback.Dismissible;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.LocationModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BusinessSelectAdapter extends RecyclerView.Adapter{

    /**
     * The adapter holds the caller's list itself, so later changes to that list show up in
     * getItemCount and in later taps.
     */
    private ArrayList<LocationModel> businesses;
    Activity activity;
    AppPreferences helper;
    boolean showLogo;
    com.afollestad.materialdialogs.MaterialDialog dialog;
    Dismissible selectListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StoreViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BusinessSelectAdapter(Activity activity, ArrayList<LocationModel> businesses, boolean showLogo,  com.afollestad.materialdialogs.MaterialDialog dialog){
        this.businesses = businesses;
        this.activity = activity;
        helper  = new AppPreferences(activity);
        this.showLogo = showLogo;
        this.dialog = dialog;
        // The cast only works when the hosting activity implements Dismissible; otherwise the
        // ClassCastException is swallowed and selectListener stays null.
        try{
            selectListener = (Dismissible)activity;
        }catch (Exception e){

        }
    }

    public StoreViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_select_item_layout,
                null);

        StoreViewHolder holder = new StoreViewHolder(view, activity);
        return holder;
    }

    /**
     * Binds one row from businesses.get(position) and installs a click handler that captures that
     * same position.
     */
    public void bindViewHolder(final StoreViewHolder holder, final int position) {
        holder.nameText.setText(businesses.get(position).getName());
        // Gives "locality, city", for example locality "Old Town" and city "Springfield" give "Old
        // Town, Springfield".
        holder.localityText.setText(businesses.get(position).getLocality() + ", " + businesses.get(position).getCity());
        String logo = businesses.get(position).getLogo();
        DebugLog.Logger.logError("SelectAccountAdapter", "logoURL - " + logo);
        // TextUtils.isEmpty treats both null and "" as missing, so the time row is hidden in
        // either case.
        if (!TextUtils.isEmpty(businesses.get(position).getDeliveryTime())) {
            holder.timeText.setText("Approx Delivery Time is " + businesses.get(position).getDeliveryTime());
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        DebugLog.Logger.logError("SelectAccountAdapter", "distance - " + businesses.get(position).getDistanceText());
        if (!TextUtils.isEmpty(businesses.get(position).getDistanceText())) {
            holder.distanceText.setText(businesses.get(position).getDistanceText());
            holder.distanceLayout.setVisibility(View.VISIBLE);
        } else {
            holder.distanceLayout.setVisibility(View.GONE);
        }

        // The image URL is imagesBaseUrl + "logos/" + logo; for logo "a.png" Picasso loads base +
        // "logos/a.png". Nothing is loaded for a null or empty logo.
        if (logo != null && !logo.isEmpty()) {
            Picasso.get().load(AppConstants.imagesBaseUrl+"logos/" +logo).into(holder.logoImage);
        }
        // The badge shows only for the exact string "1"; null, "", "0" or any other value hides
        // it.
        if (!TextUtils.isEmpty(businesses.get(position).getPureVegetarian())) {
            if(businesses.get(position).getPureVegetarian().equals("1")){
                holder.vegLayout.setVisibility(View.VISIBLE);
            } else{
                holder.vegLayout.setVisibility(View.GONE);
            }
        } else{
            holder.vegLayout.setVisibility(View.GONE);
        }
        holder.selectAccLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocationModel model = businesses.get(position);
                        CartDao.resetOtherItems(model);
                        model.setIsDefault("1");
                        model.save();
                        // The whole list is saved before the chosen business, so saveBusiness
                        // records the selection last.
                        helper.saveStoreList(businesses);
                        helper.saveBusiness(model);
                        // Failures while resetting HomeActivity's static state are printed and
                        // ignored, so the store switch and the navigation below still go ahead.
                        try {
                            HomeActivity.setupActionBar();
                            HomeActivity.clearSessionItems();
                            HomeActivity.setCurrentCategory("");
                            HomeActivity.setCurrentOrder(null);
                            helper.setOpenOrderId("");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        CartDao.touchItem(model);
                        // saveBusiness has already run, so getBusiness() returns the new selection
                        // here; the cart is cleared only when the database's current business id
                        // differs from it.
                        if(!helper.getCurrentDbBusiness().equals(helper.getBusiness().getId())){
                            CartDao.clearCart();
                        }
                        DebugLog.Logger.logError("SelectAccountAdapter","goHome");
                        // The new home screen is opened before this activity finishes, so the user
                        // does not return to the picker with Back.
                        NavigationHelper.openHomeActivity(activity, true, null);
                        activity.finish();
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return businesses.size();
    }
}
