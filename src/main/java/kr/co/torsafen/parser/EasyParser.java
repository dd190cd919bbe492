/*
 * Contract for sending a request and receiving the parsed response through a listener.
 */
package kr.co.torsafen.parser;

import kr.co.torsafen.transfer.RequestData;

public interface EasyParser
{
	public void setOnResponseListener(OnResponseListener listener);

	public void requestData(RequestData data);
}
