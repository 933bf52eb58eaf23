/*
 * Draws its image clipped to a rounded rectangle whose 6 dp corner radius is converted to pixels.
 */
package com.dravazo.damaitv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角海报: 绘制时裁成圆角矩形
 */
public class RoundedImageView extends ImageView {

    private static final float RADIUS_DP = 6;
    private final Path mPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: at density 2 the radius is 12 px.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        mPath.reset();
        // The path is rebuilt only when the size changes, not on every draw.
        mPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // save/restore keep the clip limited to this view's own drawing.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
