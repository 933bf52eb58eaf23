package com.dravazo.damaitv;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dravazo.damaitv.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric (run by DeviceRunner), for the tests and the start: the network-up
 * sticky broadcast, the media player (it fetches what a video view is given), keys to
 * the front window, idling the main looper while work runs, and starting the activities the app starts.
 */
public class Device {

    /** The app's activities, oldest first; the last one is in front. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Device() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> fetch(ReflectionHelpers.getField(ds, "dataSource")));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // at one place for the whole run, as the app keeps its path in a constant
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
        // a remote control, no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // the user has granted what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A media URI answers when its server sends it; a playlist's #EXTINF durations make the length. */
    static ShadowMediaPlayer.MediaInfo fetch(String uri) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            if (c.getResponseCode() != 200) {
                throw new IllegalArgumentException(uri + " answered " + c.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(out);
            }
            double seconds = 0;
            Matcher m = Pattern.compile("#EXTINF:([0-9.]+)").matcher(out.toString("UTF-8"));
            while (m.find()) {
                seconds += Double.parseDouble(m.group(1));
            }
            return new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(uri + " did not answer", e);
        }
    }

    /** Creates the manifest's launcher activity, as the home screen of the device does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Starts the app and waits for its Home screen, once its loads are in. */
    public Activity home() {
        launch();
        waitFor(() -> top() instanceof HomeActivity);
        run(1000);
        return top();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        ComponentName c = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        if (c == null) {
            System.out.println("no activity answers " + intent);
            return top();
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            front().pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty()) {
            stop(front());
        }
        stack.add(next);
        return next.get();
    }

    /** Opens the activities the app has started. */
    private void startStarted() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(started);
        }
    }

    /**
     * Stops an activity; as on the device, its window's surfaces go first and its window is hidden, and
     * both come back when it shows again.
     */
    private static void stop(ActivityController<? extends Activity> activity) {
        surfaces(activity.get().getWindow().getDecorView(), false);
        activity.stop();
        activity.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
    }

    private static void surfaces(View v, boolean shown) {
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                if (shown) {
                    c.surfaceCreated(holder);
                } else {
                    c.surfaceDestroyed(holder);
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            surfaces(((ViewGroup) v).getChildAt(i), shown);
        }
    }

    private ActivityController<? extends Activity> front() {
        return stack.get(stack.size() - 1);
    }

    /** The activity in front, or null once the app has left. */
    public Activity top() {
        return stack.isEmpty() ? null : front().get();
    }

    /** Lets the app run for the given time: the main looper follows the clock, started activities open. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds, for at most 30 s. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            step();
        }
    }

    private void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // the clock moves on, and what is due runs; a task that posts itself again (an animation) waits
        // for the next slice of time, as on a real looper
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > SystemClock.uptimeMillis()) {
                break;
            }
            looper.runOneTask();
        }
        // the front window that takes keys has the window focus
        List<View> windows = windows();
        View front = windows.isEmpty() ? null : frontOf(windows);
        for (View w : windows) {
            if (w.hasWindowFocus() != (w == front)) {
                w.getViewRootImpl().windowFocusChanged(w == front);
            }
        }
        startStarted();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> gone = stack.get(i);
            if (!gone.get().isFinishing()) {
                continue;
            }
            boolean wasFront = i == stack.size() - 1;
            stack.remove(i);
            if (wasFront) {
                stop(gone.pause());
            }
            gone.destroy();
            if (wasFront && !stack.isEmpty()) {
                ShadowActivity shadow = shadowOf(gone.get());
                try {
                    shadowOf(top()).receiveResult(gone.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // the activity below did not ask for a result
                }
                surfaces(front().restart().resume().visible().get().getWindow().getDecorView(), true);
            }
        }
    }

    /** Presses and releases a remote-control key on the front window, as the device sends it. */
    public void key(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            if (!stack.isEmpty()) {
                stop(front().userLeaving().pause());
            }
            run(50);
            return;
        }
        // through the window's input stages, as the system delivers keys: they leave touch mode and move focus
        step();
        Object window = frontWindow().getViewRootImpl();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            ReflectionHelpers.callInstanceMethod(window, "dispatchInputEvent",
                    ReflectionHelpers.ClassParameter.from(InputEvent.class, new KeyEvent(now, now, action, keyCode, 0)));
        }
        // what the key starts opens before the network answers what the key asked for
        startStarted();
        run(50);
    }

    /** The video view of the front screen (a player's surface_view). */
    public VideoView video() {
        return top().findViewById(R.id.surface_view);
    }

    /** What the front screen's video view is given to play. */
    public String playing() {
        return String.valueOf((Object) ReflectionHelpers.getField(video(), "mUri"));
    }

    /** The windows on screen, bottom first. */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View v : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (v.isShown()) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** The top window that takes keys: a focusable popup over the activity, or the activity. */
    public static View frontWindow() {
        return frontOf(windows());
    }

    private static View frontOf(List<View> windows) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams p = windows.get(i).getLayoutParams();
            if (!(p instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) p).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return windows.get(i);
            }
        }
        throw new IllegalStateException("no window");
    }

    /** The texts shown in every window, top window last. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View w : windows()) {
            texts.addAll(texts(w));
        }
        return texts;
    }

    /** The texts shown inside one view. */
    public static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        collect(v, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
