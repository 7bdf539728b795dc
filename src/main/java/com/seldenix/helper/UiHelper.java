/*
 * Small static view helpers: keep the soft keyboard hidden for an activity's window, strike
 * through a TextView's text, and build a two-layer color drawable that shows a colored border
 * around a content color.
 */
package com.seldenix.helper;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.WindowManager;
import android.widget.TextView;

public class UiHelper {
    public static void hideSoftInputAlways(Activity context) {
        // Sets the window's soft input state so the keyboard stays hidden when the window gains
        // focus.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void strikeThrough(TextView textView) {
        if (textView != null) {
            // OR-ing keeps the view's existing paint flags; a null view is ignored.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Layer 0 fills the whole bounds with the stroke color and layer 1 draws the content color on
     * top of it; with insets of 2, 0, 0, 2 pixels, a 2-pixel stroke band shows on the left and
     * bottom edges only.
     */
    public static LayerDrawable createInsetLayerDrawable(int contentColorCode, int strokeColorCode,
                                                         int left, int top, int right, int bottom) {
        Drawable backgroundDrawable = new ColorDrawable(strokeColorCode);
        Drawable contentDrawable = new ColorDrawable(contentColorCode);

        Drawable[] drawables = new Drawable[2];
        drawables[0] = backgroundDrawable;
        drawables[1] = contentDrawable;

        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // Inset the content layer so the stroke layer below shows at its edges
        layerDrawable.setLayerInset(1, left, top, right, bottom);
        return layerDrawable;
    }
}
