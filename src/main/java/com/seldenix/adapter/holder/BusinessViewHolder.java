/*
 * Binds the header row of the home list: the current business's name, address and logo, plus the
 * entry points for changing store, searching and opening the cart. The constructor looks up each
 * view once and wires the clicks. The change-store text, the change-store layout, the store image
 * and the business detail layout all open the store selector. The search row opens search with two
 * lists held statically by HomeActivity, and the nav icon calls the fragment's openCart. onResult
 * then fills the text and logo from the business saved in AppPreferences, so what it shows is
 * whatever business is stored when it is called.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.base.AppConstants;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.NavigationHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;

public class BusinessViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {

    private ImageView storeImage;

    private LinearLayout busiDetailLayout, changeStoreLayout, searchLayout;
    private Activity activity;
    private TextView changeStoreText, nameText, addText, fullAddText, addressText;
    private ImageView navIcon;
    private CircleImageView appLogo, logoImage;
    /**
     * Preference wrapper built from the activity; it is the only source of the values onResult
     * displays.
     */
    private AppPreferences prefs;

    public BusinessViewHolder(View itemView, Activity activity, HomeFragment2 listener) {
        super(itemView);
        this.activity = activity;
        prefs = new AppPreferences(activity);
        appLogo = (CircleImageView) itemView.findViewById(R.id.app_logo_img);
        addressText = (TextView) itemView.findViewById(R.id.business_address);
        changeStoreLayout = (LinearLayout) itemView.findViewById(R.id.change_store_ll);
        busiDetailLayout = (LinearLayout) itemView.findViewById(R.id.busi_detail_ll);
        logoImage = (CircleImageView) itemView.findViewById(R.id.logo_img);
        searchLayout = (LinearLayout) itemView.findViewById(R.id.search_home_ll);
        changeStoreText = (TextView) itemView.findViewById(R.id.change_store_txt);
        nameText = (TextView) itemView.findViewById(R.id.bus_name_txt);
        addText = (TextView) itemView.findViewById(R.id.bus_add_txt);
        fullAddText = (TextView) itemView.findViewById(R.id.bus_full_add_txt);
        navIcon = (ImageView) itemView.findViewById(R.id.nav_ic);
        storeImage = (ImageView) itemView.findViewById(R.id.store_img);
        // Each store-selector handler builds a fresh Bundle holding showBackButton as true, so the
        // four entry points open the selector identically.
        changeStoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putBoolean("showBackButton", true);
                NavigationHelper.openStoreSelector((Context) activity, params);
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                // Both lists are read from HomeActivity when the row is tapped, not when it is
                // bound, so search receives their contents at that moment. The casts fail with a
                // ClassCastException here if a non-null list is not Serializable at runtime.
                params.putSerializable("template_list", (Serializable) HomeActivity.getAddresses());
                params.putSerializable("popular_list", (Serializable) HomeActivity.archivedItems);

                NavigationHelper.openSearch(activity, params);
            }
        });

        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is captured from the constructor parameter; the holder keeps no field
                // for it.
                listener.openCart();
            }
        });

        storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putBoolean("showBackButton", true);
                NavigationHelper.openStoreSelector((Context) activity, params);
            }
        });
        busiDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putBoolean("showBackButton", true);
                NavigationHelper.openStoreSelector((Context) activity, params);
            }
        });

        changeStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putBoolean("showBackButton", true);
                NavigationHelper.openStoreSelector((Context) activity, params);
            }
        });
    }

    @Override
    public void onResult(Labeled object) {
        // The Labeled argument is not read. Each value comes from a new prefs.getBusiness() call.
        // For a locality of Old Town and a city of Springfield, both address views show "Old Town,
        // Springfield".
        nameText.setText(prefs.getBusiness().getName());
        addText.setText(prefs.getBusiness().getLocality());
        fullAddText.setText(prefs.getBusiness().getLocality() + ", " + prefs.getBusiness().getCity());
        addressText.setText(prefs.getBusiness().getLocality() + ", " + prefs.getBusiness().getCity());
        // Selecting a TextView is what starts marquee scrolling when its ellipsize mode is
        // marquee.
        addressText.setSelected(true);

        // TextUtils.isEmpty treats null and "" alike, so either one takes the bundled-drawable
        // branch. A non-empty logo name is appended to imagesBaseUrl followed by "logos/".
        if (!TextUtils.isEmpty(prefs.getBusiness().getLogo())) {
            Picasso.get()
                    .load(AppConstants.imagesBaseUrl + "logos/" + prefs.getBusiness().getLogo())
                    .into(appLogo);
        }else{
            Picasso.get().load(R.drawable.app_logo).into(logoImage);
        }

    }
}
