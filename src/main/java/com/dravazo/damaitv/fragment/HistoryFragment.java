/*
 * Shows viewing history as a vertical list of date sections. onCreateView sets up the RecyclerView
 * and, 500 ms later, registers a listener with HistoryProvider and starts its load. The listener
 * stores the returned list and posts MSG_UPDATE_DATA, so updateData runs from mHandler's
 * handleMessage. updateData reverses the list, groups runs of items that share a yyyy-MM-dd add
 * date into HistoryAllTagEntity pages keyed 0, 1, 2…, and gives them to the adapter. onDestroyView
 * drops queued work and detaches the listener from the provider.
 */
package com.dravazo.damaitv.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.adapter.HistoryMianRecyclerViewAdapter;
import com.dravazo.damaitv.bean.HistoryAllTagEntity;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.dataprovider.HistoryProvider;
import com.dravazo.damaitv.utils.ContextProvider;
import com.dravazo.damaitv.utils.GridVerticalLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史Fragment
 */
public class HistoryFragment extends Fragment {
    private Context mContext;
    private RecyclerView mListView;

    private final String TAG = "HistoryFragment";
    private List<HistoryBean> mHistoryList = new ArrayList<HistoryBean>();
    /**
     * Only swaps in the provider's list and touches no views; the redraw goes through mHandler,
     * which was built without a Looper argument and so handles messages on the thread that
     * constructed the fragment.
     */
    HistoryProvider.QueryAllListener mHistoryListener = new HistoryProvider.QueryAllListener() {

        @Override
        public void update(List<HistoryBean> data) {
            mHistoryList = data;
            mHandler.sendEmptyMessage(MSG_UPDATE_DATA);
        }
    };
    
    private final int MSG_UPDATE_DATA = 0;
    /**
     * handleMessage reads mHistoryList when the message is handled, not when it was posted, so if
     * two updates are queued, both render the latest list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_DATA:
                    updateData(mHistoryList);
                    break;
                    
                default:
                    break;
            }
        };
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "----------------->onCreateView()");
        View contentView = inflater.inflate(R.layout.fragment_context_history, container, false);
        mListView = (RecyclerView) contentView.findViewById(R.id.history_main_list);
        // Uses mContext, which onCreate sets, so onCreate must run before this.
        GridVerticalLayoutManager  manager =  new GridVerticalLayoutManager(mContext,1,mListView,true);
        manager.setOrientation(GridVerticalLayoutManager.VERTICAL);
        mListView.addItemDecoration(new SpacesItemDecoration(1));    
        mListView.setLayoutManager(manager);  
        loadHistoryData();
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "----------------->onCreate()");
        super.onCreate(savedInstanceState);
        mContext = ContextProvider.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending item on this handler: both the delayed load Runnable
        // and any queued MSG_UPDATE_DATA.
        mHandler.removeCallbacksAndMessages(null);
        HistoryProvider.getInstance().setQueryAllListener(null);
    }

    /**
     * Registers the listener before calling loadData so it is in place when loading starts; the
     * 500 ms delay runs on mHandler and is cancelled in onDestroyView.
     */
    private void loadHistoryData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HistoryProvider.getInstance().setQueryAllListener(mHistoryListener);
                HistoryProvider.getInstance().loadData();
            }
        }, 500);
    }

    /**
     * @param dateInMillis 传入的毫秒值
     * @return 返回yyyy-MM-dd格式日期
     */
    public static String getDateStringFromMillis(long dateInMillis) {
        // Uses the default time zone, so page boundaries follow the device's local midnight: items
        // at 23:30 and 00:30 local time land on different pages.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(dateInMillis));
    }
    
    protected SparseArray<HistoryAllTagEntity> listAllData;

    /**
     * Example: reversed dates [A, A, B]. At i=2 the date B differs, so page 0 "A" with two items
     * is stored and pageContent is cleared; the B item is then added, and the last-index check
     * stores page 1 "B" with one item. A null or empty input clears the list by setting a null
     * adapter.
     */
    private void updateData(List<HistoryBean> data) {
        int index = 0;
        List<HistoryBean> allData = reverse(data);
        if (allData != null && allData.size() > 0) {
            listAllData = new SparseArray<HistoryAllTagEntity>();        
            List<HistoryBean> pageContent = new ArrayList<HistoryBean>();    
            String insertTime = getDateStringFromMillis(allData.get(0).getAddTime());
            for (int i = 0; i < allData.size(); i++) {
                String tempTime = getDateStringFromMillis(allData.get(i).getAddTime());
                if (!tempTime.equals(insertTime)) {
                    Log.d(TAG, "pageName.........."+index + ", " + insertTime);
                    List<HistoryBean> temp = new ArrayList<HistoryBean>();
                    HistoryAllTagEntity entity = new HistoryAllTagEntity();
                    // Copies into a new list because pageContent is cleared and reused for the
                    // next date.
                    temp.addAll(pageContent);
                    entity.setPageName(insertTime);
                    entity.setPageContent(temp);
                    listAllData.put(index, entity);
                    pageContent.clear();
                    insertTime = tempTime;
                    index ++;
                } 
                pageContent.add(allData.get(i));
                
                // A group is otherwise flushed only when the date changes, so the final group
                // needs this flush; a single-item list yields just page 0.
                if (i == allData.size()-1) {
                    Log.d(TAG, "pageName.........."+index + ", " + insertTime);
                    List<HistoryBean> temp = new ArrayList<HistoryBean>();
                    HistoryAllTagEntity entity = new HistoryAllTagEntity();
                    temp.addAll(pageContent);
                    entity.setPageName(insertTime);
                    entity.setPageContent(temp);
                    listAllData.put(index, entity);
                }
            }
            mListView.setAdapter(new HistoryMianRecyclerViewAdapter(listAllData, mContext));
        } else {
            mListView.setAdapter(null);
        }
    }
    
    /**
     * <p>
     * Description: 反转历史数据的顺序
     */
    public List<HistoryBean> reverse(List<HistoryBean> data){
        // Builds a new list and leaves the input unchanged; returns null, not an empty list, for
        // null or empty input, which updateData handles in its else branch.
        if (data != null && data.size() > 0) {
            List<HistoryBean> allData = new ArrayList<HistoryBean>();
            for (int i = 0; i < data.size(); i++) {
                allData.add(data.get(data.size()-1-i));
            }
            return allData;
        } 
        
        return null;
    }
    /**
     * item布局之间的横向间隔和纵向间隔
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,RecyclerView.State state) {
            outRect.left=space;
            outRect.right=space;
            outRect.bottom=space;
            if(parent.getChildPosition(view)==0){
                outRect.top = space;
            }
        }
    }
}
