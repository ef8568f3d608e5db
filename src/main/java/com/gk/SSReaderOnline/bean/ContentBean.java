/*
 * Holds one line of body text and whether it is a section-header line. The text starts null and
 * the flag false, and the flag can only be switched on, never back off.
 */
package com.gk.SSReaderOnline.bean;

import java.io.Serializable;

/**
 * 本文内容の一行を保持するBean。
 * 章ヘッダの行はresHeaderとする。
 *
 */
public class ContentBean implements Serializable {

	private static final long serialVersionUID = -1275947073303433334L;
	
	private String lineText;
	private boolean isResHeader;
	
	public ContentBean() {
		lineText = null;
		isResHeader = false;
	}
	public void setText(String resText) {
		lineText = resText;
	}
	public String getText() {
		return lineText;
	}
	public void setTrueIsResHeader() {
		isResHeader = true;
	}
	public boolean isResHeader() {
		return isResHeader;
	}
	
}
