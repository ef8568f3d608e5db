/*
 * Serves as both the request and the response body for the server exchange. The download tasks
 * fill a few fields, encode the object to JSON with JSONIC, and decode the reply back into this
 * type. JSONIC maps JSON properties through the getter and setter pairs, so renaming one changes
 * the wire name. Fields absent from a reply stay at 0 or null.
 */
package com.gk.SSReaderOnline.net.bean;

import java.util.List;

/**
 * SSリーダー通信JSONモデル
 */
public class SSReaderBean {

	/**
	 * Both download tasks send 1 here.
	 */
	private int requestKind; //要求種類
	/**
	 * Neither download task reads this value; they judge the outcome from the raw HTTP text and
	 * the lists.
	 */
	private int resultCode; //結果コード
	private List<NetTitleBean> titleList; //タイトルリスト
	private List<NetContentBean> contentList; //コンテンツリスト
	private int genreId; //ジャンルID
	private int revision; //リビジョン
	private List<NetTitleBean> updateTitleList; //更新タイトルリスト
	private List<NetContentBean> updateContentList; //更新コンテンツリスト
	/**
	 * ContentDownloadTask treats a reply as having nothing to download when titleList,
	 * contentList, updateTitleList and this list are all null; updateContentList is not part of
	 * that test.
	 */
	private List<NetTitleBean> deleteTitleList; //サーバーで削除されたタイトルリスト
	
	/**
	 * 要求種類
	 * @return 要求種類
	 */
	public int getRequestKind() {
		return requestKind;
	}
	public void setRequestKind(int requestKind) {
		this.requestKind = requestKind;
	}
	
	/**
	 * 結果コード
	 * @return 結果コード
	 */
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	/**
	 * タイトルリスト
	 * @return TitleBeanのリスト
	 */
	public List<NetTitleBean> getTitleList() {
		return titleList;
	}
	public void setTitleList(List<NetTitleBean> titleList) {
		this.titleList = titleList;
	}
	
	/**
	 * コンテンツリスト
	 * @return ContentBeanのリスト
	 */
	public List<NetContentBean> getContentList() {
		return contentList;
	}
	public void setContentList(List<NetContentBean> contentList) {
		this.contentList = contentList;
	}
	
	/**
	 * ジャンルID
	 * @return ジャンルID
	 */
	public int getGenreId() {
		return genreId;
	}
	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}
	
	/**
	 * リビジョン
	 * @return リビジョン
	 */
	public int getRevision() {
		return revision;
	}
	public void setRevision(int revision) {
		this.revision = revision;
	}
	
	/**
	 * 更新タイトルリスト
	 * @return TitleBeanのリスト
	 */
	public List<NetTitleBean> getUpdateTitleList() {
		return updateTitleList;
	}
	public void setUpdateTitleList(List<NetTitleBean> updateTitleList) {
		this.updateTitleList = updateTitleList;
	}
	
	/**
	 * 更新コンテンツリスト
	 * @return ContentBeanのリスト
	 */
	public List<NetContentBean> getUpdateContentList() {
		return updateContentList;
	}
	public void setUpdateContentList(List<NetContentBean> updateContentList) {
		this.updateContentList = updateContentList;
	}
	/**
	 * サーバーで削除されたタイトルリスト
	 * @return TitleBeanのリスト
	 */
	public List<NetTitleBean> getDeleteTitleList() {
		return deleteTitleList;
	}
	public void setDeleteTitleList(List<NetTitleBean> deleteTitleList) {
		this.deleteTitleList = deleteTitleList;
	}
	
}
