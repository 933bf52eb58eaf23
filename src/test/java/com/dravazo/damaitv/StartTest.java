/*
 * Drives the app as a TV user would, through a Device, checking three things: the splash hands
 * over to Home exactly once, Home's tab bar moves between its four tabs, and Back on the tab bar
 * needs two presses to leave. Each step either waits for what the screen shows or runs the clock
 * for a set time so that late callbacks can land.
 */
package com.dravazo.damaitv;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dravazo.damaitv.activity.HomeActivity;
import com.dravazo.damaitv.activity.WelcomeActivity;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.dataprovider.HistoryProvider;
import com.dravazo.damaitv.iap.LiveIapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start, the four tabs and leaving the app. */
@RunWith(DeviceRunner.class)
public class StartTest {

    private final Device device = new Device();

    @Test
    public void splashShowsVersionThenHomeOpensOnceWithLiveRows() {
        Activity splash = device.launch();
        assertTrue(splash instanceof WelcomeActivity);
        // The version is read from the splash itself, before it hands over to Home.
        assertEquals("版本：1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        device.waitFor(() -> device.top() instanceof HomeActivity);
        // the purchase service answers the splash after Home has opened
        ((LiveIapManager) ReflectionHelpers.getField(splash, "welcomIapManager")).disableAllPurchases();
        // Running the clock for a second gives the splash's late answer time to start another
        // Home, if it were going to. The stack check that follows then proves Home opened only
        // once.
        device.run(1000);
        assertEquals(1, device.stack.size());
        assertTrue(Device.texts().containsAll(Arrays.asList("综合", "卫视", "体育", "北京卫视")));
    }

    @Test
    public void tabBarSwitchesBetweenLiveVodHistoryAndSearch() {
        HistoryBean watched = new HistoryBean();
        watched.setAddTime(System.currentTimeMillis());
        watched.setTvId(101);
        watched.setTvName("综合频道");
        // The History tab must list this entry under today's date.
        HistoryProvider.getInstance().addItem(watched);
        device.home();
        assertTrue(Device.texts().contains("卫视"));
        // Home opens with the focus on the tab bar, so each RIGHT press moves one tab along: first
        // VOD, then History, then Search.
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.waitFor(() -> Device.texts().containsAll(Arrays.asList("电视剧", "电影", "动漫", "山河故园")));
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Today in the JVM's default zone, the same day the entry's addTime was taken on above.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        device.waitFor(() -> Device.texts().containsAll(Arrays.asList(today, "综合频道")));
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.waitFor(() -> Device.texts().containsAll(Arrays.asList("A", "9", "热门推荐", "山河故园")));
    }

    @Test
    public void backOnTheTabBarAsksOnceThenLeaves() {
        device.home();
        device.key(KeyEvent.KEYCODE_BACK);
        // The first BACK only shows the toast and leaves Home in place.
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof HomeActivity);
        device.key(KeyEvent.KEYCODE_BACK);
        // The second BACK finishes Home, and after 100 ms no activity is left on top.
        device.run(100);
        assertNull(device.top());
    }
}
