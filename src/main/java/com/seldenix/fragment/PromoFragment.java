/*
 * A screen that lists promo codes and lets the user apply a typed code to an order. onCreate reads
 * the arguments that set read-only mode, the mapping and order ids, an initial promo list and
 * whether to fetch promos from the API. onCreateView shows the initial list, then either fetches
 * from the server or shows the empty state for the initial list. applyPromo reports its outcome
 * through a ConfirmCallback. It is public, as is isReadOnly, and the adapter is constructed with a
 * reference to this fragment.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.PromoAdapter;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.UiHelper;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.response.BaseResponse;
import com.seldenix.response.PromosResponse;
import com.seldenix.model.order.PromoCode;

import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromoFragment extends BaseFragment {

    private static final String TAG = "v";
    private View rootView;
    private Activity activity;
    private PromoAdapter adapter;
    private AppPreferences session;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private RecyclerView promoRecycler;
    private LinearLayout noDataLayout, noNetworkLayout, enterPromoLayout;
    private TextView noDataOpenText, applyPromoText, couponTitle;
    private EditText promoEdit;
    private List<PromoCode> promos = new ArrayList<>();
    private LinearLayout gifLayout;
    private GifView gifView;
    private PromoFragment self;
    /**
     * Both ids are taken from the arguments and are used only in applyPromo. A missing key leaves
     * them null, because Bundle.getString returns null for absent keys.
     */
    private String currentMappingId = "", orderId = "";
    /**
     * Replaced by the "promo_list" argument whenever arguments exist, so it can become null.
     * showEmptyState allows for that.
     */
    private List<PromoCode> initialPromos = new ArrayList<>();
    /**
     * Chooses between fetching promos in onCreateView and showing the initial list alone.
     */
    private boolean allowApi = false;
    private boolean readOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        self = this;
        session = new AppPreferences(getActivity());
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.promo_fragment_layout, container, false);
        bindViews();
        // This replaces the adapter that bindViews set up, so the first list shown is the one
        // passed in the arguments.
        adapter = new PromoAdapter(activity, initialPromos, self);
        promoRecycler.setAdapter(adapter);
        if (allowApi) {
            loadPromos();
        } else {
            showEmptyState();
        }
        // Hides the keyboard when the screen opens, even though the screen contains a text field.
        UiHelper.hideSoftInputAlways(activity);
        return rootView;
    }

    private void readArguments() {
        Bundle b = getArguments();
        if (b != null) {
            readOnly = b.getBoolean("isReadOnly");
            currentMappingId = b.getString("current_mapping_id");
            orderId = b.getString("order_id");
            // This is an unchecked cast. It holds only if the caller stored a serializable List of
            // PromoCode under this key.
            initialPromos = (List<PromoCode>) b.getSerializable("promo_list");
            allowApi = b.getBoolean("allow_api");
        }
    }

    private void bindViews() {
        enterPromoLayout = rootView.findViewById(R.id.enter_promo_ll);
        couponTitle = rootView.findViewById(R.id.coupon_title);
        gifView = rootView.findViewById(R.id.gif_progressbar);
        gifLayout = rootView.findViewById(R.id.gif_ll);
        gifView.setImageResource(R.drawable.giphy_pz);
        promoEdit = rootView.findViewById(R.id.promo_edt);
        applyPromoText = rootView.findViewById(R.id.apply_promo_txt);
        noDataLayout = rootView.findViewById(R.id.no_data_ll);
        noNetworkLayout = rootView.findViewById(R.id.no_network);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        noDataOpenText = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        promoRecycler = rootView.findViewById(R.id.notification_recycler);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs the same request as the first load.
                loadPromos();
            }
        });

        adapter = new PromoAdapter(activity, promos, self);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        promoRecycler.setLayoutManager(linearLayoutManager);
        promoRecycler.setAdapter(adapter);

        applyPromoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promoEdit.getText().toString().isEmpty()) {
                    AppUtil.showToast(activity, "Promo field is empty");
                } else {
                    // The typed code is sent with type "1". On success, the host activity is
                    // closed. On failure, onCancel does nothing, so the user stays on the screen.
                    applyPromo("1", promoEdit.getText().toString(), new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            activity.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        // Read-only mode hides only the manual entry row; the list and pull-to-refresh stay
        // active.
        if (readOnly) {
            enterPromoLayout.setVisibility(View.GONE);
        } else {
            enterPromoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This checks initialPromos, not the server list. The coupon title is hidden in the empty
     * branch and is not shown again by this method.
     */
    private void showEmptyState() {
        if (initialPromos == null || initialPromos.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            couponTitle.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    public void loadPromos() {
        if (!AppUtil.checkInternet(activity, true, false)) {
            // The refresh spinner is stopped here; otherwise a pull-to-refresh made while offline
            // would keep spinning.
            swipeRefresh.setRefreshing(false);
            return;
        }
        gifLayout.setVisibility(View.VISIBLE);
        // The swipe spinner is stopped straight away, and the gif layout shows progress while the
        // request runs.
        swipeRefresh.setRefreshing(false);

        RetrofitClient.createApi().getPromosCodesApiV2(session.getContact().getContactId(),
                session.getContact().getContactMappingId(), session.getBusiness().getId(),
                "5503", session.getContact().getToken()).enqueue(new Callback<PromosResponse>() {
            @Override
            public void onResponse(Call<PromosResponse> call, Response<PromosResponse> response) {
                gifLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    PromosResponse promosResponse = response.body();
                    try {
                        // A status of 0 with the exact message "Invalid Token" ends the session
                        // and returns to onboarding. The try block absorbs a null message, which
                        // would otherwise throw on equals.
                        if (promosResponse != null && promosResponse.getStatus() == 0&&promosResponse.getMessage().equals("Invalid Token")) {
                            session.clearSession();
                            NavigationHelper.openOnBoardActivity(activity, true);
                            return;
                        }
                    } catch (Exception ex) {

                    }
                    // A non-empty server list replaces the adapter. An empty list falls back to
                    // showEmptyState, which looks at initialPromos, so a non-empty initial list
                    // stays on screen. A null list changes nothing.
                    if (promosResponse != null && promosResponse.getPromos() != null) {
                        if (promosResponse.getPromos().size() > 0) {
                            adapter = new PromoAdapter(activity, promosResponse.getPromos(), self);
                            promoRecycler.setAdapter(adapter);
                        } else {
                            showEmptyState();
                        }
                    }
                } else {
                    showEmptyState();
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<PromosResponse> call, Throwable t) {
                gifLayout.setVisibility(View.GONE);
                showEmptyState();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * type and id are passed to the apply-promo API along with the ids taken from the arguments.
     * Status 1 shows the message and calls onConfirm; status 0, or a missing body, calls onCancel.
     * Any other status calls neither.
     */
    public void applyPromo(String type, String id, ConfirmCallback callback) {
        if (!AppUtil.checkInternet(activity, true, false))
            return;
        gifLayout.setVisibility(View.VISIBLE);

        RetrofitClient.createApi().getApplyPromoApi(type, session.getContact().getContactId(), currentMappingId,
                session.getBusiness().getId(), session.getContact().getToken(), orderId, id).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                gifLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        if (baseResponse.getStatus() == 1) {
                            AppUtil.showToast(activity, baseResponse.getMessage());
                            callback.onConfirm();
                        } else if (baseResponse.getStatus() == 0) {
                            AppUtil.showToast(activity, baseResponse.getMessage());
                            callback.onCancel();
                        }
                    }
                } else {
                    callback.onCancel();
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // When the fragment is no longer visible, the failure returns before hiding the
                // gif or calling onCancel, so the callback gets no result.
                if (activity == null || !isVisible()) {
                    return;
                }
                gifLayout.setVisibility(View.GONE);
                callback.onCancel();
                AppUtil.showToast(activity, getString(R.string.something_went_wrong));
            }
        });
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
