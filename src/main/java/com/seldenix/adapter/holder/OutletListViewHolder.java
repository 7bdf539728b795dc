/*
 * Binds a feed row that lists outlets from a Listing's new-launch list, with one inflated card per
 * outlet inside trackLayout. onResult acts only on a non-null Listing whose new-launch list is
 * non-empty. It sets the header title and icon, then passes the list to addOutlets. A card's
 * explore action makes that outlet the saved business, clears the cart when it belongs to a
 * different business, resets HomeActivity's static session state and reopens home. A card's call
 * action opens the dialer with the outlet's number, or else the saved business's number.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.seldenix.database.CartDao;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.LocationModel;
import com.seldenix.model.feed.Listing;
import com.seldenix.model.order.Order;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OutletListViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    private Activity activity;
    private LinearLayout trackLayout;
    private TextView titleText;
    private ImageView headerIcon;
    private LinearLayout headerLayout;
    private AppPreferences prefs;
    public OutletListViewHolder(View itemView, Activity activity, HomeFragment2 listener) {
        super(itemView);
        this.activity = activity;
        prefs = new AppPreferences(activity);
        this.trackLayout = (LinearLayout) itemView.findViewById(R.id.track_ll);
        titleText = (TextView) itemView.findViewById(R.id.list_title);
        headerIcon = (ImageView) itemView.findViewById(R.id.header_icon);
        headerLayout = (LinearLayout) itemView.findViewById(R.id.header_ll);

    }

    @Override
    public void onResult(Labeled object) {
        if (object != null && object instanceof Listing) {
            Listing listing = (Listing) object;
            // A null or empty new-launch list leaves the row untouched, including any cards left
            // from an earlier bind.
            if (listing != null && listing.getNewLaunch() != null && !listing.getNewLaunch().isEmpty()) {


                // When the title is empty the whole header layout is hidden, not just the title
                // text.
                if (!TextUtils.isEmpty(listing.getTitle3())) {
                    headerLayout.setVisibility(View.VISIBLE);
                    titleText.setText(listing.getTitle3());
                } else {
                    headerLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(listing.getIcons())) {
                    headerIcon.setVisibility(View.VISIBLE);
                    Picasso.get().load(listing.getIcons()).into(headerIcon);
                } else {
                    headerIcon.setVisibility(View.GONE);
                }


                addOutlets(listing.getNewLaunch());
            }
        }
    }

    /**
     * Rebuilds the cards from scratch on every call. For a list of three outlets it inflates three
     * cards and appends them in list order.
     */
    private void addOutlets(final List<LocationModel> outLets) {
        // Clearing first keeps a rebind from stacking a second set of cards under the first.
        trackLayout.removeAllViews();
        for (int i = 0; i < outLets.size(); i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.new_outlet_item_layout, null);

            TextView nameText = (TextView) view.findViewById(R.id.rest_name_txt);
            TextView addText = (TextView) view.findViewById(R.id.rest_add_txt);
            CircleImageView logoImage = (CircleImageView) view.findViewById(R.id.store_logo);
            LinearLayout headerLayout = (LinearLayout) view.findViewById(R.id.header_ll);
            LinearLayout callLayout = (LinearLayout) view.findViewById(R.id.call_rest_ll);
            LinearLayout exploreLayout = (LinearLayout) view.findViewById(R.id.explore_ll);
            // The anonymous listeners need an effectively final copy of the loop index; they look
            // up the outlet through it when clicked.
            final int index = i;
            nameText.setText(outLets.get(index).getName());
            // For a locality of Old Town and a city of Springfield, the card reads "Old Town,
            // Springfield".
            addText.setText(outLets.get(index).getLocality() + ", " + outLets.get(index).getCity());

            // Without a logo name the logo view is hidden rather than left showing an image from a
            // recycled load.
            if (!TextUtils.isEmpty(outLets.get(index).getLogo())) {
                logoImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(AppConstants.imagesBaseUrl + "logos/" + outLets.get(index).getLogo())
                        .into(logoImage);
            } else {
                logoImage.setVisibility(View.GONE);
            }

            exploreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outlet is saved before the comparison, so getBusiness() on the next line
                    // returns it. The cart is cleared only when the id from getCurrentDbBusiness
                    // differs from the new business id.
                    prefs.saveBusiness(outLets.get(index));
                    // Switching to another store empties the cart
                    if (!prefs.getCurrentDbBusiness().equals(prefs.getBusiness().getId())) {
                        CartDao.clearCart();
                    }
                    // Any exception from the static HomeActivity resets is only printed, so the
                    // home screen still opens and this activity still finishes.
                    try {
                        HomeActivity.setupActionBar();
                        HomeActivity.clearSessionItems();
                        HomeActivity.setCurrentCategory("");

                        HomeActivity.setAddresses((Order) null);
                        prefs.setOpenOrderId("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NavigationHelper.openHomeActivity(activity, true, (Bundle) null);
                    activity.finish();
                }
            });

            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outlet's own number wins and the saved business's number is the
                    // fallback. If both are empty, a toast is shown instead of dialling.
                    String phoneNo = "";
                    if (!TextUtils.isEmpty(outLets.get(index).getContactNumber())) {
                        phoneNo = outLets.get(index).getContactNumber();
                    } else {
                        phoneNo = prefs.getBusiness().getContactNumber();
                    }

                    if (!TextUtils.isEmpty(phoneNo)) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in and places no
                            // call. A failure to start it, such as having no dialer app, is caught
                            // and printed.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + phoneNo));
                            activity.startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        AppUtil.showToast(activity, "Store not reachable.");
                    }
                }
            });

            // Cards are appended directly to trackLayout, so the row grows with the list rather
            // than scrolling inside a RecyclerView.
            trackLayout.addView(view);
        }
    }
}
