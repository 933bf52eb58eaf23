/*
 * Tests the video-on-demand paths with remote keys: the VOD tab's rows on Home, a whole category's
 * grid (VodFullActivity), the category pager (MoreDetailActivity), album details and the player.
 * The helpers build on each other. vodRow reaches a row, openCategory and openAlbum go on from it,
 * and openFocused presses CENTER and waits for the next screen to show the focused tile's title.
 * Some tests skip the keys: they start an activity by intent with one Serializable extra, or build
 * the adapters directly to check how a reused row binds. Waits poll the top activity's texts, so
 * they hold while data and pictures are still loading.
 */
package com.dravazo.damaitv;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravazo.damaitv.activity.DetailActivity;
import com.dravazo.damaitv.activity.HomeActivity;
import com.dravazo.damaitv.activity.MoreDetailActivity;
import com.dravazo.damaitv.activity.VodFullActivity;
import com.dravazo.damaitv.adapter.MainListAdapter;
import com.dravazo.damaitv.adapter.PopularRecommendAdapter;
import com.dravazo.damaitv.adapter.VodMianRecyclerviewAdapter;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.AlbumVideoBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.bean.VideoAllTagEntity;
import com.dravazo.damaitv.bean.VodBean;
import com.dravazo.damaitv.dataprovider.VodProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VOD: the tab's rows, a whole category, the category pager, details, play. */
@RunWith(DeviceRunner.class)
public class VodTest {

    private final Device device = new Device();

