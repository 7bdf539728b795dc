/*
 * Lets the user pick a location. It shows a current-location row, favourites from the local cart
 * database and a server list of cities, and it can hand a device location on to store selection.
 * On creation, readArguments may forward at once to home or to store selection. onCreateView binds
 * the views and calls refreshList, which rebuilds the local rows in the shared items list and then
 * calls loadLocalities to append the city row asynchronously. A device fix goes through
 * checkLocationPermission, the base class's getLocation, and then onLocationChanged or
 * onLocationFailed; a failure or a permanent denial ends in the settings dialog.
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
import com.seldenix.adapter.LocationAdapter2;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.ApiUtils;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.ApiResponse;
import com.seldenix.model.Location2;
import com.seldenix.model.LocationModel;
import com.seldenix.model.OutletList;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationFragment extends com.yayandroid.locationmanager.base.LocationBaseFragment {

    /**
     * Tag passed to DebugLog for every log line in this fragment except the permission check,
     * which logs under its own tag.
     */
    private static final String TAG = "l";
    private AppPreferences session;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView addressRecycler;
    /**
     * Each row is an ApiResponse with a numeric type. The adapter keeps this same list object, so
     * it must be changed in place and never reassigned.
     */
    private ArrayList<ApiResponse> items = new ArrayList<>();
    private LocationAdapter2 adapter;
    private TextView addNewAddressText;
    private TextView addMeText;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    private TextView businessNameText;
    private TextView backText;
    private CircleImageView logoImage;
    private LinearLayout titleLayout, gifLayout;
    /**
     * Self reference, set in onCreate and handed to the adapter when it is built.
     */
    private LocationFragment fragment;
    /**
     * Set in onCreate. It is cast to StoreSelectorActivity for navigation, so the host must be
     * that activity.
     */
    private Activity activity;
    /**
     * Read from the arguments in onCreate, before any view exists. bindViews then uses it to show
     * or hide the title and back controls. It stays false when there are no arguments.
     */
    private boolean showBackButton;
    private GifView gifView;
    private ProgressBar progressBar;
    private RelativeLayout netLayout;
    private AppCompatButton retryButton;

    /**
     * Called by the location-manager base class. It returns the library's default configuration
     * with two prompts: the permission rationale and the request to turn GPS on.
     */
    @Override
    public com.yayandroid.locationmanager.configuration.LocationConfiguration getLocationConfiguration() {
        DebugLog.Logger.logError(TAG, "getLocationConfiguration");
        return com.yayandroid.locationmanager.configuration.Configurations.defaultConfiguration("This feature requires permission to access your current location",
            "Would you mind to turn GPS on?");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppPreferences(getActivity());
        fragment = this;
        // Must run after activity and session are set, because it may navigate with activity
        // straight away.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.location_selection_fragment, container, false);
        // Must run before refreshList, which needs the adapter, and before loadLocalities, which
        // uses swipeRefresh and gifLayout.
        bindViews();
        refreshList();
        return rootView;
    }

    /**
     * Runs during onCreate, so it can only navigate, not touch views. A non-empty business_uri
     * wins: if both business_uri and locality are set, only the home activity opens. Both calls
     * pass the same arguments bundle on.
     */
    private void readArguments() {
        //Read arguments
        Bundle bundle = getArguments();

        if (bundle != null) {
            showBackButton = bundle.getBoolean("showBackButton");

            if (!TextUtils.isEmpty(bundle.getString("business_uri"))) {
                NavigationHelper.openHomeActivity(activity, true, bundle);
            } else if (!TextUtils.isEmpty(bundle.getString("locality"))) {
                ((StoreSelectorActivity) activity).showFragment(new StoreSelectionFragment(), bundle);
            }
        }
    }

    /**
     * This must run after rootView is inflated. The adapter is built over the same items list that
     * refreshList and loadLocalities change, so rows appear by editing items and then calling
     * adapter.notifyDataSetChanged().
     */
    private void bindViews() {

        bindNetViews();

        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_ll);
        gifLayout = (LinearLayout) rootView.findViewById(R.id.gif_ll);
        gifView = (GifView) rootView.findViewById(R.id.gif_progressbar);
        logoImage = (CircleImageView) rootView.findViewById(R.id.logo);
        businessNameText = (TextView) rootView.findViewById(R.id.business_name_txt);
        backText = (TextView) rootView.findViewById(R.id.back_txt);
        addMeText = (TextView) rootView.findViewById(R.id.add_me_txt);

        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_ll);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        addNewAddressText = (TextView) rootView.findViewById(R.id.add_new_address_txt);
        noDataText = (TextView) rootView.findViewById(R.id.no_data);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        addressRecycler = (RecyclerView) rootView.findViewById(R.id.address_recycler);
        adapter = new LocationAdapter2(items, activity, fragment);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        addressRecycler.setLayoutManager(mLayoutManager);
        addressRecycler.setAdapter(adapter);

        // Set once here. loadLocalities only toggles the visibility of the layout around it.
        gifView.setImageResource(R.drawable.giphy_pz);

        // Pull-to-refresh runs the full rebuild: the local rows are cleared and the network load
        // runs again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        businessNameText.setText(activity.getString(R.string.app_name));

        // The title bar and the back text always share the same visibility.
        if (showBackButton) {
            titleLayout.setVisibility(View.VISIBLE);
            backText.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
            backText.setVisibility(View.GONE);
        }
    }

    private void bindNetViews() {
        netLayout = (RelativeLayout) rootView.findViewById(R.id.net_lyt);
        retryButton = (AppCompatButton) rootView.findViewById(R.id.retry);
    }

    /**
     * Row types used: 2 for current location, 0 for the "My Favorites" header, 3 for the
     * favourites list and 4 for cities, which loadLocalities adds. With three recent items the
     * list becomes [2, 0, 3] and then [2, 0, 3, 4] after a successful load. With none it becomes
     * [2] and then [2, 4].
     */
    private void refreshList() {
        // loadLocalities only appends, so without this clear every refresh would add another city
        // row and more duplicate rows.
        items.clear();

        ApiResponse response = new ApiResponse(2, "Current Location");
        items.add(response);

        List<LocationModel> locationModelList = CartDao.getRecentItems();

        if (locationModelList != null && locationModelList.size() > 0) {
            response = new ApiResponse(0, "My Favorites");
            items.add(response);

            response = new ApiResponse(3, "");
            response.setLocationModels(locationModelList);

            items.add(response);
        }

        // Notified before the network call so the local rows show at once. The city row arrives
        // later in the callback.
        adapter.notifyDataSetChanged();

        loadLocalities();
    }

    public void loadLocalities() {
        // When there is no connection this returns before the gif is shown, so only the swipe
        // indicator is reset.
        if (!AppUtil.checkInternet(activity, true, false)) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        // The same fixed business id is sent by LoginFragment's login calls.
        String bId = "5503";

        // Shown only once the connectivity check has passed. Both callbacks hide it again.
        gifLayout.setVisibility(View.VISIBLE);

        Call<OutletList> call = RetrofitClient.createApi().getLocalities(bId);
        call.enqueue(new Callback<OutletList>() {
            @Override
            public void onResponse(Call<OutletList> call, Response<OutletList> response) {

                // A failed HTTP status gives a null body and falls through. The indicators are
                // hidden and the list keeps only its local rows.
                if (response != null && response.body() != null) {

                    OutletList outletList = response.body();

                    if (outletList != null && outletList.getOutlets() != null && outletList.getOutlets().size() > 0) {

                        ArrayList<Location2> locationList = new ArrayList<>();

                        // Starts empty, and empty cities are skipped, so the first outlet with a
                        // city is always kept. Comparison ignores case. Cities A, a, B, A give A,
                        // B, A.
                        String city = "";

                        // Keep one entry per city, skipping consecutive duplicates
                        for (int i = 0; i < response.body().getOutlets().size(); i++) {

                            // The cast assumes every outlet element is a Location2.
                            Location2 location = (Location2) response.body().getOutlets().get(i);

                            if (location != null && !TextUtils.isEmpty(location.getCity()) && !location.getCity().equalsIgnoreCase(city)) {
                                city = location.getCity();
                                locationList.add(location);
                            }
                        }

                        // The type-4 row is added only if at least one city survived the filter.
                        if (!locationList.isEmpty()) {
                            ApiResponse response1 = new ApiResponse(4, "");
                            response1.setLocations(locationList);

                            items.add(response1);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }

                gifLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<OutletList> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                gifLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // On failure the list keeps its local rows. A debug log is sent with the device
                // id, the session's business id and the request URL.
                ApiUtils.sendDebugLog(activity, AppUtil.getAndroidId(activity),
                    session.getBusiness().getId(),
                    call.request().url().toString(), "", null);
            }
        });
    }

    //shwoSettingsDialog
    private void showSettingsDialog() {
        // Reached from onLocationFailed and from a permanent permission denial.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Need Permission(s)");
        builder.setMessage("This app needs location permission to fetch stores near you. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                // Opens this app's system details page. Only request code 26 gets special handling
                // in onActivityResult, so returning from here only runs super and the log lines.
                startActivityForResult(intent, 101);
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Exit finishes the whole host activity, not just the dialog.
                getActivity().finish();
            }
        });
        builder.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.Logger.logError(TAG, "onActivityResult");
        DebugLog.Logger.logError(TAG, "requestCode - " + requestCode);
        DebugLog.Logger.logError(TAG, "resultCode - " + resultCode);
        DebugLog.Logger.logError(TAG, "data - " + data);

        // Only request 26 with RESULT_OK starts the refresh spinner, and onLocationChanged stops
        // it. The isAdded and null checks cover results that arrive before the view exists or
        // after the fragment is detached.
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            if (isAdded() && swipeRefresh != null)
                swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        DebugLog.Logger.logError(TAG, "onLocationUpdated");
        if (isAdded() && swipeRefresh != null) swipeRefresh.setRefreshing(false);
        // Coordinates are stored as decimal text through string concatenation, for example 12.5
        // becomes "12.5". The bundle below gets the same text from String.valueOf.
        session.setAddressLatLong(location.getLatitude() + "", location.getLongitude() + "");
        session.setLastAddress(true);

        // The coordinates travel both in preferences and in this bundle, under the keys "lat" and
        // "long".
        Bundle bundle = new Bundle();
        bundle.putString("lat", String.valueOf(location.getLatitude()));
        bundle.putString("long", String.valueOf(location.getLongitude()));

        ((StoreSelectorActivity) activity).showFragment(new StoreSelectionFragment(), bundle);
    }

    @Override
    public void onLocationFailed(int type) {
        // The failure type is ignored: every failure shows the settings dialog.
        DebugLog.Logger.logError(TAG, "onLocationFailed");
        showSettingsDialog();
    }

    /**
     * Public entry point to the permission flow, which is otherwise private.
     */
    public void recheckPermission(){
        checkLocationPermission();
    }

    /**
     * Coarse and fine location are requested together. If any is permanently denied, the settings
     * dialog is shown. If any is otherwise denied, a toast is shown and the request is made again.
     * A full grant calls getLocation().
     */
    private void checkLocationPermission() {

        DebugLog.Logger.logError("Dexter", "checkLocationPermission");

        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION


                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // getLocation comes from the base class, and its result arrives in
                // onLocationChanged or onLocationFailed.
                if (report.areAllPermissionsGranted()) {

                    getLocation();

                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog();
                } else {
                    AppUtil.showLongToast(activity, "Location is required to fetch the nearest stores");
                    // Asks again right away, so the prompt repeats until it is granted or
                    // permanently denied.
                    checkLocationPermission();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {

                // Continues the request without custom rationale UI, so the system permission
                // dialog appears directly.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {

            }
        })
                .check();
    }
}
