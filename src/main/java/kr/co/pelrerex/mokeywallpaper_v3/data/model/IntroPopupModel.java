package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * One intro popup ad, as received from the popup list with popupFlag "I": a PopupModel with its
 * group and its order in the group. All values are strings kept as received. order must parse as
 * an int (IntroAdGroup sorts by it).
 */
public class IntroPopupModel extends PopupModel {

	private static final long serialVersionUID = 1L;

	private String group;       // 광고 그룹
	private String order;       // 그룹 내 순서

	public String getGroup() { return group; }
	public void setGroup(String group) { this.group = group; }

	public String getOrder() { return order; }
	public void setOrder(String order) { this.order = order; }

	public String getCpiChkPackageName() { return getCpiChkPakcageName(); }
	public void setCpiChkPackageName(String cpiChkPackageName) { setCpiChkPakcageName(cpiChkPackageName); }
}
