/*
 * Builds and reads a JSON object shaped {"item": {...}, "itemArray": [...]}. The constructor
 * starts it with resultCode "0" and resultMsg "OK", and fillJsonData replaces it with parsed text.
 * Single values go into or come out of item. Rows are built one at a time in m_temp and appended
 * to itemArray by saveItemStorage. Missing parts are reported as null, false or a no-op rather
 * than as exceptions.
 */
package kr.co.torsafen.common;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class JsonFactory {
	final String ITEM = "item";
	final String ITEM_ARRAY = "itemArray";
	
	JSONObject m_jsonData = new JSONObject();
	/**
	 * Holds the row under construction: createItemStorage makes a fresh object, addItemStorage
	 * fills it and saveItemStorage appends it.
	 */
	JSONObject m_temp;
	
	public JsonFactory() {
		JSONObject objItem = new JSONObject();
		try {
			m_jsonData.put(ITEM, objItem);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		addItemValue("resultCode", "0");
		addItemValue("resultMsg", "OK");
	}
	
	/**
	 * On a parse failure the previous data is kept and false is returned. On success the whole
	 * object is replaced, so item may be absent afterwards, and item setters then return false or
	 * do nothing.
	 */
	public boolean fillJsonData(String jsonStr) {
		try {
			m_jsonData = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}	
	//*********************************************************************
	// Item
	//*********************************************************************
	private JSONObject getItem() {
		JSONObject item = null;
		try {
			item = m_jsonData.getJSONObject(ITEM);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	private JSONArray getItemArray() {
		JSONArray array = null;
		try {
			array = m_jsonData.getJSONArray(ITEM_ARRAY);
		} catch(JSONException e) {
			Log.w("json", "getItemArray null value");
		}
		return array;
	}
	
	public int getArrayItemCount() {
		if (m_jsonData == null) return 0;
		JSONArray array = getItemArray();
		if (array != null) return array.length();
		return 0;
	}
	
	private boolean setItemValue(JSONObject obj, String key, String value) {
		if(obj != null) {
			try {
				obj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			return true;			
		}
		else return false;
	}
	
	public boolean setItemValue(String key, String value) {
		return setItemValue(getItem(), key, value);
	}
	
	public boolean setItemArrayValue(int index, String key, String value) {
		JSONArray array = getItemArray();
		if(array != null) {
			try {
				JSONObject obj = array.getJSONObject(index);
				return setItemValue(obj, key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void addItemValue(String key, String value) {
		try {
			if(value == null)
				value = "";
			JSONObject item = getItem();
			if(item != null)
				item.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing until itemArray exists, which only saveItemStorage or parsed input creates.
	 */
	public void addArrayItem(JSONObject item) {
		if(item == null) return;
		JSONArray array = getItemArray();
		if(array != null)
			array.put(item);
	}
	
	public void createItemStorage() {
		m_temp = new JSONObject();
	}
	
	public void addItemStorage(String key, String value) {
		try {
			if(m_temp != null)
				m_temp.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends the same m_temp instance on each call. Saving twice without createItemStorage adds
	 * one object twice, and later addItemStorage calls change both entries.
	 */
	public void saveItemStorage() {
		if(m_temp == null) return;
		
		JSONArray array = getItemArray();
		if(array == null)
			array = new JSONArray();
		
		try {
			m_jsonData.put(ITEM_ARRAY, array);
			array.put(m_temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the index is not below the array length or the key is missing. A negative
	 * index also gives null, because JSONArray.get then throws JSONException.
	 */
	public String getArrayItemValue(int index, String key) {
		String result = null;
		JSONArray array = getItemArray();
		if(array != null && array.length() > index) {
			try {
				JSONObject obj = (JSONObject) array.get(index);
				result = obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * A missing key or item leaves s null, and that value is passed through Utility.IsNull before
	 * returning.
	 */
	public String getItemValue(String key) {
		String s = null;
		try {
			JSONObject item = getItem();
			if(item != null)
				s = item.getString(key);
		} catch (JSONException e) {
			GCC_Log.info("json", "getItemValue:" + key);
		}
		return Utility.IsNull(s);
	}
	
	public String toString()
	{
		if(m_jsonData == null) return "";
		return m_jsonData.toString();
	}	
	
}
