/*
 * Focus and scroll handling for a GridLayoutManager driven by a D-pad. onInterceptFocusSearch
 * first searches inside the list, holds focus while the list scrolls, and otherwise steps by the
 * adapter-position offset from calcOffsetToNextView. At the edges, down keeps focus and up defers
 * to the list's parent. onFocusSearchFailed uses the same offsets with hitBorder's border check.
 * With isCenter set, focus changes smoothly scroll the focused view's center to a fixed y;
 * otherwise focus in the first row scrolls the list back to position 0.
 */
package com.dravazo.damaitv.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

public class GridVerticalLayoutManager extends GridLayoutManager{
	private static final String TAG = GridVerticalLayoutManager.class.getSimpleName();


	private static final int PREV_ITEM = 0;
	private static final int NEXT_ITEM = 1;
	private static final int PREV_ROW = 2;
	private static final int NEXT_ROW = 3;
    private boolean mReverseFlowSecondary = false;
    /**
     * Last focused adapter position seen by onInterceptFocusSearch. It starts at 0 and is kept
     * between calls, so a search with no focused child starts from the previous value.
     */
    int currentPosition;
    View currentView;
    private Context mContext;
	private RecyclerView mfilmListView;
	private boolean isCenter = false;
    boolean mLastViewIsPremiere = false;

    public GridVerticalLayoutManager(Context context, int spanCount,
			int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	/**
	 * The RecyclerView passed here is used for focus searches and scrolling. It must be the view
	 * this manager is attached to; with the four-argument constructor it is the view the manager is
	 * attached to (onAttachedToWindow).
	 */
	public GridVerticalLayoutManager(Context context, int spanCount,
		                             RecyclerView recyclerView, boolean isCenter) {
		// GridLayoutManager's two-argument constructor gives vertical orientation, so up and down
		// step by spanCount positions here.
		super(context, spanCount);
		this.isCenter = isCenter;
		this.mContext = context;
		this.mfilmListView=recyclerView;
	}

	@Override
	public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// The base result is used only as a gate. A non-null result is replaced by the view at
		// getNextViewPos's position, which is null when that view is not laid out.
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
	 * A ±1 step is tested against the column fromPos % spanCount, and any other step against
	 * 0..getItemCount()-1. For example, with spanCount 4, position 7 is column 3, so a step of +1
	 * hits the border; with 10 items, position 8 plus 4 gives 12, also out.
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
		// The base layout's exceptions are printed and not rethrown.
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
        // While a scroll is in progress, returning the focused view leaves focus unchanged.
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
        // No border check here, so positions beyond the adapter range make findViewByPosition
        // return null.
        int nextFocusedPostion = getNextPosition(currentPosition, direction);
        Log.i(TAG,"nextFocusedPostion " + nextFocusedPostion);
        View nextFocusView =findViewByPosition(nextFocusedPostion);

        Log.v(TAG, "nextFocusView " + nextFocusView);
		View nextFocusFindFoucs = null;
		if(nextFocusView != null) {
			// findFocus returns non-null only if the target item already contains the focused
			// view; otherwise the edge rules below decide.
			nextFocusFindFoucs = nextFocusView.findFocus();
			Log.v(TAG,"nextFocusView findFocus->" + nextFocusFindFoucs);
		}
		if(nextFocusFindFoucs != null)return nextFocusFindFoucs;
		Log.v(TAG, "now focusSearch in parent getItemCount: " + getItemCount());

		// keep focus on the last row instead of leaving the list downwards
		if(direction == View.FOCUS_DOWN){
			return focused;
		}
		// moving up past the first row lets the parent choose the next focus
		if(direction == View.FOCUS_UP){
			Log.i(TAG, "direction == View.FOCUS_UP");
			Log.i(TAG, "direction == View.FOCUS_UP+++nextFocusedPostion=" + nextFocusedPostion);
			// The parent's own focusSearch result is returned as is, including null.
			View result = mfilmListView.getParent().focusSearch(focused, direction);
			Log.v(TAG, "now focusSearch in parent: result" + result);
			return result;
		}
		return super.onInterceptFocusSearch(focused, direction);
    }

	private int getNextPosition(int selectedPosition, int direction) {
		final int offset = calcOffsetToNextView(direction);
		Log.i(TAG, "getNextPosition offset is" + offset);
		return selectedPosition + offset;
	}

	/**
	 * Converts a direction into an adapter-position step. Vertical grids use ±1 for left and right
	 * and ±spanCount for up and down; horizontal grids swap the two. Unlisted directions return 0,
	 * so the position stays the same.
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
		// Returning true means RecyclerView skips its own scroll for the newly focused child.
		if (isCenter) {
			scrollToView(focused);
			return true;
		} else {
			// Integer division gives the row. With spanCount 5, positions 0 to 4 are row 0 and
			// scroll the list to its top; position 7 is row 1 and uses the default handling.
			int row = getPosition(child) / this.getSpanCount();
			if (row == 0) {
				mfilmListView.smoothScrollToPosition(0);
				return true;
			} else {
				return super.onRequestChildFocus(parent, child, focused);
			}
		}
	}


/**
 * getAlignedFocusPosition writes smoothDistance, which scrollGrid then reads, so the call must
 * come first. No scroll happens when the view is already aligned.
 */
private void scrollToView(View child) {
	Log.v(TAG, "getAlignedFocusPosition getAlignedFocusPosition(focusView)->" + getAlignedFocusPosition(child));
	if (getAlignedFocusPosition(child)) {
		scrollGrid(smoothDistance);
	}
}
	private int smoothDistance;
	private void scrollGrid(int scrollPrimary) {
		Log.i(TAG, "scrollX" + 0);
		Log.i(TAG, "scrollY" + scrollPrimary);
		mfilmListView.smoothScrollBy(0,scrollPrimary);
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
	 * Returns the vertical offset from the view's on-screen center to the y that
	 * ResolutionUtil.dip2pxs returns for 360. For example, a view at y 500 that is 120 tall has
	 * center 560, so it scrolls by 560 minus that value, which is negative when the view sits
	 * above it.
	 */
	private int getPrimaryScrollPosition(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewCenterY = location[1] + view.getHeight() / 2;
		int y = viewCenterY - ResolutionUtil.dip2pxs(360);
		Log.d(TAG,"location="+location[1]);
		Log.d(TAG, "viewCenterX=" + viewCenterY);
		Log.d(TAG, "scrollDistance=" + y);
		return y;
	}


	/**
	 * Because mReverseFlowSecondary stays false, left gives PREV_ROW and right gives NEXT_ROW. Any
	 * other direction returns 17.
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
