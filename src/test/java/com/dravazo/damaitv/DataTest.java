/*
 * Drives the app's data providers the way its screens do and checks what the served content
 * yields: start-up catalogue and channel lists, initial-letter search, a channel's programme
 * guide, VOD playlist dispatch with local serving, and watch history. Results arrive through
 * listeners, so each test stores them in an AtomicReference and lets Device step the main looper
 * until they appear. Each test starts from fresh provider singletons.
 */
package com.dravazo.damaitv;

import android.os.Environment;

import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.bean.LiveTypeBean;
import com.dravazo.damaitv.bean.ProgramBean;
import com.dravazo.damaitv.constants.AppConstant;
import com.dravazo.damaitv.dataprovider.HistoryProvider;
import com.dravazo.damaitv.dataprovider.LiveProvider;
import com.dravazo.damaitv.dataprovider.ReviewProvider;
import com.dravazo.damaitv.dataprovider.SearchKeywordProvider;
import com.dravazo.damaitv.dataprovider.SearchRecommendProvider;
import com.dravazo.damaitv.dataprovider.VodProvider;
import com.dravazo.damaitv.http.JsonObjectRequestManager;
import com.dravazo.damaitv.service.dispatch.DispatchUrl;
import com.dravazo.damaitv.service.nano.NanoHttpServer;
import com.dravazo.damaitv.utils.DateFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data layer as the screens use it: start-up loads, search, EPG, VOD dispatch, history. */
@RunWith(DeviceRunner.class)
public class DataTest {

    private final Device device = new Device();

    /**
     * Maps each bean to its displayed name; any bean that is not an album, channel or channel type
     * is cast to FirstClassBean, so another type throws ClassCastException.
     */
    private static List<String> names(List<?> beans) {
        List<String> names = new ArrayList<>();
        for (Object b : beans) {
            names.add(b instanceof AlbumBean ? ((AlbumBean) b).getAlbumName() : b instanceof LiveBean
                    ? ((LiveBean) b).getTvName() : b instanceof LiveTypeBean ? ((LiveTypeBean) b).getTypeName()
                    : ((FirstClassBean) b).getFirstclassName());
        }
        return names;
    }

    @Test
    public void catalogueChannelsAndRecommendationsLoadAtStart() {
        AtomicReference<List<List<AlbumBean>>> albums = new AtomicReference<>();
        AtomicReference<List<List<LiveBean>>> channels = new AtomicReference<>();
        // The category names are asserted inside the listener, on whichever thread delivers them;
        // only the lists are handed back for the checks below.
        VodProvider.getInstance().addAllVideoListener((categories, lists) -> {
            assertEquals(Arrays.asList("电视剧", "电影", "动漫"), names(categories));
            albums.set(lists);
        });
        LiveProvider.getInstance().addAllChannelListener((types, lists) -> {
            assertEquals(Arrays.asList("综合", "卫视", "体育"), names(types));
            channels.set(lists);
        });
        // This second load overlaps the one begun at start-up; the checks below expect the
        // listeners still to see the complete lists.
        VodProvider.getInstance().loadVodData(); // loaded again while the start-up load is on its way
        device.waitFor(() -> albums.get() != null && channels.get() != null);
        // Album counts per category, in order: 12 TV series, 12 films and 11 animations.
        assertEquals(Arrays.asList(12, 12, 11), Arrays.asList(albums.get().get(0).size(), albums.get().get(1).size(), albums.get().get(2).size()));
        assertEquals("山河故园", albums.get().get(0).get(0).getAlbumName());
        assertEquals(13, channels.get().get(1).size());
        assertEquals("北京卫视", channels.get().get(1).get(0).getTvName());
        assertEquals(6, SearchRecommendProvider.getInstance().getSeasrchRecommendData().size());
    }

    @Test
    public void searchMatchesInitialsAndNothingElse() {
        AtomicReference<List<String>> found = new AtomicReference<>();
        // Channel names come first, then album names, and a null list counts as empty, so a search
        // with no match gives an empty list rather than leaving found null.
        SearchKeywordProvider.getInstance().setListener((albumList, liveList) -> {
            List<String> all = new ArrayList<>(names(liveList == null ? new ArrayList<>() : liveList));
            all.addAll(names(albumList == null ? new ArrayList<>() : albumList));
            found.set(all);
        });
        assertEquals(Arrays.asList("山河故园"), search(found, "SH"));
        // WS matches channels and albums alike, 14 names across both lists.
        assertEquals(14, search(found, "WS").size());
        assertTrue(found.get().containsAll(Arrays.asList("北京卫视", "家和万事兴")));
        assertTrue(search(found, "XYZQ").isEmpty());
        assertTrue(search(found, "SH GY").isEmpty()); // the keyboard's space key: no album has these initials
        assertEquals(Arrays.asList("家和万事兴"), search(found, "家和"));
        // Clearing found first means that any answer to the cancelled request below would show up
        // as a non-null value.
        found.set(null);
        SearchKeywordProvider.getInstance().loadData("SH", 50);
        JsonObjectRequestManager.getManager().removeAllJsonObjectRequest(); // its answer is dropped
        // A full second is allowed for a late answer; found must stay null, so
        // removeAllJsonObjectRequest keeps the listener from being called.
        device.run(1000);
        assertNull(found.get());
    }

