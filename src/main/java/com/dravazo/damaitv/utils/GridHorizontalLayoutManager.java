/*
 * Focus and scroll handling for a GridLayoutManager driven by a D-pad. onInterceptFocusSearch
 * first searches inside the list and holds focus while the list scrolls. Otherwise it steps by the
 * adapter-position offset from calcOffsetToNextView and keeps focus in place at the left and right
 * edges. onFocusSearchFailed uses the same offsets with hitBorder's border check. With isCenter
 * set, each focus change smoothly scrolls the focused view's center to a fixed x.
 */
package com.dravazo.damaitv.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

public class GridHorizontalLayoutManager extends GridLayoutManager{
	private static final String TAG = GridHorizontalLayoutManager.class.getSimpleName();


	private static final int PREV_ITEM = 0;
	private static final int NEXT_ITEM = 1;
	private static final int PREV_ROW = 2;
	private static final int NEXT_ROW = 3;
    private boolean mReverseFlowSecondary = false;
    /**
     * Adapter position of the last focused child seen by onInterceptFocusSearch. It starts at 0,
     * keeps its value between calls, and is reused as the start point when no child holds focus.
     */
    int currentPosition;
    View currentView;
    private Context mContext;
	private RecyclerView mfilmListView;
	private boolean isCenter = false;
    boolean mLastViewIsPremiere = false;

    public GridHorizontalLayoutManager(Context context, int spanCount,
			int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	/**
	 * The RecyclerView passed here is used for focus searches and scrolling. It must be the view
	 * this manager is attached to; with the four-argument constructor it is the view the manager is
	 * attached to (onAttachedToWindow).
	 */
	public GridHorizontalLayoutManager(Context context, int spanCount,
		                               RecyclerView recyclerView, boolean isCenter) {
		// The two-argument GridLayoutManager constructor lays out vertically, so
		// calcOffsetToNextView takes its vertical branch for managers built here.
		super(context, spanCount);
		this.isCenter = isCenter;
		this.mContext = context;
		this.mfilmListView=recyclerView;
	}

	@Override
	public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// The default result only decides whether to go on. Null is passed through; any other view
		// is replaced by the view at the position getNextViewPos picks, which is null if that
		// position is not laid out.
		View nextFocus = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
		if (nextFocus == null) {
			Log.i(TAG, "onFocusSearchFailed nextFocus--> null = ");
			return null;
		}

		int fromPos = getPosition(focused);
		Log.i(TAG, "onFocusSearchFailed fromPos-->" + fromPos);
		int nextPos = getNextViewPos(fromPos, focusDirection);
		Log.i(TAG, "onFocusSearchFailed nextPos-->" + nextPos);
		nextFocus = findViewByPosition(nextPos);
		return nextFocus;
	}

	/**
	 * True when stepping by offset leaves the grid. A step of 1 is checked against the column:
	 * with spanCount 3, position 5 is column 2, and 2 + 1 = 3 is out. Larger steps are checked
	 * against the item range: position 1 with offset -3 gives -2, which is out.
	 */
	private boolean hitBorder(int fromPos, int offset) {
		Log.i(TAG, "hitBorder-->offset->" + offset);
		final int spanCount = getSpanCount();
		if (Math.abs(offset) == 1) {
			final int spanIndex = fromPos % spanCount;
			return spanIndex + offset < 0 || spanIndex + offset >= spanCount ? true
					: false;
		} else {
			return fromPos + offset < 0 || fromPos + offset >= getItemCount() ? true
					: false;
		}
	}

