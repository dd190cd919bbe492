package kr.co.torsafen.tool;

import kr.co.torsafen.common.Utility;

/**
 * UTF-8 URL encoding through kr.co.torsafen.common.Utility.
 */
public class EncodingUtility
{
	public static String urlEncodeUtf8(String value)
	{
		return Utility.urlEncodeUTF8(value);
	}

	/**
	 * Returns def when value cannot be decoded, for example when it is null.
	 */
	public static String urlDecodeUtf8(String value, String def)
	{
		String result = Utility.urlDecodeUTF8(value);
		return result != null ? result : def;
	}
}
