/*
 * Loads the signed-in contact's notifications for the current business through Retrofit and shows
 * them in a vertical RecyclerView, with an animated loading layout while the request runs and an
 * empty-state layout when nothing comes back or the request fails. onCreate must run before
 * onCreateView, because loadNotifications reads the activity and the session preferences that
 * onCreate stores. Pull-to-refresh and the first view creation both go through loadNotifications.
 * The latest request is kept in a field so onDestroyView can cancel it.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.ActiveOrderAdapter;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.notification.Notification2;
import com.seldenix.model.notification.NotificationResponse;

import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends BaseFragment {

    private static final String TAG = "b";
    private View rootView;
    private RecyclerView recycler;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private Activity activity;
    private AppPreferences session;
    private ActiveOrderAdapter adapter;
    private LinearLayout noNetworkLayout, noDataLayout, gifLayout;
    /**
     * Starts empty and backs the first adapter. A successful load installs a new adapter over the
     * response's list and does not fill this list.
     */
    private List<Notification2> notifications = new ArrayList<>();
    private GifView gifView;
    /**
     * Each load overwrites this field, so onDestroyView cancels only the most recent request.
     */
    private Call<NotificationResponse> call;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_notifications, container, false);
        initViews();
        // The load starts only after initViews, because loadNotifications and its callbacks use
        // gifLayout, noDataLayout and recycler.
        loadNotifications();
        return rootView;
    }

    private void initViews() {
        gifView = rootView.findViewById(R.id.gif_progressbar);
        gifLayout = rootView.findViewById(R.id.gif_ll);
        gifView.setImageResource(R.drawable.giphy_pz);

        noDataLayout = rootView.findViewById(R.id.no_data_ll);
        noNetworkLayout = rootView.findViewById(R.id.no_network);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        noDataText = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recycler = rootView.findViewById(R.id.notification_recycler);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications();
                // The swipe spinner is turned off as soon as the reload is started, and gifLayout
                // shows progress instead.
                swipeRefresh.setRefreshing(false);
            }
        });


        // The empty list gives the RecyclerView an adapter before any data arrives.
        adapter = new ActiveOrderAdapter(activity, notifications);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(horizontalLayoutManager);
        recycler.setAdapter(adapter);
    }


    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void loadNotifications() {

        // Without a connection the method returns before showing the loader, so any list already
        // on screen stays as it is.
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        gifLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        // Contact id, token and business id come from the stored session, along with a fixed code
        // and the device's Android id.
        call = RetrofitClient.createApi().userNotification(session.getContact().getContactId(),
                session.getContact().getToken(),
                session.getBusiness().getId(),
                "5503",
                AppUtil.getAndroidId(activity));

        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {

                // The loader is hidden before the body is checked, so it goes away for every
                // server reply, usable or not.
                gifLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    NotificationResponse result = response.body();
                    if (result != null) {

                        // An empty notification list takes the else branch and shows the empty
                        // state, the same as missing rows.
                        if (result.getRows() != null && result.getRows().getUserNotifications().size() > 0) {

                            // A new adapter is built over the response's list each time rather
                            // than updating the existing one.
                            adapter = new ActiveOrderAdapter(activity, result.getRows().getUserNotifications());
                            recycler.setAdapter(adapter);
                            noDataLayout.setVisibility(View.GONE);

                        } else {
                            // The empty state is shown here. A later successful load hides it.
                            showNoData();
                        }
                    }
                } else {
                    // A null body, for example from an error status, shows the empty state
                    // together with a toast.
                    showNoData();
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                // This guard keeps a failure that arrives after the fragment is detached from
                // touching the views or the activity.
                if (isAdded() && activity != null) {
                    gifLayout.setVisibility(View.GONE);
                    showNoData();
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a pending request when the view goes away. Retrofit then reports the
        // cancel through onFailure, which checks isAdded before touching the UI.
        if (call != null)
            call.cancel();
        super.onDestroyView();
    }
}
