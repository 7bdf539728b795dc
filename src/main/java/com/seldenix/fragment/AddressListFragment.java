/*
 * Shows the delivery addresses saved for the current contact at the current business. The list is
 * fetched from the address API each time the fragment resumes, after a pull-to-refresh, and after
 * a child add or edit screen reports success. Arguments read in onCreate decide whether rows can
 * be selected, where the screen was opened from, and which address the caller marked as selected.
 * The header shows the stored business's name, locality, delivery time, distance and logo. Each
 * successful load records whether the business uses locality mapping, and its locality list when
 * one is returned, and passes both, with this fragment, to a new adapter and to the add-address
 * screen.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.WholesaleAddressAdapter;
import com.seldenix.base.AppConstants;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.LocationModel;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.model.Locality;
import com.seldenix.response.LocalityResponse;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own dialog click listener, so a negative button on such a dialog finishes the host
 * activity.
 */
public class AddressListFragment extends BaseFragment implements DialogInterface.OnClickListener {

    private static final String TAG = "e";
    private View rootView;
    /**
     * Replaced by each successful load and never left null, because a null rows value is turned
     * into an empty list.
     */
    private List<DeliveryAddress> addressList = new ArrayList<>();
    private TextView noDataText, addNewAddressText, addMeText;
    public TextView distanceText;
    private WholesaleAddressAdapter adapter;
    private RecyclerView addressRecycler;
    private LinearLayout noDataLayout, selectAccLayout, distanceLayout;
    private SwipeRefreshLayout swipeRefresh;
    private Activity activity;
    public TextView nameText, localityText, timeText;
    private String text = "";
    public ImageView logoImage;
    private DialogInterface.OnClickListener clickListener;
    private GifView gifProgressBar;
    private LinearLayout gifLayout;
    /**
     * Holds the opening context from the arguments. "profile" hides the account-selection block;
     * any other value, or none, shows it.
     */
    private String from = "";
    private ProgressBar progressBar;
    private boolean isSelectable = true;
    private AddressListFragment self;
    /**
     * Set only from the arguments in onCreate and exposed through getSelectedAddress; nothing else
     * in this class changes it.
     */
    private DeliveryAddress selectedAddress = null;
    /**
     * True when the last successful load reported locality mapping "1". It is handed to both the
     * adapter and the add-address screen.
     */
    private boolean isNewFlow = false;
    /**
     * Keeps the list from the last load that returned a non-empty one, so a later response with an
     * empty or missing list leaves the old list in place.
     */
    private List<Locality> localityList = new ArrayList<>();
    private AppPreferences session;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onResume calls loadAddresses, which reads the business and contact
        // from it.
        session = new AppPreferences(getActivity());
        // Kept so that the anonymous Retrofit callback can pass this fragment to the adapter.
        self = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The field defaults to true, but getBoolean returns false for a missing key, so only
            // a start without any arguments keeps rows selectable.
            isSelectable = bundle.getBoolean("is_selectable");
            // May be null when the key is absent; initViews treats null the same as empty.
            from = bundle.getString("from");
            selectedAddress = (DeliveryAddress) bundle.getSerializable("address_model");
            DebugLog.Logger.logError(TAG, "selectedAddressModel - " + selectedAddress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which runs after onCreateView has bound the views that
        // loadAddresses touches. This also picks up changes made while another screen covered this
        // one.
        loadAddresses();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.address_list_fragment_layout, container, false);
        // Captured here and used later by the click handlers and the network callbacks.
        activity = getActivity();
        clickListener = this;
        initViews();
        return rootView;
    }

    private void initViews() {
        initNetViews();
        selectAccLayout = rootView.findViewById(R.id.select_acc_ll);
        distanceText = rootView.findViewById(R.id.distance);
        distanceLayout = rootView.findViewById(R.id.distance_ll);
        nameText = rootView.findViewById(R.id.name);
        localityText = rootView.findViewById(R.id.locality);
        logoImage = rootView.findViewById(R.id.logo);
        timeText = rootView.findViewById(R.id.time);
        addMeText = rootView.findViewById(R.id.add_me_txt);
        noDataLayout = rootView.findViewById(R.id.no_data_ll);
        gifProgressBar = rootView.findViewById(R.id.gif_progressbar);
        gifLayout = rootView.findViewById(R.id.gif_ll);
        gifProgressBar.setImageResource(R.drawable.giphy_pz);
        progressBar = rootView.findViewById(R.id.progressBar);
        addNewAddressText = rootView.findViewById(R.id.add_new_address_txt);
        noDataText = rootView.findViewById(R.id.no_data);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        addressRecycler = rootView.findViewById(R.id.address_recycler);
        RecyclerView.LayoutManager reLayoutManager = new LinearLayoutManager(getActivity());
        addressRecycler.setLayoutManager(reLayoutManager);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, because load progress is shown by the GIF
                // overlay instead.
                loadAddresses();
                swipeRefresh.setRefreshing(false);
            }
        });
        addNewAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-address screen on top of this list in address_frame, passing the
                // current flow flag and locality list; the back-stack entry lets back return here.
                AddAddressFragment2 addAddressFragment = new AddAddressFragment2();
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("is_new_flow", isNewFlow);
                bundle1.putSerializable("locality_list", (Serializable) localityList);
                addAddressFragment.setArguments(bundle1);
                // Request code 109 is one that onActivityResult accepts, so a successful add leads
                // to a reload.
                addAddressFragment.setTargetFragment(AddressListFragment.this, 109);
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_out_down, R.anim.slide_out_up)
                        .add(R.id.address_frame, addAddressFragment, addAddressFragment.getClass().getSimpleName())
                        .addToBackStack(AddressListFragment.class.getSimpleName()).commit();
            }
        });
        // Does the same as the add button above, but is reached from the empty state. It commits
        // with commitAllowingStateLoss, so the commit does not throw if state has already been
        // saved.
        addMeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressFragment2 addAddressFragment = new AddAddressFragment2();
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("is_new_flow", isNewFlow);
                bundle1.putSerializable("locality_list", (Serializable) localityList);
                addAddressFragment.setArguments(bundle1);
                addAddressFragment.setTargetFragment(AddressListFragment.this, 109);
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_out_down, R.anim.slide_out_up)
                        .add(R.id.address_frame, addAddressFragment, addAddressFragment.getClass().getSimpleName())
                        .addToBackStack(AddressListFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        });
        // The business comes from stored preferences; when it is null, the header views keep their
        // layout defaults.
        LocationModel business = session.getBusiness();
        if (business != null) {
            nameText.setText(business.getName());
            // For example, locality "Old Town" and city "Riverside" display as "Old Town,
            // Riverside".
            localityText.setText(business.getLocality() + ", " + business.getCity());
            String url = business.getLogo();
            // The delivery-time line appears only for a non-empty value, prefixed with the fixed
            // wording.
            if (!TextUtils.isEmpty(business.getDeliveryTime())) {
                timeText.setText("Approx Delivery Time is " + business.getDeliveryTime());
                timeText.setVisibility(View.VISIBLE);
            } else {
                timeText.setVisibility(View.GONE);
            }
            // Hides the whole distance row, not just its text, when there is no distance to show.
            if (!TextUtils.isEmpty(business.getDistanceText())) {
                distanceText.setText(business.getDistanceText());
                distanceLayout.setVisibility(View.VISIBLE);
            } else {
                distanceLayout.setVisibility(View.GONE);
            }
            // The logo name is resolved under logos/ on the image base URL; for example, "a.png"
            // loads imagesBaseUrl + "logos/a.png".
            if (url != null && !url.isEmpty()) {
                Picasso.get().load(AppConstants.imagesBaseUrl + "logos/" + url).into(logoImage);
            }
        }

        // For example, "Profile" hides the block because the match ignores case, while "cart", ""
        // or null show it.
        if (!TextUtils.isEmpty(from)) {
            if (from.equalsIgnoreCase("profile")) {
                selectAccLayout.setVisibility(View.GONE);
            } else {
                selectAccLayout.setVisibility(View.VISIBLE);
            }
        } else {
            selectAccLayout.setVisibility(View.VISIBLE);
        }

    }

    private RelativeLayout netLayout;
    private AppCompatButton retryButton;

    private void initNetViews() {
        netLayout = rootView.findViewById(R.id.net_lyt);
        retryButton = rootView.findViewById(R.id.retry);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

        } else if (which == DialogInterface.BUTTON_NEGATIVE) {

            // Finishes the host activity, not only this fragment.
            activity.finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 109 matches the request code set on the add-address fragment target, 201 the edit screen's.
        if (requestCode == 109 || requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                loadAddresses();
            }
        }
    }


    public boolean isSelectable() {
        return isSelectable;
    }

    public void loadAddresses() {
        // Without a connection, no request is made and the current list stays on screen.
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        // The overlay stays visible until one of the callbacks below hides it.
        gifLayout.setVisibility(View.VISIBLE);
        // Requests addresses for the stored business id, sending the contact's mapping id and
        // token.
        RetrofitClient.createApi().getAddressApi(session.getBusiness().getId(), session.getContact().getContactMappingId(), session.getContact().getToken()).enqueue(new Callback<LocalityResponse>() {
            @Override
            public void onResponse(Call<LocalityResponse> call, Response<LocalityResponse> response) {
                gifLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    LocalityResponse localityResponse = response.body();
                    if (localityResponse != null) {
                        try {
                            // An expired token clears the stored session and sends the user to
                            // onboarding. The early return skips the status handling below, so no
                            // toast is shown.
                            if (localityResponse.getStatus() == 0 && localityResponse.getMessage().equals("Invalid Token")) {
                                session.clearSession();
                                NavigationHelper.openOnBoardActivity(activity, true);
                                return;
                            }
                        } catch (Exception e) {

                        }
                        // Status 1 replaces the list and flow state; status 0 shows the server
                        // message; any other status changes nothing on screen.
                        if (localityResponse.getStatus() == 1) {
                            addressList = localityResponse.getRows();
                            if (addressList == null) {
                                addressList = new ArrayList<>();
                            }
                            // For example, "1" sets the new flow, while "0", null or empty clear
                            // it.
                            if (!TextUtils.isEmpty(localityResponse.getLocalityMapping()) && localityResponse.getLocalityMapping().equals("1")) {
                                isNewFlow = true;
                            } else {
                                isNewFlow = false;
                            }
                            if (localityResponse.getLocalityList() != null && localityResponse.getLocalityList().size() > 0) {
                                localityList = localityResponse.getLocalityList();
                            }
                            if (addressList.size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                addNewAddressText.setVisibility(View.VISIBLE);
                                // A new adapter is built on each load rather than the existing one
                                // being updated, so it always gets the latest flow flag and
                                // locality list.
                                adapter = new WholesaleAddressAdapter(activity, addressList, ((FragmentActivity) activity).getSupportFragmentManager(), isSelectable(), self, isNewFlow, localityList);
                                addressRecycler.setAdapter(adapter);
                            } else {
                                // In the empty state the top add link is hidden and the adapter is
                                // removed, which clears any rows from a previous load.
                                noDataLayout.setVisibility(View.VISIBLE);
                                addNewAddressText.setVisibility(View.GONE);
                                noDataText.setText("No Addresses Found!");
                                addressRecycler.setAdapter(null);
                            }
                        } else if (localityResponse.getStatus() == 0) {
                            AppUtil.showToast(activity, localityResponse.getMessage());
                        }
                    }
                } else {
                    // Reached when there is no parsed body, such as an HTTP error response.
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<LocalityResponse> call, Throwable t) {
                // Network or conversion failures hide the overlay and show the same generic
                // message.
                gifLayout.setVisibility(View.GONE);
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }

    public DeliveryAddress getSelectedAddress() {
        return selectedAddress;
    }
}
