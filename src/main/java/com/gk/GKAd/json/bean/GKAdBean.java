/*
 * Mutable JSON model for one exchange with the ad server, in which the request fields and the
 * response fields share a single object and each is filled through its own setter. A request only
 * needs requestKind, appId and locale set, and the response fields stay at their defaults until
 * the reply is read into them.
 */
package com.gk.GKAd.json.bean;

/**
 * GKAdサーバ通信JSONモデル
 * 要求はrequestKind, appId, locale、応答はresponseKind, adId, imgUrl
 */
public class GKAdBean {

	private int requestKind; //要求種類
	private String appId; //アプリID
	private String locale; //国コード
	private int responseKind; //応答種類(0:広告なし)
	private int adId; //広告ID
	private String imgUrl; //広告画像URL

	public int getRequestKind() {
		return requestKind;
	}
	public void setRequestKind(int requestKind) {
		this.requestKind = requestKind;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public int getResponseKind() {
		return responseKind;
	}
	public void setResponseKind(int responseKind) {
		this.responseKind = responseKind;
	}
	public int getAdId() {
		return adId;
	}
	public void setAdId(int adId) {
		this.adId = adId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
