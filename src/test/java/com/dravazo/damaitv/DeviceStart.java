/*
 * Runs the app on the Robolectric device and drives it from standard input, one command a line,
 * until input ends or no activity is left. Each key or wait is followed by 300 ms more running.
 * show then prints the front activity, the focused view and all window texts, and saves a numbered
 * PNG of the screen. The first shot, screen-0, is taken after launch and one second of running.
 */
package com.dravazo.damaitv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The start: runs the app on the Robolectric device with the content stand-in. Reads remote-control
 * keys from standard input, one a line (up, down, left, right, center, back, home, wait N seconds),
 * and after each prints the front screen and writes its screenshot to target/screen-N.png.
 * The test command does not run it (see README).
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStart {

    @Test
    public void start() throws IOException {
        Device device = new Device();
        device.launch();
        device.run(1000);
        int shot = 0;
        show(device, shot++);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && device.top() != null) {
            // The line is lower-cased and split on whitespace, so "Wait 2" works; a blank line
            // leaves an empty first word and falls to the unknown case.
            String[] word = line.trim().toLowerCase().split("\\s+");
            switch (word[0]) {
                case "up": device.key(KeyEvent.KEYCODE_DPAD_UP); break;
                case "down": device.key(KeyEvent.KEYCODE_DPAD_DOWN); break;
                case "left": device.key(KeyEvent.KEYCODE_DPAD_LEFT); break;
                case "right": device.key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
                case "center": device.key(KeyEvent.KEYCODE_DPAD_CENTER); break;
                case "back": device.key(KeyEvent.KEYCODE_BACK); break;
                case "home": device.key(KeyEvent.KEYCODE_HOME); break;
                // Seconds may be fractional: "wait 2.5" runs 2500 ms.
                case "wait": device.run((long) (Double.parseDouble(word[1]) * 1000)); break;
                // continue skips the extra run and the screenshot, so shot numbers stay
                // consecutive.
                default: System.out.println("unknown key: " + line); continue;
            }
            device.run(300);
            show(device, shot++);
        }
    }

    private static void show(Device device, int shot) throws IOException {
        System.out.println("== " + (device.top() == null ? "(the app has left)" : device.top().getClass().getSimpleName()));
        if (device.top() == null) {
            return;
        }
        View focus = Device.frontWindow().findFocus();
        System.out.println("focus: " + (focus == null ? "none" : describe(focus)));
        System.out.println("texts: " + String.join(" | ", Device.texts()));
        List<View> windows = Device.windows();
        // The bitmap takes the bottom window's size, and windows are drawn bottom first so that
        // popups land over the activity.
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : windows) {
            w.draw(canvas);
        }
        String file = "target/screen-" + shot + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static String describe(View v) {
        // Appends # and the view id's resource entry name when the view has an id, and nothing
        // otherwise.
        String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
        return v.getClass().getSimpleName() + id + " " + Device.texts(v);
    }
}
