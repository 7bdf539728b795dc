/*
 * Lets the user view and edit profile details. onCreate reads the stored contact, wires the views
 * and listeners, then fills the form from that contact. The gender, dob and anniversary fields
 * hold the values that will be sent, and the radio and date-picker listeners keep them in step.
 * updateProfile posts the form through the Retrofit API; on status 1 it writes the same values to
 * preferences and to the in-memory profile and redraws the form, while other outcomes only show a
 * toast.
 */
package com.seldenix.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.fragment.DatePickerFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DateUtils;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.UserProfile;
import com.seldenix.response.BaseResponse;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfileActivity extends BaseActivity {

    private AppPreferences session;
    private TextInputEditText nameInput;
    private TextInputEditText emailInput;
    private TextInputEditText dobInput;
    private TextInputEditText anniversaryInput;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private ImageView profileImage;
    private TextView phoneText;
    private Button saveButton;
    /**
     * This default is sent when the stored gender is empty or is neither "male" nor "female" and
     * the user never touches the radio group.
     */
    private String gender = "male";
    private String dob = "";
    private String anniversary = "";
    private UserProfile profile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new AppPreferences(this);
        setContentView(R.layout.activity_update_profile);
        // These three steps must run in this order: views exist only after setContentView,
        // populateFields needs both the profile and the views, and checking a radio there fires
        // the listener that initViews sets up.
        loadProfile();
        initViews();
        populateFields();
    }

    private void loadProfile() {
        profile = session.getContact();
    }

    private void initViews() {
        setActionBarTitle("Profile");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);

        phoneText = (TextView) findViewById(R.id.phn_txt);
        profileImage = (ImageView) findViewById(R.id.profile_img);
        nameInput = (TextInputEditText) findViewById(R.id.edit_txt_name);
        emailInput = (TextInputEditText) findViewById(R.id.edit_txt_email);
        dobInput = (TextInputEditText) findViewById(R.id.edit_txt_dob);
        anniversaryInput = (TextInputEditText) findViewById(R.id.edit_txt_anni);
        genderGroup = (RadioGroup) findViewById(R.id.gender_rg);
        maleRadio = (RadioButton) findViewById(R.id.male_rd);
        femaleRadio = (RadioButton) findViewById(R.id.female_rd);
        saveButton = (Button) findViewById(R.id.btn_save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Any id other than the male button, including -1 when the group is cleared, maps
                // to "female".
                switch (arg1) {
                    case R.id.male_rd:
                        gender = "male";
                        break;
                    default:
                        gender = "female";
                        break;
                }
            }
        });

        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment date = new DatePickerFragment();
                date.setNewFlow(true);

                Calendar calendar = Calendar.getInstance();
                Bundle args = new Bundle();
                // The picker opens at 1980 with today's month and day.
                args.putInt("year", 1980);
                args.putInt("month", calendar.get(Calendar.MONTH));
                args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                date.setArguments(args);

                date.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day);
                        Logger.logError("SignUp", "dd - " + DateUtils.formatDate(calendar.getTime()));
                        dob = DateUtils.formatDate(calendar.getTime());
                        // DatePicker months are zero-based, so picking 5 March 1990 gives month 2
                        // and shows "5-3-1990", while dob holds DateUtils.formatDate's rendering
                        // of the same day, which is the value that gets sent.
                        dobInput.setText(day + "-" + (month + 1) + "-" + year);
                    }
                });

                date.show(getFragmentManager(), "Date Picker");
            }
        });

        anniversaryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment date = new DatePickerFragment();
                date.setNewFlow(true);

                Calendar calendar = Calendar.getInstance();
                Bundle args = new Bundle();
                // Same defaults and flow as the birth-date picker, but the result goes to
                // anniversary and its input.
                args.putInt("year", 1980);
                args.putInt("month", calendar.get(Calendar.MONTH));
                args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                date.setArguments(args);

                date.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day);
                        Logger.logError("SignUp", "dd - " + DateUtils.formatDate(calendar.getTime()));
                        anniversary = DateUtils.formatDate(calendar.getTime());
                        anniversaryInput.setText(day + "-" + (month + 1) + "-" + year);
                    }
                });

                date.show(getFragmentManager(), "Date Picker");
            }
        });

    }

    private void populateFields() {

        if (profile != null) {
            // "0000-00-00" is treated like an empty date, leaving both the field and dob unset.
            if (profile.getDob() != null && !profile.getDob().isEmpty() && !profile.getDob().equals("0000-00-00")) {
                dobInput.setText(profile.getDob());
                dob = profile.getDob();
            }
            if (profile.getAnniversary() != null && !profile.getAnniversary().isEmpty() && !profile.getAnniversary().equals("0000-00-00")) {
                anniversaryInput.setText(profile.getAnniversary());
                anniversary = profile.getAnniversary();
            }
            // An email of "0" is treated as missing.
            if (profile.getEmail() != null && !profile.getEmail().isEmpty() && !profile.getEmail().equals("0")) {
                emailInput.setText(profile.getEmail());
            }
            if (profile.getName() != null && !profile.getName().isEmpty()) {
                nameInput.setText(profile.getName());
            }
            if (profile.getGender() != null && !profile.getGender().isEmpty()) {
                if (profile.getGender().toLowerCase().equals("male")) {
                    // setChecked fires the group's listener, so gender is synced to the stored
                    // value here; a value other than male or female keeps the default.
                    maleRadio.setChecked(true);
                } else if (profile.getGender().toLowerCase().equals("female")) {
                    femaleRadio.setChecked(true);
                }
            }

            if (profile.getPhone() != null && !profile.getPhone().isEmpty()) {
                // The phone is display-only, shown with a "+91-" prefix; updateProfile does not
                // send it.
                phoneText.setText("+91-" + profile.getPhone());
            }
        }
    }

    public void updateProfile() {
        // With no connection the method returns before the progress dialog appears, so there is
        // nothing to hide.
        if (!AppUtil.checkInternet(this, true, false))
            return;
        showProgress();

        // dob and anniversary hold the stored dates unless picked in this session, and are empty
        // only when no date is stored or picked.
        Call<BaseResponse> call = RetrofitClient.createApi().getUpdateUserProfileApi("5503", session.getContact().getContactId(),
                session.getContact().getToken(), session.getContact().getContactMappingId(), gender, dob, emailInput.getText().toString(),
                nameInput.getText().toString(), "", anniversary);
        // Retrofit delivers these callbacks on the main thread on Android, so views and toasts can
        // be touched directly; each path hides the progress dialog first.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                hideProgress();
                if (response != null && response.body() != null) {
                    BaseResponse baseResponse = response.body();
                    BaseResponse profileResponse = null;
                    if (baseResponse != null) {
                        if (baseResponse.getStatus() == 1) {
                            profileResponse = baseResponse;
                            AppUtil.showToast(UpdateProfileActivity.this, profileResponse.getMessage());

                            // Preferences and the cached profile receive the values that were
                            // sent, so the form and later screens agree with the server without a
                            // refetch.
                            session.setDisplayName(nameInput.getText().toString());
                            session.setEmail(emailInput.getText().toString());
                            session.setDob(dob);
                            session.setAnniversary(anniversary);
                            session.setGender(gender);
                            if (profile != null) {
                                profile.setName(nameInput.getText().toString());
                                profile.setEmail(emailInput.getText().toString());
                                profile.setDob(dob);
                                profile.setAnniversary(anniversary);
                                profile.setGender(gender);
                            }
                            // Redraws from the updated profile; dob and anniversary then show in
                            // the stored format rather than the day-month-year text the picker
                            // wrote.
                            populateFields();
                        } else if (baseResponse.getStatus() == 0) {
                            // A status other than 1 or 0 produces no message, though the dialog is
                            // already hidden.
                            AppUtil.showToast(UpdateProfileActivity.this, baseResponse.getMessage());
                        }
                    }
                } else {
                    // A null body, as Retrofit gives for a non-2xx HTTP status, ends up here.
                    AppUtil.showToast(UpdateProfileActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                hideProgress();
                AppUtil.showToast(UpdateProfileActivity.this, getString(R.string.something_went_wrong));
            }
        });
    }

}
