/*
 * The profile screen: it shows the user's phone and name from the profile API, details of the
 * business stored in the session, and action cards for calling, directions, social pages and
 * rating. onCreateView runs bindViews, bindDetails and loadProfile in that order. bindViews wires
 * navigation and logout, bindDetails fills the business section from session.getBusiness(), and
 * loadProfile fetches the user's profile. The pending request is kept in profileCall so
 * onDestroyView can cancel it. A successful response is written back to the session contact while
 * the stored phone number is kept.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.base.AppConstants;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.ContactExtractor;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.ApiUtils;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.LocationModel;
import com.seldenix.model.UserProfile;
import com.seldenix.response.ListingResponse;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment {

    private View rootView;
    private RoundedImageView logoImage;
    private TextView nameText, addressText, phoneText;
    private AppPreferences session;
    private Activity activity;
    private CardView callStoreCard, locateUsCard;
    private LinearLayout fbCardLayout, instaCardLayout, rateUsCardLayout, addressLayout,
            ordersLayout, distanceInLayout, distanceLayout, timeLayout, deliveryInfoLayout, infoLayout, gifLayout, btmLayout, timeInLayout;
    private TextView businessText, businessAddressText, versionText, logoutText, businessNameText, directionsText, distanceText, distanceInText, timeInText;
    private GifView gifView;
    /**
     * Holds the in-flight profile request so onDestroyView can cancel it once the views are gone.
     */
    private Call<ListingResponse> profileCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_profile, container, false);
        // bindViews must run before loadProfile, because the request callbacks use gifLayout and
        // the text views it binds. bindDetails later binds address_txt again and overwrites it
        // with the business address.
        bindViews();
        bindDetails();
        loadProfile();
        return rootView;
    }

    private void bindViews() {
        deliveryInfoLayout = rootView.findViewById(R.id.delivery_info_ll);
        businessText = rootView.findViewById(R.id.busi_txt);
        businessAddressText = rootView.findViewById(R.id.busi_add_txt);
        versionText = rootView.findViewById(R.id.version_txt);
        logoutText = rootView.findViewById(R.id.logout_txt);
        ordersLayout = rootView.findViewById(R.id.orders_ll);
        gifView = rootView.findViewById(R.id.gif_progressbar);
        gifLayout = rootView.findViewById(R.id.gif_ll);
        gifView.setImageResource(R.drawable.giphy_pz);
        phoneText = rootView.findViewById(R.id.phn_txt);
        nameText = rootView.findViewById(R.id.name_txt);
        addressText = rootView.findViewById(R.id.address_txt);
        infoLayout = rootView.findViewById(R.id.info_ll);
        addressLayout = rootView.findViewById(R.id.address_ll);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openUpdateProfile(activity);
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openAddressFromProfile(activity, false);
            }
        });

        ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openMyOrders(activity);
            }
        });

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before onboarding opens, so the next screen starts with
                // no stored contact or business.
                session.clearSession();
                NavigationHelper.openOnBoardActivity(activity, true);
            }
        });

        // The version label is a fixed literal and is not read from the installed package.
        versionText.setText("v 1.0.1");

        // This is the only place where a missing business is tolerated. bindDetails and the error
        // paths of loadProfile dereference session.getBusiness() without a check.
        LocationModel loc = session.getBusiness();
        if (loc != null) {
            businessText.setText(session.getBusiness().getName());
            // The label shows locality and city joined by ", ", each passed through
            // capitalizeFirst.
            businessAddressText.setText(AppUtil.capitalizeFirst(loc.getLocality()) + ", " + AppUtil.capitalizeFirst(loc.getCity()));
        }
    }

    /**
     * The phone line is set even when contact is null, always with the "+91-" prefix. A null
     * contact leaves the name view as it was, while a null or empty name hides it.
     */
    private void showUserInfo(UserProfile contact) {
        phoneText.setText("+91-" + session.getPhone());
        if (contact != null) {
            if (contact.getName() != null && !contact.getName().isEmpty()) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(contact.getName());
            } else {
                nameText.setVisibility(View.GONE);
            }
        }
    }

    public void loadProfile() {
        // When checkInternet reports no connection, the method returns before the loading gif is
        // shown and before profileCall is created.
        if (!AppUtil.checkInternet(activity, true, false))
            return;

        gifLayout.setVisibility(View.VISIBLE);
        profileCall = RetrofitClient.createApi().getUserProfileApi(
                "5503",
                session.getContact().getContactId(),
                session.getContact().getContactMappingId(),
                session.getContact().getToken()
        );
        profileCall.enqueue(new Callback<ListingResponse>() {
            @Override
            public void onResponse(Call<ListingResponse> call, Response<ListingResponse> response) {
                // The loading gif is hidden first, so it disappears for every outcome, including
                // bodies that are ignored.
                gifLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    ListingResponse listingResponse = response.body();
                    if (listingResponse != null) {
                        if (listingResponse.getStatus() == 1) {
                            // Only the first contact extracted from the listing response is used.
                            UserProfile contact = ContactExtractor.extractFirstContact(listingResponse);
                            showUserInfo(contact);
                            // The phone is read before saveContact and written back after it, so
                            // the stored phone keeps its value whatever saveContact writes.
                            String phno = session.getPhone();
                            session.saveContact(contact);
                            session.setPhone(phno);
                        } else if (listingResponse.getStatus() == 0) {
                            AppUtil.showToast(activity, listingResponse.getMessage());
                        }
                    }
                } else if (isAdded()){
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                    ApiUtils.sendDebugLog(activity, session.getContact().getContactId(), session.getBusiness().getId(),
                            call.request().url().toString(), "", null);
                }
            }

            @Override
            public void onFailure(Call<ListingResponse> call, Throwable t) {
                // A call cancelled in onDestroyView also reports through onFailure. This guard
                // drops it once the fragment is detached, before any view or string resource is
                // touched.
                if (!isAdded() || activity == null)
                    return;
                gifLayout.setVisibility(View.GONE);
                AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                ApiUtils.sendDebugLog(activity, session.getContact().getContactId(), session.getBusiness().getId(),
                        call.request().url().toString(), "", null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late response from writing into views that no longer belong to a
        // live layout.
        if (profileCall != null)
            profileCall.cancel();
        super.onDestroyView();
    }

    private boolean hasLoaded = false;

    private void bindDetails() {
        timeInText = rootView.findViewById(R.id.time_in_txt);
        timeInLayout = rootView.findViewById(R.id.time_in_ll);
        businessNameText = rootView.findViewById(R.id.business_name_txt);
        callStoreCard = rootView.findViewById(R.id.call_store_card);
        locateUsCard = rootView.findViewById(R.id.locate_us_card);
        fbCardLayout = rootView.findViewById(R.id.fb_card);
        instaCardLayout = rootView.findViewById(R.id.insta_card);
        rateUsCardLayout = rootView.findViewById(R.id.rate_us_card);
        directionsText = rootView.findViewById(R.id.directions_txt);
        distanceInText = rootView.findViewById(R.id.distance_in_txt);
        btmLayout = rootView.findViewById(R.id.btm_ll);
        distanceLayout = rootView.findViewById(R.id.distance_ll);
        timeLayout = rootView.findViewById(R.id.time_ll);
        distanceText = rootView.findViewById(R.id.distance_txt);
        logoImage = rootView.findViewById(R.id.logo_img);
        distanceInLayout = rootView.findViewById(R.id.distance_in_ll);
        addressText = rootView.findViewById(R.id.address_txt);

        // session.getBusiness() is dereferenced without a null check here and throughout
        // bindDetails, so a business must be stored before this screen is shown.
        addressText.setText(AppUtil.capitalizeFirst(session.getBusiness().getAddress()) + ", " +
                AppUtil.capitalizeFirst(session.getBusiness().getCity()));
        // The delivery block is hidden only when both parts are missing. For example, distance
        // "na" with an empty delivery time hides it, while distance "na" with delivery time "30
        // min" keeps it visible.
        if (!hasValidDeliveryInfo() && TextUtils.isEmpty(session.getBusiness().getDeliveryTime())) {
            //hide delivery layout
            deliveryInfoLayout.setVisibility(View.GONE);
        } else {
            deliveryInfoLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(session.getBusiness().getDistanceText())) {
            // "na" and "n/a" are matched case-insensitively, so "NA" and "N/A" also hide the
            // distance row. This is the same test that hasValidDeliveryInfo uses.
            if (session.getBusiness().getDistanceText().equalsIgnoreCase("na") || session.getBusiness().getDistanceText().equalsIgnoreCase("n/a")) {
                distanceInLayout.setVisibility(View.GONE);
            } else {
                distanceInText.setText(session.getBusiness().getDistanceText());
                distanceInLayout.setVisibility(View.VISIBLE);
            }
        } else {
            distanceInLayout.setVisibility(View.GONE);
        }

        DebugLog.Logger.logError("ProfileFrag", "getDelivery_time - " + session.getBusiness().getDeliveryTime());

        if (!TextUtils.isEmpty(session.getBusiness().getDeliveryTime())) {
            // For example, a delivery time of "45 mins" shows as "Approx Delivery Time is 45
            // mins".
            timeInText.setText("Approx Delivery Time is " + session.getBusiness().getDeliveryTime());
            timeInLayout.setVisibility(View.VISIBLE);
        } else {
            timeInLayout.setVisibility(View.GONE);
        }

        // The logo URL is imagesBaseUrl + "logos/" + the stored file name. With no logo, the image
        // view keeps whatever the layout gives it.
        if (session.getBusiness().getLogo() != null && !session.getBusiness().getLogo().isEmpty()) {
            Picasso.get().load(AppConstants.imagesBaseUrl + "logos/" + session.getBusiness().getLogo()).into(logoImage);
        }

        // The card is hidden, but its click listener is still attached and would place the call if
        // the card were shown.
        callStoreCard.setVisibility(View.GONE);

        callStoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStore();
            }
        });

        locateUsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This builds a maps URL with daddr set to "latitude,longitude" from the
                    // stored business. Any exception, for example when no app can handle the
                    // intent, is swallowed so the tap does nothing.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "daddr=" + session.getBusiness().getLatitude() + "," + session.getBusiness().getLongitude()));
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });

        fbCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"));
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });

        instaCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/"));
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });

        rateUsCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = activity.getPackageName();
                try {
                    // The market: scheme is tried first. If no app handles it,
                    // ActivityNotFoundException falls back to the web listing for the same package
                    // name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    // This fallback is outside any try, so if nothing can open the web URL either,
                    // its exception is not caught.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        directionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "daddr=" + session.getBusiness().getLatitude() + "," + session.getBusiness().getLongitude()));
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });

        businessNameText.setText(session.getBusiness().getName());
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It places no call and needs no
     * call permission.
     */
    private void callStore() {
        try {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
            phoneIntent.setData(Uri.parse("tel:" + session.getBusiness().getContactNumber()));
            activity.startActivity(phoneIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-empty distance text that is neither "na" nor "n/a" in any case.
     * For example, "2.5 km" gives true, while "N/A" and an empty text give false.
     */
    private boolean hasValidDeliveryInfo() {
        if (TextUtils.isEmpty(session.getBusiness().getDistanceText())) {
            return false;
        } else if (!session.getBusiness().getDistanceText().equalsIgnoreCase("na") && !session.getBusiness().getDistanceText().equalsIgnoreCase("n/a")) {
            return true;
        } else {
            return false;
        }
    }
}
