package kr.co.torsafen.transfer.param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.torsafen.tool.EncodingUtility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 각 파라메터 정보를 관리하는 객체입니다. 한줄의 GET과 Post 형태로 만들 수 있습니다.
 * 사용방법은 addParam()을 이용해 주시면 됩니다.
 *
 */
public class SimpleParam implements RequestParam {
	/**
	 * Created on first use by checkMember. It stays null until the first addParam, and every
	 * reader handles null.
	 */
	public Map<String, String> mParamList;

	/**
	 * 바로 데이터를 추가합니다.
	 *
	 * @param key 추가할 키값입니다.
	 * @param value 추가할 Value 입니다.
	 */
	public void addParam(String key, String value) {
		checkMember();
		// A repeated key replaces the earlier value.
		mParamList.put(key, value);
	}

	/**
	 * RequestParam을 추가합니다.
	 *
	 * @param param 추가할 RequestParam입니다.
	 */
	public void addParam(RequestParam param) {
		// A null or empty param is skipped without creating the map. Copied values are stored as
		// returned and are URL-encoded again on output like any other value.
		if (param != null && param.getCount() > 0) {
			checkMember();
			List<NameValuePair> pair = param.getParam();
			for (int i = 0; i < pair.size(); ++i) {
				NameValuePair p = pair.get(i);
				mParamList.put(p.getName(), p.getValue());
			}
		}
	}

	private void checkMember() {
		if (mParamList == null) {
			mParamList = new HashMap<String, String>();
		}
	}

	/**
	 * 파라메터 총 갯수를 리턴합니다.
	 *
	 */
	@Override
	public int getCount() {
		return mParamList == null ? 0: mParamList.size();
	}

	/**
	 * 파라메터 리스트를 반환합니다. 값은 URL 인코딩됩니다.
	 *
	 * @return 파라메터 정보입니다.
	 */
	@Override
	public List<NameValuePair> getParam() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (mParamList != null) {
			Set<String> keys = mParamList.keySet();
			for (String key : keys) {
				String value = mParamList.get(key);
				param.add(new BasicNameValuePair(key, EncodingUtility.urlEncodeUtf8(value)));
			}
		}
		return param;
	}

	/**
	 * 각 파라메터를 한줄의 Get 파라메터 형식으로 만듭니다.
	 */
	@Override
	public String toString() {
		return httpGetParam();
	}

	/**
	 * 각 파라메터를 한줄의 Get 파라메터 형식으로 만듭니다.
	 *
	 * @return 한줄의 파라메터 형식입니다. 첫번째는 ?로 시작합니다.
	 */
	public String httpGetParam() {
		StringBuilder param = new StringBuilder("?");
		param.append(httpPostParam());
		return param.toString();
	}

	/**
	 * 각 파라메터를 한줄의 Post 파라메터 형식으로 만듭니다.
	 *
	 * @return 한줄의 파라메터 형식입니다. Post 전송 형식에 맞춰 추가합니다.
	 */
	public StringBuilder httpPostParam() {
		// With no parameters this stays empty, so httpGetParam then returns just "?".
		StringBuilder param = new StringBuilder("");
		if (mParamList != null) {
			// HashMap key order is not fixed, so the order of the pairs can vary.
			Set<String> keys = mParamList.keySet();
			int num = 0;
			for (String key : keys) {
				String value = mParamList.get(key);

				if (num > 0) {
					param.append("&");
				}
				param.append(key);
				param.append("=");
				param.append(EncodingUtility.urlEncodeUtf8(value));
				++num;
			}
		}
		return param;
	}
}
