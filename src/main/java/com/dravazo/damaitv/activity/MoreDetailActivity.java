/*
 * Shows a focusable list beside a vertical pager and fills them from one of three sources chosen
 * by the intent extras. With only a channel type id it loads live channels. With a FirstClassBean
 * whose allowAssociated is 0 it loads hot words, and with 1 it loads albums straight into the
 * pager. Each provider answers through a listener field that builds an adapter and hides the
 * loading view. Selecting a list row is debounced through FilmDetailListHandler, which then calls
 * back into FilmListItemSelectedListener to fill the pager. The pager gets either channel content
 * or hot-word/album content, depending on which list was filled.
 */
package com.dravazo.damaitv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.adapter.AlbumContentListItemAdapter;
import com.dravazo.damaitv.adapter.LiveContentListItemAdapter;
import com.dravazo.damaitv.adapter.PopularRecommendAdapter;
import com.dravazo.damaitv.adapter.SecondDetailListAdapter;
import com.dravazo.damaitv.adapter.VodContentListAdapter;
import com.dravazo.damaitv.adapter.VodListAdapter;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.bean.HotWordsBean;
import com.dravazo.damaitv.bean.HotWordsContentBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.bean.LiveTypeBean;
import com.dravazo.damaitv.constants.AppConstant;
import com.dravazo.damaitv.dataprovider.HotWordsProvider;
import com.dravazo.damaitv.dataprovider.LiveProvider;
import com.dravazo.damaitv.dataprovider.VodProvider;
import com.dravazo.damaitv.view.FilmDetailListView;
import com.dravazo.damaitv.view.LoadingView;
import com.dravazo.damaitv.view.pageItemView.FilmPageItemView;
import com.dravazo.damaitv.view.verticalViewPager.VerticalViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements the page-item key and selection callbacks so each pager adapter can be handed this
 * activity as its listener.
 */
