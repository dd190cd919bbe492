package kr.co.torsafen.tool.cpi;

/**
 * <용도>
 * CPI 관련 Key 정보 
 */
public class CpiKey {

	/** CPI값 정보 Key*/
	public static final String CPI_YN = "cpiYn" ;

	/** CPI Item 정보 Key - MAJOR 패키지 이름*/ 
	public static final String CPI_MAJOR_PACKAGENAME = "cpiPackageName" ;

	/** CPI Item 정보 Key - CHECK 패키지 이름*/
	public static final String CPI_CHECK_PACKAGENAME = "cpiChkPakcageName" ;

	/** CPI Item 정보 Key - 플랫폼 */
	public static final String CPI_PLATFORM = "cpiPlatform" ;

	/** Timeout 정보 Key */
	public static final String CPI_VALID_TIME = "cpiTime" ;
	
	/** 슬롯 정보 Key */
	public static final String CPI_BANNER = "idxbanner" ;

	/** 슬롯 타입 Key */
	public static final String CPI_TYPE = "idxType" ;
	
	/** Sub 정보 Key */
	public static final String CPI_GUBUN = "idxGubun" ;

}
