/*
 * Logs a user in by phone number through one of three routes: a typed number, a number chosen from
 * the Google Play services phone-hint picker, or a Truecaller profile checked by the server.
 * onCreate builds the GoogleApiClient. onCreateView binds the views, initialises TrueSDK and
 * launches the hint picker at once. Both pickers report back through onActivityResult, which sends
 * request 123 to the hint handler and everything else to TrueSDK. A successful OTP request opens
 * OtpFragment in OnBoardActivity. A verified profile is saved to AppPreferences and then leads
 * either to the store selector or to CompleteProfileFragment, whose onComplete finishes the
 * activity.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.BaseActivity;
import com.seldenix.activity.OnBoardActivity;
import com.seldenix.base.AppConstants;
import com.seldenix.base.AppController;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.ContactExtractor;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.response.DeliveryAddressResponse;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;
import com.truecaller.android.sdk.TrueSdkScope;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment implements
        CompleteProfileFragment.OnProfileCompleteListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ITrueCallback {

    private static final String TAG = "m";
    private View rootView;
    private AppPreferences session;
    /**
     * Held as a FragmentActivity because GoogleApiClient.Builder.enableAutoManage requires one.
     */
    private android.support.v4.app.FragmentActivity activity;
    private EditText mobileEdit;
    private TextView hostText, loginText, signUpText, orText;
    private LinearLayout trueCallerLayout;
    /**
     * Built once in onCreate, used by requestPhoneHint, and disconnected in onPause. It stays null
     * if building it threw.
     */
    private GoogleApiClient apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppPreferences(activity);

        try {
            if (apiClient == null) {
                apiClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .enableAutoManage(activity, this)
                        .addApi(Auth.CREDENTIALS_API)
                        .build();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_fragment_layout, container, false);
        bindViews();

        // Must follow bindViews, because it sets the visibility of the Truecaller layout and the
        // "or" text.
        initTrueCaller();

        // Runs on every view creation, so the picker appears each time the view is rebuilt.
        requestPhoneHint();

        return rootView;
    }

    private void bindViews() {
        trueCallerLayout = (LinearLayout) rootView.findViewById(R.id.truecaller_login_ll);
        orText = (TextView) rootView.findViewById(R.id.or_txt);
        hostText = (TextView) rootView.findViewById(R.id.host_txt);
        mobileEdit = (EditText) rootView.findViewById(R.id.login_edt);
        loginText = (TextView) rootView.findViewById(R.id.login_txt);
        signUpText = (TextView) rootView.findViewById(R.id.signup_txt);

        trueCallerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the profile fetch. The result comes back through onActivityResult,
                // then TrueSDK, then onSuccessProfileShared or onFailureProfileShared.
                if (TrueSDK.getInstance().isUsable()) {
                    TrueSDK.getInstance().getUserProfile(activity);
                }
            }
        });

        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileEdit.getText().toString().isEmpty()) {
                    AppUtil.showToast(activity, "Enter mobile number");
                } else {

                    // The shared counter decides whether a request is sent. A value of 3 or more
                    // opens the OTP screen directly, and a lower value calls loginWithMobile. A
                    // successful loginWithMobile sets it to 1, and a successful profile check sets
                    // it to 0.
                    if (AppController.activeActivityCount >= 3) {
                        openOtpScreen(mobileEdit.getText().toString());
                    } else {
                        loginWithMobile();
                    }

                }
            }
        });

        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnBoardActivity) activity).showFragment(new SignUpFragment(), null);
            }
        });

        hostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                        .title("Select Host")
                        .items(R.array.host_name)
                        .itemsCallbackSingleChoice(0, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                // Matching is case-insensitive: "production" picks the live base
                                // URL, and any other item picks the test one.
                                if(text.toString().toLowerCase().equals("production")){
                                    RetrofitClient.baseUrl = "https://live-api.example/";
                                } else {
                                    RetrofitClient.baseUrl = "https://test-api.example/";
                                }

                                return true;
                            }
                        })
                        .positiveText("Select")
                        .negativeText("Cancel")
                        .show();

                // The preselected row comes from AppConstants.baseUrl: index 0 if it contains
                // "live-api", otherwise index 1.
                if(AppConstants.baseUrl.contains("live-api")) {
                    dialog.setSelectedIndex(0);
                } else {
                    dialog.setSelectedIndex(1);
                }
            }
        });
    }

    private void initTrueCaller() {

        DebugLog.Logger.logError(TAG, "initTrueCallerSdk");

        // This fragment is the ITrueCallback, so profile results and OTP requests arrive in its
        // three callbacks.
        TrueSdkScope trueScope = new TrueSdkScope.Builder(activity, this)
                .consentMode(4)
                .consentTitleOption(3)
                .footerType(2)
                .build();


        // Must come before any isUsable query on the shared instance.
        TrueSDK.init(trueScope);

        DebugLog.Logger.logError(TAG, "isTrueCaller - " + TrueSDK.getInstance().isUsable());
        if (TrueSDK.getInstance().isUsable()) {
            trueCallerLayout.setVisibility(View.VISIBLE);
            orText.setVisibility(View.VISIBLE);
        } else {
            trueCallerLayout.setVisibility(View.GONE);
            orText.setVisibility(View.GONE);
        }
    }

    /**
     * Without a connection it returns before showing progress, so nothing is sent and no progress
     * indicator needs hiding.
     */
    public void loginWithMobile() {

        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }

        ((BaseActivity) activity).showProgress();

        String sBusinessId = "5503";
        // Sends whatever the field holds at call time, under the fixed business id.
        Call<DeliveryAddressResponse> call = RetrofitClient.createApi().getLoginApi(mobileEdit.getText().toString(), sBusinessId);

        call.enqueue(new Callback<DeliveryAddressResponse>() {
            @Override
            public void onResponse(Call<DeliveryAddressResponse> loginCall, Response<DeliveryAddressResponse> response) {
                ((BaseActivity) activity).hideProgress();

                // Progress is hidden before any branch. Status 1 sets the counter to 1 and opens
                // the OTP screen, status 0 only shows the server message, and any other status
                // does nothing visible.
                if (response != null && response.body() != null) {
                    DeliveryAddressResponse loginDataResponse = response.body();

                    if (loginDataResponse != null) {

                        if (loginDataResponse.getStatus() == 1) {
                            AppController.activeActivityCount = 1;
                            AppUtil.showToast(activity, loginDataResponse.getMessage());
                            // Reads the field again, so a number edited while the request was in
                            // flight is the one passed on.
                            openOtpScreen(mobileEdit.getText().toString());
                        } else if (loginDataResponse.getStatus() == 0) {
                            AppUtil.showToast(activity, loginDataResponse.getMessage());
                        }
                    }

                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<DeliveryAddressResponse> loginCall, Throwable t) {
                ((BaseActivity) activity).hideProgress();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));

            }
        });

    }

    @Override
    public void onSuccessProfileShared(final TrueProfile trueProfile) {
        DebugLog.Logger.logError(TAG, "Verified Successfully : " + trueProfile.phoneNumber);
        DebugLog.Logger.logError(TAG, "Verified Successfully removeCountryCode: " + AppUtil.stripIndianCountryCode(trueProfile.phoneNumber));

        // The server gets the raw phone number, country code included. The stripped form is only
        // logged.
        verifyTrueCallerProfile(trueProfile.payload, trueProfile.signature,  trueProfile.phoneNumber);
    }

    @Override
    public void onFailureProfileShared(final TrueError trueError) {
        DebugLog.Logger.logError(TAG, "onFailureProfileShared: " + trueError.getErrorType());
    }

    @Override
    public void onOtpRequired() {
        DebugLog.Logger.logError(TAG, "onOtpRequired");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 is the request code that requestPhoneHint launches with.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                // Keep the last 10 digits of the picked phone number
                String get_Mo = credential.getId().substring(credential.getId().length() - 10);

                DebugLog.Logger.logError(TAG, "get_Mo - " + get_Mo);

                try {
                    mobileEdit.setText(get_Mo);
                    // Choosing a hint sends the login request straight away, with no tap on the
                    // login text.
                    loginWithMobile();
                } catch (Exception e) {

                }
            }
        } else {
            try {
                // Every other request code goes to TrueSDK, which turns the result into the
                // profile callbacks.
                TrueSDK.getInstance().onActivityResultObtained(activity, resultCode, data);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The OTP screen receives the number under "mobile_no" and "from" set to "login".
     */
    private void openOtpScreen(String mobile) {

        Bundle bundle = new Bundle();
        bundle.putString("mobile_no", mobile);
        bundle.putString("from", "login");
        ((OnBoardActivity) activity).showFragment(new OtpFragment(), bundle);
    }

    public void verifyTrueCallerProfile(String payload, String signature, final String phone) {

        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }

        ((BaseActivity) activity).showProgress();

        String sBusinessId = "5503";

        Call<DeliveryAddressResponse> call = RetrofitClient.createApi().getTrueCallerVerifyApi(sBusinessId, payload, signature, phone);

        call.enqueue(new Callback<DeliveryAddressResponse>() {
            @Override
            public void onResponse(Call<DeliveryAddressResponse> loginCall, Response<DeliveryAddressResponse> response) {
                ((BaseActivity) activity).hideProgress();

                if (response != null && response.body() != null) {
                    DeliveryAddressResponse loginDataResponse = response.body();

                    if (loginDataResponse != null) {

                        if (loginDataResponse.getStatus() == 1) {
                            AppController.activeActivityCount = 0;
                            AppUtil.showToast(activity, loginDataResponse.getMessage());

                            DebugLog.Logger.logError("OTP", "ll 2 - " + loginDataResponse.getRows().getContactId());

                            // Contact, address and phone are saved first, because the branch below
                            // reads the name back through session.getContact().
                            session.saveContact(ContactExtractor.extractContact(loginDataResponse));
                            session.saveAddress(loginDataResponse.getLastDeliveryAddress());
                            session.setPhone(phone);

                            // When the contact has no name the non-cancelable complete-profile
                            // sheet is shown and the login flags stay unset. Otherwise the user is
                            // marked logged in, the store selector opens, and this activity finishes.
                            if(TextUtils.isEmpty(session.getContact().getName())){
                                showPromptDialog();
                            } else {
                                session.setFirstTime(false);
                                session.setLoggedIn(true);
                                NavigationHelper.openStoreSelector(activity, null);
                                activity.finish();
                            }

                        } else if (loginDataResponse.getStatus() == 0)
                            AppUtil.showToast(activity, loginDataResponse.getMessage());
                    }

                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<DeliveryAddressResponse> loginCall, Throwable t) {
                ((BaseActivity) activity).hideProgress();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));

            }
        });

    }

    private void showPromptDialog(){
        try {
            CompleteProfileFragment dialog = CompleteProfileFragment.newInstance(this);
            // The sheet cannot be dismissed, and this fragment is its listener, so closing it
            // leads to onComplete. Any exception from show is swallowed, and no sheet appears.
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "shPrd");
        } catch (Exception e){

        }
    }

    @Override
    public void onComplete() {
        // Finishes the host activity once the profile sheet reports completion.
        activity.finish();
    }

    /**
     * Asks for phone-number hints and launches the picker with request code 123, so the choice
     * returns to onActivityResult. A null apiClient or any other exception is caught by the outer
     * catch, and no picker appears.
     */
    private void requestPhoneHint() {
        try {
            HintRequest hintRequest = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .build();

            PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                    apiClient, hintRequest);
            try {
                startIntentSenderForResult(intent.getIntentSender(),
                        123, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Reverses the auto-manage set in onCreate and closes the connection.
        if (apiClient != null) {
            apiClient.stopAutoManage(activity);
            apiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
