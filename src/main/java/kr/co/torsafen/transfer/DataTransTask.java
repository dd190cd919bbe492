package kr.co.torsafen.transfer;

import android.os.AsyncTask;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;

/**
 * Runs one request off the UI thread and reports the error code and body to the listener on the UI
 * thread.
 */
public class DataTransTask extends AsyncTask<RequestData, Void, String>{

	private DataTransListener dataTansListener;

	public static Boolean httpsEnable = null;

	int lastError = 0;
	int httpStatus = 0;

	public int getHttpStatus(){
		return httpStatus;
	}



	@Override
	protected String doInBackground(RequestData... params) {
		// Only the first request is used. Any others passed to execute are ignored.
		RequestData request = (RequestData) params[0];
		/*
		 * Requsting and fetching the response from the server
		 */
		LL.d("requestUrl: "+request.toString());
		String response = httpConnection(request);

		LL.d("response: "+Utility.IsNull(response));
		return response;
	}

	@Override
	/**
	 * 통신결과 response
	 */
	protected void onPostExecute(String response) {
		super.onPostExecute(response);

		if(dataTansListener != null) {
			// lastError was written in doInBackground. AsyncTask guarantees doInBackground
			// finishes before onPostExecute runs, so the value is complete here.
			dataTansListener.onDataTransComplete(lastError, response);
		}

	}

	private String httpConnection(RequestData requestData){
		HttpClientManager clientMng = new HttpClientManager();
		String response = clientMng.doRequest(requestData);
		lastError = clientMng.getLastError();
		httpStatus = clientMng.getStatus();

		return  response;
	}

	/**
	 * 통신 결과 처리
	 */
	public static interface DataTransListener {
		//errorCode : 0 이면 정상
		//response : 서버에서 수신한 결과 (fail 시 null이 아니면 서버에서 받은 에러 메시지)
		public void onDataTransComplete(int errorCode, String response);
	}

	// 통신결과를 받을 리스너 설정
	public void setDataTransListener(DataTransListener dataTansListener) {
		this.dataTansListener = dataTansListener;
	}
}
