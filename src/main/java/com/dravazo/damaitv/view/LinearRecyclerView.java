/*
 * A RecyclerView for D-pad focus navigation: whenever a child asks to be shown on screen, it
 * scrolls along the list's orientation so that the child's center sits at the middle of the view.
 * setLayoutManagerAndItemDecoration installs the layout manager, the item decoration and the
 * decoration spacing that the scroll math adds in. dispatchKeyEvent consumes left or right key
 * presses when no focus target lies that way. On Android 4.4 it also reports touch mode as true
 * whenever it lacks focus.
 */
package com.dravazo.damaitv.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

public class LinearRecyclerView extends RecyclerView {
    private final String TAG = LinearRecyclerView.class.getSimpleName();
    private boolean DEBUG = false;

    /**
     * Gap in pixels between items, set only by setLayoutManagerAndItemDecoration and added to
     * every computed scroll delta; it stays 0 until that method runs.
     */
    private int mDecorationSpace = 0; // 分隔线

    private final int SCROLL_TYPE_TO_CENTER = 0;
    private final int SCROLL_TYPE_ONE_BY_ONE = 1;
    private final int mScrollType = SCROLL_TYPE_TO_CENTER;

    public LinearRecyclerView(Context context) {
        super(context);
        init();
    }

    public LinearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Call this before the list scrolls or takes key input, because isLayoutVertical casts
     * whatever getLayoutManager() returns to LinearLayoutManager. The orientation passed here
     * decides which axis every scroll uses.
     */
    public void setLayoutManagerAndItemDecoration(Context context, int orientation, int decorationSpace) {
        TVLinearLayoutManager manager = new TVLinearLayoutManager(context);
        manager.setOrientation(orientation);
        setLayoutManager(manager);

        addItemDecoration(new LinearItemDecoration(decorationSpace, orientation));
        mDecorationSpace = decorationSpace;
    }

    /**
     * Shared by all three constructors, so each instance gets the same focus, drawing and clipping
     * setup.
     */
    private void init() {
        setItemAnimator(new DefaultItemAnimator());

        // The list itself takes focus only when none of its descendants wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setWillNotDraw(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setChildrenDrawingOrderEnabled(true);

        // Turning off clipping lets children draw outside their own bounds and into the padding.
        setClipChildren(false);
        setClipToPadding(false);

        setClickable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 在Android4.4上，没有焦点时视为触摸模式
     */
    @Override
    public boolean isInTouchMode() {
        // On KitKat this returns false only when the view has focus and the framework is not in
        // touch mode; in every other case it returns true.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { //android4.4
            return !(hasFocus() && !super.isInTouchMode());
        }
        return super.isInTouchMode();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * 焦点变化时，将获得焦点的子View滚动到屏幕中心
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // Focus changes reach this method, so every focused child is centered and the default
        // scroll-just-into-view behavior never runs.
        return scrollToChildRect(child, rect, immediate);
    }

    private boolean scrollToChildRect(View child, Rect rect, boolean immediate) {
        if (DEBUG) {
            Log.d(TAG, "child[" + child.getLeft() + ", " + child.getTop() + ", "
                    + child.getRight() + ", " + child.getBottom() + "]");
            Log.d(TAG, "rect before[" + rect.left + ", " + rect.top + ", "
                    + rect.right + ", " + rect.bottom + "]");
        }

        // Moves the rect from the child's coordinate space into this view's space by adding the
        // child's position minus its scroll.
        rect.offset(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY());

        if (DEBUG) {
            Log.d(TAG, "rect after [" + rect.left + ", " + rect.top + ", "
                    + rect.right + ", " + rect.bottom + "]");
        }

        // 这里只处理使focused view居中的情况
        int delta = computeScrollDeltaToCenterOnScreen(rect);
        if(DEBUG){Log.d(TAG, "delta = " + delta);}

        // A zero delta means the child is already centered, so nothing is scrolled and false is
        // returned; immediate picks scrollBy over smoothScrollBy.
        boolean scroll = (delta != 0);
        if (scroll) {
            if (immediate) {
                if(isLayoutVertical()){
                    scrollBy(0, delta);
                }else{
                    scrollBy(delta, 0);
                }

            } else {
                if(isLayoutVertical()){
                    smoothScrollBy(0, delta);
                }else{
                    smoothScrollBy(delta, 0);
                }
            }
        }

        return scroll;
    }

