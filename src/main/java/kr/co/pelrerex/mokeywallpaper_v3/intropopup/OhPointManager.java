/*
 * Splits intro popup models by their CpiYn flag and, on a background thread, sends an HTTP GET for
 * each "Y" model to its landing URL with the phone number and device id appended. Replies are
 * parsed from JSON into OhPointResult objects and collected in a synchronized list. When the loop
 * ends the list goes to a Handler, which counts results whose resultCode is "E00" and passes that
 * count, with the two split counts, to the listener. findResult can read results while a check is
 * still running.
 */
package kr.co.pelrerex.mokeywallpaper_v3.intropopup;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.IntroPopupModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class OhPointManager
{
	public interface OnCheckListener
	{
		public void OnCheck(int ohCnt, int notOhCnt, int cpiCnt, OhPointManager manager);
	}
	
	public static class OhPointResult
	{
		String ohvalue, resultCode, url, adIdx;
	}
	
	List<OhPointResult> ohPointResult;
	int ohAdCnt, notOhAdCnt; 
	OnCheckListener mListener;
	
	/**
	 * Built with no looper argument, so it is bound to the looper of the thread that creates the
	 * manager, and the listener runs there rather than on the worker thread.
	 */
	final Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(mListener != null)
			{
				int cpiCnt = 0;
				@SuppressWarnings("unchecked")
				List<OhPointResult> results = (List<OhPointResult>) msg.obj;
				for(OhPointResult result : results)
				{
					if(Utility.isEqual(result.resultCode, "E00"))
						cpiCnt++;
				}
				
				mListener.OnCheck(ohAdCnt, notOhAdCnt, cpiCnt, OhPointManager.this);
			}
		}
	};
	
	public OhPointResult findResult(String idx)
	{
		// The field is read once into a local, so a later check call that swaps in a new list does
		// not change which list is locked and scanned.
		List<OhPointResult> results = ohPointResult;
		if(results != null)
		{
			synchronized(results)
			{
				for(OhPointResult result : results)
					if(Utility.isEqual(result.adIdx, idx))
						return result;
			}
		}
		
		return null;
	}
	
	public void check(final String phoneNumber, final String deviceId, final List<IntroPopupModel> list)
	{
		final List<IntroPopupModel> ohPointModels = new ArrayList<IntroPopupModel>();
		final List<OhPointResult> results = Collections.synchronizedList(new ArrayList<OhPointResult>());
		ohPointResult = results;
		notOhAdCnt = 0;
		ohAdCnt = 0;
		
		for(IntroPopupModel model : list)
		{
			if(Utility.isEqual(model.getCpiYn(), "Y"))
			{
				ohPointModels.add(model);
				ohAdCnt++;
			}
			else
			{
				notOhAdCnt++;
			}
		}
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for(IntroPopupModel model : ohPointModels)
				{
					String url = model.getLandingUrl();
					// Parameters are appended with "&" and without encoding: "p?a=1" becomes
					// "p?a=1&mdn=<phone>&d_id=<device>".
					url += "&mdn=" + phoneNumber + "&d_id=" + deviceId;
					String responsed = doGet(url);
					if(responsed != null)
					{
						OhPointResult result = json2OhPonitResult(model.getIdx(), responsed);
						if(result != null)
							results.add(result);
					}
				}
				// Sent even when every request failed, so a set listener is called once per check,
				// with a cpi count of 0 in that case.
				handler.obtainMessage(0, results).sendToTarget();
			}
		}).start();
	}

	private String doGet(String url)
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse;
		String result = null;
		try
		{
			httpResponse = httpClient.execute(httpGet);
			// Only a 200 status yields a body. Other statuses and I/O failures leave result null,
			// which check treats as no reply.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				InputStream inputStream = httpResponse.getEntity().getContent();
				BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, "euc-kr"), 8192);
				StringBuilder strBuilder = new StringBuilder();

				String line = null;
				while ((line = bufReader.readLine()) != null)
					strBuilder.append(line + "\n");
				result = strBuilder.toString();
				bufReader.close();
			}
		}
		catch (ClientProtocolException e)
		{}
		catch (IOException e)
		{}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}

	private OhPointResult json2OhPonitResult(String adIdx, String responsed)
	{
		String ohvalue = null;
		String resultCode = null;
		String url = null;
		try
		{
			JSONObject jsonObject = new JSONObject(responsed);
			ohvalue = jsonObject.getString("ohvalue");
			resultCode = jsonObject.getString("resultCode");
			url = jsonObject.getString("url");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		OhPointResult result = null;
		// A missing key makes getString throw, which leaves the later fields null. So a reply that
		// lacks any of the three keys, or has an empty resultCode, gives null and is dropped.
		if(!Utility.IsEmpty(resultCode) && ohvalue != null && url != null)
		{
			result = new OhPointResult();
			result.ohvalue = ohvalue;
			result.resultCode = resultCode;
			result.url = url;
			result.adIdx = adIdx;
		}
		return result;
	}

	public void setOnCheckListener(OnCheckListener listener)
	{
		mListener = listener;
	}
}
