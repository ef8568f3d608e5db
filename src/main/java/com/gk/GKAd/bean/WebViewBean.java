/*
 * Immutable holder of one banner ad's link target, image URL and pixel size, which GKAdCreate
 * reads to build the ad's HTML.
 */
package com.gk.GKAd.bean;

/**
 * WebViewに表示する広告の内容を保持するBean
 */
public class WebViewBean {

	private String link; //広告リンク先
	private String imgUrl; //広告画像URL
	private int width;
	private int height;

	public WebViewBean(String link, String imgUrl, int width, int height) {
		this.link = link;
		this.imgUrl = imgUrl;
		this.width = width;
		this.height = height;
	}

	public String getLink() {
		return link;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
