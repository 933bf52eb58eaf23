/*
 * Lays the adapter's pages one page-height apart on a vertical axis and scrolls between them with
 * a Scroller that is stepped once a frame. setAdapter and dataSetChanged reset the kept pages.
 * populate keeps mItems at the current page plus one neighbour on each side, and onLayout places
 * each child by the position positionOf finds for it. Focus is kept inside the current page. An
 * unhandled UP/DOWN key that finds no further target in that page moves to the neighbour page and
 * gives focus to the matching tile there.
 */
package com.dravazo.damaitv.view.verticalViewPager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Vertical pager: one page at a time fills it, page i lies at i * page height, and the current
 * page and its neighbours are kept. UP/DOWN leaving the current page through its top/bottom edge
 * scrolls to the previous/next page and moves focus into it.
 */
public class VerticalViewPager extends ViewGroup {

    /**
     * Set only through setAdapter, which links the adapter back here so that its
     * notifyDataSetChanged reaches dataSetChanged.
     */
    private VerticalPagerAdapter mAdapter;
    /** page position -> key object returned by instantiateItem */
    private final SparseArray<Object> mItems = new SparseArray<Object>();
    /**
     * The page shown; at rest the scroll offset is mCurItem * page height.
     */
    private int mCurItem = 0;
    /**
     * It only computes the in-between offsets; mScrollStep applies them.
     */
    private final Scroller mScroller;
    /** steps the page scroll once a frame */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the scroll has finished, which ends the chain
            // of reposts.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setAdapter(VerticalPagerAdapter adapter) {
        // The old pages are destroyed while the old adapter is still set, because destroyAllItems
        // calls mAdapter.destroyItem.
        if (mAdapter != null) {
            destroyAllItems();
            mAdapter.setViewPager(null);
        }
        mAdapter = adapter;
        mCurItem = 0;
        // Any running scroll is cancelled and the offset reset, so the new adapter starts at page
        // 0.
        mScroller.abortAnimation();
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.setViewPager(this);
            populate();
        }
    }

    void dataSetChanged() {
        destroyAllItems();
        // Keeps the current page in range, for example 5 with 3 pages becomes 2; with 0 pages
        // max(0, -1) gives 0.
        mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
        populate();
    }

    private void destroyAllItems() {
        for (int i = 0; i < mItems.size(); i++) {
            // Each kept page is passed with its position and key, then the whole map is emptied.
            mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
        }
        mItems.clear();
    }

    /**
     * Builds the current page and its neighbours and destroys the pages further away.
     */
    private void populate() {
        // With no pages nothing is built or destroyed.
        if (mAdapter.getCount() == 0) {
            return;
        }
        // the current page is built before the count is read again
        if (mItems.get(mCurItem) == null) {
            mItems.put(mCurItem, mAdapter.instantiateItem(this, mCurItem));
        }
        int count = mAdapter.getCount();
        // Walks backwards so that removeAt(i) does not shift entries still to be visited. Example:
        // with mCurItem 4, pages 3, 4 and 5 stay and page 2 is destroyed; pos >= count drops pages
        // past a shrunk count.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int pos = mItems.keyAt(i);
            if (pos < mCurItem - 1 || pos > mCurItem + 1 || pos >= count) {
                mAdapter.destroyItem(this, pos, mItems.valueAt(i));
                mItems.removeAt(i);
            }
        }
        // pos takes only mCurItem - 1 and mCurItem + 1; with mCurItem 0, -1 is skipped.
        for (int pos = mCurItem - 1; pos <= mCurItem + 1; pos += 2) {
            if (pos >= 0 && pos < count && mItems.get(pos) == null) {
                mItems.put(pos, mAdapter.instantiateItem(this, pos));
            }
        }
    }

    /**
     * Maps a child back to its page by testing it against each kept key; gives -1 when no key
     * claims it.
     */
    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.valueAt(i))) {
                return mItems.keyAt(i);
            }
        }
        return -1;
    }

    private View pageAt(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Returns null when no child belongs to that position.
            if (positionOf(getChildAt(i)) == position) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setCurrentItem(int item) {
        mCurItem = item;
        populate();
        // populate runs first so the target page exists. Example: page height 720, item 2 and
        // scrollY 720 give dy 720, a scroll from 720 to 1440.
        int dy = item * getPageHeight() - getScrollY();
        mScroller.startScroll(0, getScrollY(), 0, dy);
        postOnAnimation(mScrollStep);
    }

    private int getPageHeight() {
        // Equals the height each child is measured to in onMeasure.
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the size the parent offers under AT_MOST or EXACTLY, and 0
        // under UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Every child is measured exactly to the padded content area, so each page fills one slot.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getPageHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: paddingTop 0, height 720 and page 2 give top 1440; a child that no key
            // claims gets position -1 and sits one page above page 0.
            int top = getPaddingTop() + positionOf(child) * height;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
        // The offset is snapped only when no scroll is running, so a relayout in mid-scroll does
        // not cut the animation short.
        if (mScroller.isFinished()) {
            scrollTo(0, mCurItem * height);
        }
    }

    /**
     * Only the current page can take focus, so a focus search never lands on a hidden page.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // If the current page has no view, no focusables are added.
        View page = pageAt(mCurItem);
        if (page != null) {
            page.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View page = pageAt(mCurItem);
        // The current page alone is asked to take focus; false when it is missing or refuses.
        return page != null && page.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children handle the key first; only an unhandled key can change the page.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        int keyCode = event.getKeyCode();
        // Only the press of DPAD_UP or DPAD_DOWN counts; releases and other keys go back
        // unhandled.
        if (event.getAction() != KeyEvent.ACTION_DOWN
                || (keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP)) {
            return false;
        }
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? FOCUS_DOWN : FOCUS_UP;
        // getFocusedChild is the page that holds focus, and findFocus is the focused view inside
        // it.
        View page = getFocusedChild();
        View focused = findFocus();
        // If another target exists inside the page in that direction, false lets normal focus
        // movement take it; page changes happen only at the page's edge.
        if (!(page instanceof ViewGroup) || focused == null || focused == page
                || FocusFinder.getInstance().findNextFocus((ViewGroup) page, focused, direction) != null) {
            return false;
        }
        int next = mCurItem + (direction == FOCUS_DOWN ? 1 : -1);
        // There is no page before the first or after the last, so the key stays unhandled.
        if (next < 0 || next >= mAdapter.getCount()) {
            return false;
        }
        // The focused rect, moved just above (DOWN) or below (UP) the next page, finds the tile in
        // the same column there.
        Rect rect = new Rect();
        // The rect is turned into page coordinates. Pages share one size, so the same numbers
        // serve in the next page.
        focused.getDrawingRect(rect);
        ((ViewGroup) page).offsetDescendantRectToMyCoords(focused, rect);
        // Example: a tile with top 600 in a 720 page moves to top -120 for DOWN, just above the
        // next page, so searching down from it finds that page's top row in the same column.
        rect.offset(0, direction == FOCUS_DOWN ? -page.getHeight() : page.getHeight());
        // Called before pageAt so that populate has built the next page.
        setCurrentItem(next);
        ViewGroup nextPage = (ViewGroup) pageAt(next);
        View target = FocusFinder.getInstance().findNextFocusFromRect(nextPage, rect, direction);
        if (target != null) {
            target.requestFocus(direction);
        } else {
            // If no tile lines up, the page picks its own focus.
            nextPage.requestFocus(direction);
        }
        // Consuming the key keeps the default focus move from also running.
        return true;
    }
}
