/*
 * Stores and reads the app's session state in one private SharedPreferences file: login and
 * first-run flags, the push registration id, the user profile, the delivery address, the selected
 * business, a cached feed response with the hour it was saved, and a serialized store list. Reads
 * go through prefs and writes through the single editor made in the constructor. Because that
 * editor is shared, a value put but not yet committed is written by whichever method commits next.
 * Getters fall back to empty strings, false, true or -1 when a key is absent. clearSession wipes
 * every key and then writes three flags back.
 */
package com.seldenix.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.model.LocationModel;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.UserProfile;
import com.seldenix.response.DeliveryAddress;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wraps the "seldeNix_pref" SharedPreferences. Every setter commits synchronously.
 */
public class AppPreferences {

    private static String TAG = "j";
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is private to this app.
     */
    int privateMode = 0;

    public AppPreferences(Context context) {
        this.context = context;
        // Every instance opens the same named file, so separate AppPreferences objects see the
        // same data, including the short-lived one NavigationHelper creates.
        this.prefs = context.getSharedPreferences("seldeNix_pref", privateMode);
        this.editor = prefs.edit();
    }

    /**
     * getRegId returns "" until this is called, and clearSession removes the value again.
     */
    public void setRegId(String regId) {
        editor.putString("regId", regId);
        editor.commit();
    }

    /**
     * This key is separate from business_id, which saveBusiness writes, so the two can hold
     * different ids.
     */
    public void setCurrentDbBusiness(String bId) {
        editor.putString("current_db_business", bId);
        editor.commit();
    }

    /**
     * Written by saveFeedSession together with the feed response and the hour, so the cached feed
     * can be matched to the business it came from.
     */
    public void setFeedResponseBusinessId(String businessId) {
        editor.putString("feed_response_business_id", businessId);
        editor.commit();
    }

    public String getCurrentDbBusiness() {
        return prefs.getString("current_db_business", "");
    }

    public boolean getShowVeg() {
        return prefs.getBoolean("show_veg", false);
    }

    public String getRegId() {
        return prefs.getString("regId", "");
    }

    public void setLoggedIn(boolean loginStatus) {
        editor.putBoolean("isLoggedIn", loginStatus);
        editor.commit();
        Logger.logMessage(TAG, "User login session modified!");
    }

    public void setFirstTime(boolean isFirstTime) {
        editor.putBoolean("first_time", isFirstTime);
        editor.commit();
    }

    /**
     * The hour is stored as given, with no range check.
     */
    public void setRatingFetchHour(int hour) {
        editor.putInt("rating_fetch_hour", hour);
        editor.commit();
    }

    /**
     * When set through saveFeedSession this holds a local hour of day from 0 to 23.
     */
    public void setFeedResponseTime(int hour) {
        editor.putInt("feed_response_time", hour);
        editor.commit();
    }

    public void setShowVeg(boolean showVeg) {
        editor.putBoolean("show_veg", showVeg);
        editor.commit();
    }

    public void setFeedResponse(String response) {
        editor.putString("feed_response", response);
        editor.commit();
    }

    public void setDisplayName(String displayName) {
        editor.putString("display_name", displayName);
        editor.commit();
    }

    public void setEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    public void setDob(String dob) {
        editor.putString("dob", dob);
        editor.commit();
    }

    public void setAnniversary(String anniversary) {
        editor.putString("anniversary", anniversary);
        editor.commit();
    }

    public void setGender(String gender) {
        editor.putString("gender", gender);
        editor.commit();
    }

    public void setOpenOrderId(String orderId) {
        editor.putString("open_order_id", orderId);
        editor.commit();
    }

    public void setLastAddress(boolean lastAddress) {
        editor.putBoolean("is_last_address", lastAddress);
        editor.commit();
    }

    /**
     * Defaults to true when the key has never been written; saveAddress and clearSession both
     * write it explicitly.
     */
    public boolean isLastAddress() {
        return prefs.getBoolean("is_last_address", true);
    }

    /**
     * Reports true until first_time is written; clearSession writes it as false.
     */
    public boolean isFirstTime() {
        return prefs.getBoolean("first_time", true);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("isLoggedIn", false);
    }

