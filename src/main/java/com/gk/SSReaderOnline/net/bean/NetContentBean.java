/*
 * Mutable JSON model of one downloaded page of a title's text, filled through setters; the title
 * id and page number tell where the text belongs.
 */
package com.gk.SSReaderOnline.net.bean;

/**
 * SSリーダー通信JSONモデル(本文)
 */
public class NetContentBean {

	private String titleId; //タイトルID
	private int page; //ページ番号
	private String content; //本文(行は<br>区切り)

	public String getTitleId() {
		return titleId;
	}
	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
