/*
 * Holds the fields of one tracked install: the handler tag, the two package names, platform, slot
 * fields, extra text and the timeout in milliseconds.
 */
package kr.co.torsafen.tool.cpi;

/**
 * <용도>
 * CPI 검수용 데이터 클래스 
 */
public class CpiData {
	public String tagName ;

	public String majorPakcageName;

	public String checkPackageName;

	public String platform;

	public String idxBanner;

	public String idxType;

	public String idxGubun;

	/** 부가 정보 */
	public String extra ;

	public long validMillisec;

	public CpiData() {
	}
	
	public CpiData(String tagName, String majorPakcageName, String checkPackageName, String platform, String idxBanner, String idxType, String idxGubun, String extra, long validMillisec) {
		this.tagName = tagName ;
		this.majorPakcageName = majorPakcageName;
		this.checkPackageName = checkPackageName;
		this.platform = platform;
		this.idxBanner = idxBanner;
		this.idxType = idxType;
		this.idxGubun = idxGubun;
		this.extra = extra;
		this.validMillisec = validMillisec;
	}
	
	/**
	 * Reads tagName, extra and valid_time among others, so the cursor must come from a query
	 * selecting them, such as getSendCpiData; a cursor from getAll or getInstalledCpiData throws.
	 */
	public CpiData(CpiDB.CpiCursor c) {
		tagName = c.getTagName() ;
		majorPakcageName = c.getMajorPakcage();
		checkPackageName = c.getCheckPakcage();
		platform = c.getPlatform();
		idxBanner = c.getIdxBanner();
		idxType = c.getIdxType();
		idxGubun = c.getIdxGubun();
		extra = c.getExtra() ;		
		validMillisec = c.getValidTime();
	}
}
