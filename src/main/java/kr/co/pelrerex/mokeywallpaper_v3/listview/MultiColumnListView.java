package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;

/**
 * The wallpaper list: items of equal width in columns, each item put into the column that is
 * shortest when its turn comes, so items of different heights pack without gaps.
 *
 * Items get a place in adapter order and only when they are first needed (as the list scrolls
 * down), so an adapter that grows by pages simply adds places at the end.
 */
public class MultiColumnListView extends PLA_AbsListView {

	/** The cells (PinterestAdapter, R.layout.list_pinterest_3) are sized to a third of the display width. */
	private static final int COLUMN_COUNT = 3;

	private int mColumnWidth = -1;
	/** Content y below the last placed item of each column. */
	private final int[] mColumnBottom = new int[COLUMN_COUNT];
	/** Items 0 .. mPlacedCount - 1 have a column, top (content y) and height. */
	private int mPlacedCount;
	private int[] mItemColumn = new int[64];
	private int[] mItemTop = new int[64];
	private int[] mItemHeight = new int[64];

	public MultiColumnListView(Context context) {
		super(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void resetItems() {
		truncate(0);
	}

	@Override
	protected boolean isAtEnd() {
		return mPlacedCount == getCount() && getScrollY() >= getMaxScrollY();
	}

	@Override
	protected void layoutItems(boolean itemsChanged) {
		int count = getCount();
		if (count == 0 || getWidth() == 0) {
			recycleAll();
			truncate(0);
			setScrollYInLayout(0);
			return;
		}
		int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
		if (columnWidth != mColumnWidth) {
			mColumnWidth = columnWidth;
			truncate(0);
		}
		// Fewer items than places: items were removed, so the places no longer match.
		if (count < mPlacedCount)
			truncate(0);
		// An item view that asked for a new layout is measured again. A new height moves every
		// item placed after it.
		for (int i = 0; i < mActiveViews.size(); i++) {
			int position = mActiveViews.keyAt(i);
			View view = mActiveViews.valueAt(i);
			if (position < mPlacedCount && view.isLayoutRequested() && measureItem(view) != mItemHeight[position]) {
				truncate(position);
				break;
			}
		}
		fill();
		// Keep the screen inside the content once every item is placed (the list may have shrunk).
		int maxScrollY = getMaxScrollY();
		if (mPlacedCount == count && getScrollY() > maxScrollY) {
			setScrollYInLayout(maxScrollY);
			fill();
		}
	}

	/** Places items down to the bottom of the screen and attaches a view for each item on screen. */
	private void fill() {
		int count = getCount();
		int screenBottom = getScrollY() + getHeight();
		// Each new item goes into the shortest column, so once that column reaches the bottom of
		// the screen, every later item starts below the screen.
		while (mPlacedCount < count && getPaddingTop() + mColumnBottom[shortestColumn()] < screenBottom) {
			int position = mPlacedCount;
			View view = obtainView(position);
			place(position, view == null ? 0 : measureItem(view));
			if (view != null) {
				if (isOnScreen(position))
					attachView(position, view);
				else
					recycleView(position, view);
			}
		}
		for (int i = mActiveViews.size() - 1; i >= 0; i--) {
			int position = mActiveViews.keyAt(i);
			if (position >= mPlacedCount || !isOnScreen(position))
				recycleView(position, mActiveViews.valueAt(i));
		}
		for (int position = 0; position < mPlacedCount; position++) {
			if (mActiveViews.get(position) != null || !isOnScreen(position))
				continue;
			View view = obtainView(position);
			if (view == null)
				continue;
			int height = measureItem(view);
			attachView(position, view);
			if (height != mItemHeight[position]) {
				// The item's data changed its height: place it and every later item again.
				truncate(position);
				fill();
				return;
			}
		}
		for (int i = 0; i < mActiveViews.size(); i++) {
			int position = mActiveViews.keyAt(i);
			int left = getPaddingLeft() + mItemColumn[position] * mColumnWidth;
			int top = getPaddingTop() + mItemTop[position];
			mActiveViews.valueAt(i).layout(left, top, left + mColumnWidth, top + mItemHeight[position]);
		}
	}

	private boolean isOnScreen(int position) {
		int top = getPaddingTop() + mItemTop[position];
		return top < getScrollY() + getHeight() && top + mItemHeight[position] > getScrollY();
	}

	private int measureItem(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int heightSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY), heightSpec);
		return view.getMeasuredHeight();
	}

	private int shortestColumn() {
		int column = 0;
		for (int i = 1; i < COLUMN_COUNT; i++) {
			if (mColumnBottom[i] < mColumnBottom[column])
				column = i;
		}
		return column;
	}

	private void place(int position, int height) {
		if (position >= mItemTop.length) {
			int size = Math.max(position + 1, mItemTop.length * 2);
			mItemColumn = Arrays.copyOf(mItemColumn, size);
			mItemTop = Arrays.copyOf(mItemTop, size);
			mItemHeight = Arrays.copyOf(mItemHeight, size);
		}
		int column = shortestColumn();
		mItemColumn[position] = column;
		mItemTop[position] = mColumnBottom[column];
		mItemHeight[position] = height;
		mColumnBottom[column] += height;
		mPlacedCount = position + 1;
	}

	/** Forgets the places of items from position on. */
	private void truncate(int position) {
		mPlacedCount = Math.min(mPlacedCount, position);
		Arrays.fill(mColumnBottom, 0);
		for (int i = 0; i < mPlacedCount; i++)
			mColumnBottom[mItemColumn[i]] = mItemTop[i] + mItemHeight[i];
	}

	private int getMaxScrollY() {
		int contentBottom = 0;
		for (int bottom : mColumnBottom)
			contentBottom = Math.max(contentBottom, bottom);
		return Math.max(0, getPaddingTop() + contentBottom + getPaddingBottom() - getHeight());
	}
}
