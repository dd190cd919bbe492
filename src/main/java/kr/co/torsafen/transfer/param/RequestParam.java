package kr.co.torsafen.transfer.param;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 외부용 요청 파라메터 객체입니다.
 * Web API에 맞게 각각 만든후 이 객체를 구현해야(implements)합니다.
 *
 */
public interface RequestParam {
	/**
	 * 파라미터 총 갯수를 리턴합니다.
	 * 
	 * @return 파라미터 총 갯수
	 */
	int getCount();
	
	/**
	 * 파라미터 정보를 리턴합니다.
	 * 
	 * @return 파라미터 리스트
	 */
	List<NameValuePair> getParam();
}
