/*
 * Sends a log request asynchronously through JsonParser. When the transport reports a non-zero
 * error, or the reply is not resultCode "0" with resultMsg "OK", it hands the request to
 * SendFailDB together with its retry limits.
 */
package kr.co.torsafen.tool.sendlog;

import android.content.Context;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.parser.json.JsonParser;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;

/**
 * 로그 전송과 실패 처리 기능
 */
public class BaseSendLog {
	private final long DEFAULT_MAX_RETRY_CNT = 5;
	/**
	 * 48 hours in milliseconds: 48 × 3,600,000 = 172,800,000, still within int range.
	 */
	private final long DEFAULT_MAX_RETRY_TIME = 48*3600000;// 48시간
	public BaseSendLog(){
		
	}
	
	public void sendLog(final Context context, final RequestData request){
		sendLog(context, request, DEFAULT_MAX_RETRY_CNT, DEFAULT_MAX_RETRY_TIME, null);
	}
	
	/**
	 * Returns once the request is issued; success or failure is known only inside the listener.
	 */
	public void sendLog(final Context context, final RequestData request, final long maxRetryCnt, final long maxRetryTime, final Long dbIdx){
		EasyParser parser = new JsonParser();
		parser.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int errorCode, ResponseData response) {
				if(errorCode != 0 || !reponseCheck(response)){
					// add failDB
					addFailDB(context, request, maxRetryCnt, maxRetryTime, dbIdx); 
				}
			}
		});
		parser.requestData(request);
	}
	
	private boolean reponseCheck(ResponseData response){
		if(response != null){
			String resultCode = response.getItemValue("resultCode");
			String resultMsg = response.getItemValue("resultMsg");
			if(Utility.isEqual(resultCode, "0")
					&& Utility.isEqual(resultMsg,"OK")){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Opens a SendFailDB for each failure and closes it afterwards; a row is added only when dbIdx
	 * is null, with maxRetryCnt narrowed to int.
	 */
	private void addFailDB(final Context context, final RequestData request, final long maxRetryCnt, final long maxRetryTime, final Long dbIdx){
		SendFailDB failDB = new SendFailDB(context);
		if(dbIdx == null){
			failDB.addFailRequest(request, (int) maxRetryCnt, maxRetryTime);
		}
		if(dbIdx != null){
			dbIdx.longValue();
		}
		
		failDB.close();
	}
}
