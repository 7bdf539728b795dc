/*
 * Stand-in for com.daasuu.bl.BubbleLayout (daasuu BubbleLayout library, not served by any registry
 * here). Only what the app uses: a FrameLayout that frames its child as a speech bubble, a rounded
 * rectangle with an arrow at the bottom centre, drawn behind the child.
 */
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bubblePath = new Path();
    private final RectF bodyRect = new RectF();
    private final float cornerRadius;
    private final float arrowWidth;
    private final float arrowHeight;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Corner, arrow and stroke sizes and the white fill are fixed here, and attrs only reaches
        // FrameLayout; the library reads its bl_ attributes from attrs for these.
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 8 * density;
        arrowWidth = 16 * density;
        arrowHeight = 8 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.LTGRAY);
        // The child sits inside the body, clear of the corners and above the arrow.
        int inset = (int) cornerRadius;
        setPadding(getPaddingLeft() + inset, getPaddingTop() + inset,
                getPaddingRight() + inset, getPaddingBottom() + inset + (int) arrowHeight);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = strokePaint.getStrokeWidth() / 2;
        bodyRect.set(half, half, w - half, h - half - arrowHeight);
        float centreX = w / 2f;
        float r = cornerRadius;
        RectF corner = new RectF();
        // One outline, clockwise from the top-left corner, with the arrow in the bottom edge.
        bubblePath.reset();
        bubblePath.moveTo(bodyRect.left + r, bodyRect.top);
        bubblePath.lineTo(bodyRect.right - r, bodyRect.top);
        corner.set(bodyRect.right - 2 * r, bodyRect.top, bodyRect.right, bodyRect.top + 2 * r);
        bubblePath.arcTo(corner, 270, 90);
        bubblePath.lineTo(bodyRect.right, bodyRect.bottom - r);
        corner.set(bodyRect.right - 2 * r, bodyRect.bottom - 2 * r, bodyRect.right, bodyRect.bottom);
        bubblePath.arcTo(corner, 0, 90);
        bubblePath.lineTo(centreX + arrowWidth / 2, bodyRect.bottom);
        bubblePath.lineTo(centreX, bodyRect.bottom + arrowHeight);
        bubblePath.lineTo(centreX - arrowWidth / 2, bodyRect.bottom);
        bubblePath.lineTo(bodyRect.left + r, bodyRect.bottom);
        corner.set(bodyRect.left, bodyRect.bottom - 2 * r, bodyRect.left + 2 * r, bodyRect.bottom);
        bubblePath.arcTo(corner, 90, 90);
        bubblePath.lineTo(bodyRect.left, bodyRect.top + r);
        corner.set(bodyRect.left, bodyRect.top, bodyRect.left + 2 * r, bodyRect.top + 2 * r);
        bubblePath.arcTo(corner, 180, 90);
        bubblePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(bubblePath, fillPaint);
        canvas.drawPath(bubblePath, strokePaint);
        super.onDraw(canvas);
    }
}
