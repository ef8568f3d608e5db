/*
 * Persists a single reading bookmark in the shared Settings preferences file and offers a resume
 * dialog. putBookmark records the title ID, its current page, the list's scroll position and the
 * genre, and the getters read these back with defaults. checkBookmark reports whether a bookmark
 * is active. showBookmarkDialog lets the user resume, which leaves the bookmark in place, or
 * decline, which clears it before the callback runs. Config opens the same preferences file, so
 * keys here must not collide with its keys.
 */
package com.gk.SSReaderOnline.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.gk.SSReaderOnline.bean.TitleBean;
import com.gk.SSReaderOnline.global.Global;

/**
 * ブックマーク管理クラス
 */
public class Bookmark {
	
	/**
	 * Held in memory only and never written to preferences, so it starts false for every new
	 * Bookmark instance.
	 */
	private boolean returnFromContent = false;
	private SharedPreferences sp;
	
	public static final String KEY_BOOKMARK_EXISTS = "BookmarkExists";
	public static final String KEY_BOOKMARK_TITLEID = "BookmarkTitleId";
	public static final String KEY_BOOKMARK_PAGE = "BookmarkPage";
	public static final String KEY_BOOKMARK_POSITION_PARENT = "BookmarkPositionParent";
	public static final String KEY_BOOKMARK_POSITION_CHILD = "BookmarkPositionChild";
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public Bookmark(Context context) {
		sp = context.getSharedPreferences(Global.SETTINGS, Activity.MODE_PRIVATE);
	}
	
	/**
	 * Bookmarkの有無をチェックする
	 * @return true: ブックマークあり, false: ブックマークなし
	 */
	public boolean checkBookmark() {
		return sp.getBoolean(KEY_BOOKMARK_EXISTS, false);
	}
	
	/**
	 * ブックマークを保存する
	 * @param genreId ジャンルID
	 * @param titleBean タイトルデータ
	 * @param listView タイトルリスト
	 */
	public void putBookmark(int genreId, TitleBean titleBean, ListView listView) {
		sp.edit().putBoolean(KEY_BOOKMARK_EXISTS, true).commit();
		sp.edit().putString(KEY_BOOKMARK_TITLEID, titleBean.getTitleId()).commit();
		sp.edit().putInt(KEY_BOOKMARK_PAGE, titleBean.getCurPage()).commit();
		// The scroll state is kept as two numbers: the adapter index of the first visible row and
		// the pixel offset of that row's top edge. For example, if row 5 is first and 40 px of it
		// are scrolled off, 5 and -40 are stored. An empty list has no child, so the offset falls
		// back to 0.
		sp.edit().putInt(KEY_BOOKMARK_POSITION_PARENT, listView.getFirstVisiblePosition()).commit();
		View v = listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		sp.edit().putInt(KEY_BOOKMARK_POSITION_CHILD, top).commit();
		sp.edit().putInt(Global.KEY_GENRE_ID, genreId).commit();
	}
	
	/**
	 * ブックマークを削除する
	 */
	public void deleteBookmark() {
		// Only the flag is reset. Title ID, page, positions and genre stay stored until the next
		// putBookmark overwrites them.
		sp.edit().putBoolean(KEY_BOOKMARK_EXISTS, false).commit();
	}
	
	/**
	 * ブックマークの確認ダイアログを表示する
	 * @param activity
	 * @param callback コールバッククラス
	 */
	public void showBookmarkDialog(Activity activity, final BookmarkCallback callback) {
		String crlf = System.getProperty("line.separator");
		AlertDialog.Builder builderD = new AlertDialog.Builder(activity);
		builderD.setMessage("読み途中の作品があります" + crlf + "続きから読みますか？");
		builderD.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.onReadFromBookmark(true);
			}
		});
		builderD.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining clears the bookmark before the callback, so a callback that calls
				// checkBookmark sees false.
				deleteBookmark();
				callback.onReadFromBookmark(false);
			}
		});
		builderD.show();
	}
	
	
	/**
	 * コールバックインターフェース
	 */
	public interface BookmarkCallback {
		
		/**
		 * ブックマーク選択後に呼び出される
		 * @param fromBookmark true: 続きから読む, false: 新規に読み始める
		 */
		public void onReadFromBookmark(boolean fromBookmark);
	}

	/**
	 * ブックマーク所持作品タイトルIDを取得
	 * @return
	 */
	public String getBookmarkTitleId() {
		return sp.getString(KEY_BOOKMARK_TITLEID, "");
	}
	
	/**
	 * ブックマークページを取得
	 * @return
	 */
	public int getBookmarkPage() {
		return sp.getInt(KEY_BOOKMARK_PAGE, 0);
	}
	
	/**
	 * ブックマーク読み中の記事からリターンしたか取得
	 * @return true: 本文画面からリターンした, false: 本文画面からリターンしていない
	 */
	public boolean isReturnFromContent() {
		return returnFromContent;
	}

	/**
	 * ブックマーク読み中の記事からリターンしたかセット
	 * @param returnFromContent セットする状態
	 */
	public void setReturnFromContent(boolean returnFromContent) {
		this.returnFromContent = returnFromContent;
	}
	
	/**
	 * タイトルの位置(IndexParent)を取得
	 * @return
	 */
	public int getPositionParent() {
		return sp.getInt(KEY_BOOKMARK_POSITION_PARENT, 0);
	}
	
	/**
	 * タイトルの位置(IndexChild)を取得
	 * @return
	 */
	public int getPositionChild() {
		return sp.getInt(KEY_BOOKMARK_POSITION_CHILD, 0);
	}
	
	/**
	 * ジャンルIDを取得
	 * @return
	 */
	public int getGenreId() {
		// Unlike the other getters, this defaults to 1 rather than 0 when no genre has been
		// stored.
		return sp.getInt(Global.KEY_GENRE_ID, 1);
	}
}
