/*
 * Fetches the whole title list for one genre on a background thread and saves it through
 * DownloadDao. It follows the same sequence as ContentDownloadTask: spinner, JSON request posted
 * as the data field, server chosen by genre, reply classified into a result code. The difference
 * is that the request carries only the genre ID and every decoded reply goes to setTitle. The
 * dialog can be cancelled by the back key or by its 中断 button, and both paths end in the callback
 * with CANCEL.
 */
package com.gk.SSReaderOnline.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.gk.SSReaderOnline.db.dao.DownloadDao;
import com.gk.GKAd.http.HttpConnection;
import com.gk.SSReaderOnline.net.bean.SSReaderBean;

import java.util.HashMap;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * タイトル一覧ダウンロード処理を行うAsyncTask
 */
public class TitleDownloadTask extends AsyncTask<Void, Void, Integer> {
	
	private static final String serverURL_getTitles = "http://ssreader.server.example/client-get-all-titles-by-genre.action";
	private static final String serverURL_getTitles2 = "http://ssreader2.server.example/SSReaderServerSecond/client-get-all-titles-by-genre.action";
	private Activity activity;
	private ProgressDialog dialog;
	private TitleDownloadCallback callback;
	private DownloadDao dao;
	private int genreId;
	
	/**
	 * コンストラクタ
	 * @param activity
	 * @param callback コールバッククラス
	 * @param genreId ジャンルID
	 */
	public TitleDownloadTask(Activity activity, TitleDownloadCallback callback, int genreId) {
		super();
		this.activity = activity;
		this.callback = callback;
		this.genreId = genreId;
		this.dao = new DownloadDao();
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Both the cancel listener and the 中断 button call cancel(true) on the task, so
				// either way the result becomes CANCEL.
				dialog.cancel();
				cancel(true);
			}
		});
		dialog.setMessage("データ取得中");
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "中断", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				cancel(true);
			}
            
        });
		dialog.show();
	}
	
	/* (非 Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		SSReaderBean sendObj = new SSReaderBean();
		// Unlike the content request, the genre goes in the top-level genreId field and no title
		// list is sent.
		sendObj.setGenreId(this.genreId);
		sendObj.setRequestKind(1);
		
		String jsonString = JSON.encode(sendObj);
		
		HttpConnection cl = new HttpConnection();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data", jsonString);
		//ジャンルIDにより接続先サーバーを切り替える
		String httpResult = null;
		// Genre IDs below 63 use the first server and 63 or above use the second, so 63 itself
		// goes to serverURL_getTitles2.
		if(this.genreId < 63){
			httpResult = cl.connectMethodPost(serverURL_getTitles, map);
		}else{
			httpResult = cl.connectMethodPost(serverURL_getTitles2, map);
		}
		
		int resultCode;
		if (isCancelled()) {
			resultCode = TitleDownloadCallback.CANCEL;
		} else {
			// A null reply, or one containing Error report, is a network error; a JSON decode
			// failure returns the same code early.
			if (httpResult == null || (httpResult.indexOf("Error report") != -1)) {
				resultCode = TitleDownloadCallback.NETWORK_ERROR;
			} else {
				SSReaderBean returnObj;
				try {
					returnObj = JSON.decode(httpResult, SSReaderBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
					return TitleDownloadCallback.NETWORK_ERROR;
				}
	
				try {
					// There is no ALREADY case here: any decoded reply, even one whose lists are
					// all null, is passed to setTitle, and any exception it throws becomes
					// DATABASE_ERROR.
					dao.setTitle(activity.getApplicationContext(), returnObj, this.genreId);
					resultCode = TitleDownloadCallback.SUCCESS;
				}
				catch (Exception e) {
					resultCode = TitleDownloadCallback.DATABASE_ERROR;
					e.printStackTrace();
				}
			}
		}
		
		return resultCode;
	}
	
	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		callback.onFinishDownloadTitle(result.intValue());
		dialog.dismiss();
	}
	
	/* non-Javadoc
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancelled AsyncTasks skip onPostExecute, so it is invoked here to report CANCEL and
		// dismiss the dialog.
		onPostExecute(TitleDownloadCallback.CANCEL);
	}
	
	
	/**
	 * コールバックインターフェース
	 */
	public interface TitleDownloadCallback {
		
		/**
		 * 値定義
		 */
		public static final int SUCCESS = 0;
		/**
		 * Codes run from 0 to 3 with no ALREADY, so they do not line up with
		 * ContentDownloadCallback's values.
		 */
		public static final int NETWORK_ERROR = 1;
		public static final int DATABASE_ERROR = 2;
		public static final int CANCEL = 3;
		
		/**
		 * 完了後に呼び出される
		 * @param result 結果
		 */
		public void onFinishDownloadTitle(int result);
	}
}
