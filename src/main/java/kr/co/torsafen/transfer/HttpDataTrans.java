/*
 * Base for HTTP callers: each httpRequestData call runs a new DataTransTask, and the shared
 * listener forwards its completion to recvData with the error code and response body.
 */
package kr.co.torsafen.transfer;

import kr.co.torsafen.parser.OnResponseListener;

public abstract class HttpDataTrans {

	OnResponseListener mResponseListener;
	DataTransTask.DataTransListener listener = new DataTransTask.DataTransListener() {
		@Override
		public void onDataTransComplete(int errorCode, String response) {
			recvData(errorCode, response);
		}
	};
	public void httpRequestData(final RequestData request) {
		DataTransTask task = new DataTransTask();
		task.setDataTransListener(listener);

		task.execute(request);

	}

	// 아래 함수는 UI 스레드로 호출됨
	abstract public void recvData(int errorCode, String response);
}
