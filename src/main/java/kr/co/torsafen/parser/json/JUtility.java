/*
 * Wrappers over org.json lookups that turn a JSONException into a null result instead of throwing
 * it.
 */
package kr.co.torsafen.parser.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JUtility
{
	static JSONObject getJsonObject(JSONObject json, String name)
	{
		JSONObject jObj = null;
		try
		{
			jObj = json.getJSONObject(name);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jObj;
	}

	static JSONObject getJsonObject(JSONArray json, int idx)
	{
		if (json != null)
		{
			try
			{
				return json.getJSONObject(idx);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * A missing or non-array key yields null, and nothing is printed.
	 */
	static JSONArray getJsonArrayObject(JSONObject json, String name)
	{
		JSONArray jObj = null;

		try
		{
			jObj = json.getJSONArray(name);
		} catch (JSONException e)
		{
		}
		return jObj;
	}

	static String getJsonString(JSONObject json, String key)
	{
		String str = null;
		if (json != null)
		{
			try
			{
				str = json.getString(key);
			} catch (JSONException e)
			{
			}

			// A missing key on a present object gives an empty string, while a null object still
			// gives null.
			if (str == null)
				str = "";
		}
		return str;
	}
}
