/*
 * Holds one request's target Uri, method, timeout in milliseconds and form parameters, which
 * HttpClientManager turns into a connection.
 */
package kr.co.torsafen.transfer;

import android.net.Uri;

import kr.co.torsafen.transfer.param.RequestParam;
import kr.co.torsafen.transfer.param.SimpleParam;

public class RequestData {
	/**
	 * Stays POST unless setHttpMethod changes it.
	 */
	private HttpMethod mMethod=HttpMethod.POST;
	
	// 웹 서버 요청시 사용될 ULR
	Uri mUri;

    public RequestData(Uri uri) {
        init(uri);
    }

    public RequestData(String uriString) {
        Uri uri = Uri.parse(uriString);
        init(uri);
    }

    /**
     * Both constructors end here, so every instance starts with a fresh, non-null SimpleParam.
     */
    private void init(Uri uri){
        this.mUri = uri;
        mParam = new SimpleParam();
    }

    /**
     * These are 60,000, 30,000 and 15,000 ms; HttpClientManager applies the chosen value to both
     * connect and read.
     */
    public static final int LONG_LONG_TIME_OUT = 60*1000;
    public static final int LONG_TIME_OUT = 30*1000;
    public static final int DEFAULT_TIME_OUT = 15*1000;

    int mTimeOut = DEFAULT_TIME_OUT;

    public int getTimeOut() {
        return mTimeOut;
    }

    public void setTimeOut(int timeOut) {
        this.mTimeOut = timeOut;
    }

    public void setHttpMethod(HttpMethod httpmethod){
    	this.mMethod = httpmethod;
    }
    
    public HttpMethod getHttpMethod(){
    	return this.mMethod;
    }
    
    private SimpleParam mParam;

    public RequestParam getParam() {
        return mParam;
    }

    public Uri getUri() {
        return mUri;
    }

    public void addParam(RequestParam param){
        mParam.addParam(param);
    }

    public void addParam(String paramKey, String paramValue) {
        mParam.addParam(paramKey, paramValue);
    }
    
    /**
     * Concatenates the Uri and the parameter string; with a null Uri the result is empty.
     */
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	if(mUri != null){
    		sb.append(mUri.toString());
            sb.append(mParam.toString());
    	}

        return sb.toString();
    }
}
