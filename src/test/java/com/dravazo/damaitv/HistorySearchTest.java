/*
 * Drives Home's History and Search tabs through the shared Device and Remote helpers, then checks
 * what the tabs show and what a pressed tile opens. History entries are written straight to
 * HistoryProvider by watched, which then polls the history DAO until that row exists, so a tab
 * opened afterwards can list it. Across this file, Remote index 2 is used for History and index 3
 * for Search. The first test checks the day-grouped order, cover pictures and which player a
 * channel or an album entry resumes; the other two cover the keyword keys, the results grid and
 * the subscriber gate on channel results.
 */
package com.dravazo.damaitv;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dravazo.damaitv.activity.DetailActivity;
import com.dravazo.damaitv.activity.HomeActivity;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.AlbumVideoBean;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.dao.HistoryDBHelper;
import com.dravazo.damaitv.dataprovider.HistoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Watch history and search by initials, through Home's History and Search tabs. */
@RunWith(DeviceRunner.class)
public class HistorySearchTest {

    private final Device device = new Device();
    private final Remote remote = new Remote(device);

    /** Puts an entry in the history as the players do, and waits until it is stored. */
    private static void watched(long addTime, int albumId, String albumName, int seq, int tvId, String tvName) throws Exception {
        HistoryBean bean = new HistoryBean();
        bean.setAddTime(addTime);
        bean.setAlbumId(albumId);
        bean.setAlbumName(albumName);
        // An albumId of 0 is how a channel-only entry is written here: it gets an empty picture,
        // while an album gets a cover per id, so id 101 gives .../album/101.png, which the first
        // test reads back.
        bean.setPicUrl(albumId == 0 ? "" : "http://pic.media.example/album/" + albumId + ".png");
        bean.setSeq(seq);
        // The index is the zero-based episode position, so seq 5 is stored as index 4, the value
        // the player later receives.
        bean.setIndex(seq - 1);
        bean.setResumeTime(60000);
        bean.setTvId(tvId);
        bean.setTvName(tvName);
        bean.setTvLogo(tvId == 0 ? "" : "http://pic.media.example/logo/" + tvId + ".png");
        bean.setLiveUrl(tvId == 0 ? "" : "http://live.media.example/live/ws1/index.m3u8");
        HistoryProvider.getInstance().addItem(bean);
        // addTime is the key polled for: up to 500 tries 10 ms apart, about five seconds. If the
        // row never appears this returns quietly and a later assertion fails instead.
        for (int i = 0; i < 500 && HistoryDBHelper.getInstance(DamaiTVApp.getInstance()).getHistoryDao()
                .queryForEq("addTime", addTime).isEmpty(); i++) {
            Thread.sleep(10);
        }
    }

    /** The picture a tile is given to show. */
    private String picture(String title) {
        // The cover view's tag is a Map whose "image" entry is the URL the tile was asked to load,
        // so the test checks the request without any picture being fetched.
        return (String) ((Map<?, ?>) remote.shown(title).findViewById(R.id.image_cover).getTag()).get("image");
    }

    private String searchBox() {
        return ((TextView) device.top().findViewById(R.id.search)).getText().toString();
    }

    private List<String> results() {
        return Device.texts(device.top().findViewById(R.id.resultView));
    }