	protected int getNextViewPos(int fromPos, int focusDirection) {
		int offset = calcOffsetToNextView(focusDirection);
		boolean isFirstOrEnd = hitBorder(fromPos, offset);
		if (isFirstOrEnd) {
			return fromPos;
		} else {
			return fromPos + offset;
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		if (mfilmListView == null) {
			mfilmListView = view;
		}
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Any exception from the base layout pass is printed and swallowed, so it does not
		// propagate to the caller.
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
    public View onInterceptFocusSearch(View focused, int direction) {
		View nextFocus = FocusFinder.getInstance().findNextFocus(mfilmListView,
				focused,direction);
		if (nextFocus != null) {
			return nextFocus;
		}
        // While the list is still scrolling, returning the focused view keeps focus where it is
        // until scrolling stops.
        boolean isScrolling = mfilmListView.getScrollState()!= RecyclerView.SCROLL_STATE_IDLE;
        nextFocus = isScrolling ? focused : null;
        if (nextFocus != null) {
			return nextFocus;

        }

        if(getFocusedChild()!=null) {
            currentPosition=getPosition(getFocusedChild());
            currentView=getFocusedChild();
            Log.i(TAG,"currentPosition " + currentPosition);
        }
        // Unlike getNextViewPos, no border check is made here, so the position can fall outside
        // the adapter range; findViewByPosition then returns null.
        int nextFocusedPostion = getNextPosition(currentPosition, direction);
        Log.i(TAG,"nextFocusedPostion " + nextFocusedPostion);
        View nextFocusView =findViewByPosition(nextFocusedPostion);

        Log.v(TAG, "nextFocusView " + nextFocusView);
		View nextFocusFindFoucs = null;
		if(nextFocusView != null) {
			// findFocus returns the view or a descendant only if it already holds focus; otherwise
			// the search falls through to the direction rules below.
			nextFocusFindFoucs = nextFocusView.findFocus();
			Log.v(TAG,"nextFocusView findFocus->" + nextFocusFindFoucs);
		}
		if(nextFocusFindFoucs != null)return nextFocusFindFoucs;
		Log.v(TAG, "now focusSearch in parent getItemCount: " + getItemCount());

		// keep focus inside the list at its right and left edges
		if(direction == View.FOCUS_RIGHT){
			return focused;
		}
		if(direction == View.FOCUS_LEFT){
			return focused;
		}
		return super.onInterceptFocusSearch(focused, direction);
    }

	private int getNextPosition(int selectedPosition, int direction) {
		final int offset = calcOffsetToNextView(direction);
		Log.i(TAG, "getNextPosition offset is" + offset);
		return selectedPosition + offset;
	}

	/**
	 * Maps a direction to an adapter-position step. In a vertical grid, left and right are ±1 and
	 * up and down are ±spanCount; a horizontal grid swaps them. For example, with spanCount 4 in a
	 * vertical grid, FOCUS_DOWN gives +4. Any other direction gives 0.
	 */
	protected int calcOffsetToNextView(int focusDirection) {
		final int spanCount = getSpanCount();
		final int orientation = getOrientation();
		if (orientation == GridLayoutManager.VERTICAL) {
			if (focusDirection == View.FOCUS_LEFT) {
				return -1;
			} else if (focusDirection == View.FOCUS_UP) {
				return -spanCount;
			} else if (focusDirection == View.FOCUS_RIGHT) {
				return 1;
			} else if (focusDirection == View.FOCUS_DOWN) {
				return spanCount;
			}
		} else if (orientation == GridLayoutManager.HORIZONTAL) {
			if (focusDirection == View.FOCUS_LEFT) {
				return -spanCount;
			} else if (focusDirection == View.FOCUS_UP) {
				return -1;
			} else if (focusDirection == View.FOCUS_RIGHT) {
				return spanCount;
			} else if (focusDirection == View.FOCUS_DOWN) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		return false;
	}

	@Override
	public boolean onRequestChildFocus(RecyclerView parent, View child,
			View focused) {
		Log.i(TAG,"onRequestChildFocus child->" + child + "focused->"+ focused);
		// Returning true tells RecyclerView the scroll was handled here, so it does not also bring
		// the child on screen itself.
		if (isCenter) {
			scrollToView(focused);
			return true;
		} else {
			return super.onRequestChildFocus(parent, child, focused);
		}
	}

/**
 * getAlignedFocusPosition stores the distance in smoothDistance as a side effect, so it must run
 * before scrollGrid reads it. A distance of 0 means no scroll.
 */
private void scrollToView(View child) {
	Log.v(TAG, "getAlignedFocusPosition getAlignedFocusPosition(focusView)->" + getAlignedFocusPosition(child));
	if (getAlignedFocusPosition(child)) {
		scrollGrid(smoothDistance);
	}
}
	private int smoothDistance;
	private void scrollGrid(int scrollPrimary) {
		Log.i(TAG, "scrollX" + scrollPrimary);
		Log.i(TAG, "scrollY" + 0);
		mfilmListView.smoothScrollBy(scrollPrimary,0);
	}

	private boolean getAlignedFocusPosition(View view) {
		int scrollPrimary = getPrimaryScrollPosition(view);
		Log.v(TAG, "getAlignedFocusPosition scrollPrimary->" + scrollPrimary);
		if (scrollPrimary != 0) {
			this.smoothDistance = scrollPrimary;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the distance from the view's on-screen horizontal center to the x that
	 * ResolutionUtil.dip2pxs returns for 640; scrolling by it moves the center there. For example,
	 * a view at x 900 that is 200 wide has center 1000, so it scrolls by 1000 minus that value.
	 */
	private int getPrimaryScrollPosition(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewCenterX = location[0] + view.getWidth() / 2;
		int x = viewCenterX - ResolutionUtil.dip2pxs(640);
		Log.d(TAG,"location="+location[0]);
		Log.d(TAG, "viewCenterX=" + viewCenterX);
		Log.d(TAG, "scrollDistance=" + x);
		return x;
	}


	/**
	 * mReverseFlowSecondary is only ever assigned false, so left maps to PREV_ROW and right to
	 * NEXT_ROW. Directions outside the four return 17.
	 */
	private int getMovement(int direction) {
		int movement = 17;
		switch (direction) {
		case View.FOCUS_UP:
			movement = PREV_ITEM;
			break;
		case View.FOCUS_DOWN:
			movement = NEXT_ITEM;
			break;
		case View.FOCUS_LEFT:
			movement = mReverseFlowSecondary ? NEXT_ROW : PREV_ROW;
			break;
		case View.FOCUS_RIGHT:
			movement = mReverseFlowSecondary ? PREV_ROW : NEXT_ROW;
			break;
		}
		return movement;
	}

}
