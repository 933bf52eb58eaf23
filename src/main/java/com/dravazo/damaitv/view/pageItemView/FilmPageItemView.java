/*
 * Builds a two-row grid of item views whose layout depends on a FirstClassBean: with no bean or
 * getAllowAssociated() 0 it uses film_detail_content_item, and with 1 it uses hot_recommend_item.
 * The two row containers are lifted out of the inflated layout and added directly to this
 * FrameLayout. This view then registers itself as focus and key listener on every child of both
 * rows. getSubviewAt turns a flat item index into a child of row one or row two, and the three
 * getters below it pull the image, corner and title views out of such a child.
 */
package com.dravazo.damaitv.view.pageItemView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.view.MarqueeTextView;

public class FilmPageItemView extends FrameLayout implements
                                                  View.OnFocusChangeListener,
                                                  View.OnKeyListener {

  private static final String TAG = FilmPageItemView.class.getSimpleName();
  private Context mContext;
  private ViewGroup filmListRowOne, filmListRowTwo;
  /**
   * The first-row size that getSubviewAt assumes for the hot_recommend_item layout
   * (getAllowAssociated() 1); countPerLine below plays the same role for the film layout.
   */
  private static final int count = 5;
  private static final int countPerLine = 4;
  public OnItemKeyListener onItemKeyListener;
  public OnItemSelectedListener onItemSelectedListener;
  private int title_translation_y;

  private FirstClassBean mFirstClassBean;

  public FilmPageItemView(Context context, FirstClassBean mFirstClassBean) {
    super(context);
    this.mFirstClassBean = mFirstClassBean;
    init(context, mFirstClassBean);

  }

  /**
   * Both XML constructors pass null, so a view created from XML always gets the film layout; only
   * the bean constructor can select the recommend layout.
   */
  public FilmPageItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, null);

  }

  public FilmPageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, null);

  }

  private void init(Context context, FirstClassBean mFirstClassBean) {
    mContext = context;
    this.mFirstClassBean = mFirstClassBean;
    // The three checks exclude one another: null and 0 give the film layout, and 1 gives the
    // recommend layout. Any other value inflates nothing and leaves both row fields null.
    if (mFirstClassBean == null) {
      ViewGroup filmListRow = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.film_detail_content_item, null);
      inflateData(context, filmListRow);
    }
    if (mFirstClassBean != null
          && mFirstClassBean.getAllowAssociated() == 0) {
      ViewGroup filmListRow = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.film_detail_content_item, null);
      inflateData(context, filmListRow);
    }
    if (mFirstClassBean != null
          && mFirstClassBean.getAllowAssociated() == 1) {
      ViewGroup filmListRow = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hot_recommend_item, null);
      inflateRecommendData(context, filmListRow);
    }
  }

  private void inflateData(Context context, ViewGroup filmListRow) {
    title_translation_y = context.getResources().getDimensionPixelSize(R.dimen.six_column_item_tv_title_translationY);
    filmListRowOne = (ViewGroup) filmListRow.findViewById(R.id.ll_row_1);
    filmListRowTwo = (ViewGroup) filmListRow.findViewById(R.id.ll_row_2);
    // The rows must be detached first, because a view that still has a parent cannot be added to
    // another; addView would throw IllegalStateException.
    filmListRow.removeAllViews();
    this.addView(filmListRowOne);
    this.addView(filmListRowTwo);

    // Every child of both rows reports focus changes and key presses to this view's onFocusChange
    // and onKey.
    for (int i = 0; i < filmListRowOne.getChildCount(); i++) {
      filmListRowOne.getChildAt(i).setOnFocusChangeListener(this);
      filmListRowOne.getChildAt(i).setOnKeyListener(this);
    }

    for (int i = 0; i < filmListRowTwo.getChildCount(); i++) {
      filmListRowTwo.getChildAt(i).setOnFocusChangeListener(this);
      filmListRowTwo.getChildAt(i).setOnKeyListener(this);
    }
  }

  private void inflateRecommendData(Context context, ViewGroup filmListRow) {
    title_translation_y = context.getResources().getDimensionPixelSize(R.dimen.six_column_item_tv_title_translationY);
    filmListRowOne = (ViewGroup) filmListRow.findViewById(R.id.ll_rcmd_row_1);
    filmListRowTwo = (ViewGroup) filmListRow.findViewById(R.id.ll_rcmd_row_2);
    filmListRow.removeAllViews();
    this.addView(filmListRowOne);
    this.addView(filmListRowTwo);

    for (int i = 0; i < filmListRowOne.getChildCount(); i++) {
      filmListRowOne.getChildAt(i).setOnFocusChangeListener(this);
      filmListRowOne.getChildAt(i).setOnKeyListener(this);
    }

    for (int i = 0; i < filmListRowTwo.getChildCount(); i++) {
      filmListRowTwo.getChildAt(i).setOnFocusChangeListener(this);
      filmListRowTwo.getChildAt(i).setOnKeyListener(this);
    }
  }


  public ViewGroup getFilmListRowOne() {
    return filmListRowOne;
  }

  public ViewGroup getFilmListRowTwo() {
    return filmListRowTwo;
  }

  /**
   * Maps a flat index to a child. In the film layout, pos 6 gives 6/4 = 1, so it returns row two
   * child 6-4 = 2. In the recommend layout, pos 6 gives 6/5 = 1, so it returns row two child 1. An
   * index beyond row two's children gets null from getChildAt.
   */
  public View getSubviewAt(int pos) {
    if (mFirstClassBean == null && pos / countPerLine >= 1) {
      return filmListRowTwo.getChildAt(pos - countPerLine);
    }
    if (mFirstClassBean != null
          && mFirstClassBean.getAllowAssociated() == 0
          && pos / countPerLine >= 1) {
      return filmListRowTwo.getChildAt(pos - countPerLine);
    }
    if (mFirstClassBean != null
          && mFirstClassBean.getAllowAssociated() == 1
          && pos / count >= 1) {
      return filmListRowTwo.getChildAt(pos - count);
    }
    // Reached for indexes inside the first row; for example, pos 3 in either layout returns row
    // one child 3.
    Log.d("filmListRowOne", "filmListRowOne.getChildCount : " + filmListRowOne.getChildCount());
    return filmListRowOne.getChildAt(pos);
  }

  /**
   * Each of these lookups searches the given item view by id and returns null when the item has no
   * such child.
   */
  public ImageView getImageView(View subview) {
    return (ImageView) subview.findViewById(R.id.iv_demand_item);
  }

  public ImageView getCornerView(View subview) {
    return (ImageView) subview.findViewById(R.id.v_corner);
  }

  public MarqueeTextView getTitleTextView(View subview) {
    return (MarqueeTextView) subview.findViewById(R.id.tv_demand_item);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {


  }

  /**
   * Returning false leaves the key unconsumed, so the framework's default handling, such as focus
   * movement between items, still runs.
   */
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    return false;
  }


  public void setOnItemKeyListener(OnItemKeyListener onItemKeyListener) {
    this.onItemKeyListener = onItemKeyListener;
  }

  public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
    this.onItemSelectedListener = onItemSelectedListener;
  }

  public interface OnItemKeyListener {
    boolean onKey(View view, int keyCode, KeyEvent keyEvent);
  }

  public interface OnItemSelectedListener {
    void onItemSelected(View view);
  }
}