    public void clearSession() {
        // Removes every key, including regId, the profile, the address, the business, the cached
        // feed and the store list; the clear and the commit run before the setters below.
        editor.clear();
        editor.commit();
        // These run after the wipe so that a cleared session is not treated as a first run and
        // isLastAddress reports false instead of its default of true.
        setFirstTime(false);
        setLoggedIn(false);
        setLastAddress(false);
    }

    public void saveAddress(DeliveryAddress deliveryAddress) {
        // A null address is ignored and nothing is put or committed.
        if (deliveryAddress != null) {
            // These puts have no commit of their own; the setLastAddress call below commits the
            // shared editor and writes them together with the flag.
            editor.putString("address_line1", deliveryAddress.getAddressLine1());
            editor.putString("address_line2", deliveryAddress.getAddressLine2());
            editor.putString("address_city", deliveryAddress.getCity());
            editor.putString("address_state", deliveryAddress.getState());
            editor.putString("address_lat", deliveryAddress.getLatitude());
            editor.putString("address_long", deliveryAddress.getLongitude());

            // The flag is true only when both coordinates are non-null and non-empty; for example,
            // latitude "12.9" with an empty longitude stores false.
            if (deliveryAddress.getLatitude() != null && !deliveryAddress.getLatitude().isEmpty() &&
                    deliveryAddress.getLongitude() != null && !deliveryAddress.getLongitude().isEmpty()) {
                setLastAddress(true);
            } else {
                setLastAddress(false);
            }
        }
    }

    public void saveContact(UserProfile contact) {
        // contact must not be null, because every field is read from it without a check.
        editor.putString("contact_id", contact.getContactId());
        editor.putString("username", contact.getUserName());
        editor.putString("first_name", contact.getFirstName());
        editor.putString("last_name", contact.getLastName());
        // display_name, email, dob, gender and anniversary are the same keys the single-field
        // setters write, so whichever call runs last wins.
        editor.putString("display_name", contact.getName());
        editor.putString("email", contact.getEmail());
        // Any stored password is dropped; no method here writes that key, so getContact reads it
        // back as "".
        editor.remove("password");
        // The phone goes through the same AppUtil.stripIndianCountryCode call as setPhone, so both
        // paths store it in the same form.
        editor.putString("phone", AppUtil.stripIndianCountryCode(contact.getPhone()));
        editor.putString("dob", contact.getDob());
        editor.putString("gender", contact.getGender());
        // The key spelling profile_pci must stay identical to the one getContact reads.
        editor.putString("profile_pci", contact.getProfilePic());
        editor.putString("city", contact.getCity());
        editor.putString("state", contact.getState());
        editor.putString("token", contact.getToken());
        editor.putString("created_on", contact.getCreatedOn());
        editor.putString("updated_on", contact.getUpdatedOn());
        editor.putInt("user_type", contact.getUserType());
        editor.putString("contact_mapping_id", contact.getContactMappingId());
        editor.putString("married", contact.getMarried());
        editor.putString("anniversary", contact.getAnniversary());
        editor.putString("gstn", contact.getGstin());
        editor.commit();
    }

    public void setPhone(String phone) {
        editor.putString("phone", AppUtil.stripIndianCountryCode(phone));
        editor.commit();
    }

    public String getDebugMsg() {
        return prefs.getString("debug_msg", "");
    }

    public String getPhone() {
        return prefs.getString("phone", "");
    }

    public String getOpenOrderId() {
        return prefs.getString("open_order_id", "");
    }

