package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * One tag of a tag list. Two models are equal when their idx is equal, because TagListView
 * matches freshly built items against its selection with contains/remove.
 */
public class TagArrayModel {

	private String idx;         // 태그 번호
	private String title;       // 태그 이름
	private String tagCheckYn;  // 새 이미지 확인 여부
	private String created;     // 등록일
	private String imgCnt;      // 이미지 수

	public String getIdx() { return idx; }
	public void setIdx(String idx) { this.idx = idx; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getTagCheckYn() { return tagCheckYn; }
	public void setTagCheckYn(String tagCheckYn) { this.tagCheckYn = tagCheckYn; }

	public void setCreated(String created) { this.created = created; }

	public void setImgCnt(String imgCnt) { this.imgCnt = imgCnt; }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TagArrayModel)) return false;
		String otherIdx = ((TagArrayModel) o).idx;
		return idx == null ? otherIdx == null : idx.equals(otherIdx);
	}

	@Override
	public int hashCode() {
		return idx == null ? 0 : idx.hashCode();
	}
}
