/*
 * Posts premium ad CPI results as JSON to wp_premium_advertise_log.json, first writing the full
 * parameter dump to the debug log in pieces. On a confirmed reply, the returned ids are marked
 * sent with send_server = 1 in CpiData. The update runs only in the asynchronous listener, after
 * requestCode 0 and a passing response check.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpi.send;

import android.content.Context;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.cpi.BaseCpiComplete;
import kr.co.torsafen.tool.cpi.CpiDB;
import kr.co.torsafen.tool.cpi.CpiResult;
import kr.co.torsafen.tool.cpi.CpiUtiltiy;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

/**
 * 프리미엄 광고 로그 전송
 *
 */
public class PremiumAdCpiComplete extends BaseCpiComplete{

	@Override
	public void sendLog(final Context context, CpiResult[] results) {
		String jsonData = CpiUtiltiy.createJsonText(context, results);
		RequestData requestData = RequestUtility.createRequestData(context, "wp_premium_advertise_log.json");
		requestData.addParam("logType", "I");
		requestData.addParam("jsonData", jsonData);		

		// 로깅 (4000자 단위로 나눠 출력)
		String logStr = requestData.getParam().toString();
		// Splits the dump into 4000-character pieces. A 9000-character string gives countLog 2 and
		// pieces 0–4000, 4000–8000 and 8000–9000. At an exact multiple such as 8000, the last pass
		// logs an empty piece.
		int countLog = logStr.length() / 4000;
		for (int i = 0; i <= countLog; i++) {
			int max = 4000 * (i + 1);

			if (max >= logStr.length())
				max = logStr.length();
			LL.d("premium_log", logStr.substring(4000 * i, max));
		}

		EasyParser parser = RequestUtility.createParser();
		parser.setOnResponseListener(new OnResponseListener() {
			
			@Override
			public void onResponse(int requestCode, ResponseData responseData) {
				if(requestCode == 0){//전송 성공
					if(RequestUtility.reponseCheck(responseData)){
						//응답데이터에서 진송된 아이디정보 추출
						String sql = "";
						// Keeps only all-digit ids for the IN clause; for example, 5, a1 and 6
						// give IN(5, 6).
						for(int i=0; i<responseData.getItemArrayCount(); i++){
							String id = String.valueOf(responseData.getItemArrayValue(i, "_id"));
							if(!id.matches("\\d+"))continue;//숫자 아이디만 쿼리에 넣음
							if(sql.length() > 0)sql += ", ";
							sql += id;
						}
						sql = String.format("UPDATE CpiData SET send_server = 1 WHERE _id IN(%s)", sql);
						
						CpiDB db = new CpiDB(context);
						db.excuteQuery(sql);
						db.close();
						
						LL.d(String.format("#### CPI %d 건 전송 ###", responseData.getItemArrayCount()));
					}
				}
			}
		});
		parser.requestData(requestData);
	}
}
