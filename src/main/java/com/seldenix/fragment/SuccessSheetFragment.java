/*
 * Shows a one-shot success sheet. newInstance stores a message in the arguments, onCreate reads it
 * back, and onCreateView binds the text and starts a Lottie animation. When the animation ends,
 * the sheet dismisses itself and then notifies the optional DismissListener.
 */
package com.seldenix.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.seldenix.R;
import com.seldenix.helper.DebugLog;

public class SuccessSheetFragment extends BottomSheetDialogFragment {

    private View rootView;
    private Activity activity;
    private TextView messageText;
    /**
     * Defaults to empty. getString yields null when the key is absent, and TextUtils.isEmpty
     * treats null and empty alike, so the layout's own text then stays.
     */
    private String message = "";
    private LottieAnimationView animationView;
    private DismissListener dismissListener;

    public static SuccessSheetFragment newInstance(String message){
        SuccessSheetFragment successSheetFragment = new SuccessSheetFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        successSheetFragment.setArguments(args);
        return successSheetFragment;
    }

    public void setDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    /**
     * Applies the app's bottom-sheet dialog style to the dialog this fragment creates.
     */
    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();

        Bundle argument = getArguments();
        if(argument != null){
            message = argument.getString("message");
        }

        DebugLog.Logger.logError("SuccessSheetFragment", "message - "+message);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.success_sheet_fragment, container, false);
        bindViews();

        startSuccessAnimation();
        return rootView;
    }

    private void bindViews(){
        messageText = rootView.findViewById(R.id.msg_txt);

        animationView = rootView.findViewById(R.id.success_view);
        // The listener is attached in bindViews, before startSuccessAnimation plays, so the end
        // event cannot be missed.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismisses only while the fragment has an activity and is showing. dismiss()
                // throws if it is called after the host has saved its state; the catch drops that,
                // and the listener is then skipped because its call follows dismiss.
                if(activity != null && isVisible()){
                    try {
                        dismiss();

                        if(dismissListener != null){
                            dismissListener.onDismiss();
                        }
                    }catch (Exception e){}
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        if(!TextUtils.isEmpty(message)){
            messageText.setText(message);
        }
    }

    private void startSuccessAnimation(){
        animationView.playAnimation();
    }

    /**
     * Package-private, so only classes in this package can implement it; it is called after
     * dismiss once the animation ends.
     */
    interface DismissListener{
        void onDismiss();
    }
}
