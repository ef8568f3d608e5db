/*
 * Mutable JSON model of one downloaded title entry, pairing the title's id and name with the id of
 * its genre, all filled through setters.
 */
package com.gk.SSReaderOnline.net.bean;

/**
 * SSリーダー通信JSONモデル(タイトル)
 */
public class NetTitleBean {

	private int genreId; //ジャンルID
	private String titleId; //タイトルID
	private String titleName; //タイトル名

	public int getGenreId() {
		return genreId;
	}
	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}
	public String getTitleId() {
		return titleId;
	}
	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
