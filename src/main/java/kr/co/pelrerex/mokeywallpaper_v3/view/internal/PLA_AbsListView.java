package kr.co.pelrerex.mokeywallpaper_v3.view.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * A vertically scrolling adapter view. It keeps a view only for the items on screen, recycles
 * the others through the adapter's convertView, scrolls by drag and fling, turns a tap into an
 * item click and reports scrolling to an OnScrollListener. Where the items go is left to the
 * subclass (layoutItems).
 *
 * The scroll offset is the View's own scrollY, in pixels from the top of the content; children
 * are laid out at their content position. scrollTo/scrollBy are overridden, so a programmatic
 * scroll also lays out the newly visible items and calls onScroll.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		/**
		 * Called after every layout and scroll. visibleItemCount runs from firstVisibleItem to the
		 * last item on screen, so first + visible == total once the end of the list is shown.
		 */
		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/** Layout params of an item view: the adapter position and view type it was made for. */
	static class LayoutParams extends ViewGroup.LayoutParams {
		int position;
		int viewType;

		LayoutParams(int width, int height) {
			super(width, height);
		}

		LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	protected ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};
	private boolean mDataChanged;
	private boolean mInLayout;

	/** Attached item views by adapter position. */
	protected final SparseArray<View> mActiveViews = new SparseArray<View>();
	/** Detached item views by view type, offered back to getView as convertView. */
	private final SparseArray<ArrayList<View>> mScrapViews = new SparseArray<ArrayList<View>>();

	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private Drawable mSelector;
	private View mPressedChild;

	private OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	public PLA_AbsListView(Context context) {
		super(context);
		init(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		mScroller = new OverScroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	// ---------------------------------------------------------------- subclass hooks

	/**
	 * Lays out the items around the current scrollY: attaches views for items on screen (through
	 * obtainView/attachView), recycles the rest, and pulls scrollY back inside the content.
	 * @param itemsChanged the adapter's data changed; all views were recycled before this call
	 */
	protected abstract void layoutItems(boolean itemsChanged);

	/** The adapter changed: forget all item positions. */
	protected abstract void resetItems();

	/** True when the last item is placed and scrollY is at the bottom of the content. */
	protected abstract boolean isAtEnd();

	// ---------------------------------------------------------------- adapter

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		recycleAll();
		mScrapViews.clear();
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		resetItems();
		super.scrollTo(0, 0);
		dataChanged();
	}

	private void dataChanged() {
		mDataChanged = true;
		if (!mInLayout && getWidth() > 0)
			layoutList();
		requestLayout();
	}

	// ---------------------------------------------------------------- layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutList();
	}

	/** Lays the items out for the current scrollY and tells the scroll listener. */
	private void layoutList() {
		if (mInLayout)
			return;
		mInLayout = true;
		try {
			boolean itemsChanged = mDataChanged;
			mDataChanged = false;
			if (itemsChanged)
				recycleAll();
			layoutItems(itemsChanged);
		} finally {
			mInLayout = false;
		}
		invalidate();
		reportScroll();
	}

	/**
	 * Scrolls the content vertically (x is ignored) to y, clamped to the content, lays out the
	 * items now on screen and calls OnScrollListener.onScroll. scrollTo(0, Integer.MAX_VALUE)
	 * goes to the end of the list.
	 */
	@Override
	public void scrollTo(int x, int y) {
		y = Math.max(0, Math.min(y, Integer.MAX_VALUE / 2));
		if (mScrapViews == null || getWidth() == 0) {
			// Called from View's constructor, or before the first layout: only keep the offset.
			super.scrollTo(0, y);
			return;
		}
		super.scrollTo(0, y);
		layoutList();
	}

	/** Moves the scroll offset from layoutItems, without a new layout pass. */
	protected void setScrollYInLayout(int y) {
		super.scrollTo(0, y);
	}

	/** Same as scrollTo(getScrollX() + x, getScrollY() + y), without int overflow. */
	@Override
	public void scrollBy(int x, int y) {
		long target = (long) getScrollY() + y;
		scrollTo(0, (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, target)));
	}

	private void reportScroll() {
		if (mOnScrollListener == null)
			return;
		int total = getCount();
		int first = 0;
		int last = -1;
		if (mActiveViews.size() > 0) {
			first = mActiveViews.keyAt(0);
			last = mActiveViews.keyAt(mActiveViews.size() - 1);
		}
		if (total > 0 && isAtEnd())
			last = total - 1;
		int visible = last >= first ? last - first + 1 : 0;
		mOnScrollListener.onScroll(this, first, visible, total);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	private void setScrollState(int state) {
		if (mScrollState == state)
			return;
		mScrollState = state;
		if (mOnScrollListener != null)
			mOnScrollListener.onScrollStateChanged(this, state);
	}

	// ---------------------------------------------------------------- recycling

	/** The view for an item: its attached view if it has one, else one from the adapter. */
	protected View obtainView(int position) {
		View view = mActiveViews.get(position);
		if (view != null)
			return view;
		int type = mAdapter.getItemViewType(position);
		View convert = null;
		ArrayList<View> scrap = mScrapViews.get(type);
		if (scrap != null && !scrap.isEmpty())
			convert = scrap.remove(scrap.size() - 1);
		view = mAdapter.getView(position, convert, this);
		if (convert != null && view != convert)
			addScrap(convert, type);
		if (view != null) {
			LayoutParams lp = toItemParams(view.getLayoutParams());
			lp.position = position;
			lp.viewType = type;
			view.setLayoutParams(lp);
		}
		return view;
	}

	/** Makes view, from obtainView, the attached view of its item. */
	protected void attachView(int position, View view) {
		if (mActiveViews.get(position) == view)
			return;
		if (view.getParent() == null)
			addViewInLayout(view, -1, view.getLayoutParams(), true);
		mActiveViews.put(position, view);
	}

	/** Detaches the view of an item, if attached, or keeps an unattached view for reuse. */
	protected void recycleView(int position, View view) {
		if (mActiveViews.get(position) == view)
			mActiveViews.remove(position);
		if (view == mPressedChild)
			clearPressed();
		if (view.getParent() == this)
			removeViewInLayout(view);
		addScrap(view, ((LayoutParams) view.getLayoutParams()).viewType);
	}

	protected void recycleAll() {
		while (mActiveViews.size() > 0)
			recycleView(mActiveViews.keyAt(0), mActiveViews.valueAt(0));
	}

	private void addScrap(View view, int type) {
		if (type == Adapter.IGNORE_ITEM_VIEW_TYPE)
			return;
		ArrayList<View> scrap = mScrapViews.get(type);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			mScrapViews.put(type, scrap);
		}
		scrap.add(view);
	}

	private LayoutParams toItemParams(ViewGroup.LayoutParams p) {
		if (p instanceof LayoutParams)
			return (LayoutParams) p;
		if (p == null)
			return (LayoutParams) generateDefaultLayoutParams();
		return new LayoutParams(p);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return toItemParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/** The adapter position of an attached item view (or of a view inside one), or -1. */
	public int getPositionForView(View view) {
		View child = view;
		while (child != null && child.getParent() != this) {
			if (!(child.getParent() instanceof View))
				return -1;
			child = (View) child.getParent();
		}
		int index = child == null ? -1 : mActiveViews.indexOfValue(child);
		return index < 0 ? -1 : mActiveViews.keyAt(index);
	}

	// ---------------------------------------------------------------- selector

	/** The drawable drawn over the pressed item. */
	public void setSelector(Drawable selector) {
		if (mSelector != null)
			mSelector.setCallback(null);
		mSelector = selector;
		if (mSelector != null) {
			mSelector.setCallback(this);
			mSelector.setState(new int[] { android.R.attr.state_pressed });
		}
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == mSelector || super.verifyDrawable(who);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSelector != null && mPressedChild != null) {
			mSelector.setBounds(mPressedChild.getLeft(), mPressedChild.getTop(),
					mPressedChild.getRight(), mPressedChild.getBottom());
			mSelector.draw(canvas);
		}
	}

	private void clearPressed() {
		if (mPressedChild != null) {
			mPressedChild.setPressed(false);
			mPressedChild = null;
			invalidate();
		}
	}

	// ---------------------------------------------------------------- touch

	/** The attached item view under a point of this view (touch coordinates), or null. */
	private View findItemViewAt(float x, float y) {
		int cx = (int) x + getScrollX();
		int cy = (int) y + getScrollY();
		for (int i = 0; i < mActiveViews.size(); i++) {
			View child = mActiveViews.valueAt(i);
			if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom())
				return child;
		}
		return null;
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void touchDown(MotionEvent ev) {
		endTouch();
		trackVelocity(ev);
		mDownY = mLastY = ev.getY();
		clearPressed();
		if (!mScroller.isFinished()) {
			// A touch during a fling stops it and goes on as a drag.
			mScroller.abortAnimation();
			startDrag();
		} else {
			mPressedChild = findItemViewAt(ev.getX(), ev.getY());
			if (mPressedChild != null) {
				mPressedChild.setPressed(true);
				invalidate();
			}
		}
	}

	private void startDrag() {
		mDragging = true;
		clearPressed();
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				startDrag();
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			clearPressed();
			endTouch();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Not seen by onInterceptTouchEvent when this view was the target from the start.
			if (mVelocityTracker == null)
				touchDown(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			float y = ev.getY();
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				startDrag();
				mLastY = y;
			}
			if (mDragging) {
				int dy = (int) (mLastY - y);
				if (dy != 0) {
					mLastY -= dy;
					scrollBy(0, dy);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev);
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity)
					fling(-velocity);
				else
					setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else if (mPressedChild != null) {
				View child = mPressedChild;
				int position = getPositionForView(child);
				clearPressed();
				if (position >= 0 && position < getCount() && mAdapter.isEnabled(position))
					performItemClick(child, position, mAdapter.getItemId(position));
			}
			clearPressed();
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPressed();
			if (mDragging)
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			endTouch();
			return true;
		}
		return true;
	}

	private void fling(int velocityY) {
		mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Integer.MAX_VALUE / 2);
		setScrollState(OnScrollListener.SCROLL_STATE_FLING);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollTo(0, y);
			if (getScrollY() != y)
				mScroller.abortAnimation();    // reached an end of the content
			postInvalidateOnAnimation();
		} else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mScroller.abortAnimation();
		clearPressed();
		endTouch();
		mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	}
}