    /**
     * Returns 0 when there are no children; otherwise it returns the distance from the view's
     * padded midpoint to the rect's center, plus half the decoration gap.
     */
    private int computeScrollDeltaToCenterOnScreen(Rect rect) {
        if (getChildCount() == 0) return 0;

        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();

        final int halfWidth = width / 2;
        final int halfHeight = height / 2;

        final int halfRectWidth = rect.width() / 2;
        final int halfRectHeight = rect.height() / 2;

        final int rectCenterX = rect.left + halfRectWidth;
        final int rectCenterY = rect.top  + halfRectHeight;
        if(isLayoutVertical()){
            if (rectCenterY > halfHeight) {
                if (DEBUG) { Log.d(TAG, "scroll down"); }
                // Example: height 1000 with no padding, so halfHeight is 500; a rect from 700 to
                // 900 has its center at 800, and with a 20px gap the result is 800 - 500 + 10 =
                // 310, which scrolls down.
                return rectCenterY - halfHeight + mDecorationSpace / 2;
            } else if (rectCenterY < halfHeight) {
                if (DEBUG) { Log.d(TAG, "scroll up"); }
                return rectCenterY - halfHeight + mDecorationSpace / 2;
            }
        }else{
            if (rectCenterX > halfWidth) {
                if (DEBUG) { Log.d(TAG, "scroll right"); }
                return rectCenterX - halfWidth + mDecorationSpace / 2;
            } else if (rectCenterX < halfWidth) {
                if (DEBUG) { Log.d(TAG, "scroll left"); }
                return rectCenterX - halfWidth + mDecorationSpace / 2;
            }
        }
        return 0;
    }

    /**
     * Computes how far to scroll so that a view at or beyond either visible edge comes one item
     * inside. The distance is one item size plus the gap, taken from the first or last attached
     * child, times the number of steps.
     */
    private int computeScrollDeltaByOne(View view) {
        final int itemCount = getChildCount();
        if(itemCount == 0) return 0;

        View firstVisibleView;
        View lastVisibleView;
        int selectedViewPosition = getChildLayoutPosition(view);
        int firstVisiblePosition  = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

        if(selectedViewPosition <= firstVisiblePosition){
            firstVisibleView = getChildAt(0);
            if(isLayoutVertical()){
                if(DEBUG){ Log.d(TAG, "scroll up"); }
                // Example: first visible 5, selected 4, item width 100, gap 10 gives -(110) * (5 -
                // 4 + 1) = -220; selecting the first visible item itself still scrolls back by one
                // step.
                return -(firstVisibleView.getHeight() + mDecorationSpace) * (firstVisiblePosition - selectedViewPosition + 1);
            }else{
                if(DEBUG){ Log.d(TAG, "scroll left"); }
                return -(firstVisibleView.getWidth() + mDecorationSpace) * (firstVisiblePosition - selectedViewPosition + 1);
            }
        }else if(selectedViewPosition >= lastVisiblePosition){
            if (DEBUG) { Log.d(TAG, "scroll right"); }
            lastVisibleView = getChildAt(itemCount - 1);
            if(isLayoutVertical()){
                if(DEBUG){ Log.d(TAG, "scroll down"); }
                return (lastVisibleView.getHeight() + mDecorationSpace) * (selectedViewPosition - lastVisiblePosition + 1);
            }else{
                if(DEBUG){ Log.d(TAG, "scroll right"); }
                return (lastVisibleView.getWidth() + mDecorationSpace) * (selectedViewPosition - lastVisiblePosition + 1);
            }
        }else{
            return 0;
        }
    }

    /**
     * @return 左右方向上没有下一个焦点时返回true，否则返回super.dispatchKeyEvent(event)的结果
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Normal dispatch runs first, so focus may already have moved before the edge check below.
        boolean handled = super.dispatchKeyEvent(event);

        View focused = getFocusedChild();
        if(focused == null){
            return handled;
        }

        boolean isLastView = false;
        // Only key-down is checked, so key-up events always return the first dispatch result.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    isLastView = (FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_LEFT) == null);
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    isLastView = (FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_RIGHT) == null);
                    break;

                default:
                    isLastView = false;
                    break;
            }

            // Returning true at the left or right edge consumes the key, so focus cannot leave the
            // list sideways; up and down keys are not checked.
            if(isLastView){
                return true;
            }
        }
        return handled;
    }

    /**
     * Reads the orientation from the layout manager, so results follow it if setOrientation is
     * changed later.
     */
    private boolean isLayoutVertical(){
        return ((LinearLayoutManager)getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
    }
}
