/*
 * Builds one small HTML page from a WebViewBean, with zero margin and padding, whose only content
 * is the ad image wrapped in a link to the ad's target.
 */
package com.gk.GKAd.view;

import com.gk.GKAd.bean.WebViewBean;

/**
 * 広告のHTMLを作成するクラス
 */
public class GKAdCreate {

	private WebViewBean webViewBean;

	public GKAdCreate(WebViewBean webViewBean) {
		this.webViewBean = webViewBean;
	}

	/**
	 * 広告画像をリンク先につないだHTMLを作成
	 * @return HTML
	 */
	public String createHtmlBody() {
		// With width 320 and height 50, the img tag built below ends in width="320" height="50"
		// border="0">, and the link and image URL are appended exactly as the bean holds them.
		StringBuffer html = new StringBuffer();
		html.append("<html><body style=\"margin:0;padding:0;\">");
		html.append("<a href=\"").append(webViewBean.getLink()).append("\">");
		html.append("<img src=\"").append(webViewBean.getImgUrl()).append("\"");
		html.append(" width=\"").append(webViewBean.getWidth()).append("\"");
		html.append(" height=\"").append(webViewBean.getHeight()).append("\" border=\"0\">");
		html.append("</a></body></html>");
		return html.toString();
	}
}