    /** Home, the VOD tab, then down to a row of it. */
    private void vodRow(int row) {
        // The wait is for the text of the tab's last row, so the rows are bound before the focus
        // moves. The first DOWN leaves the tab bar for row 0, so row + 1 presses are made; for
        // example, row 1 takes two.
        device.home();
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.waitFor(() -> screen().contains("熊猫小队"));
        for (int i = 0; i <= row; i++) {
            device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    /** Home, the VOD tab, then the "more" tile of a row opens its category. */
    private void openCategory(int row) {
        vodRow(row);
        // Ten RIGHT presses carry the focus past the row's albums onto its trailing "more" tile,
        // as vodTabRowsOpenAnAlbumOrTheWholeCategory checks through the tile's load_more picture.
        for (int i = 0; i < 10; i++) {
            device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        device.waitFor(() -> device.top() instanceof VodFullActivity);
    }

    /** Home, the VOD tab, then the album at a row and column of the tab opens its details. */
    private void openAlbum(int row, int column) {
        vodRow(row);
        // Four LEFT presses first bring the focus back to the row's first tile, whichever tile
        // DOWN landed on, so that column counts from 0.
        for (int i = 0; i < 4; i++) {
            device.key(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        for (int i = 0; i < column; i++) {
            device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        openFocused(DetailActivity.class);
    }

    private void start(Class<? extends Activity> activity, String key, java.io.Serializable value) {
        // The application context is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK
        // here. The 100 ms run lets the new activity be created and come to the top.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra(key, value).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.run(100);
    }

    private static FirstClassBean category(int index) {
        // Categories come in VodProvider's order: index 1 is the film row titled 电影 (as
        // aRowReusedForACategoryWithoutAlbumsShowsOnlyThatCategory asserts), and index 2 has hot
        // words.
        return VodProvider.getInstance().getFirstClassData().get(index);
    }

    /** The texts of the front activity. */
    private List<String> screen() {
        // Collects only the texts under the top activity's own decor view.
        return Device.texts(device.top().getWindow().getDecorView());
    }

    private static View focus() {
        return Device.frontWindow().findFocus();
    }

    /** Centre on the focused tile; the screen that opens shows its title. */
    private void openFocused(Class<? extends Activity> screen) {
        // The tile's first text is its title. It is read before the press, because the focus moves
        // once the new screen opens.
        String title = Device.texts(focus()).get(0);
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Both the class and the title must match, so a screen of the right type that is still
        // showing another album does not pass.
        device.waitFor(() -> screen.isInstance(device.top()) && screen().contains(title));
    }

    private String albumName() {
        return ((TextView) device.top().findViewById(R.id.albumName)).getText().toString();
    }

    private void waitPlaying(String name) {
        // The name check ties the wait to this exact episode, not just to some video playing.
        device.waitFor(() -> device.top() instanceof OnePlayerActivity && device.video().isPlaying() && screen().contains(name));
    }

    @Test
    public void vodTabRowsOpenAnAlbumOrTheWholeCategory() {
        device.home();
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.waitFor(() -> screen().containsAll(Arrays.asList("电视剧", "山河故园", "电影", "追风少年", "动漫", "熊猫小队")));
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        String album = Device.texts(focus()).get(0);
        ImageView picture = focus().findViewById(R.id.image_cover);
        // The cover starts as bg_default and changes once the album's picture has loaded; without
        // this wait the press could run before the load.
        device.waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.bg_default);
        // the row hands the press and the release to its tile once each
        List<Integer> keys = new ArrayList<>();
        // Returning false lets each key go on to the tile's normal handling, so the listener only
        // records it.
        focus().setOnKeyListener((v, code, event) -> {
            keys.add(event.getAction());
            return false;
        });
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        device.waitFor(() -> device.top() instanceof DetailActivity);
        // The tile must see exactly one press and one release, in that order.
        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), keys);
        assertEquals(album, albumName());
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitFor(() -> device.top() instanceof HomeActivity);
        // Back on Home the focus is on the same row again, so ten RIGHT presses reach the "more"
        // tile.
        for (int i = 0; i < 10; i++) {
            device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        ImageView more = focus().findViewById(R.id.image_cover);
        assertEquals(R.drawable.load_more, shadowOf(more.getDrawable()).getCreatedFromResId());
        // The "more" tile carries only its picture and no title text.
        assertTrue(Device.texts(focus()).isEmpty());
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        device.waitFor(() -> device.top() instanceof VodFullActivity && screen().contains("电视剧"));
    }

    @Test
    public void aRowReusedForACategoryWithoutAlbumsShowsOnlyThatCategory() {
        device.home();
        SparseArray<VideoAllTagEntity> rows = new SparseArray<>();
        for (int i = 0; i < 2; i++) {
            rows.put(i, new VideoAllTagEntity());
            rows.get(i).setFirstClassBean(category(i));
            rows.get(i).setPageContent(i == 0 ? VodProvider.getInstance().getVodData().get(0) : new ArrayList<>());
        }
        VodMianRecyclerviewAdapter tab = new VodMianRecyclerviewAdapter(rows, device.top(), false, null);
        VodMianRecyclerviewAdapter.ViewHolder holder = tab.onCreateViewHolder(null, 0);
        tab.onBindViewHolder(holder, 0);
        tab.onBindViewHolder(holder, 1);
        MainListAdapter list = new MainListAdapter(rows, device.top(), false, null);
        for (View row : Arrays.asList(holder.itemView, list.getView(1, list.getView(0, null, null), null))) {
            assertEquals("电影", ((TextView) row.findViewById(R.id.tv_app_recommended)).getText().toString());
            assertNull(((RecyclerView) row.findViewById(R.id.mrv_HorizontalListView)).getAdapter());
        }
    }

    @Test
    public void aWholeCategoryShowsAllItsAlbumsAndOpensOne() {
        openCategory(0);
        // the 11th and 12th albums are not on the tab's row
        device.waitFor(() -> screen().containsAll(Arrays.asList("电视剧", "山河故园", "春风十里", "星河长明")));
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        openFocused(DetailActivity.class);
    }

    @Test
    public void aHotWordCategoryShowsItsWordBesideItsAlbums() {
        openCategory(2);
        // A hot-word category shows its word and the word's albums.
        device.waitFor(() -> screen().containsAll(Arrays.asList("热播", "熊猫小队", "神笔小画家")));
        // The category's own name is not among the screen's texts here.
        assertFalse(screen().contains("动漫"));
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        openFocused(DetailActivity.class);
    }

    @Test
    public void aCategoryLargerThanOneBlockStartsFromItsFirstPage() {
        device.home();
        FirstClassBean series = new FirstClassBean();
        series.setFirstclassId(1);
        series.setFirstclassName("电视剧");
        series.setAllowAssociated(1);
        // A count of 250 makes the grid load the category in blocks rather than all at once.
        series.setCount(250);
        start(VodFullActivity.class, "firstClassBean", series);
        device.waitFor(() -> screen().containsAll(Arrays.asList("山河故园", "星河长明")));
        RecyclerView grid = device.top().findViewById(R.id.content_list);
        int shown = grid.getAdapter().getItemCount();
        List<Integer> inserted = new ArrayList<>();
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int from, int count) {
                inserted.addAll(Arrays.asList(from, count));
            }
        });
        // a later block (the stand-in has fewer than 100 albums, so a block of five) is inserted after the rows shown
        VodProvider.getInstance().getAlbumList(1, 1, 5, 2);
        device.waitFor(() -> grid.getAdapter().getItemCount() == shown + 5);
        // Exactly one range insert, starting at the old item count, so the rows already shown stay
        // where they were.
        assertEquals(Arrays.asList(shown, 5), inserted);
    }

    @Test
    public void theCategoryPagerPagesAlbumsAndShowsAHotWordsContent() {
        device.home();
        start(MoreDetailActivity.class, "firstClassBean", category(0));
        device.waitFor(() -> screen().contains("山河故园"));
        // the hidden side list may take the focus with it; a first key brings it to the first album
        device.key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("山河故园", Device.texts(focus()).get(0));
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // the second page: albums 11 and 12
        assertEquals("春风十里", Device.texts(focus()).get(0));
        openFocused(DetailActivity.class);

        // The hot-word category's pager opens on top of the details screen the first part left
        // open.
        start(MoreDetailActivity.class, "firstClassBean", category(2));
        // 热播 holds 301, 302, 304, 306, 308, 310
        device.waitFor(() -> screen().containsAll(Arrays.asList("热播", "熊猫小队", "勇敢的小鸭")));
        assertFalse(screen().contains("森林音乐会"));
    }

    @Test
    public void theCategoryPagerCountsItsPagesBeforeBuildingOne() {
        FirstClassBean series = new FirstClassBean();
        series.setAllowAssociated(1);
        PopularRecommendAdapter pages = new PopularRecommendAdapter(RuntimeEnvironment.getApplication(), series, null, null);
        // Twelve albums give one full page and one page of 2. getCount must be right before any
        // page view has been built.
        pages.setData(Collections.nCopies(12, new AlbumBean()));
        assertEquals(2, pages.getCount()); // ten albums a page
    }

    @Test
    public void theCategoryPagerStartedWithAChannelTypeShowsItsChannels() {
        device.home();
        // Given channelTypeId instead of firstClassBean, the pager lists that type's live
        // channels.
        start(MoreDetailActivity.class, "channelTypeId", 2);
        device.waitFor(() -> screen().containsAll(Arrays.asList("北京卫视", "东方卫视")));
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN enters the channel list and RIGHT moves from the first channel to the second.
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("东方卫视", Device.texts(focus()).get(0));
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        device.waitFor(() -> device.top() instanceof OnePlayerActivity && device.video().isPlaying());
        // The address given to the player is the live stream address of the second channel.
        assertEquals("http://live.media.example/live/ws2/index.m3u8", device.playing());
    }

    @Test
    public void albumDetailsShowASeriesEpisodesByTens() {
        openAlbum(0, 0);
        // The series has 36 episodes, grouped by tens as 1-10, 11-20, 21-30 and 31-36. The first
        // group's buttons, 1 to 10, are shown.
        device.waitFor(() -> screen().containsAll(Arrays.asList("山河故园", "导演：王立新", "时长：45分钟", "年份：2016",
                "主演：李华 陈静", "一个家族三代人的乡土往事。", "播放", "选集", "共36集，更新至36集",
                "1-10", "11-20", "21-30", "31-36", "1", "10")));
        // the poster comes in place of the default picture
        ImageView poster = device.top().findViewById(R.id.poster);
        device.waitFor(() -> shadowOf(poster.getDrawable()).getCreatedFromResId() != R.drawable.bg_default);
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // DOWN reaches the group tabs and RIGHT selects 11-20; the buttons switch to 11 to 20, and
        // 10 is gone.
        device.waitFor(() -> screen().containsAll(Arrays.asList("11", "20")) && !screen().contains("10"));
    }

    @Test
    public void aFilmsRecommendationOpensInPlace() {
        openAlbum(1, 0);
        // a film: its duration in hours, and the album that follows it as its recommendation
        device.waitFor(() -> screen().containsAll(Arrays.asList("追风少年", "时长：1小时37分钟", "相关推荐", "长夜将明")));
        // Opening a recommendation replaces the album shown in the same details screen, so the
        // stack size must not change.
        int screens = device.stack.size();
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The album now shown gets its own recommendation in turn.
        device.waitFor(() -> "长夜将明".equals(albumName()) && screen().contains("孤岛来信"));
        assertEquals(screens, device.stack.size());
    }

    @Test
    public void anEpisodePlaysSeeksResumesAndIsFollowedByTheNext() {
        openAlbum(0, 0);
        device.waitFor(() -> screen().contains("31-36"));
        // The first DOWN reaches the group tabs, and the 300 ms run lets them settle. The second
        // DOWN enters group 1-10's buttons, and two RIGHT presses move from episode 1 to episode
        // 3.
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        device.run(300);
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // episode 3, dispatched and served by the app itself
        waitPlaying("山河故园 第3集");
        assertEquals("http://127.0.0.1:8080/video.m3u8", device.playing());
        // 2,700,000 ms is 45 minutes, the duration the details screen showed.
        assertEquals(2700000, device.video().getDuration());
        int start = device.video().getCurrentPosition();
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.run(1000);
        int ahead = device.video().getCurrentPosition();
        // Together, the two RIGHT presses move the position more than 40 s ahead.
        assertTrue(ahead > start + 40000);
        device.key(KeyEvent.KEYCODE_DPAD_LEFT);
        device.run(1000);
        int left = device.video().getCurrentPosition();
        // One LEFT press moves it back by more than 20 s.
        assertTrue(left < ahead - 20000);
        // It takes two BACK presses to get from the player back to the details screen.
        device.key(KeyEvent.KEYCODE_BACK);
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitFor(() -> device.top() instanceof DetailActivity);
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitFor(() -> device.top() instanceof HomeActivity);

        // the album again: Play resumes that episode where it was left
        openFocused(DetailActivity.class);
        device.waitFor(() -> screen().contains("31-36"));
        // The half second lets the details finish loading before CENTER presses Play.
        device.run(500);
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        waitPlaying("山河故园 第3集");
        // Play resumes at or after the position the last seek left.
        assertTrue(device.video().getCurrentPosition() >= left);

        // watched to its end, the next episode plays from its start
        device.video().seekTo(device.video().getDuration() - 500);
        waitPlaying("山河故园 第4集");
        // The next episode starts within its first minute, not at the saved position of the last
        // one.
        assertTrue(device.video().getCurrentPosition() < 60000);
    }

    @Test
    public void aPaidAlbumPlaysOnlyForASubscriber() {
        // The second album of the first row is a paid one.
        openAlbum(0, 1);
        assertEquals("青春年华", albumName());
        device.waitFor(() -> screen().contains("订阅后播放"));
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The refusal message appears, and the details screen stays on top.
        device.waitFor(() -> Device.texts().contains("此内容需要订阅后观看"));
        assertTrue(device.top() instanceof DetailActivity);
        device.key(KeyEvent.KEYCODE_BACK);

        // With the app-wide isFree flag set, the same press plays the first episode.
        DamaiTVApp.isFree = true;
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        waitPlaying("青春年华 第1集");
    }

    @Test
    public void anEpisodeWithoutAnAddressLeavesThePlayer() {
        device.home();
        AlbumVideoBean episode = new AlbumVideoBean();
        episode.setAlbumId(9001);
        episode.setSeq(1);
        ArrayList<VodBean> list = new ArrayList<>();
        list.add(new VodBean());
        // The episode's only VodBean has no address, so the player has nothing to play.
        episode.setVodBeanList(list);
        start(OnePlayerActivity.class, "AlbumVideoBean", episode);
        device.run(1000);
        // The player finishes on its own, and Home is on top again.
        assertTrue(device.top() instanceof HomeActivity);
    }
}
