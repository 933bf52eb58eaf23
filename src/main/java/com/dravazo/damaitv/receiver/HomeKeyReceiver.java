/*
 * Turns the system-dialogs-closing broadcast into a home-key callback, firing the listener only
 * when the reason extra says the home key was pressed.
 */
package com.dravazo.damaitv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Home 键广播 (ACTION_CLOSE_SYSTEM_DIALOGS, reason = homekey)
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public interface HomeKeyListener {
        void onPressedHomeKey();
    }

    private final HomeKeyListener mListener;

    public HomeKeyReceiver(HomeKeyListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constants sit on the left of equals, so a missing action or a missing reason extra
        // gives false instead of a NullPointerException.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            mListener.onPressedHomeKey();
        }
    }
}
