/*
 * Shows the user's wallet: a points summary, an optional countdown to when the balance expires,
 * and a list of recent transactions. Each resume calls loadWallet, which sends the contact,
 * business and token stored in AppPreferences to the wallet endpoint. Its callback hides the
 * loading view and then acts on the returned status: it fills the summary and list, shows the
 * server's message, or sends the user to onboarding when the token is rejected. showBalance passes
 * any expiry date to startExpiryTimer, which drives a once-a-second CountDownTimer held in
 * expiryTimer; onDestroyView cancels that timer.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.WalletTransactionAdapter;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DateUtils;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.ApiUtils;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.wallet.PointsSummary;
import com.seldenix.model.wallet.WalletResponse;
import com.seldenix.model.wallet.WalletTransaction;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletFragment extends BaseFragment {

    /**
     * Root of the inflated layout; initViews looks up every view field from it, so it must be set
     * before initViews runs.
     */
    private View walletView;
    private AppPreferences session;
    private TextView walletBalanceText, totalPointsText, totalUsedText, walletTitle, expiryDateText, todayTimeText, lastTransTitle,
            expiryRealDateText, balanceTitle;
    private WalletTransactionAdapter adapter;
    /**
     * Empty list given to the first adapter, so the recycler shows no rows until a response with
     * transactions replaces the adapter.
     */
    private List<WalletTransaction> items = new ArrayList<>();
    private RecyclerView walletRecycler;
    private LinearLayout loadingLayout, noDataLayout, recyclerLayout, expiryLayout;
    private Activity activity;
    private NestedScrollView nestedScroll;
    /**
     * Countdown started by startExpiryTimer; it stays null until a summary with a future expiry
     * date arrives.
     */
    public CountDownTimer expiryTimer;
    /**
     * Time left, computed in startExpiryTimer; it sets the timer's total length and decides
     * between the countdown and the expired text.
     */
    private long expiryMillis = 0;

    @Override
    public void onResume() {
        super.onResume();
        loadWallet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadWallet and its callbacks read both of these later: session supplies the ids and
        // token for the request, and activity is the context for toasts, navigation and adapters.
        session = new AppPreferences(getActivity());
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        walletView = inflater.inflate(R.layout.wallet_fragment_layout, container, false);
        initViews();
        return walletView;
    }

    private void initViews() {
        balanceTitle = walletView.findViewById(R.id.balance_title);
        expiryRealDateText = walletView.findViewById(R.id.expiry_real_date);
        expiryLayout = walletView.findViewById(R.id.expiry_ll);
        walletTitle = walletView.findViewById(R.id.wallet_title);
        expiryDateText = walletView.findViewById(R.id.expiry_date);
        totalPointsText = walletView.findViewById(R.id.total_points);
        totalUsedText = walletView.findViewById(R.id.total_used);
        recyclerLayout = walletView.findViewById(R.id.recycler_ll);
        lastTransTitle = walletView.findViewById(R.id.last_trans_title);
        todayTimeText = walletView.findViewById(R.id.today_time);
        noDataLayout = walletView.findViewById(R.id.no_data_ll);
        nestedScroll = walletView.findViewById(R.id.nested_scroll);
        walletBalanceText = walletView.findViewById(R.id.wallet_balance);
        loadingLayout = walletView.findViewById(R.id.gif_ll);
        walletRecycler = walletView.findViewById(R.id.wallet_recycler);

        // The adapter starts on the empty items list; loadWallet later swaps in a new adapter
        // built on the response's transactions instead of filling this list.
        adapter = new WalletTransactionAdapter(activity, items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        walletRecycler.setLayoutManager(mLayoutManager);
        walletRecycler.setAdapter(adapter);
        // Stamps the time the view was built; reloading on resume does not refresh it.
        todayTimeText.setText(DateUtils.getCurrentDateTime());
    }

    /**
     * Keeps the layout's default title when the name is null or empty. startExpiryTimer builds its
     * sentence from this title's text, so this must run before showBalance, as it does in
     * loadWallet.
     */
    private void setTotalTitle(String walletName) {
        if (!TextUtils.isEmpty(walletName)) {
            walletTitle.setText("Total " + walletName);
        }
    }

    private void showBalance(WalletResponse response) {
        // Only the first summary in the wallet details is shown. A null response, which loadWallet
        // passes when the details list is null or empty, falls to the zero branch below, as does a
        // null first entry.
        if (response != null && response.getWalletDetails().get(0) != null) {
            PointsSummary summary = response.getWalletDetails().get(0);

            totalPointsText.setText(getString(R.string.rupee_symbol) + " " + summary.getTotalPoint());
            totalUsedText.setText(getString(R.string.rupee_symbol) + " " + summary.getTotalUsed());
            walletBalanceText.setText(getString(R.string.rupee_symbol) + " " + summary.getAvailable());

            // A non-empty expiry string shows the expiry row and starts the countdown; any other
            // value hides the row.
            if (!TextUtils.isEmpty(summary.getExpired())) {
                expiryLayout.setVisibility(View.VISIBLE);
                startExpiryTimer(summary.getExpired());
            } else {
                expiryLayout.setVisibility(View.GONE);
            }
        } else if (activity != null && isVisible()) {
            totalPointsText.setText(getString(R.string.rupee_symbol) + " 0");
            totalUsedText.setText(getString(R.string.rupee_symbol) + " 0");
            walletBalanceText.setText(getString(R.string.rupee_symbol) + " 0");
        }
    }

    private void startExpiryTimer(String expiredDate) {
        // The difference is treated as the time left: a positive value starts the countdown, and
        // zero or a negative value shows the expired message.
        expiryMillis = DateUtils.getDifferenceInMillis(DateUtils.getCurrentDate(), DateUtils.parseDate(expiredDate));

        if (expiryMillis > 0) {
            balanceTitle.setText("Your " + walletTitle.getText().toString() + " is expiring in");
            expiryDateText.setVisibility(View.VISIBLE);
            // Ticks once per second until expiry. An earlier timer is cancelled first, so only
            // the one referenced by expiryTimer runs.
            if (expiryTimer != null) {
                expiryTimer.cancel();
            }
            expiryTimer = new CountDownTimer(expiryMillis, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Worked example: with 90,061,000 ms left, 90,061,000 / 86,400,000 gives 1
                    // day, (90,061,000 / 3,600,000) % 24 = 25 % 24 gives 1 hr, 1,501 % 60 gives 1
                    // min and 90,061 % 60 gives 1 sec.
                    long days = millisUntilFinished / (24 * 60 * 60 * 1000);
                    long hours = (millisUntilFinished / (60 * 60 * 1000)) % 24; // the leftover hours that don't make up a day.
                    long minutes = (millisUntilFinished / (60 * 1000) % 60); // the leftover minutes that don't make up an hour.
                    long seconds = (millisUntilFinished / 1000 % 60);

                    // Larger units are dropped once they reach zero, so in the last hour only
                    // minutes and seconds show; for example, 125,000 ms shows "2 mins : 5 secs".
                    if (days > 0) {
                        expiryDateText.setText(days + " days : " + hours + " hrs : " + minutes + " mins : " + seconds + " secs");
                    } else if (hours > 0) {
                        expiryDateText.setText(hours + " hrs : " + minutes + " mins : " + seconds + " secs");
                    } else {
                        expiryDateText.setText(minutes + " mins : " + seconds + " secs");
                    }
                }

                @Override
                public void onFinish() {
                    // Only logs. The text keeps its last tick and the title still reads as
                    // expiring until a later load recomputes it.
                    DebugLog.Logger.logError("WA", "TIMER FINISH");
                }
            }.start();
        } else {
            balanceTitle.setText("Your " + walletTitle.getText().toString() + " is expired!");
            expiryDateText.setVisibility(View.GONE);
        }
    }

    public void loadWallet() {
        // With no connection the method returns before the loader is shown, so the screen keeps
        // its current content.
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        // The ids and token come from the stored session, so a contact and a business must already
        // be saved before the wallet loads.
        Call<WalletResponse> call = RetrofitClient.createApi().getWalletDetails(session.getContact().getContactMappingId(),
                session.getBusiness().getId(), session.getContact().getToken(), AppUtil.getAndroidId(activity), "5503");
        call.enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    WalletResponse walletResponse = response.body();
                    if (walletResponse != null) {
                        try {
                            // Status 0 with the message "Invalid Token" clears the session and
                            // opens onboarding, ending the handling of this response. The
                            // surrounding try means that a null message, which would make equals
                            // throw, is ignored and handling continues below.
                            if (walletResponse.getStatus() == 0 && walletResponse.getMessage().equals("Invalid Token")) {
                                session.clearSession();
                                NavigationHelper.openOnBoardActivity(activity, true);
                                return;
                            }
                        } catch (Exception e) {
                        }
                        // Status 1 fills the screen only while the fragment is attached, since
                        // getString and the views need that. A status other than 0 or 1 only hides
                        // the loader.
                        if (walletResponse.getStatus() == 1 && isAdded()) {
                            nestedScroll.setVisibility(View.VISIBLE);
                            setTotalTitle(walletResponse.getWalletName());
                            if (walletResponse.getWalletDetails() != null && !walletResponse.getWalletDetails().isEmpty()) {
                                showBalance(walletResponse);
                            } else {
                                showBalance(null);
                            }
                            if (walletResponse.getTxnDetails() != null && !walletResponse.getTxnDetails().isEmpty()) {
                                noDataLayout.setVisibility(View.GONE);
                                recyclerLayout.setVisibility(View.VISIBLE);
                                lastTransTitle.setVisibility(View.VISIBLE);
                                // items is cleared and stays empty; a new adapter built on the
                                // response's transaction list is swapped in instead.
                                items.clear();
                                adapter = new WalletTransactionAdapter(activity, walletResponse.getTxnDetails());
                                walletRecycler.setAdapter(adapter);
                            } else {
                                recyclerLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (walletResponse.getStatus() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            recyclerLayout.setVisibility(View.GONE);
                            lastTransTitle.setVisibility(View.GONE);
                            AppUtil.showToast(activity, walletResponse.getMessage());
                        }
                    }
                } else if (isAdded()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    nestedScroll.setVisibility(View.GONE);
                    lastTransTitle.setVisibility(View.GONE);
                    recyclerLayout.setVisibility(View.GONE);
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                    ApiUtils.sendDebugLog(activity, session.getContact().getPhone(), session.getBusiness().getId(), call.request().url().toString(), "", null);
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {
                // When the fragment is detached the failure is dropped and the loader is left as
                // it was.
                if (isAdded() && activity != null) {
                    loadingLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                    ApiUtils.sendDebugLog(activity, session.getContact().getPhone(), session.getBusiness().getId(), call.request().url().toString(), "", null);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it does not keep writing into the views of a destroyed layout.
        if (expiryTimer != null) {
            expiryTimer.cancel();
        }
    }

}
