/*
 * Collects a delivery address and submits it, either by locating it on a map or by picking a
 * locality from a list. The arguments choose the mode. With the new-flow flag the map is never
 * created, and a locality spinner led by a "Select" placeholder must be set before the form shows.
 * Otherwise location permission is requested, and device fixes and camera moves feed a delayed
 * reverse geocode that fills the address label and the city and postal code sent later. A saved
 * address in the arguments prefills the form and turns submit into an update carrying its id. Save
 * runs ordered field checks, posts everything in one Retrofit call, then hands RESULT_OK to the
 * target fragment or the host activity.
 */
package com.seldenix.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.SpinnerAdapter;
import com.seldenix.base.AppConstants;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.retrofit.ApiUtils;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.model.Locality;
import com.seldenix.response.BaseResponse;
import com.seldenix.views.CustomMapView;
import com.daasuu.bl.BubbleLayout;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends the location manager base fragment, which supplies getLocation() and reports fixes to
 * onLocationChanged and failures to onLocationFailed. It also receives map readiness and
 * camera-move callbacks from the map.
 */
public class AddAddressFragment2 extends com.yayandroid.locationmanager.base.LocationBaseFragment implements GoogleMap.OnCameraMoveListener, OnMapReadyCallback {

    private View rootView;
    private LinearLayout addressFormLayout, selectLocationLayout, progressLayout, localityLayout;
    private RelativeLayout mapLayout;
    private TextView changeLocationView, saveAddressView, workView, homeView, otherView;
    private EditText nameEdt, localityEdt, addressTypeEdt, mobileEdt, emailEdt, landmarkEdt, houseEdt;
    private TextInputLayout houseInput, localityInput, landmarkInput, mobileInput, emailInput, addressTypeInput;
    private Geocoder geocoder;
    /**
     * Written by a successful reverse geocode. city and postalCode go into the submit request as
     * they stand, so they stay null until a geocode succeeds, as in the new flow where no lookup
     * is ever started.
     */
    private String addressLine, city, postalCode;
    private Spinner localitySpinner;

    /**
     * Last known point. It is set by the first device fix, then overwritten by later fixes, camera
     * moves and each displayed async geocode result. While it is null, submit sends "0" for both
     * coordinates.
     */
    private LatLng currentLatLng;
    private Activity activity;
    private GoogleMap googleMap;
    private CustomMapView mapView;
    private Place selectedPlace;
    private AppPreferences userSession;
    private TextView locationAddressView;
    /**
     * Spinner items. After onCreate with arguments, index 0 is always the "Select" placeholder
     * with id "0", so spinner position 0 means no real locality was chosen.
     */
    private List<Locality> localityList = new ArrayList<>();
    private SpinnerAdapter localityAdapter;
    /**
     * Last item the spinner reported, the placeholder included. The save check also tests the
     * spinner position, so the placeholder alone never passes.
     */
    private Locality selectedLocality = null;
    /**
     * Set by updateSaveButton together with the button background. It is false only in the new
     * flow while the placeholder is selected.
     */
    private boolean saveEnabled = true;
    private BubbleLayout currentBubble;

    /**
     * Address being edited, read from the arguments. When non-null it prefills the form, sets the
     * "UPDATE ADDRESS" label, recentres the camera on its coordinates and sends its id on submit.
     * When null the screen creates a new address.
     */
    private DeliveryAddress savedAddress = null;
    private boolean isNewFlow = false;
    /**
     * Bumped by every reverseGeocode call. An async result is shown only if its own number still
     * equals this counter when it arrives.
     */
    private int geocodeRequest = 0;


