/*
 * Fills one polygon with the qrcode_bg colour on each draw. Its corners come from a square size
 * and the view's measured width. The size comes from the widthAndHeight layout attribute (200 px
 * if unset), or it is passed to the code constructor.
 */
package com.telnelia.lifetk.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telnelia.lifetk.R;

public class QRCodeBg extends View {

    int widthAndHeight;

    /**
     * The chained constructor first reads the attribute, then the width given here replaces it.
     */
    public QRCodeBg(Context context, int width, Activity activity) {
        this(context, null);
        this.widthAndHeight = width;
    }

    public QRCodeBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeBg(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QRCodeBg);
        widthAndHeight = typedArray.getDimensionPixelSize(R.styleable.QRCodeBg_widthAndHeight, 200);
        typedArray.recycle();
    }

    private void initView(Context context, int width, Activity activity) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.qrcode_bg));

        Path path = new Path();
        path.moveTo(widthAndHeight, 0);
        // The cast comes before the division so the slope is about 0.436 and not the integer 0.
        float degree = (float)48/110;
        // Example: measured width 1080 and size 200 put this corner at y = (1080 - 200) * 48 / 110
        // = 384 on the right edge.
        path.lineTo(getMeasuredWidth(), (getMeasuredWidth() - widthAndHeight) * degree);
        path.lineTo(getMeasuredWidth(), getMeasuredWidth() * degree + widthAndHeight);
        path.lineTo(0, widthAndHeight);
        path.lineTo(widthAndHeight, widthAndHeight);
        path.close();

        canvas.drawPath(path, paint);
    }
}