    @Test
    public void historyShowsTheNewestFirstByDayAndResumesTheChannelOrTheEpisode() throws Exception {
        long now = System.currentTimeMillis();
        // A full day back puts this entry under its own date header, so the list shows two
        // headers.
        long yesterday = now - 24 * 3600 * 1000L;
        watched(yesterday, 0, null, 0, 101, "综合频道");
        watched(now - 60000, 101, "山河故园", 5, 0, null);
        watched(now, 0, null, 0, 201, "北京卫视");
        remote.home(2, "北京卫视");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Expected: today's header, the newest channel, the album from a minute earlier,
        // yesterday's header, then yesterday's channel.
        List<String> order = Arrays.asList(day.format(new Date(now)), "北京卫视", "山河故园", day.format(new Date(yesterday)), "综合频道");
        // other tests' entries share the device's history
        assertEquals(order, Device.texts().stream().filter(order::contains).collect(Collectors.toList()));
        assertEquals("http://pic.media.example/logo/201.png", picture("北京卫视"));
        assertEquals("http://pic.media.example/album/101.png", picture("山河故园"));

        // A channel entry opens the live player with a LiveBean carrying the stored name and
        // stream URL.
        remote.press("北京卫视");
        device.waitFor(() -> device.top() instanceof OnePlayerActivity);
        LiveBean channel = (LiveBean) device.top().getIntent().getSerializableExtra("LiveBean");
        assertEquals("北京卫视", channel.getTvName());
        assertEquals("http://live.media.example/live/ws1/index.m3u8", channel.getLiveurl());
        // The live player leaves only on a second BACK, as LiveTest checks, so two presses are
        // needed to reach Home.
        device.key(KeyEvent.KEYCODE_BACK);
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitFor(() -> device.top() instanceof HomeActivity);

        remote.tab(2, "山河故园");
        remote.press("山河故园");
        // An album entry opens its detail page; "1-10" being shown is waited for before "播放" is
        // pressed.
        device.waitFor(() -> device.top() instanceof DetailActivity && remote.shows("1-10"));
        remote.press("播放");
        device.waitFor(() -> device.top() instanceof OnePlayerActivity);
        AlbumVideoBean episode = (AlbumVideoBean) device.top().getIntent().getSerializableExtra("AlbumVideoBean");
        assertEquals("山河故园 第5集", episode.getName());
        // The resume position comes from the history entry: seq 5 was stored as index 4.
        assertEquals(4, device.top().getIntent().getIntExtra("index", -1));
        device.waitFor(() -> "http://127.0.0.1:8080/video.m3u8".equals(device.playing()));
    }

    @Test
    public void theKeysBuildTheKeywordAndTheGridShowsChannelsThenAlbumsOrTheRecommendations() {
        remote.home(3, "热门推荐");
        remote.press("D");
        remote.press("S");
        // Letter keys append lowercase initials, so D then S gives "ds".
        assertEquals("ds", searchBox());
        device.waitFor(() -> Device.texts().contains("搜索结果"));
        // Channel results are listed before album results.
        assertEquals(Arrays.asList("电视剧频道", "都市之光"), results());
        // "ds9" matches nothing: a toast appears and the recommendations, with "山河故园" first,
        // replace the results.
        remote.press("9");
        device.waitFor(() -> Device.texts().contains("热门推荐"));
        assertEquals("没有找到您搜索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals("山河故园", results().get(0));
        // "退格" drops the last character, so the keyword is "ds" again and its results come back.
        remote.press("退格");
        assertEquals("ds", searchBox());
        device.waitFor(() -> results().contains("电视剧频道"));
        remote.press("清空");
        assertEquals("", searchBox());
    }

    @Test
    public void aResultOpensTheAlbumOrPlaysTheChannelOnlyForASubscriber() {
        remote.home(3, "热门推荐");
        remote.press("D");
        remote.press("S");
        device.waitFor(() -> results().contains("电视剧频道"));
        // With the subscriber flag unset, a channel result opens the "订阅提示" dialog; the 500 ms run
        // shows that no player starts behind it.
        remote.press("电视剧频道");
        device.waitFor(() -> remote.shows("订阅提示"));
        device.run(500);
        assertTrue(device.top() instanceof HomeActivity);
        remote.press("取消");
        device.waitFor(() -> !remote.shows("订阅提示"));

        // An album result opens its detail page without the dialog.
        remote.press("都市之光");
        device.waitFor(() -> device.top() instanceof DetailActivity && remote.shows("都市之光"));
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitFor(() -> device.top() instanceof HomeActivity);

        // isFree is the static subscriber flag; once it is set, the same channel result goes
        // straight to the player.
        DamaiTVApp.isFree = true;
        remote.press("电视剧频道");
        device.waitFor(() -> device.top() instanceof OnePlayerActivity);
        assertEquals("电视剧频道", ((LiveBean) device.top().getIntent().getSerializableExtra("LiveBean")).getTvName());
    }
}
