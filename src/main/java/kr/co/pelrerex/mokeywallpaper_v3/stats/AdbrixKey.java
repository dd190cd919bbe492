package kr.co.pelrerex.mokeywallpaper_v3.stats;

/**
 * Retention keys passed to AdbrixTool.retention that are shared by several screens. Other keys are
 * written as literals at the call site ("share", "img_save", ...).
 */
public class AdbrixKey {

	/** 카테고리 전체 목록 진입 */
	public static final String KEY_CATEGORY_ALL = "category";
}
