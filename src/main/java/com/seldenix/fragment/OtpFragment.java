/*
 * Drives the phone-number verification screen for login and signup: it reads the mobile number,
 * and for signup the profile fields, from the fragment arguments, then lets the user type an OTP
 * or receive it through an SMS Retriever broadcast and sends it to the server for validation. A
 * 30-second countdown gates the resend link. When it ends, a counter on AppController decides
 * whether resend is re-enabled or a voice-OTP button appears, and the Truecaller option is shown
 * if its SDK is usable. Truecaller profiles reach ITrueCallback after onActivityResult forwards
 * the result, and are then checked by the server. On success the contact, address and phone go to
 * AppPreferences; an empty name opens CompleteProfileFragment, otherwise the store selector opens.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.BaseActivity;
import com.seldenix.base.AppController;
import com.seldenix.callback.ResultCallback;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.ContactExtractor;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.MySMSBroadcastReceiver;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.response.BaseResponse;
import com.seldenix.response.DeliveryAddressResponse;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;
import com.truecaller.android.sdk.TrueSdkScope;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpFragment extends BaseFragment implements ResultCallback, CompleteProfileFragment.OnProfileCompleteListener, ITrueCallback {
    private static final String TAG = "q";
    private View rootView;
    private TextView verifyText, resendText, voiceOtpButton, orText;
    private LinearLayout truecallerLayout;
    private EditText otpField;
    private FrameLayout progressFrame, circleProgressFrame;
    private TextView counterText;
    private CountDownTimer countDownTimer;
    /**
     * Length of one resend countdown in milliseconds, handed to ResendTimer.
     */
    private long timeoutMillis = 30_000;
    private final long tickIntervalMillis = 1000;
    /**
     * Gates the resend click handler; it is set true only by enableResend and false by
     * disableResend.
     */
    private boolean canResend = false;
    private Activity activity;
    private AppPreferences session;
    /**
     * Empty defaults keep the signup fields non-null on login, since only a "signup" origin reads
     * them from the arguments. Bundle.getString returns null for a missing key, so mobileNo and
     * from can still become null.
     */
    private String mobileNo = "", from = "", gender = "", dob = "", name = "", email = "";
    private boolean timedOut = false;

    /**
     * Assigned in initSmsRetriever; the retriever's result reaches the app as the
     * SMS_RETRIEVED_ACTION broadcast handled by smsReceiver.
     */
    private SmsRetrieverClient smsRetrieverClient;
    /**
     * Rebuilt on every onResume and unregistered in onPause, so registration and unregistration
     * stay paired.
     */
    private MySMSBroadcastReceiver smsReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppPreferences(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mobileNo = arguments.getString("mobile_no");
            from = arguments.getString("from");
            // The constant is compared first, so a null "from" argument skips the signup fields
            // without throwing.
            if (from != null && from.equals("signup")) {
                gender = arguments.getString("gender");
                dob = arguments.getString("dob");
                name = arguments.getString("name");
                email = arguments.getString("email");
            }
        }
        // Starts a retriever session while the fragment is created; initSmsRetriever starts
        // another when the view is built.
        requestSmsConsent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_otp, container, false);
        bindViews();
        // TrueSDK is initialised before the views are used, because the Truecaller click handler
        // and updateTrueCallerVisibility both query TrueSDK.getInstance().
        initTrueCallerSdk();
        initSmsRetriever();
        return rootView;
    }

    private void initSmsRetriever() {
        smsRetrieverClient = SmsRetriever.getClient(activity);
        Task<Void> task = smsRetrieverClient.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                DebugLog.Logger.logError(TAG, "onSuccess");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                DebugLog.Logger.logError(TAG, "onFailure");
            }
        });
    }

    private void bindViews() {
        orText = (TextView) rootView.findViewById(R.id.or_txt);
        voiceOtpButton = (TextView) rootView.findViewById(R.id.voice_otp_btn);
        truecallerLayout = (LinearLayout) rootView.findViewById(R.id.truecaller_login_ll);
        progressFrame = (FrameLayout) rootView.findViewById(R.id.progressbar_fl);
        circleProgressFrame = (FrameLayout) rootView.findViewById(R.id.progressbar_circle_fl);
        counterText = (TextView) rootView.findViewById(R.id.progressbar_counter_text);
        otpField = (EditText) rootView.findViewById(R.id.otp_edt);
        verifyText = (TextView) rootView.findViewById(R.id.otp_verify_txt);
        resendText = (TextView) rootView.findViewById(R.id.otp_resend_txt);

        // Verification runs only for non-empty input; the server judges the code's length and
        // content.
        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpField != null && otpField.getText().toString().length() > 0) {
                    verifyOtp();
                } else {
                    AppUtil.showToast(activity, "Please enter otp .. ");
                }
            }
        });
        voiceOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVoiceOtp();
            }
        });
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend does nothing until the countdown has ended and enableResend has run. Each
                // branch restarts the timer before the network call, so the link is locked again
                // while the request is in flight.
                if (canResend && from != null) {
                    if (from.equals("login")) {
                        startResendTimer();
                        resendLoginOtp();
                    } else if (from.equals("signup")) {
                        startResendTimer();
                        resendSignUpOtp();
                    }
                }
            }
        });
        // getUserProfile starts the SDK's flow; its result arrives through onActivityResult and
        // then onSuccessProfileShared or onFailureProfileShared.
        truecallerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TrueSDK.getInstance().isUsable()) {
                    TrueSDK.getInstance().getUserProfile(activity);
                }
            }
        });

        // The first countdown starts as soon as the views are bound. Here isVisible() is still
        // false, because the view has not been returned yet, so disableResend changes nothing;
        // canResend stays false from its initialiser.
        startResendTimer();
    }

    private void initTrueCallerSdk() {
        DebugLog.Logger.logError(TAG, "initTrueCallerSdk");
        // This fragment is passed as the ITrueCallback, so the SDK reports profile results back to
        // the methods below.
        TrueSDK.init(new TrueSdkScope.Builder(activity, OtpFragment.this)
                .consentMode(4)
                .consentTitleOption(3)
                .footerType(2)
                .build()
        );
        DebugLog.Logger.logError(TAG, "isTrueCaller - " + TrueSDK.getInstance().isUsable());
    }

    /**
     * Called once from bindViews and again on every accepted resend click.
     */
    private void startResendTimer() {
        if (countDownTimer != null) {
            countDownTimer = null;
        }
        disableResend();
        progressFrame.setVisibility(View.VISIBLE);
        countDownTimer = new ResendTimer(timeoutMillis, tickIntervalMillis);
        countDownTimer.start();
        // The end-of-countdown work lives in this Handler callback, not in ResendTimer.onFinish.
        // The Handler is bound to the thread that creates it, so the callback runs there after a
        // fixed 30 000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                countDownTimer.cancel();
                progressFrame.setVisibility(View.GONE);
                // The count grows by one for each login-resend response and is reset to 0 after a
                // successful OTP check. For example, after two answered resends the count is 2, so
                // the next timeout shows the voice option instead of re-enabling resend.
                if (AppController.activeActivityCount < 2) {
                    enableResend();
                } else {
                    showVoiceOption();
                }
                // The Truecaller option is shown only after the first countdown ends, and only
                // while the SDK reports itself usable.
                updateTrueCallerVisibility();
            }
        }, 30_000);
    }

    /**
     * Shows the remaining seconds in counterText while the resend window runs.
     */
    private class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The rotation starts when the timer is built, so every restarted countdown also
            // restarts the spinner.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
            circleProgressFrame.startAnimation(animation);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 29 400 ms remaining shows as "29".
            counterText.setText("" + millisUntilFinished / 1000);
        }

        /**
         * Left empty: hiding the progress frame and choosing resend or voice is done by the
         * Handler in startResendTimer.
         */
        @Override
        public void onFinish() {

        }
    }

    private void enableResend() {
        // getResources throws if the fragment is no longer attached. The exception is swallowed so
        // that canResend is still set below.
        try {
            resendText.setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
        }
        canResend = true;
    }

    private void updateTrueCallerVisibility() {
        if (TrueSDK.getInstance().isUsable()) {
            orText.setVisibility(View.VISIBLE);
            truecallerLayout.setVisibility(View.VISIBLE);
        } else {
            truecallerLayout.setVisibility(View.GONE);
        }
    }

    private void showVoiceOption() {
        try {
            // Only acts while the fragment is attached and on screen; otherwise the voice button
            // stays hidden.
            if (activity != null && isVisible()) {
                timedOut = true;
                disableResend();
                voiceOtpButton.setVisibility(View.VISIBLE);
                orText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    private void disableResend() {
        try {
            // Unlike enableResend, nothing happens when the fragment is hidden or detached, and
            // canResend keeps its previous value.
            if (activity != null && isVisible()) {
                resendText.setTextColor(getResources().getColor(R.color.color_999999));
                verifyText.setTextColor(getResources().getColor(R.color.white));
                canResend = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * ResultCallback entry carrying a received OTP. The code is toasted, and if it is non-empty it
     * fills the field and goes through the verify button's click handler, including its empty
     * check.
     */
    @Override
    public void onError(String otp) {
        AppUtil.showLongToast(activity, "Otp Received " + otp);
        if (!TextUtils.isEmpty(otp)) {
            otpField.setText(otp);
            verifyText.performClick();
        }
    }

    @Override
    public void onDone() {
        AppUtil.showLongToast(activity, "Time out, please resend");
    }

    @Override
    public void onComplete() {
        activity.finish();
    }

    /**
     * Sends the mobile number, the fixed "5503" value and the typed code to the validation API. A
     * missing connection returns at once, before the progress indicator is shown.
     */
    public void verifyOtp() {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        ((BaseActivity) activity).showProgress();
        RetrofitClient.createApi().getValidateOtpApi(mobileNo, "5503", otpField.getText().toString())
                .enqueue(new Callback<DeliveryAddressResponse>() {
                    @Override
                    public void onResponse(Call<DeliveryAddressResponse> call, Response<DeliveryAddressResponse> response) {
                        ((BaseActivity) activity).hideProgress();
                        // A null body (an error HTTP status, or an empty body) is reported with
                        // the generic error message.
                        if (response != null && response.body() != null) {
                            DeliveryAddressResponse resp = response.body();
                            if (resp != null) {
                                if (resp.getStatus() == 1) {
                                    // A verified login clears the resend counter, so a later
                                    // screen starts again with resend rather than the voice
                                    // option.
                                    AppController.activeActivityCount = 0;
                                    AppUtil.showToast(activity, resp.getMessage());

                                    DebugLog.Logger.logError("OTP", "ll 2 - " + resp.getRows().getContactId());
                                    session.saveContact(ContactExtractor.extractContact(resp));
                                    session.saveAddress(resp.getLastDeliveryAddress());
                                    session.setPhone(mobileNo);
                                    // An account with no stored name opens the non-cancelable
                                    // profile dialog; the activity then finishes through
                                    // onComplete.
                                    if (TextUtils.isEmpty(session.getContact().getName())) {
                                        showRetryDialog();
                                    } else {
                                        session.setFirstTime(false);
                                        session.setLoggedIn(true);
                                        // Marks the user as logged in and past first run, opens
                                        // the store selector, and closes this activity.
                                        NavigationHelper.openStoreSelector((Context) activity, (Bundle) null);
                                        activity.finish();
                                    }
                                } else if (resp.getStatus() == 0) {
                                    // Status 0 shows the server's message. Any other status shows
                                    // nothing beyond hiding the progress.
                                    AppUtil.showToast(activity, resp.getMessage());
                                }
                            }
                        } else {
                            AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onFailure(Call<DeliveryAddressResponse> call, Throwable t) {
                        ((BaseActivity) activity).hideProgress();
                        AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Asks the login endpoint to send a fresh code to mobileNo; startResendTimer has already
     * restarted the countdown.
     */
    public void resendLoginOtp() {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        ((BaseActivity) activity).showProgress();
        RetrofitClient.createApi().getLoginApi(mobileNo, "5503").enqueue(new Callback<DeliveryAddressResponse>() {
            @Override
            public void onResponse(Call<DeliveryAddressResponse> call, Response<DeliveryAddressResponse> response) {
                ((BaseActivity) activity).hideProgress();
                // The counter grows on every response, whether status 1, status 0 or no body, but
                // not when onFailure runs.
                AppController.activeActivityCount++;
                if (response != null && response.body() != null) {
                    DeliveryAddressResponse resp = response.body();
                    if (resp != null) {
                        if (resp.getStatus() == 1) {
                            AppUtil.showToast(activity, resp.getMessage());
                        } else if (resp.getStatus() == 0) {
                            AppUtil.showToast(activity, resp.getMessage());
                        }
                    }
                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<DeliveryAddressResponse> call, Throwable t) {
                ((BaseActivity) activity).hideProgress();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Repeats the signup call with the stored gender, dob, email and name. Unlike the login
     * resend, it leaves the AppController counter untouched.
     */
    public void resendSignUpOtp() {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        ((BaseActivity) activity).showProgress();
        RetrofitClient.createApi().getSignUpApi(mobileNo, "5503", gender, dob, email, name).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                ((BaseActivity) activity).hideProgress();
                if (response != null && response.body() != null) {
                    BaseResponse resp = response.body();
                    if (resp != null) {
                        if (resp.getStatus() == 1) {
                            AppUtil.showToast(activity, resp.getMessage());
                        } else if (resp.getStatus() == 0) {
                            AppUtil.showToast(activity, resp.getMessage());
                        }
                    }
                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                ((BaseActivity) activity).hideProgress();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Sends the SDK's payload and signature with the profile's phone number for server checking.
     * On success it follows the same storage and navigation path as verifyOtp, but stores this
     * phone and leaves the resend counter alone.
     */
    public void verifyTrueCaller(String trueCallerToken, String trueSignature, String phone) {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        ((BaseActivity) activity).showProgress();
        RetrofitClient.createApi().getTrueCallerVerifyApi("5503", trueCallerToken, trueSignature, phone).enqueue(new Callback<DeliveryAddressResponse>() {
            @Override
            public void onResponse(Call<DeliveryAddressResponse> call, Response<DeliveryAddressResponse> response) {
                ((BaseActivity) activity).hideProgress();
                if (response != null && response.body() != null) {
                    DeliveryAddressResponse resp = response.body();
                    if (resp != null) {
                        if (resp.getStatus() == 1) {
                            AppUtil.showToast(activity, resp.getMessage());
                            DebugLog.Logger.logError("OTP", "ll 2 - " + resp.getRows().getContactId());
                            session.saveContact(ContactExtractor.extractContact(resp));
                            session.saveAddress(resp.getLastDeliveryAddress());
                            session.setPhone(phone);
                            if (TextUtils.isEmpty(session.getContact().getName())) {
                                showRetryDialog();
                            } else {
                                session.setFirstTime(false);
                                session.setLoggedIn(true);
                                NavigationHelper.openStoreSelector((Context) activity, (Bundle) null);
                                activity.finish();
                            }
                        } else if (resp.getStatus() == 0) {
                            AppUtil.showToast(activity, resp.getMessage());
                        }
                    }
                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<DeliveryAddressResponse> call, Throwable t) {
                ((BaseActivity) activity).hideProgress();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * The button calling this is made visible only by showVoiceOption, after a countdown ends with
     * the counter at 2 or more.
     */
    public void requestVoiceOtp() {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        ((BaseActivity) activity).showProgress();
        RetrofitClient.createApi().getVoiceOtp(mobileNo, "5503").enqueue(new Callback<DeliveryAddressResponse>() {
            @Override
            public void onResponse(Call<DeliveryAddressResponse> call, Response<DeliveryAddressResponse> response) {
                ((BaseActivity) activity).hideProgress();
                if (response != null && response.body() != null) {
                    // The response is read through BaseResponse, since only the status and message
                    // are used.
                    BaseResponse resp = response.body();
                    if (resp != null) {
                        if (resp.getStatus() == 1) {
                            AppUtil.showToast(activity, resp.getMessage());
                        } else if (resp.getStatus() == 0) {
                            AppUtil.showToast(activity, resp.getMessage());
                        }
                    }
                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<DeliveryAddressResponse> call, Throwable t) {
                ((BaseActivity) activity).hideProgress();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public void onSuccessProfileShared(TrueProfile trueProfile) {
        DebugLog.Logger.logError(TAG, "Verified Successfully : " + trueProfile.phoneNumber);
        DebugLog.Logger.logError(TAG, "Verified Successfully payload received");
        DebugLog.Logger.logError(TAG, "Verified Successfully signature received");
        verifyTrueCaller(trueProfile.payload, trueProfile.signature, trueProfile.phoneNumber);
    }

    @Override
    public void onFailureProfileShared(TrueError error) {
        DebugLog.Logger.logError(TAG, "onFailureProfileShared: " + error.getErrorType());
    }

    @Override
    public void onOtpRequired() {
        DebugLog.Logger.logError(TAG, "onOtpRequired");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Hands the result of the SDK's profile screen back to the SDK, which then calls one
            // of the ITrueCallback methods. Any exception from the SDK is ignored.
            TrueSDK.getInstance().onActivityResultObtained(activity, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This onReceive override handles SMS_RETRIEVED_ACTION here, pulls the message text from
        // the extras, and extracts the code with AppUtil.extractOtp.
        smsReceiver = new MySMSBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.Logger.logError(TAG, "onReceive");
                Bundle extras = intent.getExtras();
                // A broadcast without extras is ignored.
                if (extras != null) {
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    DebugLog.Logger.logError(TAG, "message received");
                    String otp = AppUtil.extractOtp(message);
                    DebugLog.Logger.logError(TAG, "otp extracted");
                    // Unlike onError, this calls verifyOtp directly, skipping the click handler;
                    // the isEmpty check already makes sure the field is not empty.
                    if (!TextUtils.isEmpty(otp)) {
                        otpField.setText(otp);
                        verifyOtp();
                    }
                }
            }
        };
        // The fragment is also registered as the receiver's ResultCallback, so onError (the OTP) and
        // onDone can be called from it.
        smsReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The broadcast must hold the SMS retriever's send permission (SmsRetriever.SEND_PERMISSION
        // in later play-services releases), so only senders with it can deliver the action.
        activity.registerReceiver(smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (smsReceiver != null) {
            activity.unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Shows CompleteProfileFragment as a non-cancelable dialog, with this fragment as its
     * completion listener. Exceptions from show, such as a fragment manager whose state is already
     * saved, are printed rather than rethrown.
     */
    private void showRetryDialog() {
        try {
            CompleteProfileFragment progressDialog = CompleteProfileFragment.newInstance(OtpFragment.this);
            progressDialog.setCancelable(false);
            progressDialog.show(getFragmentManager(), "shPrd");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the SMS Retriever during onCreate. Success needs no handling because messages arrive
     * through the broadcast receiver; a failure is only printed.
     */
    private void requestSmsConsent() {
        Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
