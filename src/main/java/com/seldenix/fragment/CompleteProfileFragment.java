/*
 * A bottom sheet that asks the user for a name, sends it to the update-profile API, and marks the
 * user as set up when the server accepts it. The name is sent together with the other profile
 * fields already stored in the session contact. On status 1, showSuccess saves the name and login
 * flags in AppPreferences and plays the success animation. When that animation ends, the animator
 * listener dismisses the sheet, opens the store selector and then notifies the
 * OnProfileCompleteListener. onCreate must run before submitProfile, because it sets activity and
 * session, and onCreateView must run before it, because it binds the views.
 */
package com.seldenix.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.seldenix.R;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.response.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompleteProfileFragment extends BottomSheetDialogFragment {

    /**
     * Called only from the success animation's end callback, after the sheet has been dismissed
     * and the store selector opened.
     */
    public interface OnProfileCompleteListener {
        void onComplete();
    }

    private Activity activity;
    private AppPreferences session;
    private View rootView;
    private ProgressBar progressBar;
    private LinearLayout successLayout;
    private LinearLayout nameLayout;
    private EditText nameEdit;
    private AppCompatButton submitButton;
    private LottieAnimationView successView;

    /**
     * Set only by newInstance and never restored from arguments, so onAnimationEnd null-checks it
     * before calling it.
     */
    private OnProfileCompleteListener listener;

    public static CompleteProfileFragment newInstance(OnProfileCompleteListener l) {
        CompleteProfileFragment fragment = new CompleteProfileFragment();
        fragment.listener = l;
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The session supplies every profile field except the name, so it must exist before
        // submitProfile builds the request.
        session = new AppPreferences(activity);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned view itself.
        rootView = inflater.inflate(R.layout.complete_profile_fragment, container, false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        progressBar = rootView.findViewById(R.id.progressBar);
        submitButton = rootView.findViewById(R.id.submit_btn);
        successLayout = rootView.findViewById(R.id.otp_success_ll);
        nameLayout = rootView.findViewById(R.id.name_ll);
        nameEdit = rootView.findViewById(R.id.name_edt);
        successView = rootView.findViewById(R.id.success_view);

        // The success animation drives completion: the next screen opens when the animation ends,
        // not when the server replies.
        successView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) {
                // Skips the whole completion when the sheet is no longer visible, so a sheet that
                // was already closed is not dismissed a second time. Any exception from dismiss,
                // navigation or the listener is swallowed.
                if (activity != null && isVisible()) {
                    try {
                        dismiss();
                        NavigationHelper.openStoreSelector(activity, null);
                        if (listener != null) listener.onComplete();
                    } catch (Exception ignored) {}
                }
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field blocks submission; a name made of spaces is not empty and is
                // sent as typed.
                if (!nameEdit.getText().toString().isEmpty()) {
                    submitProfile();
                }
            }
        });
    }

    public void submitProfile() {
        // When checkInternet reports no connection, no request is made and the loading state is
        // left unchanged.
        if (!AppUtil.checkInternet(activity, true, false)) return;
        setLoading(true);

        // Apart from the typed name, every argument is read from the stored contact, so the update
        // sends back the current values for gender, date of birth, email, marital status and
        // anniversary.
        RetrofitClient.createApi().getUpdateUserProfileApi(
                "5503",
                session.getContact().getContactId(),
                session.getContact().getToken(),
                session.getContact().getContactMappingId(),
                session.getContact().getGender(),
                session.getContact().getDob(),
                session.getContact().getEmail(),
                nameEdit.getText().toString(),
                session.getContact().getMarried(),
                session.getContact().getAnniversary()
        ).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // This shows the name layout again. On success, showSuccess then hides it and
                // shows the success layout instead.
                setLoading(false);
                if (response != null && response.body() != null) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        // Status 1 is success and status 0 shows the server's message. Any other
                        // status changes nothing on screen apart from ending the loading state.
                        if (baseResponse.getStatus() == 1) {
                            showSuccess();
                        } else if (baseResponse.getStatus() == 0) {
                            AppUtil.showToast(activity, baseResponse.getMessage());
                        }
                    }
                } else if (isAdded()) {
                    // getString needs an attached fragment, which is why this branch is guarded by
                    // isAdded.
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                }
            }
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Loading is cleared before the guard, so the progress bar is hidden even when the
                // failure is otherwise ignored.
                setLoading(false);
                // A failure that arrives after the sheet is hidden or detached returns early,
                // because getString needs an attached fragment.
                if (activity == null || !isAdded() || !isVisible()) return;
                AppUtil.showToast(activity, getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * True hides both the success and name layouts behind the progress bar; false shows the name
     * layout again and keeps the success layout hidden until showSuccess shows it.
     */
    private void setLoading(boolean flag) {
        if (flag) {
            progressBar.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The name and both session flags are saved before the animation starts, so the profile counts
     * as complete even if the sheet closes before onAnimationEnd runs.
     */
    private void showSuccess() {
        session.setDisplayName(nameEdit.getText().toString());
        session.setFirstTime(false);
        session.setLoggedIn(true);
        nameLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        successView.playAnimation();
    }

    @Override
    public int getTheme() {
        // Applies the app's bottom-sheet style to the dialog that hosts this fragment.
        return R.style.AppBottomSheetDialogTheme;
    }
}
