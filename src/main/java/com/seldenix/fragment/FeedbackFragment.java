/*
 * Collects customer feedback made up of one or more topic checkboxes, a smiley rating that starts
 * at 3, and a free-text description. Submitting joins the checked topics into a comma-separated
 * string. It posts that string, with business and contact identifiers from stored preferences, to
 * the feedback API while the host activity shows its progress indicator. On success, a dialog that
 * cannot be cancelled shows the server message. One button clears the form and opens the store
 * listing; the other leaves the form as filled. The back button finishes the host activity.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.activity.BaseActivity;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.response.BaseResponse;
import com.hsalf.smilerating.SmileRating;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends BaseFragment {

    private View rootView;
    private CheckBox menuCheck, offerCheck, paymentCheck, otherCheck;
    private SmileRating ratingView;
    private AppCompatButton submitButton;
    private EditText descriptionEdit;
    private AppPreferences session;
    private Activity activity;
    /**
     * Set by the submit handler just before submitFeedback runs and cleared by resetForm;
     * submitFeedback sends whatever value it holds.
     */
    private String selectedOptions = "";
    private ImageView backButton;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new AppPreferences(getActivity());
        // The host must be a BaseActivity, because submitFeedback casts it to show and hide
        // progress.
        activity = getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_fragment_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        backButton = rootView.findViewById(R.id.back);
        descriptionEdit = rootView.findViewById(R.id.desc_edt);
        menuCheck = rootView.findViewById(R.id.menu_chk);
        offerCheck = rootView.findViewById(R.id.offer_chk);
        paymentCheck = rootView.findViewById(R.id.payment_chk);
        otherCheck = rootView.findViewById(R.id.other_chk);
        ratingView = rootView.findViewById(R.id.smile_rating);
        submitButton = rootView.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Topics are added in a fixed order (menu, offers, payment, others), whatever
                // order they were checked in.
                ArrayList<String> options = new ArrayList<>();
                if (menuCheck.isChecked()) {
                    options.add("Menu");
                }
                if (offerCheck.isChecked()) {
                    options.add("Offers");
                }
                if (paymentCheck.isChecked()) {
                    options.add("Payment");
                }
                if (otherCheck.isChecked()) {
                    options.add("Others");
                }
                // At least one topic is required; otherwise a toast is shown and nothing is sent.
                if (options.isEmpty()) {
                    AppUtil.showToast(getActivity(), "Please select 1 or more options to submit feedback");
                } else {
                    // For example, with Offers and Others checked, the string sent is
                    // "Offers,Others".
                    selectedOptions = TextUtils.join(",", options);
                    submitFeedback();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              activity.finish();
            }
        });
        // Preselects the middle rating; resetForm restores the same default.
        ratingView.setSelectedSmile(3);

    }

    public void submitFeedback() {
        // Returns before the progress indicator is shown, so there is nothing to hide when
        // offline.
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        ((BaseActivity) activity).showProgress();
        // Sends the business id, token, contact mapping id, phone, topics, description and rating
        // as a string. Both callbacks hide the progress shown just above.
        RetrofitClient.createApi().submitFeedbackAPi(session.getBusiness().getId(), session.getContact().getToken(), session.getContact().getContactMappingId(), session.getContact().getPhone(), selectedOptions, descriptionEdit.getText().toString(), String.valueOf(ratingView.getRating())).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                ((BaseActivity) activity).hideProgress();
                if (response != null && response.body() != null) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        // Status 1 opens the thank-you dialog and status 0 shows the server
                        // message; any other status shows nothing.
                        if (baseResponse.getStatus() == 1) {
                            showThankYouDialog(baseResponse.getMessage());
                        } else if (baseResponse.getStatus() == 0) {
                            AppUtil.showToast(activity, baseResponse.getMessage());
                        }
                    }
                } else {
                    // Reached when there is no parsed body, such as an HTTP error response.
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

    private void showThankYouDialog(String message) {
        // With an empty title and no cancel, the user must choose one of the two buttons to close
        // the dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title("").customView(R.layout.check_layout, true).positiveText("Rate us on PlayStore").negativeText("Later").cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The form is cleared before the store opens, so it is blank when the user
                // returns.
                resetForm();
                dialog.dismiss();
                AppUtil.openPlayStore(activity);
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // "Later" only closes the dialog and keeps the entries, so the same feedback can
                // be sent again.
                dialog.dismiss();
            }
        }).cancelable(false).show();
        // The message goes into the custom layout's text view after the dialog is shown.
        TextView msgText = (TextView) dialog.getCustomView().findViewById(R.id.dia_msg);
        msgText.setText(message);
    }

    /**
     * Returns every input to the state initViews sets up, with nothing checked and the rating back
     * at 3.
     */
    private void resetForm() {
        descriptionEdit.setText("");
        selectedOptions = "";
        ratingView.setSelectedSmile(3);
        menuCheck.setChecked(false);
        offerCheck.setChecked(false);
        otherCheck.setChecked(false);
        paymentCheck.setChecked(false);
    }
}
