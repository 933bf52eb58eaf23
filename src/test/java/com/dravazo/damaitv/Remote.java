package com.dravazo.damaitv;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;



import static org.junit.Assert.assertTrue;

/** The user's hand on the remote for the tests: open a Home tab, move the focus to what is shown and press it. */
class Remote {

    private final Device device;

    Remote(Device device) {
        this.device = device;
    }

    /** Starts the app, waits for Home and opens tab n (0 Live, 1 VOD, 2 History, 3 Search) once it shows the text. */
    void home(int n, String shown) {
        device.home();
        tab(n, shown);
    }

    /** Goes up to the tab bar, along it to tab n, and down into its content once it shows the text. */
    void tab(int n, String shown) {
        Gallery tabs = device.top().findViewById(R.id.gallery);
        for (int i = 0; i < 10 && !tabs.hasFocus(); i++) {
            device.key(KeyEvent.KEYCODE_DPAD_UP);
        }
        for (int i = 0; i < 4 && tabs.getSelectedItemPosition() != n; i++) {
            device.key(n > tabs.getSelectedItemPosition() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        device.waitFor(() -> shows(shown));
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    /** Moves the focus with the arrow keys (sideways first) onto what shows the text, then presses CENTER. */
    void press(String text) {
        for (int i = 0; i < 30 && !shown(text).hasFocus(); i++) {
            int[] from = new int[2];
            int[] to = new int[2];
            Device.frontWindow().findFocus().getLocationOnScreen(from);
            shown(text).getLocationOnScreen(to);
            device.key(to[0] > from[0] ? KeyEvent.KEYCODE_DPAD_RIGHT : to[0] < from[0] ? KeyEvent.KEYCODE_DPAD_LEFT
                    : to[1] > from[1] ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        assertTrue(text + " takes the focus", shown(text).hasFocus());
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Whether the front activity, or a window over it, shows the text. */
    boolean shows(String text) {
        for (int i = Device.windows().size() - 1; i >= 0; i--) {
            if (find(Device.windows().get(i), text) != null) {
                return true;
            }
            if (Device.windows().get(i) == device.top().getWindow().getDecorView()) {
                return false;
            }
        }
        return false;
    }

    /** The view that shows the text, or its focusable parent, in the front activity or a window over it. */
    View shown(String text) {
        assertTrue(text + " is shown", shows(text));
        for (int i = Device.windows().size() - 1; ; i--) {
            View v = find(Device.windows().get(i), text);
            while (v != null && !v.isFocusable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null) {
                return v;
            }
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
