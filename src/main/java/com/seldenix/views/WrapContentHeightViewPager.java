/*
 * A ViewPager whose height follows its first child instead of filling the space it is given,
 * unless the parent demands an exact height.
 */
package com.seldenix.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Child 0 is measured again with the pager's own specs so that its measured height can be
        // used; with no child, the height resolves to 0 unless the spec is exact.
        View current = getChildAt(0);
        if (current != null) {
            current.measure(widthMeasureSpec , heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), resolveHeight(heightMeasureSpec, current));
    }

    private int resolveHeight(int measureSpec, View current) {
        int result = 0;

        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        // An EXACTLY spec wins outright; otherwise the child's height is used, capped under
        // AT_MOST. For example, a child of 620 under AT_MOST 500 gives 500, and under UNSPECIFIED
        // gives 620.
        if (specMode == View.MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = current != null ? current.getMeasuredHeight() : 0;
            if (specMode == View.MeasureSpec.AT_MOST) {
                //Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
