/*
 * Collects a delivery address for the signed-in contact and posts it to the server as a new
 * address. The fragment inflates a form and prefills it from the stored contact and from any
 * DeliveryAddress passed in its arguments. It then opens the place picker straight away, and the
 * picked place fills the city, locality and first address line through reverse geocoding. Saving
 * runs validateForm, then a confirmation dialog, then fillAddressFromForm and submitAddress. On a
 * success status, the result goes back to the target fragment if one is set, or otherwise to the
 * host activity, which is then finished.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.base.AppConstants;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.response.BaseResponse;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold the views found in initViews, the session prefs, the optional address from the
 * arguments and the place last returned by the picker; they are shared across the lifecycle
 * callbacks and the network callback.
 */
public class AddAddressFragment extends BaseFragment {
    private final static String logTag = "c";
    private TextView otherTab;
    private TextView workTab;
    private TextView homeTab;
    private TextInputEditText nameEdit;
    private TextInputEditText addressLine1Edit;
    private TextInputEditText addressLine2Edit;
    private TextInputEditText cityEdit;
    private TextInputEditText pinEdit;
    private TextInputEditText mobileEdit;
    private TextInputEditText stateEdit;
    private TextInputEditText localityEdit, emailEdit, flatNoEdit;
    private Activity activity;
    private View rootView;
    private Button saveButton;
    private AppPreferences session;
    /**
     * Stays null when no address is passed in the arguments; populateForm only prefills when it is
     * set, and fillAddressFromForm creates it on demand.
     */
    private DeliveryAddress savedAddress = null;
    private LinearLayout pickLocationLayout, progressLayout, preTypeLayout;
    private FragmentActivity hostActivity;
    /**
     * Set only by onActivityResult; submitAddress sends "0" for both coordinates while it is still
     * null.
     */
    private Place selectedPlace;
    private GifView progressGif;
    private Switch defaultSwitch;
    private TextInputLayout nameInputLayout;
    private boolean flagDefault = true;
    private TextInputEditText titleEdit;

