/*
 * Fetches a JSON document with an HTTP POST on an AsyncTask and stores it as one keyed object
 * (mItem) plus a list of row objects (mArItem), optionally moving leading rows into a header list
 * (mArHeader). requestData starts TparseServer, whose doInBackground calls parseJason; that uses
 * httpsFun when httpsEnable is true and the URL starts with "https", or an Apache client
 * otherwise. onPostExecute then calls the header and completion listeners. Getters return "" for
 * missing values through revisionRelease. Parsed rows build up across requests until clear() is
 * called, while mItem is replaced on each parse.
 */
package kr.co.torsafen.parser.old;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import kr.co.torsafen.debug.GCC_Log;
import kr.co.torsafen.common.Utility;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserCore extends ItemParserBase {

	/**
	 * Static, so every instance shares it; null or false sends every URL through the Apache client
	 * path.
	 */
	public static Boolean httpsEnable;
	private JSONObject mItem;
	private ArrayList<JSONObject> mArItem, mArHeader;
	/**
	 * Written by the background thread in the finally blocks and read on the calling thread in
	 * requestData, hence volatile.
	 */
	private volatile boolean m_requestDataRun;
	/**
	 * Milliseconds, used as both the connect and the read timeout on both transport paths;
	 * setAsyncTimeout changes it for later requests.
	 */
	private int mTimeOut=20000;

	public JsonParserCore() {
		// mArHeader is not created here; it stays null until a parse finds header rows, which is
		// why the counters and clear() check it for null.
		mArItem=new ArrayList<JSONObject>();
	}

	public ArrayList<JSONObject> getJsonArrayList() {
		return mArItem;
	}

	@Override
	public boolean clear() {
		mItem=null;
		if(mArItem!=null) mArItem.clear();
		if(mArHeader!=null) mArHeader.clear();
		return true;
	}

	@Override
	public int getArrayItemCount() {
		return mArItem!=null?mArItem.size():0;
	}

	@Override
	public int getHeaderItemCount() {
		return mArHeader!=null?mArHeader.size():0;
	}

	@Override
	public String getHeaderItemValue(int a_nIndex, String a_szKey) {
		// An index past the end of the header list yields "" rather than an exception.
		return revisionRelease(a_szKey, mArHeader.size()>a_nIndex?getJsonValue(mArHeader.get(a_nIndex), a_szKey):null);
	}

	@Override
	public String getArrayItemValue(int a_nIndex, String a_szKey) {
		// Index -1 reads from mItem instead, so getArrayItemValue(-1, "name") equals
		// getItemValue("name").
		return a_nIndex==-1?getItemValue(a_szKey):revisionRelease(a_szKey, mArItem.size()>a_nIndex?getJsonValue(mArItem.get(a_nIndex), a_szKey):null);
	}

	@Override
	public String getItemValue(String a_szKey) {
		return getJsonValue(mItem, a_szKey);
	}
	
	/**
	 * 필드값을 반환하는 제품 고유 메소드
	 */
	private String getJsonValue(JSONObject a_json, String a_szKey) {
		String szReval;
		try {
			// getString throws JSONException for a missing key; that becomes null here and then ""
			// in revisionRelease.
			szReval=a_json!=null?a_json.getString(a_szKey):null;
		} catch (JSONException e) {
			szReval=null;
		}
		return revisionRelease(a_szKey, szReval);
	}
	
	@Override
	public void requestData(String a_szUrl) {
		// 쓰레드 중복 방지
		if (!m_requestDataRun) {
			m_requestDataRun=true;
			TparseServer asynTask=new TparseServer();
			asynTask.execute(a_szUrl);
		}
	}

	class TparseServer extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Returns 0 on success or one of the nonzero codes set in parseJason and httpsFun;
			// onPostExecute passes it to the request listener unchanged.
			return parseJason(params[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// clear() empties mArHeader but never nulls it. The header listener fires only while
			// the header list holds rows.
			if(mArHeader!=null&&!mArHeader.isEmpty()&&m_hearderListener!=null) m_hearderListener.onHeaderItemAdd(JsonParserCore.this);
			if(m_requestListener!=null) m_requestListener.onRequestDataComplete(result, JsonParserCore.this);
		}
	}

	private int parseJason(String a_szUrl) {
		GCC_Log.info("json",a_szUrl);
		HttpClient client=null;
		try {
			// All three conditions must hold; otherwise even an https URL goes through
			// DefaultHttpClient.
			if (httpsEnable!=null&&httpsEnable&&a_szUrl.startsWith("https")) return httpsFun(a_szUrl);
			else{
				client=new DefaultHttpClient();
				HttpParams httpParameters = client.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, mTimeOut);
				HttpConnectionParams.setSoTimeout(httpParameters, mTimeOut);
				HttpPost post = new HttpPost(a_szUrl);
				HttpResponse response = client.execute(post);
				// A non-200 status parses nothing and still ends at return 0.
				if(response.getStatusLine().getStatusCode() == 200){
					HttpEntity resEntity = response.getEntity();

					if(resEntity != null)  {

						InputStream is=resEntity.getContent();
						String szjson=convertStreamToString(is);

						GCC_Log.info("enes",szjson);
						JSONObject json=new JSONObject(szjson);
						// getJSONObject throws JSONException when m_szItemKey is absent, which
						// skips the array and returns 8212.
						mItem=json.getJSONObject(m_szItemKey);
						if(json.optJSONArray(m_szItemArrayKey)!=null){
							JSONArray jArray = json.getJSONArray(m_szItemArrayKey);
							// The header row count is read from the mItem just parsed, under
							// m_szHeaderKey.
							int nHeaderInset=Utility.parseInt(getItemValue(m_szHeaderKey));
							// Headers are split off only while mArItem is empty, so later loads
							// append every row to mArItem. With a header count of 2 and an empty
							// list, rows 0 and 1 go to mArHeader and rows 2 onward go to mArItem.
							boolean blHeader=!Utility.isEmpty(m_szHeaderKey)&&nHeaderInset>0&&getArrayItemCount()==0;
							for(int row = 0;row < jArray.length();row++){
								if(blHeader&&row<nHeaderInset){
									if(mArHeader==null) mArHeader=new ArrayList<JSONObject>();
									mArHeader.add(jArray.getJSONObject(row));
								}else mArItem.add(jArray.getJSONObject(row));
							}
						}
						/* Closing the input stream will trigger connection release */
						is.close();
					}
				}
			}
		}catch (SocketTimeoutException | SocketException e) {
			// 타임아웃 또는 연결 오류
			return 8232;
		}catch (IOException e) { 
			e.printStackTrace();
			// SocketTimeoutException and SocketException are subclasses of IOException and are
			// caught first as 8232, so 8202 covers the remaining I/O failures.
			return 8202;
		}
		catch (JSONException e) {
			e.printStackTrace();
			return 8212;
		}catch (Exception e) {
			e.printStackTrace();
			// Any other exception gives 8222; a Throwable that is not an Exception falls through
			// to return 0.
			return 8222;
		}catch (Throwable e) {
		}finally{
			// Clearing the flag here lets the next requestData call run, whether this parse
			// succeeded or failed.
			m_requestDataRun=false;
			if(client!=null) client.getConnectionManager().shutdown();
		}
		return 0;
	}
	/**
	 * Applies the same mItem, header and row split as parseJason's inline block, for text read by
	 * httpsFun; JSON errors go to the caller.
	 */
	private void saveJson(String tomcat)throws JSONException{
		GCC_Log.info("enes",tomcat);
		JSONObject json=new JSONObject(tomcat);
		mItem=json.getJSONObject(m_szItemKey);
		if(json.optJSONArray(m_szItemArrayKey)!=null) {
			JSONArray jArray = json.getJSONArray(m_szItemArrayKey);
			int nHeaderInset = Utility.parseInt(getItemValue(m_szHeaderKey));
			boolean blHeader = !Utility.isEmpty(m_szHeaderKey) && nHeaderInset > 0 && getArrayItemCount() == 0;
			for (int row = 0; row < jArray.length(); row++) {
				if (blHeader && row < nHeaderInset) {
					if (mArHeader == null) mArHeader = new ArrayList<JSONObject>();
					mArHeader.add(jArray.getJSONObject(row));
				} else mArItem.add(jArray.getJSONObject(row));
			}
		}
	}
	private int httpsFun(String a_szUrl){

		URL url;
		try {
			url = new URL(a_szUrl);

			HttpsURLConnection conn = null;
			try {
				// The cast relies on parseJason sending only URLs that begin with "https".
				conn = (HttpsURLConnection) url.openConnection();

				conn.setDoInput(true); // allow inputs
				conn.setDoOutput(true); // allow outputs
				conn.setUseCaches(false); // do not use a cached copy
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "text/xml");
				conn.setConnectTimeout(mTimeOut);
				conn.setReadTimeout(mTimeOut);
				// Opening and then closing the output stream sends the POST with an empty body
				// before the response is read.
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				dos.flush();
				dos.close();

				InputStream is=conn.getInputStream();
				String szjson=convertStreamToString(is);
				// The inner try catches only IOException, so a JSONException reaches the outer
				// catch and returns 8212, after the inner finally has disconnected.
				saveJson(szjson);
				is.close();

				conn.disconnect();

			} catch (IOException e) {
				e.printStackTrace();
				// On this path timeouts are IOExceptions too, so they return 8272 rather than the
				// 8232 of the Apache path.
				return 8272;
			} finally {
				if(conn!=null) conn.disconnect();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return 8262;
		} catch (JSONException e) {
			e.printStackTrace();
			return 8212;
		} catch (Throwable th){
		} finally{
			m_requestDataRun=false;
		}
		return 0;
	}
	
	@Override
	public void setAsyncTimeout(int a_nMiliSecond) {
		mTimeOut=a_nMiliSecond;
	}
	
	private static String convertStreamToString(InputStream is) {
		// Without a charset argument, InputStreamReader decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets "\n" added back. A read error keeps the text read so far, and
				// that partial text is still handed to the JSON parser.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				// Closes the caller's stream, so the callers' own is.close() calls close it a
				// second time.
				is.close();		
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	public int getItemCount() {
		// Counts the keys in mItem, not the rows in mArItem.
		return mItem!=null?mItem.length():0;
	}

	@Override
	public boolean addItemValue(String a_szKey, String a_szValue) {
		try {
			// put replaces any existing value for the key, so this behaves the same as
			// setItemValue.
			mItem.put(a_szKey, a_szValue);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean removeItemValue(String a_szKey) {
		mItem.remove(a_szKey);
		return true;
	}

	@Override
	public boolean setItemValue(String a_szKey, String a_szValue) {
		mItem.remove(a_szKey);
		try {
			mItem.put(a_szKey, a_szValue);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean setItemArrayValue(int a_nIndex,String a_szKey, String a_szValue) {
		if(mArItem!=null){
			JSONObject json = mArItem.get(a_nIndex);
			if(json!=null){
				try {
					json.put(a_szKey, a_szValue);
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean addArrayItem(Map<String, String> a_arParam) {
		// Appending is an insert at the current size, e.g. row 5 when the list holds 5 rows.
		return insertArrayItem(getArrayItemCount(), a_arParam);
	}

	@Override
	public boolean insertArrayItem(int a_nRow,Map<String, String> a_arParam) {
		Iterator<String> iterator = a_arParam.keySet().iterator();
		JSONObject json=new JSONObject();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = a_arParam.get(key);
			try {
				json.put(key, value);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// a_nRow must be between 0 and the list size. A null map value leaves that key out,
		// because org.json's put with null removes the key.
		mArItem.add(a_nRow, json);
		return true;
	}

	@Override
	public boolean removeArrayItem(int a_nIndex) {
		// ArrayList.remove(int) returns the removed element, so this is false only if that element
		// was null.
		return mArItem.remove(a_nIndex)!=null?true:false;
	}

	@Override
	public boolean setArrayItemValue(int a_nIndex, String key, String value) {
		JSONObject json;
		json=mArItem.get(a_nIndex);
		// remove followed by put gives the same result as put alone, and set writes the same
		// object reference back.
		json.remove(key);
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mArItem.set(a_nIndex, json);
		return true;
	}
	
	/**
	 * field값이 없는 경우 에는 ""값을 넘겨준다
	 */
	private String revisionRelease(String field, String a_szText) {
		
		// Only null is replaced, so callers cannot tell a missing key from a stored empty string.
		if(a_szText==null){
			a_szText="";
		}
		return a_szText;
	}

}
