/*
 * A full-screen, focusable popup reporting a network error, with one positive button. The
 * constructor inflates the layout, looks up its views, fills in the texts and sets up the window;
 * showWindow then centers it. Once a listener is set, a click on the positive button is reported
 * and marks the dialog as answered. After that, a dismiss no longer reports a dismissal without a
 * button press.
 */
package com.dravazo.damaitv.view.dialogview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.view.TypeFaceTextView;

public class NetErrorDialog extends PopupWindow {


    private TypeFaceTextView tipsTextView;

    /**
     * Set by the positive click and never cleared, so after one click any later dismiss of this
     * instance skips onDismissWithoutPressBtn.
     */
    private boolean isPressBtn = false;
    private TypeFaceTextView desTextview;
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
    private TypeFaceTextView confirmTextview;


    public NetErrorDialog(Context context, String tips, String des,
                          String positiveTxt) {
        this.ctx = context;
        this.tips = tips;
        this.des = des;
        this.positiveTxt = positiveTxt;
        // init must run first because setViewFeature writes to the views it looks up.
        init();
        setViewFeature(tips, des, positiveTxt);
    }

    private void setViewFeature(String tips, String des, String positiveTxt) {
        tipsTextView.setText(new SpannableString(tips));
        desTextview.setText(des);
        positiveTextView.setText(positiveTxt);
        positiveLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Focused shows opaque white; unfocused uses the same white with alpha 0x88,
                    // dimming the label.
                    positiveTextView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    positiveTextView.setTextColor(Color.parseColor("#88FFFFFF"));
                }
            }
        });



        this.setContentView(container);
        // A non-null background lets a PopupWindow react to the back key and outside touches on
        // older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so that D-pad and back key events go to the popup rather than to the window
        // beneath it.
        this.setFocusable(true);
        this.update();
    }

    private void init() {
        container = LayoutInflater.from(ctx).inflate(
                R.layout.view_dialog_neterror, null);

        tipsTextView = (TypeFaceTextView) container.findViewById(R.id.tv_vipdialog_tip);


        desTextview = (TypeFaceTextView) container.findViewById(R.id.des);


        positiveTextView = (TypeFaceTextView) container
                .findViewById(R.id.tv_vipdialog_positive);


        positiveLayout = (RelativeLayout) container
                .findViewById(R.id.rl_vipdialog_positive);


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
                // Flagged before the callback, so if the listener dismisses the popup, dismiss
                // already sees the button as pressed. The click itself does not close the popup.
                isPressBtn = true;
                listener.onPositiveBtnClick();

            }
        });


    }
    @Override
    public void dismiss() {
        // dismiss runs for the back key and outside touches as well as for direct calls, so the
        // no-press callback covers each of these.
        if (!isPressBtn) {
            if (null != listener) {
                listener.onDismissWithoutPressBtn();
            }
        }
        super.dismiss();
    }


    public interface OnBtnClickListener {
        void onPositiveBtnClick();

        void onDismissWithoutPressBtn();
    }

}
