/*
 * Sign-up form that collects mobile number, name, email, gender and date of birth and sends them
 * to the sign-up API. gender and dob are held in fields that the radio group and the date picker
 * update, and submitSignUp reads them together with the text fields at submit time. When the
 * server returns status 1, the same values are forwarded to OtpFragment with "from" set to
 * "signup". The host must be an OnBoardActivity that is also a BaseActivity, because both casts
 * are applied to it.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.BaseActivity;
import com.seldenix.activity.OnBoardActivity;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DateUtils;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.response.BaseResponse;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragment extends BaseFragment {

    private View rootView;
    private Activity activity;
    private AppPreferences sessionManager;

    /**
     * Starts as "male", so a submit without touching the radio group sends male.
     */
    private String gender = "male";
    /**
     * Stays empty until a date is picked, so submitting before that sends an empty date of birth.
     */
    private String dob = "";
    private EditText mobileField, nameField, dobField, emailField;
    private RadioGroup genderGroup;
    private TextView signUpButton;

    public SignUpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        sessionManager = new AppPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.signup_fragment_layout, container, false);

        initViews();

        return rootView;
    }

    private void initViews() {

        genderGroup = (RadioGroup) rootView.findViewById(R.id.gender_rg);
        mobileField = (EditText) rootView.findViewById(R.id.mobile_edt);
        nameField = (EditText) rootView.findViewById(R.id.name_edt);
        dobField = (EditText) rootView.findViewById(R.id.dob_edt);
        emailField = (EditText) rootView.findViewById(R.id.email_edt);

        signUpButton = (TextView) rootView.findViewById(R.id.signup_txt);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignUp();
            }
        });

        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens at year 1980 with today's month and day.
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.setNewFlow(true);
                final Calendar c = Calendar.getInstance();

                Bundle bundle = new Bundle();
                bundle.putInt("year", 1980);
                bundle.putInt("month", c.get(Calendar.MONTH));
                bundle.putInt("day", c.get(Calendar.DAY_OF_MONTH));
                datePicker.setArguments(bundle);

                datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        Calendar calendar = Calendar.getInstance();
                        // Calendar months are 0-based, as the picker reports them, so month is
                        // passed through unchanged here.
                        calendar.set(year, month, day);
                        Logger.logError("SignUp", "dd - " + DateUtils.formatDate(calendar.getTime()));
                        // dob keeps the DateUtils format for the API, while the field shows
                        // day-month-year with a 1-based month. Picking 5 March 1990 gives month 2
                        // from the picker, so the field shows "5-3-1990".
                        dob = DateUtils.formatDate(calendar.getTime());

                        dobField.setText(day + "-" + (month + 1) + "-" + year);

                    }
                });

                // Uses the platform fragment manager, matching the DatePickerDialog-based
                // listener.
                datePicker.show(activity.getFragmentManager(), "Date Picker");
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than male_rd, including a cleared selection, is stored as
                // "female".
                if (checkedId == R.id.male_rd) {
                    gender = "male";
                } else {
                    gender = "female";
                }
            }
        });

    }

    /**
     * Offline, it returns before the progress indicator is shown, so nothing has to be hidden.
     */
    public void submitSignUp() {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        ((BaseActivity) activity).showProgress();

        // Field values are sent as typed; no checks on length or format happen before the request.
        Call<BaseResponse> response = RetrofitClient.createApi().getSignUpApi(mobileField.getText().toString(),
                "5503", gender, dob, emailField.getText().toString(), nameField.getText().toString());

        response.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                ((BaseActivity) activity).hideProgress();
                BaseResponse model;
                // A null response or body is reported with the generic error toast.
                if (response == null || response.body() == null) {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                    return;
                }
                model = response.body();
                if (model != null) {

                    // Status 1 shows the server message and moves to OTP entry. Status 0 only
                    // shows the message. Any other status does nothing beyond hiding progress.
                    if (model.getStatus() == 1) {

                        AppUtil.showToast(activity, model.getMessage());

                        Bundle bundle = new Bundle();
                        bundle.putString("mobile_no", mobileField.getText().toString());
                        bundle.putString("gender", gender);
                        bundle.putString("dob", dob);
                        bundle.putString("email", emailField.getText().toString());
                        bundle.putString("name", nameField.getText().toString());
                        bundle.putString("from", "signup");

                        ((OnBoardActivity) activity).showFragment(new OtpFragment(), bundle);
                    } else if (model.getStatus() == 0) {
                        AppUtil.showToast(activity, model.getMessage());
                    }
                }
            }

            // Transport failures hide progress and show the generic error; the form keeps its
            // values for another try.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable error) {
                ((BaseActivity) activity).hideProgress();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }

}
