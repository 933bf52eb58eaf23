/*
 * Exercises the Live tab, the live and look-back players, the EPG panel and network loss with
 * Device's emulated keys, clock and media player. The helpers are used in a fixed order: liveTab
 * puts focus on a known channel tile, play starts that tile as a subscriber and waits for loading
 * to end, and programmes opens the playing channel's EPG list. Key counts in the tests depend on
 * that starting focus. Subscription is switched through the static DamaiTVApp.isFree. History is
 * read back through HistoryProvider's query listener, and network changes are faked by swapping
 * the ConnectivityManager's active network and broadcasting CONNECTIVITY_ACTION.
 */
package com.dravazo.damaitv;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravazo.damaitv.activity.HomeActivity;
import com.dravazo.damaitv.activity.LiveFullActivity;
import com.dravazo.damaitv.adapter.LiveListAdapter;
import com.dravazo.damaitv.adapter.LiveMainRecyclerviewAdapter;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.amazonplayer.exoplayer.ReViewPlayerActivity;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.bean.LiveAllTagEntity;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.bean.ProgramBean;
import com.dravazo.damaitv.dataprovider.HistoryProvider;
import com.dravazo.damaitv.dataprovider.LiveProvider;
import com.dravazo.damaitv.utils.DateFormatUtil;
import com.dravazo.damaitv.view.player.ReViewSeekBarControllerview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Live tab, the live player, its EPG, look-back and a network drop. */
@RunWith(DeviceRunner.class)
public class LiveTest {

    private final Device device = new Device();

