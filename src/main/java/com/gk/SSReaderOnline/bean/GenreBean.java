/*
 * Holds one genre's id, icon and display name, filled either by the three-argument constructor or
 * by setters after the empty one. GenreAdapter passes the icon to setImageResource, so it holds a
 * drawable resource id.
 */
package com.gk.SSReaderOnline.bean;

import java.io.Serializable;

/**
 * ジャンルリスト内のジャンルの内容を保持するBean。
 */
public class GenreBean implements Serializable {

	private static final long serialVersionUID = 725562820678119906L;
	
	private int genreId;
	private int icon;
	private String genreName;
	
	public GenreBean() {
	}
	
	public GenreBean(int genreId, int icon, String genreName) {
		this.genreId = genreId;
		this.icon = icon;
		this.genreName = genreName;
	}
	
	public int getGenreId() {
		return genreId;
	}
	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getGenreName() {
		return genreName;
	}
	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}
	
}
