/*
 * Reports intro, top-area and quit popup events to the server as a request to
 * wp_intro_popup_log.json. Each request carries a one-letter type, a flag of "C" for a click or
 * "S" for a show, and the target URL.
 */
package kr.co.pelrerex.mokeywallpaper_v3.intropopup;

import android.content.Context;

import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class PopupServerLog
{
	enum PopupType
	{
		INTRO, TOP_AREA, QUIT
	}
	
	public static void sendClickLog(Context context, PopupType type, String target_url)
	{
		sendLog(context, target_url, type, "C");
	}

	public static void sendShowLog(Context context, PopupType type, String target_url)
	{
		sendLog(context, target_url, type, "S");
	}
	
	private static void sendLog(Context context, String target_url, PopupType type, String flag)
	{
		RequestData requestData = RequestUtility.createRequestData(context, "wp_intro_popup_log.json");
		requestData.addParam("type", getTypeText(type));
		requestData.addParam("flag", flag);
		requestData.addParam("target_url", target_url);
		RequestUtility.createParser().requestData(requestData);
	}
	
	/**
	 * Maps each popup type to its one-letter code, for example TOP_AREA to "T". A null type makes
	 * the switch throw NullPointerException.
	 */
	private static String getTypeText(PopupType type)
	{
		String text = null;
		switch (type)
		{
		case INTRO:
			text = "I";
			break;
		case TOP_AREA:
			text = "T";
			break;
		case QUIT:
			text = "Q";
			break;
		default:
			text = "";
			break;
		}
		return text;
	}
}