    @Override
    public com.yayandroid.locationmanager.configuration.LocationConfiguration getLocationConfiguration() {
        // Hands the base class its default location settings with two user-facing prompts: one for
        // location permission and one for turning GPS on.
        return com.yayandroid.locationmanager.configuration.Configurations.defaultConfiguration("This feature requires permission to access your current location",
                "Would you mind to turn GPS on?");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.Logger.logError("AddAddressFragmentV2", "onCreate");
        activity = getActivity();
        userSession = new AppPreferences(activity);

        // Without arguments the list stays empty and isNewFlow stays false, so the spinner is
        // never built and the map flow is used.
        Bundle b = getArguments();
        if (b != null) {
            savedAddress = (DeliveryAddress) b.getSerializable(AppConstants.addressModelKey);
            isNewFlow = b.getBoolean("is_new_flow");
            if (isNewFlow) {
                localityList.add(new Locality("0", "Select"));
                // In the new flow the list comes from the arguments and replaces the placeholder
                // just added. A missing entry yields null, which the next check turns into an
                // empty list.
                this.localityList = (List<Locality>) b.getSerializable("locality_list");
            }
            if (this.localityList == null) {
                this.localityList = new ArrayList<>();
            }
            // Rebuilds the list with the placeholder first and the passed items after it. For
            // example, passed [A, B] becomes [Select, A, B], so spinner position i maps to passed
            // item i-1. Outside the new flow the result is just [Select].
            List<Locality> oldList = this.localityList;
            this.localityList = new ArrayList<>();
            this.localityList.add(new Locality("0", "Select"));
            this.localityList.addAll(oldList);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DebugLog.Logger.logError("AddAddressFragmentV2", "onCreateView");
        rootView = inflater.inflate(R.layout.add_address_fragment_v2, container, false);

        // Permission and map setup happen only in the map flow. In the new flow mapView stays
        // null, which every lifecycle forward below checks for.
        if (!isNewFlow) {
            checkLocationPermission();
            initMap();
        }

        // find views
        bindViews();

        // Must come after bindViews, because it writes into the bound fields and clicks the
        // address-type views whose listeners are attached there.
        populateForm();

        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        addressFormLayout = rootView.findViewById(R.id.address_form_ll);

        selectLocationLayout = rootView.findViewById(R.id.select_loc_ll);

        mapLayout = rootView.findViewById(R.id.map_rl);

        localityLayout = rootView.findViewById(R.id.locality_v2);
        localitySpinner = rootView.findViewById(R.id.locality_spinner);

        currentBubble = rootView.findViewById(R.id.current_bubble);

        // Text Input Layouts
        emailInput = rootView.findViewById(R.id.email_input);
        mobileInput = rootView.findViewById(R.id.mobile_input);
        houseInput = rootView.findViewById(R.id.house_input);
        localityInput = rootView.findViewById(R.id.locality_input);
        landmarkInput = rootView.findViewById(R.id.landmark_input);
        landmarkEdt = rootView.findViewById(R.id.landmark_edt);
        houseEdt = rootView.findViewById(R.id.house_edt);
        emailEdt = rootView.findViewById(R.id.email_edt);
        mobileEdt = rootView.findViewById(R.id.mobile_edt);
        addressTypeInput = rootView.findViewById(R.id.address_type_input);
        addressTypeEdt = rootView.findViewById(R.id.address_type_edt);

        workView = rootView.findViewById(R.id.work);
        homeView = rootView.findViewById(R.id.home);
        otherView = rootView.findViewById(R.id.other);

        progressLayout = rootView.findViewById(R.id.gif_ll);

        nameEdt = rootView.findViewById(R.id.edit_txt_name);
        localityEdt = rootView.findViewById(R.id.locality_edt);

        saveAddressView = rootView.findViewById(R.id.save_address_txt);

        changeLocationView = rootView.findViewById(R.id.change_loc);
        locationAddressView = rootView.findViewById(R.id.loc_address);

        setupTextWatchers();

        changeLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });

        saveAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, so one press shows at most
                // one field error and one toast. The locality rule depends on the flow: the new
                // flow tests the spinner (position 0 is the placeholder), and the map flow tests
                // the typed text.
                if (isNewFlow && (selectedLocality == null || localitySpinner.getSelectedItemPosition() == 0)) {
                    AppUtil.showToast(activity, "Please select locality");
                } else if (mobileEdt.getText().toString().isEmpty()) {
                    mobileInput.setError("Please enter contact number");
                    AppUtil.showToast(activity, "Please enter contact details");
                } else if (emailEdt.getText().toString().isEmpty()) {
                    emailInput.setError("Please enter your email address");
                    AppUtil.showToast(activity, "Please enter your email address");
                } else if (houseEdt.getText().toString().isEmpty()) {
                    houseInput.setError("Please enter house / flat / block no.");
                    AppUtil.showToast(activity, "Please enter house / flat / block no.");
                } else if (!isNewFlow && localityEdt.getText().toString().isEmpty()) {
                    localityInput.setError("Please enter locality");
                    AppUtil.showToast(activity, "Please enter locality");
                } else if (landmarkEdt.getText().toString().isEmpty()) {
                    landmarkInput.setError("Please enter landmark");
                    AppUtil.showToast(activity, "Please enter landmark");
                } else if (addressTypeEdt.getText().toString().isEmpty()) {
                    addressTypeInput.setError("Please choose address type");
                    AppUtil.showToast(activity, "Please choose address type");
                } else {
                    submitAddress();
                }
            }
        });

        // Gives the three type buttons their starting padding of 15 dp horizontally and 5 dp
        // vertically.
        otherView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
        workView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
        homeView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));

        // Home, Work and Other act as one single-choice group. The pressed button gets white text
        // on the app-colour background and the other two revert to grey.
        workView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home and Work store a fixed type and hide the custom type field, so the user
                // cannot edit it.
                addressTypeInput.setVisibility(View.GONE);
                addressTypeEdt.setText("Work");

                workView.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.white));
                homeView.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.text_color));
                otherView.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.text_color));

                AppUtil.setBackgroundDrawable(activity, workView, R.drawable.rounded_corner_app_color);
                AppUtil.setBackgroundDrawable(activity, homeView, R.drawable.rounded_rectangle_grey);
                AppUtil.setBackgroundDrawable(activity, otherView, R.drawable.rounded_rectangle_grey);

                // Padding is reapplied after the background swap, because assigning a background
                // drawable to a View can replace its padding with the drawable's own.
                otherView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                workView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                homeView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));

            }
        });

        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressTypeInput.setVisibility(View.GONE);
                addressTypeEdt.setText("Home");

                homeView.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.white));
                workView.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.text_color));
                otherView.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.text_color));

                AppUtil.setBackgroundDrawable(activity, homeView, R.drawable.rounded_corner_app_color);
                AppUtil.setBackgroundDrawable(activity, workView, R.drawable.rounded_rectangle_grey);
                AppUtil.setBackgroundDrawable(activity, otherView, R.drawable.rounded_rectangle_grey);

                otherView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                workView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                homeView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
            }
        });

        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Other clears the stored type and shows the field so a name must be typed; the
                // save check rejects it while empty.
                addressTypeInput.setVisibility(View.VISIBLE);
                addressTypeEdt.setText("");

                otherView.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.white));
                workView.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.text_color));
                homeView.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.text_color));

                AppUtil.setBackgroundDrawable(activity, otherView, R.drawable.rounded_corner_app_color);
                AppUtil.setBackgroundDrawable(activity, workView, R.drawable.rounded_rectangle_grey);
                AppUtil.setBackgroundDrawable(activity, homeView, R.drawable.rounded_rectangle_grey);

                otherView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                workView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
                homeView.setPadding(AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5), AppUtil.dpToPx(activity, 15), AppUtil.dpToPx(activity, 5));
            }
        });
    }

    /**
     * Each watcher clears its field's error as soon as the text becomes non-empty. Errors are set
     * again only by the save button checks, so clearing a field does not bring the error back.
     */
    private void setupTextWatchers() {
        mobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    mobileInput.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    emailInput.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        houseEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    houseInput.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        localityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    localityInput.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        landmarkEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    landmarkInput.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addressTypeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    addressTypeInput.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Called from the spinner listener after every selection. Only the new flow with the
     * placeholder at position 0 greys the button; every other case shows the gradient.
     */
    private void updateSaveButton() {
        if (isNewFlow) {
            if (localitySpinner.getSelectedItemPosition() == 0) {
                saveEnabled = false;
                AppUtil.setBackgroundDrawable(activity, saveAddressView, R.drawable.rounded_unselected_grey);
            } else {
                saveEnabled = true;
                AppUtil.setBackgroundDrawable(activity, saveAddressView, R.drawable.app_color_gradient);
            }
        } else {
            saveEnabled = true;
            AppUtil.setBackgroundDrawable(activity, saveAddressView, R.drawable.app_color_gradient);
        }
    }

    /**
     * When editing, prefills everything from savedAddress. For a new address only the mobile
     * number is prefilled, taken from the stored contact. Both paths end by configuring the
     * locality controls.
     */
    private void populateForm() {
        if (savedAddress != null) {
            houseEdt.setText(savedAddress.getAddressLine1());
            landmarkEdt.setText(savedAddress.getAddressLine2());
            // A locality of "n/a", in any letter case, counts as absent and leaves the field
            // empty, so the map-flow save check will ask for it.
            if (!TextUtils.isEmpty(savedAddress.getLocality()) && !savedAddress.getLocality().equalsIgnoreCase("n/a")) {
                localityEdt.setText(savedAddress.getLocality());
            } else {
                localityEdt.setText("");
            }


            mobileEdt.setText(savedAddress.getMobile());

            if (!TextUtils.isEmpty(savedAddress.getEmail())) {
                emailEdt.setText(savedAddress.getEmail());
            }

            saveAddressView.setText("UPDATE ADDRESS");

            // The stored name picks the type button case-insensitively. For any other name the
            // Other click must run first, because it clears addressTypeEdt. For example, "Gym"
            // ends with Other highlighted and "Gym" in the field.
            if (!TextUtils.isEmpty(savedAddress.getName())) {
                if (savedAddress.getName().toLowerCase().equals("home")) {
                    homeView.performClick();
                } else if (savedAddress.getName().toLowerCase().equals("work")) {
                    workView.performClick();
                } else {
                    otherView.performClick();
                    addressTypeEdt.setText(savedAddress.getName());
                }
            }

            setupLocality();
        } else {
            if (!TextUtils.isEmpty(userSession.getContact().getPhone())) {
                mobileEdt.setText(userSession.getContact().getPhone());
            }

            setupLocality();
        }
    }

    /**
     * The new flow shows the spinner and hides the typed locality field, the map and the location
     * selector. The map flow does the reverse.
     */
    private void setupLocality() {
        if (isNewFlow) {
            localityLayout.setVisibility(View.VISIBLE);
            localityAdapter = new SpinnerAdapter(activity, R.layout.spinner_text_guest, localityList, getActivity().getResources());
            localitySpinner.setAdapter(localityAdapter);
            // Position 0 is the placeholder: it hides the rest of the form, and any real item
            // shows it. Either way the save button state is refreshed.
            localitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    Locality locality = (Locality) adapterView.getItemAtPosition(position);
                    // selectedLocality is updated for the placeholder too. The position test in
                    // the save check is what rejects it.
                    if (locality != null) {
                        selectedLocality = locality;
                    }
                    if (position == 0) {
                        setFormVisible(false);
                    } else {
                        setFormVisible(true);
                    }
                    updateSaveButton();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            localityInput.setVisibility(View.GONE);

            mapLayout.setVisibility(View.GONE);
            selectLocationLayout.setVisibility(View.GONE);

            // Restores an edited address's locality by comparing its id with each item's id; the
            // first match is selected. With no match the spinner stays on the placeholder. The
            // item at index 0 has id "0", so a saved id of "0" selects it.
            if (savedAddress != null && localityList != null && localityList.size() > 0 && !TextUtils.isEmpty(savedAddress.getLocalityId())) {
                for (int i = 0; i < localityList.size(); i++) {
                    if (savedAddress.getLocalityId().equals(localityList.get(i).getLocalityId())) {
                        localitySpinner.setSelection(i);
                        break;
                    }
                }
            }

        } else {
            localityLayout.setVisibility(View.GONE);
            localityInput.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.VISIBLE);
            selectLocationLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setFormVisible(boolean visible) {
        if (visible) {
            addressFormLayout.setVisibility(View.VISIBLE);
        } else {
            addressFormLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called only in the map flow. The MapView must receive onCreate before use, here given the
     * fragment arguments. getMapAsync then calls onMapReady once the map is available.
     */
    private void initMap() {
        mapView = rootView.findViewById(R.id.map_view);
        mapView.onCreate(getArguments());
        mapView.getMapAsync(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for the camera and location callbacks. The built-in my-location button is
        // enabled, but the location layer behind it needs permission.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        // Both permissions granted: turn on the my-location layer and briefly show the hint
        // bubble.
        if (hasLocationPermission()) {
            this.googleMap.setMyLocationEnabled(true);
            showLocationBubble();
        } else {
            // The request (code 120) goes out only when neither permission is granted, and
            // returning leaves the camera listener unset. With exactly one of the two granted, no
            // request is made and the listener is attached.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    android.support.v4.app.ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 120);
                return;
            }
        }
        this.googleMap.setOnCameraMoveListener(this);
    }

    private void checkLocationPermission() {
        DebugLog.Logger.logError("Dexter", "checkLocationPermission");
        // Dexter asks for coarse and fine location together and reports one combined result.
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Denial shows a toast and starts the same check again, so this repeats
                        // until both permissions are granted or one is permanently denied.
                        if (report.areAllPermissionsGranted()) {
                            // getLocation comes from the base fragment; its fixes arrive in
                            // onLocationChanged.
                            getLocation();
                        } else {
                            AppUtil.showLongToast(activity, "Location is required to get your current location");
                            if (!report.isAnyPermissionPermanentlyDenied()) {
                                checkLocationPermission();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing any custom
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            // Dexter errors are ignored, so no location is requested in that case.
            @Override
            public void onError(DexterError error) {
            }
        }).check();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onLocationChanged(Location location) {
        DebugLog.Logger.logError("Add", "onLocationChanged - " + location.getLatitude());
        DebugLog.Logger.logError("Add", "onLocationChanged currentLatLng - " + currentLatLng);
        if (location != null) {
            // Only the first fix triggers a reverse geocode. Later fixes just update the point and
            // the camera.
            if (currentLatLng == null) {
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // move camera
                if (googleMap != null) {
                    // When editing, the camera goes to the saved coordinates instead of the device
                    // fix. They are parsed from strings, so a non-numeric value throws
                    // NumberFormatException.
                    if (savedAddress != null) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(savedAddress.getLatitude()),
                                Double.parseDouble(savedAddress.getLongitude())), 16.0F));
                    } else {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16.0F));
                    }
                }

                locationAddressView.setText("Getting location...");
                // put a delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (savedAddress != null) {
                            reverseGeocode(Double.parseDouble(savedAddress.getLatitude()), Double.parseDouble(savedAddress.getLongitude()));
                        } else {
                            reverseGeocode(currentLatLng.latitude, currentLatLng.longitude);
                        }
                    }
                }, 1000);

            } else {
                // Later fixes keep currentLatLng current for submit. The camera still goes back to
                // the saved coordinates while editing.
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // move camera
                if (googleMap != null) {
                    if (savedAddress != null) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(savedAddress.getLatitude()),
                                Double.parseDouble(savedAddress.getLongitude())), 16.0F));
                    } else {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16.0F));
                    }
                }
            }
        }
    }

    @Override
    public void onCameraMove() {
        DebugLog.Logger.logError("AddAdd", "onCameraMove - " + googleMap.getCameraPosition().target.latitude);
        currentLatLng = googleMap.getCameraPosition().target;
        if (currentLatLng != null) {

            locationAddressView.setText("Getting location...");
            // put a delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reverseGeocode(currentLatLng.latitude, currentLatLng.longitude);
                }
            }, 1000);
        }
    }

    /**
     * MapView must be given its host's lifecycle events. mapView is null in the new flow, so each
     * forward is guarded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Passes destruction to the map so it can release its resources; skipped when the map was
     * never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Resolves one address for the point twice. An AsyncTask looks it up on a background thread,
     * then a direct Geocoder call runs on the calling thread right after the task starts. Both
     * write the label; only the task writes currentLatLng, and only for the newest request. Always
     * returns an empty string.
     */
    private String reverseGeocode(double lat, double lon) {
        // use async task
        final int request = ++geocodeRequest;
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... params) {
                // Runs on the background thread, so the blocking Geocoder lookup stays off the
                // main thread here.
                return fetchAddresses(params);
            }

            @Override
            public void onPostExecute(List<Address> addresses) {
                showAddress(addresses);
            }

            protected List<Address> fetchAddresses(Void... voids) {
                // Asking for at most one result means the list has zero or one entry. A null or
                // empty list means no address was found.
                geocoder = new Geocoder(activity, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = geocoder.
                            getFromLocation(
                                    lat,
                                    lon,
                                    // get just a single address
                                    1);

                    // These fields are read only for logging; the task's outcome is the list
                    // itself.
                    if (addresses != null && !addresses.isEmpty()) {
                        String addressLine = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                        DebugLog.Logger.logError("Ad", "address - " + addressLine);
                        DebugLog.Logger.logError("Ad", "city - " + city);
                        DebugLog.Logger.logError("Ad", "state - " + state);
                        DebugLog.Logger.logError("Ad", "country - " + country);
                        DebugLog.Logger.logError("Ad", "postalCode - " + postalCode);
                        DebugLog.Logger.logError("Ad", "knownName - " + knownName);
                    }
                    return addresses;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return addresses;
            }

            // Runs on the main thread after the lookup. It changes state only when a result exists
            // and no newer reverseGeocode call has started. It then also sets currentLatLng to the
            // looked-up point, so submit sends the coordinates of the address on screen.
            public void showAddress(List<Address> addresses) {
                if (addresses != null) {
                    if (addresses.size() > 0 && request == geocodeRequest) {
                        Address address = addresses.get(0);
                        addressLine = address.getAddressLine(0);
                        city = address.getLocality();
                        postalCode = address.getPostalCode();
                        currentLatLng = new LatLng(lat, lon);
                        locationAddressView.setText(address.getAddressLine(0));
                    }
                }
            }
        }.execute();


        // Direct lookup on the calling thread. Geocoder.getFromLocation blocks until it returns.
        // It neither checks geocodeRequest nor touches currentLatLng.
        geocoder = new Geocoder(activity, Locale.getDefault());
        try {
            List<Address> addresses1 = geocoder.
                    getFromLocation(
                            lat,
                            lon,
                            // get just a single address
                            1);

            if (addresses1 != null && !addresses1.isEmpty()) {
                addressLine = addresses1.get(0).getAddressLine(0);
                city = addresses1.get(0).getLocality();
                String state = addresses1.get(0).getAdminArea();
                String country = addresses1.get(0).getCountryName();
                postalCode = addresses1.get(0).getPostalCode();
                String knownName = addresses1.get(0).getFeatureName();
                DebugLog.Logger.logError("Ad", "address - " + addressLine);
                DebugLog.Logger.logError("Ad", "city - " + city);
                DebugLog.Logger.logError("Ad", "state - " + state);
                DebugLog.Logger.logError("Ad", "country - " + country);
                DebugLog.Logger.logError("Ad", "postalCode - " + postalCode);
                DebugLog.Logger.logError("Ad", "knownName - " + knownName);
                // The label changes only on success. After a failure "Getting location..." stays
                // until the async result, if any, replaces it.
                locationAddressView.setText(addressLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Opens the place picker with request code 203. When both business coordinates are set, the
     * picker is limited to bounds built by the helper on AddAddressFragment.
     */
    private void openPlacePicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        if (!TextUtils.isEmpty(userSession.getBusiness().getLatitude()) && !TextUtils.isEmpty(userSession.getBusiness().getLongitude())) {
            builder.setLatLngBounds(AddAddressFragment.boundsAround(new LatLng(Double.parseDouble(userSession.getBusiness().getLatitude()),
                    Double.parseDouble(userSession.getBusiness().getLongitude())))
            );
        }

        try {
            // If Play services are missing or need repair, the exception is printed and no picker
            // opens.
            startActivityForResult(builder.build(activity), 203);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.Logger.logError("AddAddress", "onActivityResult");
        DebugLog.Logger.logError("AddAddress", "requestCode - " + requestCode);
        DebugLog.Logger.logError("AddAddress", "resultCode - " + resultCode);
        DebugLog.Logger.logError("AddAddress", "data - " + data);
        if (requestCode == 203) {
            if (resultCode == Activity.RESULT_OK && isAdded()) {
                if (activity != null) {
                    selectedPlace = PlacePicker.getPlace(data, activity);
                    if (selectedPlace != null) {

                        locationAddressView.setText("Getting location...");

                        // put a delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the picked place when the delay ends and geocodes it like
                                // any other point.
                                reverseGeocode(selectedPlace.getLatLng().latitude, selectedPlace.getLatLng().longitude);
                            }
                        }, 1000);

                        // The camera moves at once, while the geocode waits a second. googleMap is
                        // dereferenced directly, so this relies on the map having been ready,
                        // which holds only in the map flow.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedPlace.getLatLng().latitude,
                                selectedPlace.getLatLng().longitude), 16.0F));

                    } else {
                        // RESULT_OK without a readable place pops the activity's framework
                        // fragment back stack.
                        activity.getFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

    /**
     * Returns without sending anything when checkInternet reports no connection.
     */
    public void submitAddress() {
        if (!AppUtil.checkInternet(activity, true, false)) return;

        String locality = "";

        // The new flow sends the locality id and the map flow sends the typed text, both in the
        // same request parameter.
        if (isNewFlow && selectedLocality != null) {
            locality = selectedLocality.getLocalityId();
        } else {
            locality = localityEdt.getText().toString();
        }

        // The progress overlay stays up until one of the callbacks hides it, on success or failure
        // alike.
        progressLayout.setVisibility(View.VISIBLE);
        UenApiInterface apiInterface = RetrofitClient.createApi();
        // Arguments are positional and must match getAddAddressApi. The eighth value is an empty
        // string, and the coordinates are strings, or "0" when no point is known. The address id
        // is the saved one when editing and empty for a new one. The token is passed twice.
        Call<BaseResponse> call = apiInterface.getAddAddressApi(
                userSession.getContact().getContactId(),
                userSession.getBusiness().getId(),
                userSession.getContact().getToken(),
                houseEdt.getText().toString(),
                landmarkEdt.getText().toString(),
                locality,
                city,
                "",
                postalCode,
                mobileEdt.getText().toString(),
                emailEdt.getText().toString(),
                addressTypeEdt.getText().toString(),
                currentLatLng == null ? "0" : String.valueOf(currentLatLng.latitude),
                currentLatLng == null ? "0" : String.valueOf(currentLatLng.longitude),
                savedAddress == null ? "" : savedAddress.getDeliveryAddressId(),
                userSession.getContact().getToken()
        );

        // On Android, Retrofit delivers these callbacks on the main thread, so views can be
        // updated directly.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                progressLayout.setVisibility(View.GONE);

                if (response != null && response.body() != null) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        // Status 1 means success and 0 shows the server's message. Any other
                        // status only hides the progress overlay.
                        if (baseResponse.getStatus() == 1) {
                            // success
                            if (isAdded()) {
                                if (activity != null) {
                                    AppUtil.showToast(activity, baseResponse.getMessage());

                                    Intent intent = new Intent(activity, AddAddressFragment.class);

                                    if (isAdded()) {
                                        // Without a target fragment the host activity gets
                                        // RESULT_OK and finishes. With one, the target's
                                        // onActivityResult is called with its request code, and
                                        // back is pressed to leave this screen.
                                        Fragment fragment = getTargetFragment();
                                        if (fragment == null) {
                                            activity.setResult(Activity.RESULT_OK, intent);
                                            activity.finish();
                                        } else {
                                            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                                            activity.onBackPressed();
                                        }
                                    }
                                }
                            }
                        } else if (baseResponse.getStatus() == 0) {
                            // error
                            AppUtil.showToast(activity, baseResponse.getMessage());
                        }
                    }
                } else {
                    // something went wrong
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                    // Reached when the body is null, which Retrofit does for non-2xx responses. A
                    // generic message is shown and the request URL is reported through the debug
                    // log.
                    ApiUtils.sendDebugLog(activity, userSession.getContact().getContactId(), userSession.getBusiness().getId(), call.request().url().toString(), "", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Transport or conversion failure: same generic message and URL report as a
                // missing body.
                progressLayout.setVisibility(View.GONE);
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                ApiUtils.sendDebugLog(activity, userSession.getContact().getContactId(), userSession.getBusiness().getId(), call.request().url().toString(), "", null);
            }
        });
    }

    /**
     * Both coarse and fine must be granted; one alone counts as no permission.
     */
    private boolean hasLocationPermission() {

        int coarsePermissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        int fineLocation = android.support.v4.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);

        DebugLog.Logger.logError("AddAddress", "checkPermission result - " + coarsePermissionCheck);
        DebugLog.Logger.logError("AddAddress", "checkPermission result1 - " + fineLocation);

        return coarsePermissionCheck == PackageManager.PERMISSION_GRANTED && fineLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the hint bubble for three seconds, then hides it again.
     */
    private void showLocationBubble() {
        currentBubble.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentBubble.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Location failures are ignored; currentLatLng and the label keep their previous values.
     */
    @Override
    public void onLocationFailed(int type) {

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        DebugLog.Logger.logError("AddAddress", "onRequestPermissionsResult requestCode - " + requestCode);
        if (requestCode == 120 && grantResults != null && grantResults.length > 0) {
            try {
                // Index 0 is fine and index 1 is coarse, following the request order. An array
                // shorter than two throws here, and the catch below ignores it.
                boolean locationAccepted1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean locationAccepted2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                DebugLog.Logger.logError("AddAddress", "locationAccepted1 - " + locationAccepted1);
                DebugLog.Logger.logError("AddAddress", "locationAccepted2 - " + locationAccepted2);

                // Granting both turns on the my-location layer and shows the bubble, provided the
                // map already exists. The camera listener is not attached here.
                if (locationAccepted1 && locationAccepted2) {
                    if (googleMap != null) {
                        googleMap.setMyLocationEnabled(true);
                        showLocationBubble();
                    }
                } else {
                    // permission denied
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The dialog appears only when the system says a rationale should be
                        // shown; after a permanent denial it returns false and nothing happens.
                        // The first listener repeats the same request with code 120, and the
                        // second does nothing.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            AppUtil.showConfirmDialog(activity, "You need to allow access to location the permissions", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION}, 120);
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
