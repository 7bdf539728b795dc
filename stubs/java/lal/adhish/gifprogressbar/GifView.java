/*
 * Stand-in for lal.adhish.gifprogressbar.GifView (GifProgressBar library, not served by any
 * registry here). Only what the app uses: a loading indicator that shows the drawable resource
 * given to setImageResource and turns it round while the view is on screen (it does not decode
 * GIF frames).
 */
package lal.adhish.gifprogressbar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class GifView extends ImageView {
    private final ObjectAnimator spin;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spin = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
        spin.setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateSpin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateSpin();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateSpin();
    }

    /** Turns only while there is an image and the view (with all its parents) is shown. */
    private void updateSpin() {
        // Called from super's constructor, before spin is set.
        if (spin == null) {
            return;
        }
        boolean run = getDrawable() != null && isAttachedToWindow() && isShown();
        if (run && !spin.isStarted()) {
            spin.start();
        } else if (!run && spin.isStarted()) {
            spin.cancel();
            setRotation(0f);
        }
    }
}
