/*
 * Callback that receives a request's state code and its parsed data, which may be null.
 */
package kr.co.torsafen.parser;

public interface OnResponseListener
{
	public abstract void onResponse(int state, ResponseData res);
}
