/*
 * Fetches the line-banner mediation settings from the server and stores the usable entries
 * globally. doSetting fills a whitelist of ad network names and sends the request. The reply
 * listener keeps only rows whose name is on the whitelist and whose showYn is Y, copying name, ord
 * and showYn into LineAdModel objects. The filtered list goes to Constans.getInst().setLineAdList
 * and the listener hears of success. A failed request only calls onInfoSaveFail and leaves the
 * stored list as it was.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.content.Context;

import java.util.ArrayList;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.LineAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class LineAdSettingManager {

	LineAdSettingListener mListener;
	
	/**
	 * Names of the ad networks this code accepts; server rows with any other name are dropped.
	 */
	ArrayList<String> adList = new ArrayList<>();
	/**
	 * 서버에서 띠배너 설정 정보를 받아 세팅 한다.
	 */
	public void doSetting(Context context) {

		// 사용 가능한 광고 목록.
		adList.add("AC");
		adList.add("NA");
		adList.add("DA");
		adList.add("AD");
		adList.add("IM");
		adList.add("HA");
		adList.add("AL");
		adList.add("CA");
		adList.add("MZ");
		adList.add("NSG");
		adList.add("FB_BOTTOM");
		
		
		// 파서 생성.
		EasyParser parser = RequestUtility.createParser();
		RequestData data = RequestUtility.createRequestData(context, "wp_advertise_cpc_setting_imsi.json");
		
		parser.setOnResponseListener(new OnResponseListener() {
		
			// Each doSetting call creates a new listener, so this list starts empty for every
			// reply.
			ArrayList<LineAdModel> lineAdArray = new ArrayList<LineAdModel>();
			@Override
			public void onResponse(int requestCode, ResponseData responseData) {
				if(requestCode == 0 && RequestUtility.reponseCheck(responseData)) {
					
					int arrayCount = responseData.getItemArrayCount();
					
					LL.i(Constans.TAG_AD_LINE, "----------------------------------------");
					LL.i(Constans.TAG_AD_LINE, "띠배너 미디에이션 정보");
					for(int index = 0; index < arrayCount; index ++) {
						
						// Example: a row named DA with showYn "y" is kept because case is ignored,
						// while a row named XY is skipped even if shown.
						if(adList.contains(responseData.getItemArrayValue(index, "name")) && responseData.getItemArrayValue(index, "showYn").equalsIgnoreCase("Y")) {
							LineAdModel addObj = new LineAdModel();
							addObj.setName(responseData.getItemArrayValue(index, "name"));
							addObj.setOrd(responseData.getItemArrayValue(index, "ord"));
							addObj.setShowYn(responseData.getItemArrayValue(index, "showYn"));
							lineAdArray.add(addObj);
							LL.i(Constans.TAG_AD_LINE, addObj.toString());
						}					
					}
					
					Constans.getInst().setLineAdList(lineAdArray);
					if(mListener != null) {
						mListener.onInfoSaveSuccess();
					}
				} else {
					// 가져오지 못한경우 그냥 넘김 처리.
					if(mListener != null) {
						mListener.onInfoSaveFail();
					}
				}
			}
		});
		
		parser.requestData(data);
	}
	
	/**
	 * 리스너 설정.
	 */
	public void setLineAdSettingListener(LineAdSettingListener listener) {
		mListener = listener;
	}
	
	public interface LineAdSettingListener {
		/** 띠배너 셋팅 성공 **/
		public void onInfoSaveSuccess();
		/** 띠배너 셋팅 실패 **/
		public void onInfoSaveFail();
	}
}