    public AddAddressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields hold the same getActivity() reference; it is captured once here, so the
        // network callback can use it later without calling getActivity() again.
        activity = getActivity();
        hostActivity = getActivity();
        session = new AppPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before initViews and populateForm, so savedAddress is known when
        // the form is prefilled.
        rootView = inflater.inflate(R.layout.add_address_fragment_layout, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            savedAddress = (DeliveryAddress) bundle.getSerializable(AppConstants.addressModelKey);
        }
        // Order matters: initViews puts the contact's name and phone into the fields first, and
        // populateForm then overwrites them with the saved address's values when one was passed.
        initViews();
        populateForm();
        // The picker opens on every view creation, so the user starts on the map rather than on
        // the form.
        openPlacePicker();
        return rootView;
    }

    /**
     * Centres the picker on the business coordinates stored in the session when both are
     * non-empty, and otherwise on a fixed coordinate pair; both strings must parse as doubles or
     * Double.parseDouble throws.
     */
    private void openPlacePicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        if (!TextUtils.isEmpty(session.getBusiness().getLatitude()) && !TextUtils.isEmpty(session.getBusiness().getLongitude())) {
            LatLng latLng = new LatLng(Double.parseDouble(session.getBusiness().getLatitude()), Double.parseDouble(session.getBusiness().getLongitude()));
            LatLngBounds bounds = boundsAround(latLng);
            builder.setLatLngBounds(bounds);
        } else {
            LatLng latLng = new LatLng(24.0816829, 73.1444492);
            LatLngBounds bounds = boundsAround(latLng);
            builder.setLatLngBounds(bounds);
        }
        try {
            // Request code 203 must match the check in onActivityResult, or the picked place is
            // ignored. If Play Services is missing or needs repair, the exception is only printed
            // and the form stays without a picker.
            startActivityForResult(builder.build(activity), 203);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds bounds from the single point given, so the south-west and north-east corners are both
     * that centre point.
     */
    public static LatLngBounds boundsAround(LatLng center) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(center);
        return builder.build();
    }

    private void initViews() {
        nameInputLayout = rootView.findViewById(R.id.name_input);
        preTypeLayout = rootView.findViewById(R.id.pre_type_ll);
        workTab = rootView.findViewById(R.id.work);
        homeTab = rootView.findViewById(R.id.home);
        otherTab = rootView.findViewById(R.id.other);
        progressGif = rootView.findViewById(R.id.gif_progressbar);
        progressLayout = rootView.findViewById(R.id.gif_ll);
        progressGif.setImageResource(R.drawable.giphy_pz);
        flatNoEdit = rootView.findViewById(R.id.edit_txt_flat_no);
        pickLocationLayout = rootView.findViewById(R.id.pick_location_ll);
        localityEdit = rootView.findViewById(R.id.edit_txt_locality);
        defaultSwitch = rootView.findViewById(R.id.default_switch);
        emailEdit = rootView.findViewById(R.id.edit_txt_email);
        nameEdit = rootView.findViewById(R.id.edit_txt_name);
        addressLine1Edit = rootView.findViewById(R.id.edit_txt_address_1);
        addressLine2Edit = rootView.findViewById(R.id.edit_txt_address_2);
        pinEdit = rootView.findViewById(R.id.edit_txt_pin);
        cityEdit = rootView.findViewById(R.id.edit_txt_city);
        stateEdit = rootView.findViewById(R.id.state);
        mobileEdit = rootView.findViewById(R.id.edit_txt_mobile_number);
        titleEdit = rootView.findViewById(R.id.title_name);
        saveButton = rootView.findViewById(R.id.btn_save);
        // A click does nothing until validateForm passes; the address is built and sent only when
        // the user confirms the delivery-radius dialog.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    // The radius value in the message is read from the business stored in the
                    // session at click time.
                    String message = "If delivery address is more than " + session.getBusiness().getOnlineDeliveryRadius() + " KMs from the outlet, then outlet has right to reject the order and refund will be initiated which will take 7-10 working days";
                    DialogUtils.showDeliveryConfirmDialog(activity, message, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            fillAddressFromForm();
                            submitAddress();
                        }
                    });
                }
            }
        });
        // Lets the user reopen the picker to change the location after the automatic first launch.
        pickLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });
        addressLine1Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The phone number is always prefilled from the stored contact, while the name is
        // prefilled only when the contact has one; the tabs may later replace the name.
        mobileEdit.setText(session.getContact().getPhone());
        if (!TextUtils.isEmpty(session.getContact().getName())) {
            nameEdit.setText(session.getContact().getName());
        }
        // Padding is set in pixels converted from 15dp horizontally and 5dp vertically, and the
        // same values are applied again after each tab click.
        otherTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
        workTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
        homeTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
        // The address type is kept as text in nameEdit: Work and Home write their label and hide
        // the name input, while Other clears it and shows the input so the user can type a label.
        workTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInputLayout.setVisibility(View.GONE);
                nameEdit.setText("Work");
                workTab.setTextColor(ContextCompat.getColor(activity, R.color.white));
                homeTab.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                otherTab.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                AppUtil.setBackgroundDrawable(activity, workTab, R.drawable.rounded_corner_app_color);
                AppUtil.setBackgroundDrawable(activity, homeTab, R.drawable.rounded_rectangle_grey);
                AppUtil.setBackgroundDrawable(activity, otherTab, R.drawable.rounded_rectangle_grey);
                // The padding is applied again after the backgrounds change, so all three tabs
                // keep the same 15dp by 5dp inset whatever the drawable brings.
                otherTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                workTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                homeTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
            }
        });
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInputLayout.setVisibility(View.GONE);
                nameEdit.setText("Home");
                homeTab.setTextColor(ContextCompat.getColor(activity, R.color.white));
                workTab.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                otherTab.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                AppUtil.setBackgroundDrawable(activity, homeTab, R.drawable.rounded_corner_app_color);
                AppUtil.setBackgroundDrawable(activity, workTab, R.drawable.rounded_rectangle_grey);
                AppUtil.setBackgroundDrawable(activity, otherTab, R.drawable.rounded_rectangle_grey);
                otherTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                workTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                homeTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
            }
        });
        // Clearing nameEdit here means validateForm rejects the form until the user types a name
        // for the Other type.
        otherTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInputLayout.setVisibility(View.VISIBLE);
                nameEdit.setText("");
                otherTab.setTextColor(ContextCompat.getColor(activity, R.color.white));
                workTab.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                homeTab.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                AppUtil.setBackgroundDrawable(activity, otherTab, R.drawable.rounded_corner_app_color);
                AppUtil.setBackgroundDrawable(activity, workTab, R.drawable.rounded_rectangle_grey);
                AppUtil.setBackgroundDrawable(activity, homeTab, R.drawable.rounded_rectangle_grey);
                otherTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                workTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                homeTab.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
            }
        });
    }

    /**
     * Copies the form text into savedAddress, creating it for a new address. It runs inside the
     * confirmation callback just before submitAddress.
     */
    private void fillAddressFromForm() {
        if (savedAddress == null) {
            savedAddress = new DeliveryAddress();
        }
        savedAddress.setName(nameEdit.getText().toString());
        savedAddress.setAddressLine1(addressLine1Edit.getText().toString());
        savedAddress.setAddressLine2(addressLine2Edit.getText().toString());
        savedAddress.setCity(cityEdit.getText().toString());
        savedAddress.setPin(pinEdit.getText().toString());
        savedAddress.setState(stateEdit.getText().toString());
        savedAddress.setMobile(mobileEdit.getText().toString());
        savedAddress.setLocality(localityEdit.getText().toString());
    }

    /**
     * Does nothing for a new address. A city or locality that is empty or equal to "n/a" in any
     * letter case is shown as blank rather than as the placeholder.
     */
    private void populateForm() {
        if (savedAddress != null) {
            nameEdit.setText(savedAddress.getName());
            addressLine1Edit.setText(savedAddress.getAddressLine1());
            addressLine2Edit.setText(savedAddress.getAddressLine2());
            if (!TextUtils.isEmpty(savedAddress.getCity()) && !savedAddress.getCity().equalsIgnoreCase("n/a")) {
                cityEdit.setText(savedAddress.getCity());
            } else {
                cityEdit.setText("");
                // Makes the city field editable by touch when no usable city came with the saved
                // address.
                cityEdit.setFocusableInTouchMode(true);
                cityEdit.setFocusable(true);
            }
            if (!TextUtils.isEmpty(savedAddress.getLocality()) && !savedAddress.getLocality().equalsIgnoreCase("n/a")) {
                localityEdit.setText(savedAddress.getLocality());
            } else {
                localityEdit.setText("");
            }
            mobileEdit.setText(savedAddress.getMobile());
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported. For example, with an
     * empty flat number and an empty city, only the flat-number toast appears. Email, pin, the
     * second address line and mobile are not checked.
     */
    private boolean validateForm() {
        if (nameEdit.getText().toString().isEmpty()) {
            AppUtil.showToast(activity, "Please choose address type");
        } else if (addressLine1Edit.getText().toString().isEmpty()) {
            // Unlike the toasts, the address and locality errors mark the field and move focus to
            // it.
            showAddressError();
        } else if (flatNoEdit.getText().toString().isEmpty()) {
            AppUtil.showToast(activity, "Please enter House / Flat No");
        } else if (cityEdit.getText().toString().isEmpty()) {
            AppUtil.showToast(activity, "Please enter city");
        } else if (localityEdit.getText().toString().isEmpty()) {
            showLocalityError();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Only proceeds when AppUtil.checkInternet returns true. The progress layout stays visible
     * until one of the two callbacks hides it.
     */
    public void submitAddress() {
        //check for internet connection
        if (AppUtil.checkInternet(activity, true, false)) {
            //show the progress layout
            progressLayout.setVisibility(View.VISIBLE);
            //make the api call
            UenApiInterface apiInterface = RetrofitClient.createApi();
            String contactId = session.getContact().getContactId();
            String businessId = session.getBusiness().getId();
            String contactMappingId = session.getContact().getContactMappingId();
            String addressLine1 = addressLine1Edit.getText().toString();
            // The value sent in the addressLine2 slot is the house or flat number, not the text of
            // addressLine2Edit.
            String addressLine2 = flatNoEdit.getText().toString();
            String locality = localityEdit.getText().toString();
            String city = cityEdit.getText().toString();
            String state = "n/a";
            String mobile = mobileEdit.getText().toString();
            String email = emailEdit.getText().toString();
            // The delivery address id is always sent empty, so the address is added as a new one;
            // defaultSwitch and flagDefault are not read here.
            String deliveryAddressId = "";
            String latitude = "";
            String longitude = "";
            String name = nameEdit.getText().toString();
            // The token comes from the stored user, and the state is always sent as "n/a".
            String token = session.getContact().getToken();

            // Without a picked place, both coordinates go out as "0". Otherwise they come from the
            // place's LatLng as decimal strings, for example 12.5 becomes "12.5".
            if (selectedPlace == null) {
                latitude = "0";
            } else {
                latitude = String.valueOf(selectedPlace.getLatLng().latitude);
            }
            if (selectedPlace == null) {
                longitude = "0";
            } else {
                longitude = String.valueOf(selectedPlace.getLatLng().longitude);
            }
            // The arguments are positional, so their order must match the parameter order of
            // getAddAddressApi. The pin is read straight from its field at call time.
            apiInterface.getAddAddressApi(contactId,
                    businessId,
                    contactMappingId,
                    addressLine1,
                    addressLine2,
                    locality,
                    city,
                    state,
                    pinEdit.getText().toString(),
                    mobile,
                    email,
                    name,
                    latitude,
                    longitude,
                    deliveryAddressId,
                    token
            ).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    //hide the progress layout
                    progressLayout.setVisibility(View.GONE);
                    // The body is checked again below even after the null check here; a missing
                    // body or a null response gives the generic error toast.
                    if (response != null && response.body() != null) {
                        BaseResponse addAddressResponse = response.body();
                        if (addAddressResponse != null) {
                            // Status 1 is success and status 0 shows the server's message. Any
                            // other status only hides the progress layout, with no feedback.
                            if (addAddressResponse.getStatus() == 1) {
                                //show success message
                                if (isAdded() && activity != null && hostActivity != null) {
                                    AppUtil.showToast(activity, addAddressResponse.getMessage());
                                    //set the resultcode to calling activity
                                    Intent intent = new Intent(activity, AddAddressFragment.class);
                                    if (isAdded()) {
                                        final Fragment targetFragment = getTargetFragment();
                                        // When opened with a target fragment, the result is sent
                                        // to that fragment directly and this screen is popped from
                                        // the support back stack. Otherwise the host activity gets
                                        // the result and is finished.
                                        if (targetFragment != null) {
                                            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                                            hostActivity.getSupportFragmentManager().popBackStack();
                                        } else {
                                            activity.setResult(Activity.RESULT_OK, intent);
                                            activity.finish();
                                        }
                                    }
                                }
                            } else if (addAddressResponse.getStatus() == 0) {
                                //show failure message
                                AppUtil.showToast(activity, addAddressResponse.getMessage());
                            }
                        }
                    } else {
                        AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    //hide the progress layout
                    progressLayout.setVisibility(View.GONE);
                    // Network or conversion failures show the same generic message as an empty
                    // response.
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK and is ignored, so the form keeps
        // its current values.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            if (isAdded() && activity != null) {
                // Stored for submitAddress, which takes the coordinates from it.
                selectedPlace = PlacePicker.getPlace(data, activity);
                if (selectedPlace != null) {
                    Geocoder geocoder = new Geocoder(activity);
                    try {
                        // Asks the platform geocoder for at most one address at the picked
                        // coordinates. An IOException is printed, and the first address line is
                        // still filled from the place below.
                        List<Address> addresses = geocoder.getFromLocation(selectedPlace.getLatLng().latitude, selectedPlace.getLatLng().longitude, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            String address = addresses.get(0).getAddressLine(0);
                            String locality = addresses.get(0).getLocality();
                            String subLocality = addresses.get(0).getSubLocality();
                            Logger.logError(logTag, "geocoder getAddress - " + address);
                            Logger.logError(logTag, "geocoder locality - " + locality);
                            Logger.logError(logTag, "geocoder sublocality - " + subLocality);
                            // The geocoder's locality goes into the city field and its
                            // sub-locality into the locality field. For example, a result with
                            // locality "Pune" and no sub-locality fills the city and puts the
                            // error on the locality field.
                            if (!TextUtils.isEmpty(locality)) {
                                cityEdit.setText(TextUtils.isEmpty(locality) ? "" : locality);
                            } else {
                                // With no locality found, the city field is made editable so the
                                // user can type it.
                                cityEdit.setFocusable(true);
                                cityEdit.setFocusableInTouchMode(true);
                            }
                            if (!TextUtils.isEmpty(subLocality)) {
                                localityEdit.setText(TextUtils.isEmpty(subLocality) ? "" : subLocality);
                            } else {
                                showLocalityError();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Logger.logError(logTag, "place getAddress - " + selectedPlace.getAddress());
                    Logger.logError(logTag, "place getName - " + selectedPlace.getName());
                    Logger.logError(logTag, "place getLatLng - " + selectedPlace.getLatLng());
                    // The field gets the place's address text when the place has a name, and is
                    // left empty otherwise; an empty result flags the field and focuses it.
                    addressLine1Edit.setText(selectedPlace.getName() == null ? "" : selectedPlace.getAddress());
                    if (addressLine1Edit.getText().toString().isEmpty()) {
                        showAddressError();
                    }
                } else {
                    // When no place can be read from the result, the back stack is popped through
                    // the activity's framework fragment manager.
                    activity.getFragmentManager().popBackStack();
                }
            }
        }
    }

    /**
     * Sets the error text on the locality field and moves focus to it; used by validateForm and by
     * the geocoding step.
     */
    private void showLocalityError() {
        localityEdit.setError("Please enter your locality here");
        localityEdit.requestFocus();
    }

    /**
     * Sets the error text on the first address line and moves focus to it; used by validateForm
     * and after a place is picked.
     */
    private void showAddressError() {
        addressLine1Edit.setError("Please enter your full address here");
        addressLine1Edit.requestFocus();
    }


}
