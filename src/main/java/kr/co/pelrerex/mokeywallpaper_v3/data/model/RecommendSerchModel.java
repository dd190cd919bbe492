/*
 * Holds a recommended search word with its registration date and sort order, all kept as plain
 * strings; only the word itself has a getter.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * One recommended search word.
 */
public class RecommendSerchModel {

	private String search;  // 검색어
	private String created; // 등록일
	private String sort;    // 정렬 순서

	public String getSearch() { return search; }
	public void setSearch(String search) { this.search = search; }

	public void setCreated(String created) { this.created = created; }

	public void setSort(String sort) { this.sort = sort; }
}