    /**
     * Builds a fresh UserProfile on every call; missing strings come back as "" and user_type as
     * -1, so reading after clearSession gives an empty profile rather than null.
     */
    public UserProfile getContact() {
        UserProfile contact = new UserProfile();
        contact.setContactId(prefs.getString("contact_id", ""));
        contact.setFirstName(prefs.getString("first_name", ""));
        contact.setLastName(prefs.getString("last_name", ""));
        contact.setName(prefs.getString("display_name", ""));
        contact.setUserName(prefs.getString("username", ""));
        contact.setEmail(prefs.getString("email", ""));
        contact.setPassword(prefs.getString("password", ""));
        contact.setPhone(prefs.getString("phone", ""));
        contact.setDob(prefs.getString("dob", ""));
        contact.setGender(prefs.getString("gender", ""));
        contact.setProfilePic(prefs.getString("profile_pci", ""));
        contact.setCity(prefs.getString("city", ""));
        contact.setState(prefs.getString("state", ""));
        contact.setToken(prefs.getString("token", ""));
        contact.setCreatedOn(prefs.getString("created_on", ""));
        contact.setUpdatedOn(prefs.getString("updated_on", ""));
        contact.setUserType(prefs.getInt("user_type", -1));
        contact.setContactMappingId(prefs.getString("contact_mapping_id", ""));
        contact.setMarried(prefs.getString("married", ""));
        contact.setAnniversary(prefs.getString("anniversary", ""));
        contact.setGstin(prefs.getString("gstn", ""));
        return contact;
    }

    /**
     * Always returns a non-null address; when nothing was saved, every field is "".
     */
    public DeliveryAddress getAddress() {
        DeliveryAddress deliveryAddress = new DeliveryAddress();
        deliveryAddress.setAddressLine1(prefs.getString("address_line1", ""));
        deliveryAddress.setAddressLine2(prefs.getString("address_line2", ""));
        deliveryAddress.setCity(prefs.getString("address_city", ""));
        deliveryAddress.setState(prefs.getString("address_state", ""));
        deliveryAddress.setLatitude(prefs.getString("address_lat", ""));
        deliveryAddress.setLongitude(prefs.getString("address_long", ""));
        return deliveryAddress;
    }

    public void setAddressLatLong(String lat, String lng) {
        // Both coordinates are put into the shared editor only when both are non-empty, so a
        // partial pair never replaces one half of the stored location.
        if (lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty()) {
            editor.putString("address_lat", lat);
            editor.putString("address_long", lng);
        }
    }

    public void saveCartMenuList(ArrayList<MenuItem2> menuList) {
        Gson gson = new Gson();
        // The cart is stored as Gson JSON under cart_menu_list; a null list becomes the text null.
        editor.putString("cart_menu_list", gson.toJson(menuList));
        editor.commit();
    }


