/*
 * Stand-in for com.hsalf.smilerating.SmileRating (hsalf SmileRating library, not served by any
 * registry here). Only what the app uses: a row of five faces, numbered 1 (worst) to 5 (best) as
 * the caller implies (it calls 3 the middle smile); tapping a face or setSelectedSmile selects it,
 * and getRating returns the selected face's number (0 while none is selected).
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    private static final String[] FACES = {
            "\uD83D\uDE21", "\uD83D\uDE1E", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE00"};
    private int selectedSmile;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < FACES.length; i++) {
            TextView face = new TextView(context);
            face.setText(FACES[i]);
            face.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            face.setGravity(Gravity.CENTER);
            final int smile = i + 1;
            face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedSmile(smile);
                }
            });
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelection();
    }

    /** Selects face number smile (1 to 5); any other number clears the selection. */
    public void setSelectedSmile(int smile) {
        selectedSmile = smile >= 1 && smile <= FACES.length ? smile : 0;
        showSelection();
    }

    public int getRating() {
        return selectedSmile;
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View face = getChildAt(i);
            boolean selected = i + 1 == selectedSmile;
            face.setSelected(selected);
            face.setAlpha(selected ? 1f : 0.4f);
        }
    }
}
