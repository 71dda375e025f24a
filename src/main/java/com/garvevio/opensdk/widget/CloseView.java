/*
 * Draws a close button as a translucent black disc with a light "×" glyph, and always measures
 * itself as a 22dp square whatever the measure specs say.
 */
package com.garvevio.opensdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garvevio.opensdk.util.SdkUtils;

public class CloseView extends View {
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final Context context;

    private int size;

    public CloseView(Context context) {
        this(context, null);
    }

    public CloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        fillPaint = new Paint();
        strokePaint = new Paint();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        this.size = SdkUtils.dpToPx(context, 22);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int cx = getWidth() / 2;
        int cy = cx;
        // A 10dp radius inside the 22dp box leaves about 1dp clear around the disc; cy reuses the
        // width, which works because onMeasure keeps the view square.
        int radius = SdkUtils.dpToPx(context, 10);
        fillPaint.setColor(Color.parseColor("#80000000"));


        canvas.drawCircle(cx, cy, radius, fillPaint);

        int textSize = SdkUtils.dpToPx(context, 20);


        strokePaint.setStrokeWidth(0);
        strokePaint.setColor(Color.parseColor("#f1f1f1"));
        strokePaint.setTextSize(textSize);
        // The glyph starts a quarter of the width in, with its baseline a third of the text size
        // below centre; at 66px wide with 60px text, x is 16 and y is 53.
        canvas.drawText("×", cx / 2, cx + textSize / 3, strokePaint);

        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }
}
