/*
 * Holds a list of objects for a ListView and shows them in rows of a fixed number of columns, with
 * each row drawn by a subclass's customGetView. initListView must run before the adapter is used,
 * because it creates both the list and the adapter; until then the adapter throws
 * IllegalStateException. When a row being drawn reaches past the loaded data, and the server total
 * is nonzero and not yet reached, the adapter calls lackData so a subclass can fetch more. Callers
 * change the list through the add and remove methods and then call refreshListView to redraw.
 */
package kr.co.torsafen.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.tool.LL;

public abstract class AutoDataListView extends ListView
{
	public AutoDataListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public AutoDataListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AutoDataListView(Context context)
	{
		super(context);
	}

	/**
	 * Null until initListView runs, and the add and remove methods depend on it existing.
	 */
	List<Object> mData;

	public void initListView()
	{
		mData = new ArrayList<Object>();
		mAdapter = new AutoDataAdapter();
		setAdapter(mAdapter);
	}

	BaseAdapter mAdapter;

	/**
	 * While this is zero, getView never asks for more data.
	 */
	private int totalItemCnt;

	// server 에서 받은 total cnt
	public void setTotalItemCount(int iCnt)
	{
		totalItemCnt = iCnt;
	}

	public int getTotalItemCount()
	{
		return totalItemCnt;
	}

	public List<Object> getListObject()
	{
		return mData;
	}

	private class AutoDataAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			if (mData == null)
				throw new IllegalStateException("initListView 호출 했나요?");

			// rows needed for the data, rounded up to whole rows
			int allCnt = mData.size();
			// This is always true, since setColumnCount rejects values below 1. Example: 5 objects
			// in 2 columns gives 2 rows with a rest of 1, so 3 rows; with one extra item the count
			// becomes 4.
			if (mColumnCnt > 0)
			{
				int rest = allCnt % mColumnCnt;
				allCnt = allCnt / mColumnCnt;
				if (rest != 0)
					allCnt++;
			}
			return allCnt + (mExtraItemCnt);
		}

		@Override
		public Object getItem(int position)
		{
			return "";
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (mData == null)
				throw new IllegalStateException("initListView 호출 했나요?");

			int serverTotalCnt = getTotalItemCount();
			int dataCnt = 0;
			if (mData != null)
				dataCnt = mData.size();

			// Gives the data index just past the last object in this row, shifted back by the
			// extra rows. Example: position 3, 2 columns and 1 extra item give 4*2-2=6; with 6
			// objects loaded and a server total of 20, 6>=6, so lackData runs.
			int useItemIdx = (position + 1) * mColumnCnt - (mExtraItemCnt * mColumnCnt);
			// Rows that fall inside the extra count produce negative values, which are clamped to
			// 0.
			if(useItemIdx < 0) useItemIdx = 0;
			
			LL.i("EasyListView", String.format("pos:%d, serverTotalCnt:%d, dataCnt:%d, useItemIdx:%d",
					position, serverTotalCnt, dataCnt, useItemIdx));
			if (serverTotalCnt != 0 && dataCnt < serverTotalCnt)
			{
				// 서버로 데이터를 요청할 수 있을 때.
				if (useItemIdx >= dataCnt)
				{
					LL.i("EasyListView", "### lackData!!!! ###");
					lackData();
				}
			}

			return customGetView(position, convertView, parent, mData);
		}

	}

	/**
	 * setColumnCount keeps this at 1 or more.
	 */
	private int mColumnCnt = 1;

	public void setColumnCount(int cnt)
	{
		if (cnt < 1)
			throw new IllegalArgumentException(String.format(
					"setColumnCount param : %d", cnt));

		mColumnCnt = cnt;
	}

	public int getColumnCount()
	{
		return mColumnCnt;
	}

	protected abstract View customGetView(int position, View convertView,
			ViewGroup parent, List<Object> data);

	public void addObject(Object obj)
	{
		mData.add(obj);
	}

	public void removeObject(Object obj)
	{
		mData.remove(obj);
	}

	public void removeObjectAtIndex(int index)
	{
		mData.remove(index);
	}

	public void removeAllObject()
	{
		mData.clear();
	}

	public void refreshListView()
	{
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows added to the count beyond the data rows; getView also shifts its data index back by
	 * this many rows.
	 */
	private int mExtraItemCnt = 0;
	public void setExtraItemCnt(int cnt){
		mExtraItemCnt = cnt;
	}
	public int getExtraItemCnt(){
		return mExtraItemCnt;
	}
	
	
	
	/**
	 * getView calls this every time it draws a row past the loaded data, so it can run many times
	 * before new data arrives.
	 */
	protected abstract void lackData();
}
