/*
 * Sends a request through the inherited HTTP transfer. When the transfer reports a result through
 * recvData, the text is parsed as a JSON object and passed to the registered listener. Only state
 * 0 is parsed; any other state, or text that is not a JSON object, reaches the listener with its
 * original state and null data.
 */
package kr.co.torsafen.parser.json;

import kr.co.torsafen.common.GCC_Log;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.transfer.HttpDataTrans;
import kr.co.torsafen.transfer.RequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser extends HttpDataTrans implements EasyParser
{
	@Override
	public void recvData(int state, String data)
	{
		JSONObject jObject = null;
		if (state == 0)
		{
			try
			{
				jObject = new JSONObject(data);
			} catch (JSONException e)
			{
			}
		}

		JsonResponseData resData = null;
		if (jObject != null)
		{
			resData = new JsonResponseData(jObject);
		}
		
		String returnstring = null;
		
		if(jObject != null)
			returnstring = jObject.toString();
		
		GCC_Log.info("response", "response : "+Utility.IsNull(returnstring));

		if (mResponseListener != null)
		{
			mResponseListener.onResponse(state, resData);
		}

	}

	/**
	 * Without a listener, the parsed result is dropped after logging.
	 */
	OnResponseListener mResponseListener;

	@Override
	public void setOnResponseListener(OnResponseListener listener)
	{
		mResponseListener = listener;

	}

	@Override
	public void requestData(RequestData data)
	{
		super.httpRequestData(data);

	}

}