    @Test
    public void channelEpgHasTodayWithTheRunningProgramme() {
        AtomicReference<List<ProgramBean>> epg = new AtomicReference<>();
        ReviewProvider.getInstance().setListener(epg::set);
        ReviewProvider.getInstance().getAlbumReviewData("zh1");
        device.waitFor(() -> epg.get() != null);
        assertEquals("zh1", epg.get().get(0).getEpgCode());
        // Programme start and end times are compared in seconds, so the clock in milliseconds is
        // divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        boolean running = false;
        for (ProgramBean.DateListEpgBean day : epg.get().get(0).getDateListEpg()) {
            if (day.getDate().equals(DateFormatUtil.formatDateCN(System.currentTimeMillis()))) {
                for (ProgramBean.DateListEpgBean.TvEpgBean p : day.getTvEpg()) {
                    // A programme is running when start <= now < end; for example, with start 1000
                    // and end 2000 it counts at now 1999 but not at 2000.
                    running |= p.getStarttime() <= now && now < p.getEndtime();
                }
            }
        }
        assertTrue(running);
    }

    @Test
    public void vodStreamIsDispatchedAndServedLocally() throws Exception {
        AtomicReference<File> written = new AtomicReference<>();
        DispatchUrl dispatch = new DispatchUrl(RuntimeEnvironment.getApplication());
        dispatch.setDownloadCompleteListener(new DispatchUrl.DownloadCompleteListener() {
            @Override
            public void onComplete(File m3u8File) {
                written.set(m3u8File);
            }

            @Override
            public void onYodDrmComplete(String m3u8url) {
            }
        });
        // Dispatch runs asynchronously; onComplete with the written playlist file ends the wait,
        // and the other callback is left empty.
        dispatch.formatUrl("http://api.media.example/dispatch/101/2");
        device.waitFor(() -> written.get() != null);
        assertEquals(new File(AppConstant.WEB_ROOT + "video.m3u8"), written.get());
        String playlist = new String(Files.readAllBytes(written.get().toPath()), StandardCharsets.UTF_8);
        assertTrue(playlist.contains("http://data.video.global.cdn.example/vod/101/2/0.ts"));
        // The local server serves WEB_ROOT, and fetching its play URL must return the file's exact
        // text; finally stops the server even if that check fails.
        NanoHttpServer server = new NanoHttpServer(AppConstant.WEB_ROOT);
        server.startServer();
        try {
            assertEquals(playlist, new String(new URL(server.getPlayUrl().toString()).openStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            server.stopServer();
        }
        // In the second round the same dispatch must fail to open its output file, show 打开文件失败 in
        // a window, and never call onComplete.
        written.set(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // nowhere to write the playlist
        dispatch.formatUrl("http://api.media.example/dispatch/101/2");
        device.waitFor(() -> Device.texts().contains("打开文件失败"));
        assertNull(written.get());
    }

    @Test
    public void watchHistoryKeepsOneEntryPerAlbumAndChannel() throws Exception {
        AtomicReference<List<HistoryBean>> all = new AtomicReference<>();
        HistoryProvider history = HistoryProvider.getInstance();
        history.setQueryAllListener(all::set);
        HistoryBean album = new HistoryBean();
        album.setAddTime(1000);
        album.setAlbumId(9101);
        album.setSeq(3);
        history.addItem(album);
        HistoryBean channel = new HistoryBean();
        channel.setAddTime(2000);
        channel.setTvId(9201);
        history.addItem(channel);
        // Gives both addItem calls 300 ms of running before loadData reads the history.
        device.run(300);
        history.loadData(); // as the History page does when it opens: each call runs on a thread of its own
        // count matches an entry by album id 9101 or channel id 9201, so exactly 2 means one entry
        // for each.
        device.waitFor(() -> all.get() != null && count(all.get(), 9101, 9201) == 2);
        HistoryBean later = new HistoryBean();
        later.setAddTime(3000);
        later.setAlbumId(9101);
        later.setSeq(4);
        history.addItem(later);
        device.run(300);
        history.loadData();
        // A second entry for album 9101, with seq 4, must replace the first: there are still 2
        // entries, and one of them has seq 4.
        device.waitFor(() -> count(all.get(), 9101, 9201) == 2 && all.get().stream().anyMatch(b -> b.getSeq() == 4));
        AtomicReference<HistoryBean> one = new AtomicReference<>();
        history.setQueryOneListener((bean, id) -> one.set(bean));
        // Looks up album 9101 as VOD history; the answer must carry the latest seq, 4.
        history.queryOne(HistoryProvider.VIDEO_TYPE_VOD, 9101);
        device.waitFor(() -> one.get() != null);
        assertEquals(4, one.get().getSeq());
        HistoryBean last = new HistoryBean();
        last.setAddTime(4000);
        last.setAlbumId(9101);
        last.setSeq(5);
        // The 300 ms sleep keeps the monitor held long enough that the item's work is still held
        // back when the sleep ends; the wait below then checks that the item lands once the lock
        // is released.
        synchronized (history) { // a query still running holds the history, and the new item's steps wait on it
            history.addItem(last);
            Thread.sleep(300);
        }
        // No loadData call comes before this wait, so it passes only if a list holding seq 5
        // reaches the query-all listener without one.
        device.waitFor(() -> count(all.get(), 9101, 9201) == 2 && all.get().stream().anyMatch(b -> b.getSeq() == 5));
    }

    /** Searches for a keyword and waits for the answer that the listener puts in found. */
    private List<String> search(AtomicReference<List<String>> found, String keyword) {
        found.set(null);
        SearchKeywordProvider.getInstance().loadData(keyword, 50);
        device.waitFor(() -> found.get() != null);
        return found.get();
    }

    private static long count(List<HistoryBean> beans, int albumId, int tvId) {
        // An entry is counted once, even if it matches both ids.
        return beans.stream().filter(b -> b.getAlbumId() == albumId || b.getTvId() == tvId).count();
    }
}