    /** Home with focus on the Live tab's fourth channel, 综艺频道 (zh4). */
    private void liveTab() {
        device.home();
        // One DOWN from Home's first focus lands on the fourth channel. The assertion pins that
        // start so later D-pad counts reach the expected tiles.
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList("综艺频道"), Device.texts(Device.frontWindow().findFocus()));
    }

    /** Plays the focused channel as a subscriber, once its stream is prepared. */
    private OnePlayerActivity play() {
        // The flag must be set before CENTER, because the subscription check runs when the tile is
        // pressed.
        DamaiTVApp.isFree = true;
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // lv_load turning GONE is taken as the stream having been prepared.
        device.waitFor(() -> device.top() instanceof OnePlayerActivity
                && device.top().findViewById(R.id.lv_load).getVisibility() == View.GONE);
        return (OnePlayerActivity) device.top();
    }

    /** Opens the EPG of the playing channel and returns its programme list. */
    private ListView programmes() {
        // RIGHT is sent only once the channel selector is visible. Sent earlier, the key would
        // reach other views.
        device.waitFor(() -> device.top().findViewById(R.id.ll_channel_select).isShown());
        device.run(500); // both EPG requests (the Live tab's and the player's) are answered
        // RIGHT moves from the channel selector to the programme list.
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        return device.top().findViewById(R.id.program_view);
    }

    private static int picture(View tile) {
        // getCreatedFromResId returns the resource id a drawable was made from, or -1 when it came
        // from elsewhere, such as a downloaded logo.
        return shadowOf(((ImageView) tile.findViewById(R.id.image_cover)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theLiveTabShowsARowPerTypeWithLogosNamesAndAMoreTile() {
        liveTab();
        assertTrue(Device.texts().containsAll(Arrays.asList("综合", "卫视", "体育", "综合频道", "北京卫视", "体育赛事")));
        View tile = Device.frontWindow().findFocus();
        device.waitFor(() -> picture(tile) == -1); // the logo fetched from tvlogo, no longer the placeholder
        // Seven RIGHT presses from the fourth tile reach the eleventh, which is the last item of
        // this row's adapter.
        for (int i = 3; i < 10; i++) {
            device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        View more = Device.frontWindow().findFocus();
        // The row's adapter holds 11 items, and the last of them is the more tile.
        assertEquals(11, ((RecyclerView) more.getParent()).getAdapter().getItemCount());
        assertEquals(R.drawable.live_more, picture(more));
        // The more tile has only its picture, with no text.
        assertEquals(Arrays.asList(), Device.texts(more));
    }

    @Test
    public void aRowReusedForATypeWithoutChannelsShowsOnlyThatType() {
        device.home();
        // Rows are built by hand: row 0 has the first type's channels, and row 1 has the second
        // type with an empty channel list.
        SparseArray<LiveAllTagEntity> rows = new SparseArray<>();
        for (int i = 0; i < 2; i++) {
            rows.put(i, new LiveAllTagEntity());
            rows.get(i).setTypeName(LiveProvider.getInstance().getLiveTypeData().get(i).getTypeName());
            rows.get(i).setPageContent(i == 0 ? LiveProvider.getInstance().getLiveData().get(0) : new ArrayList<>());
        }
        LiveMainRecyclerviewAdapter tab = new LiveMainRecyclerviewAdapter(rows, device.top(), false, false, null);
        // A single holder is bound to row 0 and then rebound to row 1. This checks that an empty
        // row clears the channel adapter left by the earlier bind.
        LiveMainRecyclerviewAdapter.ViewHolder holder = tab.onCreateViewHolder(null, 0);
        tab.onBindViewHolder(holder, 0);
        tab.onBindViewHolder(holder, 1);
        LiveListAdapter list = new LiveListAdapter(rows, device.top(), false, false, null);
        // The ListView adapter gets the same check by converting row 0's view into row 1.
        for (View row : Arrays.asList(holder.itemView, list.getView(1, list.getView(0, null, null), null))) {
            assertEquals("卫视", ((TextView) row.findViewById(R.id.tv_app_recommended)).getText().toString());
            // A null adapter on the horizontal list means no channel tiles are shown.
            assertNull(((RecyclerView) row.findViewById(R.id.mrv_HorizontalListView)).getAdapter());
        }
    }

    @Test
    public void aChannelPlaysForASubscriberAndAsksAnUnpaidUserToSubscribe() {
        liveTab();
        // With the flag unset, CENTER opens the subscription dialog instead of the player, and
        // BACK closes it while Home stays on top.
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Device.texts(Device.frontWindow()).containsAll(Arrays.asList("订阅提示", "此内容需要订阅后观看")));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.top() instanceof HomeActivity);
        OnePlayerActivity player = play();
        assertEquals("综艺频道", ((LiveBean) player.getIntent().getSerializableExtra("LiveBean")).getTvName());
        assertEquals("http://live.media.example/live/zh4/index.m3u8", device.playing());
        assertTrue(device.video().isPlaying());
        // isFilm false marks this as live playback rather than an album.
        assertFalse(player.isFilm());
    }

    @Test
    public void theMoreTileListsEachTypesChannelsAndPlaysOne() {
        liveTab();
        // The flag is set so that the more tile, which is not gated here, opens LiveFullActivity
        // directly.
        DamaiTVApp.isFree = true;
        for (int i = 3; i < 10; i++) {
            device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(device.top() instanceof LiveFullActivity);
        ListView types = device.top().findViewById(R.id.type_list);
        RecyclerView grid = device.top().findViewById(R.id.content_list);
        assertEquals(Arrays.asList("综合", "卫视", "体育"), Device.texts(types));
        // The first type's channels load after the screen opens, so the test waits for all 12 of
        // them.
        device.waitFor(() -> grid.getAdapter().getItemCount() == 12);
        assertTrue(Device.texts(grid).containsAll(Arrays.asList("综合频道", "农业频道")));
        // DOWN on the type list selects "卫视", and its 13 channels replace the grid.
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, types.getSelectedItemPosition());
        device.waitFor(() -> grid.getAdapter().getItemCount() == 13);
        assertTrue(Device.texts(grid).contains("北京卫视"));
        // RIGHT moves focus into the grid. The flag is then cleared to show that channels here are
        // gated too.
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        DamaiTVApp.isFree = false;
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Device.texts(Device.frontWindow()).contains("订阅提示"));
        device.key(KeyEvent.KEYCODE_BACK);
        DamaiTVApp.isFree = true;
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        device.waitFor(() -> device.top() instanceof OnePlayerActivity);
        // The first "卫视" channel plays the ws1 stream.
        assertEquals("http://live.media.example/live/ws1/index.m3u8", device.playing());
    }

    @Test
    public void theLivePlayerPausesResumesAndLeavesOnASecondBackIntoHistory() {
        // Recorded first so the history check can tell this run's entry from older ones.
        long start = System.currentTimeMillis();
        liveTab();
        play();
        // CENTER toggles between pause and play.
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(device.video().isPlaying());
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(device.video().isPlaying());
        // The first BACK only shows a toast and keeps the player; the second one leaves.
        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次返回键退出播放", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof OnePlayerActivity);
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitFor(() -> device.top() instanceof HomeActivity);
        device.run(500); // the entry is written in the background
        AtomicReference<List<HistoryBean>> history = new AtomicReference<>();
        // The listener is set before loadData so the callback is caught. The AtomicReference
        // carries the list out of the lambda.
        HistoryProvider.getInstance().setQueryAllListener(history::set);
        HistoryProvider.getInstance().loadData();
        device.waitFor(() -> history.get() != null);
        // The entry must match the played channel's id, name and stream, with an addTime no
        // earlier than this test's start.
        assertTrue(history.get().stream().anyMatch(b -> b.getTvId() == 104 && b.getAddTime() >= start
                && b.getTvName().equals("综艺频道") && b.getLiveUrl().equals("http://live.media.example/live/zh4/index.m3u8")));
    }

    @Test
    public void theEpgListsTodayAtTheRunningProgrammeAndPickingADateRefillsIt() {
        liveTab();
        play();
        ListView programmes = programmes();
        assertTrue(programmes.isShown());
        // The test guide gives each day 8 programmes.
        assertEquals(8, programmes.getCount());
        // The list opens with the running programme selected. Guide times are in seconds, hence
        // the division by 1000.
        ProgramBean.DateListEpgBean.TvEpgBean running = (ProgramBean.DateListEpgBean.TvEpgBean) programmes.getSelectedItem();
        long now = System.currentTimeMillis() / 1000;
        assertTrue(running.getStarttime() <= now && now < running.getEndtime());
        assertTrue(Device.texts(programmes.getSelectedView()).contains("直播中"));
        // From the programme list, RIGHT shows the date list, and a second RIGHT moves focus onto
        // it.
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        ListView dates = device.top().findViewById(R.id.time_list);
        assertTrue(dates.isShown());
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(dates.hasFocus());
        String today = DateFormatUtil.formatDateCN(System.currentTimeMillis());
        assertEquals(today, dates.getSelectedItem());
        // UP selects the day before. The programme list is refilled with that day's 8 entries, and
        // none of them is marked running.
        device.key(KeyEvent.KEYCODE_DPAD_UP);
        String yesterday = DateFormatUtil.formatDateCN(System.currentTimeMillis() - 24 * 3600 * 1000);
        assertEquals(yesterday, dates.getSelectedItem());
        assertEquals(8, programmes.getCount());
        assertEquals(yesterday, ((ProgramBean.DateListEpgBean.TvEpgBean) programmes.getItemAtPosition(0)).getEpg_date());
        assertFalse(Device.texts(programmes).contains("直播中"));
    }

    @Test
    public void anEndedProgrammePlaysFromItsLookBackUrlThenLiveReturns() {
        liveTab();
        play();
        programmes();
        // CENTER on the running programme only gives the "请稍后" toast, since it has not ended.
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("请稍后", ShadowToast.getTextOfLatestToast());
        // Two RIGHTs reach the date list, UP picks yesterday, and LEFT returns to the programme
        // list; the date list then hides.
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.key(KeyEvent.KEYCODE_DPAD_UP);
        device.key(KeyEvent.KEYCODE_DPAD_LEFT);
        device.waitFor(() -> !device.top().findViewById(R.id.time_list).isShown());
        ListView programmes = device.top().findViewById(R.id.program_view);
        // The selection is a programme from yesterday, so it has ended and can be replayed.
        ProgramBean.DateListEpgBean.TvEpgBean ended = (ProgramBean.DateListEpgBean.TvEpgBean) programmes.getSelectedItem();
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The confirmation dialog names the programme, and CENTER accepts it.
        assertTrue(Device.texts(Device.frontWindow()).contains("确定回看《" + ended.getTitle() + "》吗？"));
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        device.waitFor(() -> device.top() instanceof ReViewPlayerActivity
                && device.top().findViewById(R.id.lv_load).getVisibility() == View.GONE);
        // The look-back URL is the date without dashes followed by the show time without colons,
        // then .m3u8.
        assertEquals("http://live.media.example/lb/zh4/" + ended.getEpg_date().replace("-", "")
                + ended.getShowtime().replace(":", "") + ".m3u8", device.playing());
        assertTrue(device.video().getDuration() > 0);
        // the seek bar has the programme's length as soon as it plays
        assertEquals(device.video().getDuration(),
                ((ReViewSeekBarControllerview) device.top().findViewById(R.id.rl_control)).getVideoDurtion());
        // After RIGHT, the test waits until playback has passed 5000 ms.
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.waitFor(() -> device.video().getCurrentPosition() >= 5000);
        // paused by the user, it stays paused while the screen is away and when it comes back
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // pause and resume on the top entry of device.stack stand for the screen going away and
        // coming back.
        device.stack.get(device.stack.size() - 1).pause();
        assertFalse(device.video().isPlaying());
        device.stack.get(device.stack.size() - 1).resume();
        assertFalse(device.video().isPlaying());
        // Two BACKs leave the look-back player, and the live stream of the same channel plays
        // again.
        device.key(KeyEvent.KEYCODE_BACK);
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitFor(() -> device.top() instanceof OnePlayerActivity);
        assertEquals("http://live.media.example/live/zh4/index.m3u8", device.playing());
    }

    @Test
    public void aNetworkDropShowsTheErrorAndPausesUntilTheNetworkReturns() {
        liveTab();
        play();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored afterwards.
        NetworkInfo up = cm.getActiveNetworkInfo();
        // A null active network means no connection. The broadcast plus a 100 ms run lets the
        // player's receiver react.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.run(100);
        assertTrue(Device.texts(Device.frontWindow()).contains("网络连接已断开，请检查网络"));
        assertFalse(device.video().isPlaying());
        shadowOf(cm).setActiveNetworkInfo(up);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.run(100);
        assertFalse(Device.texts().contains("网络连接已断开，请检查网络"));
        assertTrue(device.video().isPlaying());
        // a stall report (audio not playing) leaves the screen free at once, and playback comes back
        long reported = System.currentTimeMillis();
        // The stall report is raised through the shadow of VideoView's private mMediaPlayer.
        shadowOf((MediaPlayer) ReflectionHelpers.getField(device.video(), "mMediaPlayer")).invokeInfoListener(MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING, 0);
        // The handler must return within a second, so it does no long blocking work on the main
        // thread.
        assertTrue(System.currentTimeMillis() - reported < 1000);
        // Playback is expected to resume on its own after the stall report.
        device.run(2500);
        device.waitFor(() -> device.video().isPlaying());
    }

    @Test
    public void aChannelWithoutAnEpgSaysLookBackIsUnavailable() {
        // A history entry for a channel that has no guide, written directly to the provider.
        HistoryBean watched = new HistoryBean();
        watched.setAddTime(System.currentTimeMillis());
        watched.setTvId(205);
        watched.setTvName("江苏卫视");
        watched.setLiveUrl("http://live.media.example/live/ws5/index.m3u8");
        HistoryProvider.getInstance().addItem(watched);
        device.home();
        // Two RIGHTs move to the History tab; the test waits until today's header and the entry
        // are shown.
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        device.waitFor(() -> Device.texts().containsAll(Arrays.asList(today, "江苏卫视")));
        // DOWN enters the entries, then LEFT is pressed up to 10 times until "江苏卫视" has focus.
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 10 && !Device.texts(Device.frontWindow().findFocus()).contains("江苏卫视"); i++) {
            device.key(KeyEvent.KEYCODE_DPAD_LEFT); // the newest entry comes first
        }
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        device.waitFor(() -> device.top() instanceof OnePlayerActivity);
        // One second lets the failed guide request come back before RIGHT asks for the EPG.
        device.run(1000);
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("服务器异常，暂时不能进行回看", ShadowToast.getTextOfLatestToast());
        // a guide whose today holds no programme says the same
        ProgramBean.DateListEpgBean empty = new ProgramBean.DateListEpgBean();
        empty.setDate(DateFormatUtil.formatDateCN(System.currentTimeMillis()));
        empty.setTvEpg(new ArrayList<>());
        ProgramBean guide = new ProgramBean();
        guide.setDateListEpg(Arrays.asList(empty));
        ((OnePlayerActivity) device.top()).mReviewListener.update(Arrays.asList(guide));
        // The toast record is reset so the assertion sees a fresh toast, not the earlier identical
        // one.
        ShadowToast.reset();
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("服务器异常，暂时不能进行回看", ShadowToast.getTextOfLatestToast());
    }
}
