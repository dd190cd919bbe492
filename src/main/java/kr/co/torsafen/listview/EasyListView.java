/*
 * Adds paged server loading to the auto-data list. requestData or recvNextData chooses a
 * RequestData, and recvData sends it through a new JsonParser. The response goes to the subclass's
 * onDataReceive and then to any EasyListViewListener. requestIngFlag marks a request in flight,
 * and lackData, triggered when rows run past the data, asks for the next page only while that flag
 * is clear.
 */
package kr.co.torsafen.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.parser.json.JsonParser;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;

public abstract class EasyListView extends AutoDataListView
{
	public static final String TAG = "EasyListView";

	private EasyListViewListener mEasyListViewListener;

	/**
	 * Set when a request is sent, and cleared in the response callback before the data is handed
	 * on.
	 */
	private boolean requestIngFlag = false;

	public interface EasyListViewListener
	{
		public void onDataRecvBegin(EasyListView listView);

		public void onDataRecvEnd(EasyListView listView, int state,
				ResponseData data);
	}

	public EasyListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public EasyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public EasyListView(Context context)
	{
		super(context);

	}

	RequestData mRequstData;

	public void requestData(RequestData rData)
	{
		mRequstData = rData;

		recvData();
	}

	/**
	 * Returning null ends paging, because recvNextData then sends nothing.
	 */
	public abstract RequestData nextRequestData();

	public abstract void onDataReceive(int state, ResponseData data);

	/** 서버로 부터 데이터를 받음. */
	public void recvNextData()
	{
		RequestData reqData = nextRequestData();
		if (reqData != null)
		{
			mRequstData = reqData;
			recvData();
		}
	}

	public void recvData()
	{
		// A call made while a request is running is only logged; the new request is still sent.
		if (requestIngFlag)
			LL.i(TAG, "### requestIngFlag TRUE");

		requestIngFlag = true;
		EasyParser http = new JsonParser();
		http.setOnResponseListener(new OnResponseListener()
		{

			@Override
			public void onResponse(int state, ResponseData data)
			{
				// Cleared first so that onDataReceive or the listener can start the next page.
				requestIngFlag = false;
				onDataReceive(state, data);
				if (mEasyListViewListener != null)
					mEasyListViewListener.onDataRecvEnd(EasyListView.this,
							state, data);
			}

		});

		http.requestData(mRequstData);
		// Begin is reported only after the request has been handed to the parser.
		if (mEasyListViewListener != null)
		{
			mEasyListViewListener.onDataRecvBegin(this);
		}
	}

	@Override
	protected void lackData()
	{
		if (!requestIngFlag)
			recvNextData();
	}

	public void setEasyListViewListener(EasyListViewListener listener)
	{
		mEasyListViewListener = listener;
	}

	LayoutInflater mInflater;

	/**
	 * Fetched once from the view's context and then reused.
	 */
	public LayoutInflater getLayoutInflater()
	{
		if (mInflater == null)
		{
			mInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		return mInflater;
	}

}
