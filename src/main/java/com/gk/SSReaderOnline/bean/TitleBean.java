/*
 * Serializable record of one title, passed as an intent extra from the title list to the content
 * screen. visited is 0 for an unread title and any other value for a read one. The list fills
 * titleId, titleName and visited, and the page fields are set just before the content screen
 * opens.
 */
package com.gk.SSReaderOnline.bean;

import java.io.Serializable;

/**
 * タイトルリスト内の作品の内容を保持するBean。
 * 本文画面にはページ位置(curPage)と総ページ数(totalPage)も渡す。
 */
public class TitleBean implements Serializable {

	/**
	 * A fixed value, so serialized beans are checked against the same class version.
	 */
	private static final long serialVersionUID = 1L;

	private String titleId;
	private String titleName;
	private int visited;
	private int curPage;
	private int totalPage;

	/**
	 * Leaves both strings null and every number 0.
	 */
	public TitleBean() {
	}

	public TitleBean(String titleId, String titleName, int visited) {
		this.titleId = titleId;
		this.titleName = titleName;
		this.visited = visited;
	}

	/**
	 * 全項目をコピーする
	 * @param bean コピー元
	 */
	public void copyParams(TitleBean bean) {
		// Every field is overwritten, including curPage and totalPage, and the two strings are
		// shared with the source bean rather than duplicated.
		this.titleId = bean.titleId;
		this.titleName = bean.titleName;
		this.visited = bean.visited;
		this.curPage = bean.curPage;
		this.totalPage = bean.totalPage;
	}

	public String getTitleId() {
		return titleId;
	}
	public String getTitleName() {
		return titleName;
	}
	public int getVisited() {
		return visited;
	}
	public void setVisited(int visited) {
		this.visited = visited;
	}
	public int getCurPage() {
		return curPage;
	}
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
