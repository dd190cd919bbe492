package kr.co.torsafen.transfer;

/**
 * 간단한 HTTP 모듈입니다.
 *
 */
public class SimpleHttpTrans extends HttpDataTrans {
	/**
	 * 리스너입니다.
	 * 
	 */
	public interface OnReceiveListner {
		/**
		 * 결과를 리턴받는 메서드입니다.
		 *
		 * @param resultCode	결과에 대한 타입입니다.
		 * @param data 			결과에 대한 데이터입니다.
		 */
		abstract public void onReceiveData(int resultCode, String data);
	}
	
	OnReceiveListner mListener;
	
	/**
	 * HTTP를 전송합니다.
	 *
	 * @param param 요청 데이터입니다.
	 */
	public void requestData(RequestData param) {
		httpRequestData(param);
	}
	
	@Override
	public void recvData(int type, String data) {
		// Results that arrive while no listener is set, or after it is set to null, are dropped
		// and not queued.
		if (mListener != null) {
			mListener.onReceiveData(type, data);
		}
	}
	
	/**
	 * 리스너를 설정합니다.
	 * 
	 * @param listener 설정할 리스너입니다.
	 */
	public void setOnReceiveListner(OnReceiveListner listener) {
		mListener = listener;
	}
}
