/*
 * Reads and writes display settings (theme, title and body font sizes, and title list order) in
 * the same Settings preferences file that Bookmark uses, and maps a theme to its text and
 * background colours. When nothing is stored, the getters fall back to the black theme, size 2 and
 * ascending order.
 */
package com.gk.SSReaderOnline.function;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.gk.SSReaderOnline.global.Global;

/**
 * 設定管理クラス
 */
public class Config {
	
	public static final int THEME_BLACK = 0;
	public static final int THEME_WHITE = 1;
	public static final int FONTSIZE_XS = 12;
	public static final int FONTSIZE_S = 15;
	public static final int FONTSIZE_M = 18;
	public static final int FONTSIZE_L = 21;
	public static final int FONTSIZE_XL = 24;
	/**
	 * Colours are ARGB ints whose high byte is alpha, so the 0xaa prefix makes COLOR_GRAY and
	 * COLOR_GREEN partly transparent while the other colours are opaque.
	 */
	public static final int COLOR_BLACK_BG = 0xff000000;
	public static final int COLOR_BLACK_TXT = 0xff232323;
	public static final int COLOR_WHITE_BG = 0xfffbfbfb;
	public static final int COLOR_WHITE_TXT = 0xffbebebe;
	public static final int COLOR_GRAY = 0xaa888888;
	public static final int COLOR_GREEN = 0xcc008000;
	public static final boolean ASC = true;
	public static final boolean DESC = false;
	public static final String KEY_THEME = "Theme";
	public static final String KEY_FONTSIZE_TITLE = "FontsizeTitle";
	public static final String KEY_FONTSIZE_CONTENT = "FontsizeContent";
	public static final String KEY_ORDER = "Order";
	public static final String[] THEME_SETTING = new String[] { "黒", "白" };
	public static final String[] FONT_SIZE_LIST = new String[] { "極大", "大", "中", "小", "極小" };
	
	private SharedPreferences sp;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public Config(Context context) {
		sp = context.getSharedPreferences(Global.SETTINGS, Activity.MODE_PRIVATE);
	}
	
	public int getTheme() {
		return sp.getInt(KEY_THEME, THEME_BLACK);
	}
	
	public void saveTheme(int theme) {
		// Any value other than THEME_BLACK is stored as THEME_WHITE, so 5 is saved as 1 and only 0
		// or 1 ever reach preferences.
		sp.edit().putInt(KEY_THEME, (theme == THEME_BLACK) ?  THEME_BLACK : THEME_WHITE).commit();
	}
	
	public static int getTextColor(int theme) {
		// Only THEME_BLACK gets light text; every other value, valid or not, falls through to the
		// white theme's dark text.
		if (theme == THEME_BLACK) {
			//黒テーマ
			return COLOR_WHITE_TXT;
		}
		else {
			//白テーマ
			return COLOR_BLACK_TXT;
		}
	}
	
	public static int getBackgroundColor(int theme) {
		if (theme == THEME_BLACK) {
			//黒テーマ
			return COLOR_BLACK_BG;
		}
		else {
			//白テーマ
			return COLOR_WHITE_BG;
		}
	}
	
	/**
	 * 各タイトルのフォントサイズを取得
	 * @return フォントサイズ
	 */
	public int getTitleFontSize() {
		// The default 2 matches none of the FONTSIZE_ point values but is the middle position of
		// the five-entry FONT_SIZE_LIST. The save methods store whatever int they are given
		// without checking it.
		return sp.getInt(KEY_FONTSIZE_TITLE, 2);
	}
	
	/**
	 * 各タイトルのフォントサイズを保存
	 * @param titleFontSize フォントサイズ
	 */
	public void saveTitleFontSize(int titleFontSize) {
		sp.edit().putInt(KEY_FONTSIZE_TITLE, titleFontSize).commit();
	}
	
	/**
	 * 本文のフォントサイズを取得
	 * @return フォントサイズ
	 */
	public int getContentFontSize() {
		return sp.getInt(KEY_FONTSIZE_CONTENT, 2);
	}
	
	/**
	 * 本文のフォントサイズを保存
	 * @param contentFontSize フォントサイズ
	 */
	public void saveContentFontSize(int contentFontSize) {
		sp.edit().putInt(KEY_FONTSIZE_CONTENT, contentFontSize).commit();
	}
	
	/**
	 * 作品タイトル一覧の並び順を取得する
	 * @return true: 昇順, false: 降順
	 */
	public boolean getOrder() {
		return sp.getBoolean(KEY_ORDER, ASC);
	}
	
	/**
	 * 作品タイトル一覧の並び順を保存する
	 * @param order true: 昇順, false: 降順
	 */
	public void saveOrder(boolean order) {
		sp.edit().putBoolean(KEY_ORDER, order).commit();
	}
	
}
