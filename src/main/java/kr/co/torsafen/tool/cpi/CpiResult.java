package kr.co.torsafen.tool.cpi;

/**
 * <용도>
 * 검사 결과용 클래스 
 */
public class CpiResult {
	/** DB의 ID 값 */
	public long _id ;
	/** CPI 정보 */
	public CpiData cpiData; 
	/** 성공여부 */
	public String sucYn ;
	/** 등록일시 : yyyy-MM-dd HH:mm:ss */
	public String installDateTime ;
	
	/** Insert Time */
	public long timeCpiInsert ;
	/** Insatall Time : 0이면 설치 안됨*/
	public long timeCpiInstall ;
	/** Fail Time : 0이면 타임아웃 안됨 */
	public long timeCpiFail ;
}
