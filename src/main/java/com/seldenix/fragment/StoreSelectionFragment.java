/*
 * Shows a list of nearby stores for a location passed in the fragment arguments. onCreate reads
 * latitude, longitude, city, locality and the city flag into fields, and onCreateView binds the
 * views and starts loadStores with those coordinates straight away. The Retrofit callback saves a
 * non-empty result through AppPreferences and rebuilds the recycler's adapter from the saved list,
 * or else shows a no-stores message. The close icon goes back through the hosting activity.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.BusinessSelectAdapter;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreSelectionFragment extends BaseFragment {
    private static final String TAG = "ab";
    private View view;
    private StoreSelectionFragment currentFragment;
    private ImageView closeImage;
    private TextView addNewAddressText, addMeText, noDataText, cityText;
    private RecyclerView recycler;
    private Activity activity;
    private BusinessSelectAdapter storeAdapter;
    private AppPreferences userPrefs;
    private RelativeLayout netLayout;
    /**
     * Starts empty and backs only the first adapter built in setupViews; later results reach the
     * screen through AppPreferences instead of this list.
     */
    private ArrayList<LocationModel> stores = new ArrayList<>();
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatButton retryButton;
    /**
     * These defaults hold only when there are no arguments; readArguments can overwrite lat, lng
     * and city with null when a key is missing, and loadStores copes because TextUtils.isEmpty
     * treats null as empty.
     */
    private String lat = "", lng = "", locality = "", city = "";
    /**
     * When true, the request sends "city" as its mode argument; otherwise it sends an empty
     * string.
     */
    private boolean isCity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        userPrefs = new AppPreferences(getActivity());
        currentFragment = this;
        // Arguments must be read here, before onCreateView, because that method passes lat and lng
        // straight to loadStores.
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            lat = bundle.getString("lat");
            lng = bundle.getString("long");
            isCity = bundle.getBoolean("isCity");
            city = bundle.getString("city");
            // locality keeps its empty default unless a non-empty value was passed, so it is never
            // null when it is sent to the API.
            if (!TextUtils.isEmpty(bundle.getString("locality")))
                locality = bundle.getString("locality");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.store_selection_fragment, container, false);
        // Views must be bound first, because loadStores touches progressBar and its callbacks
        // touch noDataText and recycler.
        setupViews();
        loadStores(lat, lng);
        return view;
    }

    private void setupViews() {
        bindNetViews();
        cityText = view.findViewById(R.id.city_txt);
        closeImage = view.findViewById(R.id.close_img);
        addMeText = view.findViewById(R.id.add_me_txt);
        progressBar = view.findViewById(R.id.progressBar);
        addNewAddressText = view.findViewById(R.id.add_new_address_txt);
        noDataText = view.findViewById(R.id.no_data);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        recycler = view.findViewById(R.id.address_recycler);
        // Attached with the still-empty stores list so the recycler already has an adapter before
        // the first response arrives.
        storeAdapter = new BusinessSelectAdapter(activity, stores, false, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(storeAdapter);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture only clears the spinner; it does not call loadStores again.
                swipeRefresh.setRefreshing(false);
            }
        });


        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        cityText.setText(city);
    }

    private void bindNetViews() {
        netLayout = view.findViewById(R.id.net_lyt);
        retryButton = view.findViewById(R.id.retry);
    }

    /**
     * Issues the request only when AppUtil.checkInternet returns true; otherwise it returns
     * without touching any view.
     */
    public void loadStores(String latitude, String longitude) {
        Logger.logError(TAG, "latitude - " + latitude);
        Logger.logError(TAG, "longitude - " + longitude);
        Logger.logError(TAG, "cityValue - " + locality);
        if (AppUtil.checkInternet(activity, true, true)) {

            progressBar.setVisibility(View.VISIBLE);
            // Empty or null coordinates are sent as "0", so lat "" and lng "12.5" go out as "0"
            // and "12.5"; the contact id comes from the stored user preferences.
            Call<List<LocationModel>> liveSupport = RetrofitClient.createApi().getNearestStoreApi("5503", TextUtils.isEmpty(latitude) ? "0" : latitude, TextUtils.isEmpty(longitude) ? "0" : longitude, "3", "1",
                    "30", userPrefs.getContact().getContactId(), (isCity ? "city" : ""), locality);
            liveSupport.enqueue(new Callback<List<LocationModel>>() {

                @Override
                public void onResponse(Call<List<LocationModel>> call, Response<List<LocationModel>> response) {
                    // Unlike onFailure, this callback touches views without checking isAdded().
                    // Only getString is guarded, since it throws once the fragment is detached.
                    progressBar.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        noDataText.setVisibility(View.GONE);
                        List<LocationModel> storeList = response.body();
                        if (storeList != null && storeList.size() > 0) {
                            ArrayList<LocationModel> newList = new ArrayList<>();
                            newList.addAll(storeList);
                            // The new adapter reads userPrefs.getStoreList() rather than
                            // storeList, so the screen shows exactly what was just saved.
                            userPrefs.saveStoreList(newList);
                            storeAdapter = new BusinessSelectAdapter(activity, userPrefs.getStoreList(), false, null);
                            recycler.setAdapter(storeAdapter);

                        } else {
                            // An empty list is treated like a failed call; a null body instead
                            // leaves the previous list on screen and shows a toast only while the
                            // fragment is attached.
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("No stores Found!");
                        }
                    } else if (isAdded()) {
                        AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<List<LocationModel>> call, Throwable t) {
                    // Once the fragment is detached the callback does nothing, so the views of a
                    // closed screen are left alone.
                    if (isAdded()) {
                        progressBar.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No stores Found!");
                    }
                }
            });
        }
    }


}
