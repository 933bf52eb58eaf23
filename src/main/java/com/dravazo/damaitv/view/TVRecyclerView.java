/*
 * A RecyclerView set up for D-pad navigation. It defaults to a horizontal linear layout and, while
 * centering is on, keeps the focused item in the middle of the padded area. requestChildFocus
 * turns the child's size into equal start and end margins before the super call. RecyclerView then
 * requests the child's rectangle on screen, and requestChildRectangleOnScreen scrolls just far
 * enough to keep the child inside those margins. It stops when the first or last item is wholly
 * visible and the distance points past it. The margins live in shared fields, so they must be set
 * before the rectangle request reads them.
 */
package com.dravazo.damaitv.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TVRecyclerView extends RecyclerView {
    private final String TAG = TVRecyclerView.class.getSimpleName();
    private TVLinearLayoutManager mLayoutManager;
    /**
     * Main-axis distance of the last scroll chosen in requestChildRectangleOnScreen, or -1 when
     * the end of the list blocked it.
     */
    private int offset = -1;
    /**
     * Space to keep between the focused child and the start and end of the padded area; zero until
     * a child first takes focus with centering on.
     */
    private int mSelectedItemOffsetStart;
    private int mSelectedItemOffsetEnd;
    /**
     * Receives each recycled holder through the forwarding listener installed in init; may stay
     * null.
     */
    RecyclerListener mChainedRecyclerListener;
    private boolean mSelectedItemCentered = true;

    public TVRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public TVRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TVRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mLayoutManager = new TVLinearLayoutManager(context);
        // Horizontal is only the default; isVertical reads the orientation from the layout manager
        // on each call, so a later change is picked up.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(mLayoutManager);

        setItemAnimator(new DefaultItemAnimator());
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setWillNotDraw(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        super.setRecyclerListener(
                new RecyclerListener() {
                    @Override
                    public void onViewRecycled(ViewHolder holder) {
                        if (mChainedRecyclerListener != null) {
                            mChainedRecyclerListener.onViewRecycled(holder);
                        }
                    }
                });
    }

    @Override
    public boolean isInTouchMode() {
        // On KitKat only, the view reports touch mode off while it or a descendant holds focus; on
        // every other version the platform value is returned.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return !hasFocus() || super.isInTouchMode();
        }
        return super.isInTouchMode();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (child != null && mSelectedItemCentered) {
            // center the focused child by leaving half of the free space on each side
            int offset = !isVertical() ? getFreeWidth() - child.getWidth() : getFreeHeight() - child.getHeight();
            mSelectedItemOffsetStart = offset / 2;
            mSelectedItemOffsetEnd = offset / 2;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();
        int childLeft = child.getLeft() + rect.left;
        int childTop = child.getTop() + rect.top;
        int childRight = childLeft + rect.width();
        int childBottom = childTop + rect.height();
        // Negative when the child's start lies closer to the start edge than the start margin,
        // zero otherwise; the vertical pair reuses the same main-axis margins.
        int offScreenLeft = Math.min(0, childLeft - parentLeft - mSelectedItemOffsetStart);
        int offScreenTop = Math.min(0, childTop - parentTop - mSelectedItemOffsetStart);
        int offScreenRight = Math.max(0, childRight - parentRight + mSelectedItemOffsetEnd);
        int offScreenBottom = Math.max(0, childBottom - parentBottom + mSelectedItemOffsetEnd);
        boolean canScrollHorizontal = getLayoutManager().canScrollHorizontally();
        boolean canScrollVertical = getLayoutManager().canScrollVertically();
        int dx;
        if (canScrollHorizontal) {
            if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                dx = offScreenRight != 0
                        ? offScreenRight
                        : Math.max(offScreenLeft, childRight - parentRight);
            } else {
                // Worked example, left to right: parent 0 to 1920, margins 760, child at 1000 to
                // 1400. This gives offScreenLeft 0 and offScreenRight 240, so dx is min(1000, 240)
                // = 240 and the child ends at 760.
                dx = offScreenLeft != 0
                        ? offScreenLeft
                        : Math.min(childLeft - parentLeft, offScreenRight);
            }
        } else {
            dx = 0;
        }
        int dy;
        if (canScrollVertical) {
            dy = offScreenTop != 0
                    ? offScreenTop
                    : Math.min(childTop - parentTop, offScreenBottom);
        } else {
            dy = 0;
        }
        // Only the main axis decides. With the first item wholly visible and a distance of zero or
        // less, or the last item wholly visible and zero or more, nothing scrolls.
        boolean scroll = isVertical() ? !cannotScrollForwardOrBackward(dy) : !cannotScrollForwardOrBackward(dx);
        if (scroll) {
            offset = isVertical() ? dy : dx;
            // A zero distance on both axes falls through to the redraw and returns false,
            // reporting that nothing moved.
            if (dx != 0 || dy != 0) {
                if (immediate) {
                    scrollBy(dx, dy);
                } else {
                    smoothScrollBy(dx, dy);
                }
                return true;
            }
        } else {
            offset = -1;
        }
        postInvalidate();
        return false;
    }

    private boolean cannotScrollForwardOrBackward(int distance) {
        return cannotScrollBackward(distance) || cannotScrollForward(distance);
    }

    public boolean cannotScrollBackward(int distance) {
        // True only at the very start: item 0 is wholly visible and the distance would scroll back
        // or not at all.
        return ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 && distance <= 0;
    }

    public boolean cannotScrollForward(int distance) {
        // Only a wholly visible end item stops the scroll; a partly visible one still scrolls into
        // view. An empty list gives -1 on both sides, so it does not scroll either.
        return ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition() != this.getLayoutManager().getItemCount() - 1 ? false : distance >= 0;
    }

    private boolean isVertical() {
        return ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private int getFreeWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getFreeHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getFirstVisiblePosition() {
        // With no children this returns 0, the same as when item 0 is first, so the value alone
        // cannot tell an empty view from one at the start.
        return this.getChildCount() == 0 ? 0 : ((LinearLayoutManager) this.getLayoutManager())
                .findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return this.getChildCount() == 0 ? 0 : ((LinearLayoutManager) this.getLayoutManager())
                .findLastVisibleItemPosition();
    }
}
