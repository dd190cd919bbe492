package kr.co.torsafen.debug;

/**
 * 
 * TAG 관리 클래스
 *
 */
public class DebugTag {
	/**
	 * Not final, so callers can reassign this tag.
	 */
	public static String CPI = "cpi_debug";
}
