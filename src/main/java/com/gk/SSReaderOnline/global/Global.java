/*
 * Holds app-wide string keys, the name of the preferences file shared by Bookmark and Config, two
 * two-placeholder format strings and the install notice text.
 */
package com.gk.SSReaderOnline.global;

/**
 * Global定数クラス
 */
public class Global {

	//キー定義
	public static final String KEY_TITLE_NAME = "Title";
	public static final String KEY_GENRE_ID = "GenreId";
	public static final String KEY_TITLE_ID = "TitleId";
	public static final String KEY_CONTENT_BEAN = "KeyContentBean";
	public static final String KEY_GENRE_BEAN = "KeyGenreBean";
	public static final String KEY_TITLE_BEAN = "KeyTitleBean";
	public static final String KEY_GENRE_NAME = "GenreName";
	public static final String KEY_TOTAL_PAGE = "TotalPage";
	public static final String KEY_CURR_PAGE = "CurrPage";
	public static final String KEY_PAGE = "KeyPage";
	
	/**
	 * Passed to getSharedPreferences by both Bookmark and Config, so all their keys live in one
	 * file.
	 */
	public static final String SETTINGS = "Settings";
	
	// ページ表示時のフォーマット
	public static String paging = "%s / %s";
	// 未読ページ表示時のフォーマット
	public static String unreadCount = "未読 %s件 / %s件";
	
	/**
	 * お知らせ文言取得
	 * @return お知らせ文言
	 */
	public static String getAnnounceMessage() {
		// Two platform line separators between paragraphs leave a blank line between them, and the
		// text is rebuilt on each call.
		String CRLF = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("※アプリ本体をインストール時には話(作品)は収録されておりません。");
		sb.append(CRLF);
		sb.append(CRLF);
		sb.append("各タイトルを選択すると自動でダウンロードが開始されます。");
		sb.append(CRLF);
		sb.append(CRLF);
		sb.append("-注意-");
		sb.append(CRLF);
		sb.append("ダウンロードの際は端末がインターネットに接続されていることをご確認ください。");
		sb.append(CRLF);
		sb.append(CRLF);
		sb.append("端末のストレージに十分な空き容量があることをご確認ください。");
		return sb.toString();
	}
}