    public void saveStoreList(ArrayList<LocationModel> list) {
        try {
            // Uses Java serialization encoded by SerializationHelper rather than JSON. If an
            // element is not Serializable, writeObject throws an IOException, which is caught
            // below, and nothing is committed.
            editor.putString("store_list", SerializationHelper.serialize(list));
            Logger.logError("UenPreferences", "set list - " + list.size());
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<LocationModel> getStoreList() {
        ArrayList<LocationModel> obj = null;
        try {
            obj = (ArrayList<LocationModel>) SerializationHelper.deserialize(
                    prefs.getString("store_list", SerializationHelper.serialize(new ArrayList<LocationModel>())));
            Logger.logError("UenPreferences", "get user list - " + obj.size());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void saveBusiness(LocationModel business) {
        if (business != null) {
            // A null business is ignored. Each of the sixteen guarded fields is written only when
            // non-empty, so an empty value keeps whatever was stored before; saving a business
            // with an empty logo keeps the previous business's logo.
            if (!TextUtils.isEmpty(business.getId())) {
                editor.putString("business_id", business.getId());
            }

            if (!TextUtils.isEmpty(business.getName())) {
                editor.putString("name", business.getName());
            }

            if (!TextUtils.isEmpty(business.getAddress())) {
                editor.putString("address", business.getAddress());
            }

            if (!TextUtils.isEmpty(business.getContactNumber())) {
                editor.putString("contactNumber", business.getContactNumber());
            }

            if (!TextUtils.isEmpty(business.getCity())) {
                editor.putString("business_city", business.getCity());
            }

            if (!TextUtils.isEmpty(business.getDistance())) {
                editor.putString("distance", business.getDistance());
            }

            if (!TextUtils.isEmpty(business.getLatitude())) {
                editor.putString("lat", business.getLatitude());
            }

            if (!TextUtils.isEmpty(business.getLongitude())) {
                editor.putString("long", business.getLongitude());
            }

            if (!TextUtils.isEmpty(business.getLocality())) {
                editor.putString("locality", business.getLocality());
            }

            if (!TextUtils.isEmpty(business.getLogo())) {
                editor.putString("logo", business.getLogo());
            }

            if (!TextUtils.isEmpty(business.getLowOrderValue())) {
                // The value is saved from getLowOrderValue but read back by getBusiness through
                // setOnlineOrdersMinValue; both use the key order_min_value.
                editor.putString("order_min_value", business.getLowOrderValue());
            }

            if (!TextUtils.isEmpty(business.getOnlineOrdersDeliveryCharges())) {
                editor.putString("order_delivery_charges", business.getOnlineOrdersDeliveryCharges());
            }

            if (!TextUtils.isEmpty(business.getOnlineDeliveryRadius())) {
                editor.putString("online_delivery_radius", business.getOnlineDeliveryRadius());
            }

            if (!TextUtils.isEmpty(business.getDeliveryTime())) {
                editor.putString("delivery_time", business.getDeliveryTime());
            }

            if (!TextUtils.isEmpty(business.getDistanceText())) {
                editor.putString("distance_text", business.getDistanceText());
            }

            if (!TextUtils.isEmpty(business.getPureVegetarian())) {
                editor.putString("pure_vegetarian", business.getPureVegetarian());
            }

            // These four are written without an emptiness check. putString with null removes the
            // key, and getBusiness then reads it as "". feed_version is also the key
            // setFeedVersion and getFeedVersion use.
            editor.putString("feed_version", business.getBusinessFeedVer());
            editor.putString("feed_flow", business.getFeedFlow());
            editor.putString("category_id", business.getCategoryId());
            editor.putString("hide_wallet", business.getHideWallet());

            editor.commit();

        }
    }

    /**
     * Returns a new LocationModel on every call, with "" for any key that was never written.
     */
    public LocationModel getBusiness() {
        LocationModel business = new LocationModel();
        business.setId(prefs.getString("business_id", ""));
        business.setName(prefs.getString("name", ""));
        business.setAddress(prefs.getString("address", ""));
        business.setContactNumber(prefs.getString("contactNumber", ""));
        business.setCity(prefs.getString("business_city", ""));
        business.setDistance(prefs.getString("distance", ""));
        business.setLatitude(prefs.getString("lat", ""));
        business.setLongitude(prefs.getString("long", ""));
        business.setLocality(prefs.getString("locality", ""));
        business.setLogo(prefs.getString("logo", ""));
        business.setOnlineOrdersMinValue(prefs.getString("order_min_value", ""));
        business.setOnlineOrdersDeliveryCharges(prefs.getString("order_delivery_charges", ""));
        business.setOnlineDeliveryRadius(prefs.getString("online_delivery_radius", ""));
        business.setDeliveryTime(prefs.getString("delivery_time", ""));
        business.setDistanceText(prefs.getString("distance_text", ""));
        business.setPureVegetarian(prefs.getString("pure_vegetarian", ""));
        business.setBusinessFeedVer(prefs.getString("feed_version", ""));
        business.setFeedFlow(prefs.getString("feed_flow", ""));
        business.setCategoryId(prefs.getString("category_id",""));
        business.setHideWallet(prefs.getString("hide_wallet",""));
        return business;
    }

    public void setFeedVersion(String feedVer) {
        // Null or empty becomes "", so the key is stored as an empty string rather than removed.
        if (TextUtils.isEmpty(feedVer)) {
            feedVer = "";
        }
        editor.putString("feed_version", feedVer);
        editor.commit();
    }

    public String getFeedVersion() {
        return prefs.getString("feed_version", "");
    }

    public void saveFeedSession(String response, String bId) {
        // A null or empty response is ignored, which keeps the previously cached feed, hour and
        // business id.
        if (!TextUtils.isEmpty(response)) {
            // Local hour of day from 0 to 23; a save at 14:30 stores 14.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Each setter commits on its own, so the response, the hour and the business id are
            // written in three separate commits.
            setFeedResponse(response);
            setFeedResponseTime(hour);
            setFeedResponseBusinessId(bId);
        }
    }
}
