/*
 * Shows a store-picker screen whose list rows come from a location prompt, recently saved
 * locations read through CartDao, and the outlets fetched over the network. onCreate reads the
 * arguments, which can forward the user straight to the home screen or to StoreSelectionFragment.
 * onCreateView inflates the layout, wires the list, builds the local rows and then requests
 * stores. addressList is shared by buildAddressList, the network callback and the adapter:
 * buildAddressList clears it and must run first, and the store response appends to it. When
 * retryLocation is called, location permission is requested through Dexter, and each location fix
 * is saved to preferences and passed on as "lat"/"long" to StoreSelectionFragment.
 */
package com.seldenix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.adapter.LocationListAdapter;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.LocationModel;
import com.seldenix.model.OptionGroup;
import com.seldenix.model.store.StoreList;
import com.seldenix.database.CartDao;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.yayandroid.locationmanager.base.LocationBaseFragment;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationSelectionFragment extends LocationBaseFragment {

    private static final String TAG = LocationFragment.class.getSimpleName();

    private View rootView;

    private Activity activity;
    private AppPreferences sessionManager;

    private CircleImageView logo;
    private TextView backText, businessNameText;
    private TextView noDataText, addNewAddressText, addMeText;

    private RelativeLayout networkLayout;
    private AppCompatButton retryButton;
    private ProgressBar progressBar;
    private LinearLayout gifLayout;
    private GifView gifProgress;

    private boolean showBackButton;

    private RecyclerView addressRecycler;

    private LocationSelectionFragment fragment;
    private LocationListAdapter addressAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<OptionGroup> addressList = new ArrayList<>();


    /**
     * Supplies the location library's default configuration, giving it the permission rationale
     * text and the text asking the user to turn GPS on.
     */
    @Override
    public LocationConfiguration getLocationConfiguration() {
        Logger.logError(TAG, "getLocationConfiguration");
        return Configurations.defaultConfiguration("This feature requires permission to access your current location",
                "Would you mind to turn GPS on?");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here so the network and permission callbacks can use it later.
        activity = getActivity();
        sessionManager = new AppPreferences(getActivity());
        fragment = this;

        // Runs after activity is set, because the forwarding in readArguments passes activity to
        // the navigation calls.
        readArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.location_selection_fragment, container, false);

        // initViews must run before buildAddressList, since buildAddressList calls
        // notifyDataSetChanged on the adapter that initViews creates.
        initViews();

        // The local rows are built before the request starts, so the outlet rows the response
        // appends always follow the prompt and favorites rows.
        buildAddressList();

        loadStores();

        return rootView;

    }

    /**
     * With no arguments nothing happens and showBackButton stays false. A non-empty "business_uri"
     * wins over "locality", so the two forwards never both happen. The locality branch requires
     * the host to be StoreSelectorActivity, or the cast throws.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getBoolean returns false when the key is absent, which hides the back text.
            showBackButton = arguments.getBoolean("showBackButton");
            if (!TextUtils.isEmpty(arguments.getString("business_uri"))) {
                NavigationHelper.openHomeActivity(activity, true, arguments);
            } else if (!TextUtils.isEmpty(arguments.getString("locality"))) {
                ((StoreSelectorActivity) activity).showFragment(new StoreSelectionFragment(), arguments);
            }
        }
    }

    private void initViews() {

        initNetViews();

        gifLayout = (LinearLayout) rootView.findViewById(R.id.gif_ll);
        gifProgress = (GifView) rootView.findViewById(R.id.gif_progressbar);

        logo = (CircleImageView) rootView.findViewById(R.id.logo);
        businessNameText = (TextView) rootView.findViewById(R.id.business_name_txt);
        backText = (TextView) rootView.findViewById(R.id.back_txt);
        addMeText = (TextView) rootView.findViewById(R.id.add_me_txt);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        addNewAddressText = (TextView) rootView.findViewById(R.id.add_new_address_txt);
        noDataText = (TextView) rootView.findViewById(R.id.no_data);

        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        addressRecycler = rootView.findViewById(R.id.address_recycler);
        // The adapter holds this same list instance, so later changes to addressList appear after
        // a notify call.
        addressAdapter = new LocationListAdapter(addressList, activity, fragment);
        LinearLayoutManager planManager = new LinearLayoutManager(getActivity());
        addressRecycler.setLayoutManager(planManager);
        addressRecycler.setAdapter(addressAdapter);

        gifProgress.setImageResource(R.drawable.giphy_pz);


        // A pull-to-refresh repeats the startup sequence: local rows are rebuilt from scratch,
        // then stores are fetched again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                buildAddressList();
                loadStores();

            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        businessNameText.setText(getString(R.string.app_name));

        // Must run after showBackButton is read in onCreate, which happens before onCreateView.
        if (showBackButton) {
            backText.setVisibility(View.VISIBLE);
        } else {
            backText.setVisibility(View.GONE);
        }

    }

    private void initNetViews() {
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.net_lyt);
        retryButton = (AppCompatButton) rootView.findViewById(R.id.retry);
    }

    /**
     * Offline, it only stops the refresh spinner and returns, so the list keeps just the local
     * rows. Online, the separate progressBar shows the request while the swipe spinner is cleared
     * at once.
     */
    public void loadStores() {

        if (!AppUtil.checkInternet(activity, true, false)) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);

        // The store list is always requested with this fixed argument, not with a value taken from
        // preferences.
        Call<StoreList> response = RetrofitClient.createApi().getAllStoresApi("5503");
        response.enqueue(new Callback<StoreList>() {
            @Override
            public void onResponse(Call<StoreList> call, Response<StoreList> response) {
                progressBar.setVisibility(View.GONE);
                StoreList model;
                // A null response or empty body shows the no-stores text and adds no outlet rows.
                if (response == null || response.body() == null) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No stores Found!");
                    return;
                }
                model = response.body();
                if (model != null) {
                    // Adds one "Outlets" heading row of type 0, then one type 1 row per store. For
                    // example, two stores plus saved favorites give six rows: prompt, "My
                    // Favorites", favorites block, "Outlets", store, store. An empty store list
                    // adds nothing and shows no message.
                    if ((model.getStores() != null) && (model.getStores().size() > 0)) {
                        OptionGroup group = new OptionGroup(0, "Outlets");
                        addressList.add(group);
                        for (int i = 0; i < model.getStores().size(); i++) {
                            OptionGroup dateSlotGroup = new OptionGroup(1, "");
                            // Each store entry is cast to LocationModel, so the list returned by
                            // getStores must hold LocationModel objects, or the cast throws.
                            dateSlotGroup.setSelected((LocationModel) model.getStores().get(i));
                            addressList.add(dateSlotGroup);
                        }
                        // Rebuilds the adapter over the same list instead of notifying, so the
                        // rows are rebound from the top.
                        addressAdapter = new LocationListAdapter(addressList, activity, fragment);
                        addressRecycler.setAdapter(addressAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreList> call, Throwable error) {
                // Returns early when the fragment is detached, because getString below needs an
                // attached fragment.
                if ((activity == null) || (!isAdded())) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.something_went_wrong));
            }
        });
    }

    // Row types: 0 heading, 1 store, 2 favorites block, 3 location prompt
    private void buildAddressList() {
        // Always starts with the type 3 prompt row. All favorites go into one type 2 row through
        // setOptions, not one row each. Three favorites therefore give three rows: prompt,
        // heading, block. With none, or a null result, only the prompt row remains.
        addressList.clear();

        OptionGroup group = new OptionGroup(3, "Select your location");
        addressList.add(group);

        List<LocationModel> favorites = CartDao.getRecentItems();

        if ((favorites != null) && (favorites.size() > 0)) {
            OptionGroup myAddressGroup = new OptionGroup(0, "My Favorites");
            addressList.add(myAddressGroup);

            OptionGroup myAddressGroup2 = new OptionGroup(2, "");
            myAddressGroup2.setOptions(favorites);
            addressList.add(myAddressGroup2);
        }
        // Needed because the adapter shares addressList; without it the cleared and rebuilt rows
        // would not be redrawn.
        addressAdapter.notifyDataSetChanged();

    }

    /**
     * Public entry point that starts the permission flow; getLocation is reached only once both
     * permissions are granted.
     */
    public void retryLocation() {
        requestLocationPermission();
    }

    /**
     * A denial shows a toast and asks again right away. This repeats until every permission is
     * granted, unless one is permanently denied, which shows the settings dialog instead.
     */
    private void requestLocationPermission() {
        Logger.logError("Dexter", "checkLocationPermission");
        // Coarse and fine location are requested together, and the report counts as granted only
        // if both are.
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    getLocation();
                } else {
                    AppUtil.showLongToast(activity, "Location is required to fetch the nearest stores");
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        showPermissionDialog();
                    } else {
                        requestLocationPermission();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Skips any rationale UI and lets the system dialog appear directly.
                token.continuePermissionRequest();
            }
        })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {

                    }
                })
                .check();
    }

    /**
     * Stops the swipe spinner only while the fragment is attached and the view has been built. It
     * saves the coordinates as strings, sets the last-address flag, then opens
     * StoreSelectionFragment with the same values. The cast requires the host to be
     * StoreSelectorActivity.
     */
    @Override
    public void onLocationChanged(Location location) {
        Logger.logError(TAG, "onLocationUpdated");
        if (isAdded() && (swipeRefreshLayout != null)) {
            swipeRefreshLayout.setRefreshing(false);
        }
        sessionManager.setAddressLatLong(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        sessionManager.setLastAddress(true);
        Bundle bundle = new Bundle();
        bundle.putString("lat", String.valueOf(location.getLatitude()));
        bundle.putString("long", String.valueOf(location.getLongitude()));
        (((StoreSelectorActivity) activity)).showFragment(new StoreSelectionFragment(), bundle);
    }

    /**
     * Every failure code leads to the same settings dialog; failedConstant is not inspected.
     */
    @Override
    public void onLocationFailed(int failedConstant) {
        showPermissionDialog();
    }

    /**
     * The positive button opens this app's system details screen, where permissions can be
     * granted. The negative button closes the host activity. The dialog is built with
     * getActivity(), so it needs an attached fragment.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Need Permission(s)");
        builder.setMessage("This app needs location permission to fetch stores near you. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 101);
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                getActivity().finish();
            }
        });
        builder.show();
    }

}
