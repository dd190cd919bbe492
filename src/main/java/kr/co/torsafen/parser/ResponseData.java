/*
 * Read-only view of a parsed response: single values, values from arrays of objects by index,
 * array sizes, and the raw JSON.
 */
package kr.co.torsafen.parser;

import org.json.JSONObject;

public interface ResponseData
{
	public String getItemValue(String key);

	public String getItemArrayValue(int idx, String key);

	public String getArrayValue(String arrKey, int idx, String key);

	public int getArrayCount(String key);

	public int getItemArrayCount();

	public JSONObject getJsonData();
}
