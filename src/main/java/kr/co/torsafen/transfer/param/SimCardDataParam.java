/*
 * Reads the SIM operator code and name from the telephony service at construction and exposes them
 * as two URL-encoded name/value pairs through RequestParam.
 */
package kr.co.torsafen.transfer.param;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.torsafen.tool.EncodingUtility;
import kr.co.torsafen.common.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SimCardDataParam implements RequestParam {
	Map<String, String> mapSimData;
	public static final String KEY_SIMNAME = "simname";
	public static final String KEY_SIMCODE = "simcode";

	public SimCardDataParam(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		// getSimOperator gives the SIM's numeric operator code (MCC followed by MNC), and
		// getSimOperatorName gives the provider name.
		String simOperator = manager.getSimOperator();
		String simOperatorName = manager.getSimOperatorName();
		mapSimData = new HashMap<String, String>();

			// Both keys are put unconditionally, so after construction getCount returns 2.
			mapSimData.put(KEY_SIMNAME, Utility.isNull(simOperatorName));
			mapSimData.put(KEY_SIMCODE, Utility.isNull(simOperator));
	}

	@Override
	public int getCount() {
		return mapSimData == null ? 0: mapSimData.size();
	}

	@Override
	public List<NameValuePair> getParam() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(getCount());

		Set<String> keys = mapSimData.keySet();
		for (String key : keys) {
			String value = mapSimData.get(key);
			 {
				// Every value, including the numeric operator code, is URL-encoded as UTF-8 before
				// being paired.
				pairs.add(new BasicNameValuePair(key, EncodingUtility.urlEncodeUtf8(value)));
			}
		}
		return pairs;
	}
}