public class MoreDetailActivity extends Activity implements
        FilmPageItemView.OnItemKeyListener, FilmPageItemView.OnItemSelectedListener {
    private static final String TAG = MoreDetailActivity.class.getSimpleName();

    private FilmDetailListView mFilmDetailListView;
    private VerticalViewPager mVerticalViewPager;
    private LoadingView mLoadingView;
    /**
     * Created at field initialisation, so it exists before onCreate runs; it holds the activity
     * only weakly.
     */
    private Handler filmListHandler = new FilmDetailListHandler(this);
    /**
     * Shared state: the focus listener in loadData reads its lastSelectView and focusPosition, and
     * the handler calls its setFilmListItemSelect.
     */
    final FilmListItemSelectedListener mFilmListItemSelectedListener = new FilmListItemSelectedListener(this);
    private FirstClassBean mFirstClassBean;
    /**
     * Only one of these two lists is normally filled; setFilmListItemSelect checks mChannelList
     * first to decide between live content and hot-word content.
     */
    private List<LiveBean> mChannelList = null;
    private List<HotWordsBean> mHotWordsBean = null;
    /**
     * Is -1 when the extra is absent, which loadData reads as "no live request".
     */
    private int channelTypeId;
    /**
     * Index into the live type list whose count is used as the request size; nothing here changes
     * it from 0.
     */
    private int mLiveTypeCount = 0;
    /**
     * pageSize goes only to the hot-word content request; pageNo stays 1, so every request asks
     * for the first page.
     */
    private int pageSize = 100;
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.film_detail_activity);
        // initIntent and initView must both run before loadData, which reads the extras and posts
        // to the list view.
        initIntent();
        initView();
        loadData();
    }

    /**
     * 初始化视图控件
     */

    private void initView() {
        mFilmDetailListView = (FilmDetailListView) findViewById(R.id.lv_film_list_item);
        mVerticalViewPager = (VerticalViewPager) findViewById(R.id.vp_film_container);
        mLoadingView = (LoadingView) findViewById(R.id.film_list_loading);
    }

    /**
     * 初始化数据
     */

    private void initIntent() {
        mFirstClassBean = (FirstClassBean) getIntent().getSerializableExtra("firstClassBean");
        channelTypeId = getIntent().getIntExtra(AppConstant.CHANNELTYPEID, -1);
    }

    /**
     * Show the loading page or hide the loading page
     */

    protected void showLoadingPage(boolean isShow) {
        // Only a true argument on a non-visible view shows it; any other call, including true
        // while already visible, takes the else branch and hides it.
        if (mLoadingView != null && isShow && mLoadingView.getVisibility() != View.VISIBLE) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据源
     */

    private void loadData() {
        showLoadingPage(true);
        // Live mode needs a type id and no FirstClassBean; the first live type's count is sent as
        // the page size, with pageNo 1.
        if (channelTypeId != -1 && mFirstClassBean == null) {
            List<LiveTypeBean> channelTypeList = LiveProvider.getInstance().getLiveTypeData();
            LiveProvider.getInstance().getLiveTvList(channelTypeId, channelTypeList.get(mLiveTypeCount).getCount(), pageNo);
            LiveProvider.getInstance().setLiveTvListListener(listener);
        }

        // allowAssociated 0 fills the left list with hot words; for values other than 0 or 1 no
        // request is made here.
        if (mFirstClassBean != null && mFirstClassBean.getAllowAssociated() == 0) {
            HotWordsProvider.getInstance().setHotWordsListener(hotListener);
            HotWordsProvider.getInstance().getHotWordsList(mFirstClassBean.getFirstclassId());
        }

        // allowAssociated 1 skips the left list and loads albums directly into the pager through
        // vodAlbumListener.
        if (mFirstClassBean != null && mFirstClassBean.getAllowAssociated() == 1) {
            int allowAssociated = mFirstClassBean.getAllowAssociated();
            int firstClassId = mFirstClassBean.getFirstclassId();
            int count = mFirstClassBean.getCount();
            VodProvider.getInstance().setAlbumListener(vodAlbumListener);
            VodProvider.getInstance().getAlbumList(allowAssociated, firstClassId, count, pageNo);
        }

        // Posted so the focus request runs after the view has been laid out.
        mFilmDetailListView.post(new Runnable() {
            @Override
            public void run() {
                mFilmDetailListView.requestFocus();
            }
        });
        mFilmDetailListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On regaining focus, the focused selector is restored and the list jumps back to
                // the last committed row, whose view has its background drawable cleared.
                if (hasFocus) {
                    mFilmDetailListView.resetLostFocusFromTop();
                    mFilmDetailListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mFilmDetailListView.setSelector(R.mipmap.film_list_item_focus);
                            if (null != mFilmListItemSelectedListener.lastSelectView) {
                                mFilmDetailListView.setSelection(mFilmListItemSelectedListener.focusPosition);
                                mFilmListItemSelectedListener.lastSelectView.setBackgroundDrawable(null);
                            }
                        }
                    });

                } else {
                    // On losing focus, a debounced selection still pending is cancelled unless the
                    // list reports that focus left from its top.
                    mFilmDetailListView.setSelector(R.drawable.film_list_item_not_focus_shape);
                    if (!mFilmDetailListView.isLoseFocusFromTop()) {
                        filmListHandler.removeMessages(FilmDetailListHandler.HOT_WORD_SELECTED);
                    }
                }
            }
        });

    }

    /**
     * Null or empty channel lists are ignored, so the loading view stays up; otherwise the list
     * gets a SecondDetailListAdapter and the shared selection listener.
     */
    LiveProvider.LiveTvListListener listener = new LiveProvider.LiveTvListListener() {
        @Override
        public void update(int channelTypeId, final List<LiveBean> channelList) {
            Log.e(TAG, "[channelTypeId] = " + channelTypeId + "[channelList] = " + channelList);
            if (channelList != null && channelList.size() > 0) {
                mChannelList = channelList;
                SecondDetailListAdapter mLiveListItemAdapter = new SecondDetailListAdapter(MoreDetailActivity.this, channelList);
                mLiveListItemAdapter.setFilmListItemData(channelList);
                mFilmDetailListView.setItemsCanFocus(true);
                mFilmDetailListView.setAdapter(mLiveListItemAdapter);
                mFilmDetailListView
                        .setOnItemSelectedListener(mFilmListItemSelectedListener);
                showLoadingPage(false);
            }
        }
    };

    /**
     * Same pattern as the live listener, but it keeps hot words in mHotWordsBean and uses
     * VodListAdapter.
     */
    HotWordsProvider.HotWordsListener hotListener = new HotWordsProvider.HotWordsListener() {

        @Override
        public void update(int cid, List<HotWordsBean> hotWordsList) {
            Log.e(TAG, "[cid] = " + cid + "   [HotWordList] = " + hotWordsList);
            if (hotWordsList != null && hotWordsList.size() > 0) {
                mHotWordsBean = hotWordsList;
                VodListAdapter mVodListItemAdapter = new VodListAdapter(MoreDetailActivity.this, hotWordsList);
                mVodListItemAdapter.setVodListItemData(hotWordsList);
                mFilmDetailListView.setItemsCanFocus(true);
                mFilmDetailListView.setAdapter(mVodListItemAdapter);
                mFilmDetailListView
                        .setOnItemSelectedListener(mFilmListItemSelectedListener);
                showLoadingPage(false);
            }
        }
    };

    /**
     * Used only for allowAssociated 1: the left list is hidden and the pager is pushed down by a
     * 120 pixel top margin with wrap-content height before PopularRecommendAdapter is set.
     */
    VodProvider.AlbumListener vodAlbumListener = new VodProvider.AlbumListener() {
        @Override
        public void update(int allowAssociated, int firstclassId, List<AlbumBean> albumList) {
            if (albumList != null && albumList.size() > 0) {
                if (mFilmDetailListView.getVisibility() == View.VISIBLE) {
                    mFilmDetailListView.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 120, 0, 0);
                mVerticalViewPager.setLayoutParams(params);

                PopularRecommendAdapter popularRecommendAdapter = new PopularRecommendAdapter(MoreDetailActivity.this, mFirstClassBean, MoreDetailActivity.this, MoreDetailActivity.this);
                popularRecommendAdapter.setData(albumList);
                mVerticalViewPager.setAdapter(popularRecommendAdapter);
                showLoadingPage(false);
            }
        }
    };

    /**
     * The entry whose name equals the all_project string reloads the album list for the whole
     * first class at page 1. Any other word fetches that word's content by its id. A null wordName
     * throws on equals.
     */
    private void setVodData(String wordName, int wordId, int pageNo, int pageSize) {
        if (wordName.equals(getString(R.string.all_project))) {
            int allowAssociated = mFirstClassBean.getAllowAssociated();
            int firstClassId = mFirstClassBean.getFirstclassId();
            int count = mFirstClassBean.getCount();
            VodProvider.getInstance().setAlbumListener(albumListener);
            VodProvider.getInstance().getAlbumList(allowAssociated, firstClassId, count, 1);
        } else {
            Log.i(TAG, "[HotBeanWordId] ==" + mHotWordsBean.get(0).getWordId());
            HotWordsProvider.getInstance().setHotWordsContentListener(hotwordsContentListener);
            HotWordsProvider.getInstance().getHotWordsContentByPremiere(wordId, pageNo, pageSize);
        }
    }

    /**
     * Replaces the pager adapter with the chosen word's content; it does not touch the loading
     * view.
     */
    HotWordsProvider.HotWordsContentListener hotwordsContentListener = new HotWordsProvider.HotWordsContentListener() {
        @Override
        public void update(int wordId, List<HotWordsContentBean> hotWordsContent) {
            VodContentListAdapter mVodContentListAdapter = new VodContentListAdapter(MoreDetailActivity.this, mFirstClassBean, MoreDetailActivity.this, MoreDetailActivity.this);
            mVodContentListAdapter.setData(hotWordsContent);
            mVerticalViewPager.setAdapter(mVodContentListAdapter);
        }
    };

    /**
     * Unlike vodAlbumListener, this keeps the left list and the pager layout as they are and only
     * swaps in an AlbumContentListItemAdapter. An empty result leaves the previous adapter in
     * place.
     */
    VodProvider.AlbumListener albumListener = new VodProvider.AlbumListener() {

        @Override
        public void update(int allowAssociated, int firstclassId, List<AlbumBean> albumList) {
            Log.d(TAG, "update(" + allowAssociated + "," + firstclassId + ")................size=" + albumList.size());
            if (albumList.size() > 0) {

                AlbumContentListItemAdapter allProjectContentAdapter = new AlbumContentListItemAdapter(MoreDetailActivity.this, mFirstClassBean, MoreDetailActivity.this, MoreDetailActivity.this);
                allProjectContentAdapter.setData(albumList);
                mVerticalViewPager.setAdapter(allProjectContentAdapter);
            }
        }
    };

    /**
     * Passes the whole mChannelList to the pager adapter; the selected row position does not
     * change the data given.
     */
    private void setFilmListItemData() {
        LiveContentListItemAdapter mFilmListItemAdapter = new LiveContentListItemAdapter(this, mFirstClassBean, this, this);
        mFilmListItemAdapter.setData(mChannelList);
        Log.e(TAG, "[mChannelList] == " + mChannelList);
        mVerticalViewPager.setAdapter(mFilmListItemAdapter);
    }

    /**
     * Required by FilmPageItemView.OnItemSelectedListener; pager item selection triggers nothing
     * here.
     */
    @Override
    public void onItemSelected(View selectedItem) {

    }

    /**
     * Returning false leaves every key event to the view's default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive; only
     * HOT_WORD_SELECTED triggers any work.
     */
    public static class FilmDetailListHandler extends Handler {
        public static final int NEED_LOADING_VIEW = 1;
        public static final int HOT_WORD_SELECTED = 2;
        public static final int RESET_BACKGROUND = 3;
        /**
         * Delays are in milliseconds: 500 to debounce row selection, 200 before the loading
         * message, 2000 for the background reset.
         */
        public static final int HOT_WORD_SELECTED_DELAY_TIME = 500;
        public static final int LOADING_DELAY_TIME = 200;
        public static final int RESET_BACKGROUND_DELAYE_TIME = 2000;
        private WeakReference<MoreDetailActivity> filmDetailActivityWR;

        public FilmDetailListHandler(MoreDetailActivity mFilmDetailActivity) {
            filmDetailActivityWR = new WeakReference<MoreDetailActivity>(mFilmDetailActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            MoreDetailActivity filmActivity = filmDetailActivityWR.get();
            if (filmActivity != null) {
                switch (msg.what) {
                    case HOT_WORD_SELECTED:
                        filmActivity.mFilmListItemSelectedListener.setFilmListItemSelect();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Debounces list selection: each selection only records the row, and the actual content load
     * happens when the delayed handler message fires.
     */
    private static class FilmListItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private WeakReference<MoreDetailActivity> filmDetailActivityWeakReference;
        /**
         * focusPosition and lastSelectView describe the last row whose content was loaded;
         * selectedView and position hold the newest, still pending selection.
         */
        private int focusPosition;
        private View lastSelectView;
        private View selectedView;
        private int position;

        private FilmListItemSelectedListener(MoreDetailActivity mFilmDetailActivity) {
            filmDetailActivityWeakReference = new WeakReference<MoreDetailActivity>(mFilmDetailActivity);
        }

        private void setLastSelectView(View lastSelectView) {
            this.lastSelectView = lastSelectView;
        }

        public void onItemSelected(AdapterView<?> parent, View selectedview,
                                   int current, long id) {
            MoreDetailActivity filmDetailActivity = filmDetailActivityWeakReference.get();
            selectedView = selectedview;
            position = current;
            // Cancelling before re-sending restarts the 500 ms window. For example, moving across
            // three rows within 500 ms loads only the third.
            filmDetailActivity.filmListHandler.removeMessages(FilmDetailListHandler.HOT_WORD_SELECTED);
            filmDetailActivity.filmListHandler.sendEmptyMessageDelayed(FilmDetailListHandler
                    .HOT_WORD_SELECTED, FilmDetailListHandler.HOT_WORD_SELECTED_DELAY_TIME);

        }

        public void onNothingSelected(AdapterView<?> parent) {
            MoreDetailActivity filmDetailActivity = filmDetailActivityWeakReference.get();
            filmDetailActivity.filmListHandler.removeMessages(FilmDetailListHandler.HOT_WORD_SELECTED);
        }

        private void setFilmListItemSelect() {
            MoreDetailActivity filmDetailActivity = filmDetailActivityWeakReference.get();
            // Views are compared by identity, so selecting the already-loaded row view again does
            // nothing.
            if (selectedView != lastSelectView) {
                filmDetailActivity.startLoading();
                focusPosition = position;
                setLastSelectView(selectedView);
                // A non-empty channel list means live mode; otherwise position indexes
                // mHotWordsBean, which must hold that row.
                if (filmDetailActivity.mChannelList != null && filmDetailActivity.mChannelList.size() > 0) {
                    filmDetailActivity.setFilmListItemData();
                } else {
                    filmDetailActivity.setVodData(
                            filmDetailActivity.mHotWordsBean.get(position).getWordName(),
                            filmDetailActivity.mHotWordsBean.get(position).getWordId(),
                            filmDetailActivity.pageNo, filmDetailActivity.pageSize);
                }
            }
        }

    }

    /**
     * Cancels any queued loading message and hides the loading view if it is showing.
     */
    private void finishLoading() {
        filmListHandler.removeMessages(FilmDetailListHandler.NEED_LOADING_VIEW);
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Queues NEED_LOADING_VIEW 200 ms ahead instead of showing the loading view immediately.
     */
    private void startLoading() {
        filmListHandler.sendEmptyMessageDelayed(FilmDetailListHandler.NEED_LOADING_VIEW, FilmDetailListHandler.LOADING_DELAY_TIME);
    }

}
