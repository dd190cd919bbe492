package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * One entry of an ad order list (line ads, intro/quit mediation, native ad rules): the ad name,
 * its order and whether it is shown ("Y"/"N").
 */
public class LineAdModel {

	private String name;    // 광고 이름
	private String ord;     // 순서
	private String showYn;  // 노출 여부

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public void setOrd(String ord) { this.ord = ord; }

	public String getShowYn() { return showYn; }
	public void setShowYn(String showYn) { this.showYn = showYn; }

	/**
	 * For the log line in LineAdSettingManager.
	 */
	@Override
	public String toString() {
		return "name=" + name + ", ord=" + ord + ", showYn=" + showYn;
	}
}
