/*
 * Answers ResponseData queries on one JSON object. Each nested object and array it looks up is
 * cached in maps that are created on first use. Only values that are found get cached, so a
 * missing key is looked up again on every call. Every value getter passes its result, which may be
 * null, through Utility.isNull before returning it.
 */
package kr.co.torsafen.parser.json;

import java.util.HashMap;
import java.util.Map;

import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponseData implements ResponseData
{
	JsonStoage storage;
	JSONObject mJson;

	JsonResponseData(JSONObject obj)
	{
		storage = new JsonStoage(obj);
	}

	private class JsonStoage
	{
		JSONObject pJson;

		Map<String, JSONObject> mapObject;
		Map<String, JSONArray> mapArray;

		JsonStoage(JSONObject obj)
		{
			pJson = obj;
			// The inner storage sets the outer root field here, and getJsonData returns that
			// field.
			mJson = pJson;
		}

		/**
		 * The object is read from the root under key but cached under name. getItemValue passes
		 * "item" and the wanted field, so each field name gets its own cache entry pointing at the
		 * same item object.
		 */
		JSONObject getObject(String key, String name)
		{
			checkMapObject();

			JSONObject obj = mapObject.get(name);
			if (obj == null)
			{
				obj = JUtility.getJsonObject(pJson, key);
				if (obj != null)
					mapObject.put(name, obj);
			}
			return obj;
		}

		JSONArray getArray(String key)
		{
			checkMapArrayObject();

			JSONArray jArr = mapArray.get(key);
			if (jArr == null)
			{
				jArr = JUtility.getJsonArrayObject(pJson, key);
				if (jArr != null)
					mapArray.put(key, jArr);
			}

			return jArr;
		}

		void checkMapObject()
		{
			if (mapObject == null)
				mapObject = new HashMap<String, JSONObject>();
		}

		void checkMapArrayObject()
		{
			if (mapArray == null)
				mapArray = new HashMap<String, JSONArray>();
		}
	}

	public String getItemValue(String key)
	{
		JSONObject obj = storage.getObject("item", key);
		String str = null;
		if (obj != null)
			str = JUtility.getJsonString(obj, key);

		return Utility.isNull(str);
	}

	public String getItemArrayValue(int idx, String key)
	{
		// Reads the field key from element idx of the root's itemArray; an index out of range or a
		// non-object element gives null before isNull.
		JSONArray jArr = storage.getArray("itemArray");
		String str = null;
		if (jArr != null)
		{
			JSONObject obj = JUtility.getJsonObject(jArr, idx);
			if (obj != null)
				str = JUtility.getJsonString(obj, key);
		}
		return Utility.isNull(str);
	}

	public String getArrayValue(String arrKey, int idx, String key)
	{
		JSONArray jArr = storage.getArray(arrKey);
		String str = null;
		if (jArr != null)
		{
			JSONObject obj = JUtility.getJsonObject(jArr, idx);
			if (obj != null)
				str = JUtility.getJsonString(obj, key);
		}

		return Utility.isNull(str);
	}

	public int getArrayCount(String key)
	{
		JSONArray jArr = storage.getArray(key);
		// A missing array counts as zero elements.
		if (jArr == null)
			return 0;
		int cnt = jArr.length();
		return cnt;
	}

	public int getItemArrayCount()
	{
		return getArrayCount("itemArray");
	}

	@Override
	public JSONObject getJsonData()
	{

		return mJson;
	}
}
