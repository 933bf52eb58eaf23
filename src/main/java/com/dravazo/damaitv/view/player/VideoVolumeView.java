package com.dravazo.damaitv.view.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Draws a vertical volume track. All offsets are raw pixels, with no density scaling.
 */
public class VideoVolumeView extends RelativeLayout{
    private  final int VOLUME = 290;//实际高度
    private  final int DELTAY = 76;//距离左上角距离
    private  final int DELTAX = 30;//线左右偏移
    private float volume;
    private TextView volumeTextView ;
    private Paint yellowPaint=new Paint();
    private Paint grayPaint=new Paint();

    public VideoVolumeView(Context context) {
        super(context);
        initView();
    }

    public VideoVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView(){
        // A layout draws nothing of its own unless told to, so onDraw would never run.
        setWillNotDraw(false);
        volumeTextView = new TextView(getContext());
        volumeTextView.setTextSize(28);
        volumeTextView.setTextColor(Color.WHITE);
        volumeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        volumeTextView.setText("");

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        param.topMargin =28;
        addView(volumeTextView,param);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        yellowPaint.setStrokeWidth(2);
        yellowPaint.setColor(Color.rgb(241, 185, 15));
        // The second line starts at the same top and ends at VOLUME*volume below it, so it covers
        // the track from the top down by the stored fraction.
        canvas.drawLine(DELTAX, DELTAY, DELTAX, DELTAY+VOLUME, yellowPaint);
        grayPaint.setStrokeWidth(2);
        grayPaint.setColor(Color.GRAY);
        canvas.drawLine(DELTAX, DELTAY, DELTAX, VOLUME*volume+DELTAY, grayPaint);
    }

    /**
     * The volume is clamped to 0..1 and stored inverted as 1-volume, and the gray part is drawn
     * from that stored value. For example, 0.25 stores 0.75, shows "25" and draws gray down to y
     * 293.5.
     */
    public void setVolume(float volume) {
        if(volume > 1.0f)//声音大于100%
            this.volume = 0;
        else if(volume < 0)//声音小于0%
            this.volume = 1.0f;
        else
            this.volume = 1-volume;
        volumeTextView.setText(""+Math.round((1-this.volume)*100));
        // 通知重新绘制
        invalidate();
    }

    /** 返回音量*/
    public float getVolume() {
        return 1-volume;
    }
}
