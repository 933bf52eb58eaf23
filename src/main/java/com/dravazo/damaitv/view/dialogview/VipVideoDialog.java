/*
 * A full-screen, focusable popup with a tip line, a description, a confirm line, a positive button
 * and an optional negative button. The constructor stores the texts and inflates the layout.
 * setViewFeature then fills the views, can highlight the start of the tip, and hides the negative
 * button when it has no text. After setOnBtnClicklistener, a click on either button is reported
 * and marks the dialog answered. dismiss reports a dismissal without a press only while neither
 * button has been clicked.
 */
package com.dravazo.damaitv.view.dialogview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.view.TypeFaceTextView;

public class VipVideoDialog extends PopupWindow {

    public enum DialogBg {
        VIP, D
    }

    private TypeFaceTextView tipsTextView;

    /**
     * Set by either button's click and never cleared, so after one click no later dismiss reports
     * onDismissWithoutPressBtn.
     */
    private boolean isPressBtn = false;
    private TypeFaceTextView desTextview;
    private TypeFaceTextView confirmTextview;
    private TypeFaceTextView positiveTextView;
    private TypeFaceTextView negativeTextView;

    private RelativeLayout positiveLayout;
    private RelativeLayout negativeLayout;

    private LinearLayout bg;
    private Context ctx;
    private View container;
    private OnBtnClickListener listener;

    private String tips;
    private String des;
    private String confirm;
    private String positiveTxt;
    private String negativeTxt;


    public VipVideoDialog(Context context, String tips, String des,
                          String confirm, String positiveTxt, String negativeTxt,
                          DialogBg dialogBg,boolean isHighlightTips) {
        this.ctx = context;
        this.tips = tips;
        this.des = des;
        this.confirm = confirm;
        this.positiveTxt = positiveTxt;
        this.negativeTxt = negativeTxt;
        init();
        // init must come first because setViewFeature writes into the views it looks up.
        setViewFeature(tips, des, confirm, positiveTxt, negativeTxt, dialogBg,isHighlightTips);
    }

    private void setViewFeature(String tips, String des, String confirm, String positiveTxt, String negtiveTxt, DialogBg dialogBg, boolean isHighlightTips) {

        SpannableString ss = new SpannableString(tips);
        // Highlighting styles characters 0 and 1, so tips must then be at least two characters
        // long or setSpan throws.
        if (isHighlightTips) {
            // Both spans cover the range 0 to 2 with exclusive flags, so text inserted at either
            // end would not take on the color or the size.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#CCBA0D")), 0,
                    2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new RelativeSizeSpan(1.25f), 0,
                    2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字号为原来的1.25倍
        }
        tipsTextView.setText(ss);
        desTextview.setText(des);
        confirmTextview.setText(confirm);
        positiveTextView.setText(positiveTxt);
        // With no text the whole negative button is hidden, so it can take neither focus nor a
        // click.
        if (negtiveTxt == null) {
            negativeLayout.setVisibility(View.GONE);
        }
        // An empty string is not null, so it leaves the button visible with blank text; only a
        // null text hides it.
        negativeTextView.setText(negtiveTxt);
        positiveLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Each label is opaque white while its button is focused and white with alpha
                    // 0x88 otherwise; each listener recolors only its own label.
                    positiveTextView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    positiveTextView.setTextColor(Color.parseColor("#88FFFFFF"));
                }
            }
        });
        negativeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    negativeTextView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    negativeTextView.setTextColor(Color.parseColor("#88FFFFFF"));
                }
            }
        });

        this.setContentView(container);
        // A non-null background lets the popup answer the back key and outside touches on older
        // platforms; being focusable routes D-pad keys to it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.update();
    }

    private void init() {
        container = LayoutInflater.from(ctx).inflate(
                R.layout.view_dialog_buy, null);

        tipsTextView = (TypeFaceTextView) container.findViewById(R.id.tv_vipdialog_tip);


        desTextview = (TypeFaceTextView) container.findViewById(R.id.des);


        confirmTextview = (TypeFaceTextView) container.findViewById(R.id.confirm);


        positiveTextView = (TypeFaceTextView) container
                .findViewById(R.id.tv_vipdialog_positive);
        negativeTextView = (TypeFaceTextView) container
                .findViewById(R.id.tv_vipdialog_negative);


        positiveLayout = (RelativeLayout) container
                .findViewById(R.id.rl_vipdialog_positive);
        negativeLayout = (RelativeLayout) container
                .findViewById(R.id.rl_vipdialog_negative);

        bg = (LinearLayout) container.findViewById(R.id.content);
    }

    public void showWindow() {
        this.showAtLocation(container, Gravity.CENTER, 0, 0);
    }

    public void setOnBtnClicklistener(final OnBtnClickListener listener) {
        this.listener = listener;
        positiveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flagged before the callback, so a dismiss made inside the listener already
                // counts as a press; neither click closes the popup itself.
                isPressBtn = true;
                listener.onPositiveBtnClick();

            }
        });

        // Registered even when the negative layout is GONE; a GONE view gets no clicks, so in that
        // case only the positive path can fire.
        negativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPressBtn = true;
                listener.onNegativeBtnClick();

            }
        });
    }

    @Override
    public void dismiss() {
        // Covers the back key, outside touches and direct calls alike.
        if (!isPressBtn) {
            if (null != listener) {
                listener.onDismissWithoutPressBtn();
            }
        }
        super.dismiss();
    }

    public interface OnBtnClickListener {
        void onPositiveBtnClick();

        void onNegativeBtnClick();

        void onDismissWithoutPressBtn();
    }


}
