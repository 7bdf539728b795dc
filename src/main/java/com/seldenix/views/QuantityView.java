/*
 * A number stepper with minus and plus buttons on either side of a text field. Each constructor
 * stores its context and attributes, then inflates the layout and reads the styled attributes for
 * range, text size, colours and background. A button click parses the shown number, steps it by
 * one and passes it through setNumber with notification on. setNumber keeps the value within the
 * minimum and maximum, and dispatchChange then calls the click listener every time but the change
 * listener only when the stored value really moved. For example, with a maximum of 5 and 5 shown,
 * plus clamps 6 back to 5, so only the click listener runs.
 */
package com.seldenix.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.R;

public class QuantityView extends RelativeLayout {

    private OnDownloadClickListener clickListener;
    private OnDownloadChangeListener downloadChangeListener;
    /**
     * context, attributeSet and defStyleAttr are set before initView because it reads them; the
     * one-argument constructor leaves attributeSet null and defStyleAttr 0, so every styled
     * attribute falls back to its default.
     */
    private Context context;
    private AttributeSet attributeSet;
    private int defStyleAttr;
    private int minValue;
    private int maxValue;
    private int number;
    /**
     * Value held before the last setNumber; it is compared with number to decide whether
     * onValueChange fires.
     */
    private int previousNumber;
    private View rootView;
    private Button decrementButton;
    private Button incrementButton;


    private TextView numberDownloader;


    public QuantityView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributeSet = attrs;
        initView();
    }

    public QuantityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attributeSet = attrs;
        this.defStyleAttr = defStyleAttr;
        initView();
    }

    private void initView() {
        rootView = this;

        inflate(context, R.layout.quantity_view_layout, this);

        Resources res = getResources();

        int mainBackgroundColor = res.getColor(R.color.colorPrimary);
        int textColor = res.getColor(R.color.colorText);
        Drawable drawable = res.getDrawable(R.drawable.quantity_background);

        // Values come from the ElegantNumberButton styleable by index. The minimum defaults to 0,
        // the maximum to Integer.MAX_VALUE, the text size to 13 and the colours to the app's
        // primary and text colours.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet,
                R.styleable.ElegantNumberButton, defStyleAttr, 0);
        minValue = attributes.getInt(3, 0);
        maxValue = attributes.getInt(2, Integer.MAX_VALUE);
        float textSize = attributes.getDimension(5, 13);
        int backgroundColor = attributes.getColor(0,
                mainBackgroundColor);
        int mainTextColor = attributes.getColor(4,
                textColor);
        Drawable mainBackground = attributes.getDrawable(1);

        decrementButton = (Button) findViewById(R.id.subtract_btn);
        incrementButton = (Button) findViewById(R.id.add_btn);

        numberDownloader = (TextView) findViewById(R.id.number_counter);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

        decrementButton.setTextColor(mainTextColor);
        incrementButton.setTextColor(mainTextColor);
        numberDownloader.setTextColor(mainTextColor);

        decrementButton.setTextSize(textSize);
        incrementButton.setTextSize(textSize);
        numberDownloader.setTextSize(textSize);

        // A background drawable set in XML replaces the default quantity background, and the
        // configured background colour is then applied to it as a colour filter.
        if (mainBackground != null) {
            drawable = mainBackground;
        }

        assert drawable != null;
        drawable.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC));

        // Newer SDK levels use setBackground and older ones the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 16) {
            layout.setBackground(drawable);
        } else {
            layout.setBackgroundDrawable(drawable);
        }

        numberDownloader.setText(String.valueOf(minValue));
        // Both start at the minimum, so the first change reports the minimum as its old value.
        this.previousNumber = this.number = minValue;

        decrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shown text, which always matches number because setNumber writes the
                // text each time.
                int previousValue = Integer.valueOf(numberDownloader.getText().toString());
                setNumber(String.valueOf(previousValue - 1), true);
            }
        });

        incrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int previousValue = Integer.valueOf(numberDownloader.getText().toString());
                setNumber(String.valueOf(previousValue + 1), true);
            }
        });

        // Recycled only after every attribute has been read.
        attributes.recycle();
    }

    private void dispatchChange(View view) {
        if (this.clickListener != null) {
            this.clickListener.onClick(view);
        }

        if (this.downloadChangeListener != null &&
                this.previousNumber != this.number) {
            this.downloadChangeListener.onValueChange(this,
                    this.previousNumber, this.number);
        }
    }

    public String getNumber() {
        return String.valueOf(number);
    }

    /**
     * Records the old value, then clamps to the maximum before the minimum, so with minValue above
     * maxValue the result is minValue. For example, with a range of 1 to 10, "0" becomes 1 and
     * "12" becomes 10. This overload does not notify listeners.
     */
    public void setNumber(String number) {
        this.previousNumber = this.number;
        this.number = Integer.parseInt(number);
        if (this.number > maxValue) {
            this.number = maxValue;
        }
        if (this.number < minValue) {
            this.number = minValue;
        }
        this.numberDownloader.setText(String.valueOf(this.number));
    }

    public void setNumber(String number, boolean notifyChange) {
        setNumber(number);
        if (notifyChange) {
            dispatchChange(this);
        }
    }

    /**
     * An overload with its own listener type; it does not replace the View click listener, and it
     * is called on every notifying setNumber, including one where clamping leaves the value
     * unchanged.
     */
    public void setOnClickListener(OnDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnValueChangeListener(OnDownloadChangeListener onDownloadChangeListener) {
        this.downloadChangeListener = onDownloadChangeListener;
    }

    /**
     * Only the bounds change; the shown value is not clamped again until the next setNumber.
     */
    public void setRange(Integer from, Integer to) {
        this.minValue = from;
        this.maxValue = to;
    }

    public interface OnDownloadChangeListener {
        /**
         * Notifies the listener that the number has changed.
         *
         * @param view      The view that was changed.
         * @param oldValue  The old value of the number.
         * @param newValue  The new value of the number.
         */
        void onValueChange(QuantityView view, int oldValue, int newValue);
    }

    public interface OnDownloadClickListener {
        void onClick(View view);
    }
}
