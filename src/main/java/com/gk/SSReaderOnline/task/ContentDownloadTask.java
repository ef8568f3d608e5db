/*
 * Downloads the body of one title on a background thread and passes the result to the database
 * layer. A spinner dialog is shown first. doInBackground then wraps the genre and title IDs in a
 * JSON request, posts it, classifies the reply and, when it carries data, stores it through
 * DownloadDao. The result code reaches the callback together with the title ID, on the normal path
 * through onPostExecute and on cancellation through onCancelled, which reuses it.
 */
package com.gk.SSReaderOnline.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.gk.SSReaderOnline.db.dao.DownloadDao;
import com.gk.GKAd.http.HttpConnection;
import com.gk.SSReaderOnline.net.bean.NetTitleBean;
import com.gk.SSReaderOnline.net.bean.SSReaderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * 本文ダウンロード処理を行うAsyncTask
 */
public class ContentDownloadTask extends AsyncTask<Void, Void, Integer> {
	
	private static final String serverURL = "http://ssreader.server.example/client-get-any-content.action";
	private static final String serverURL2 = "http://ssreader2.server.example/SSReaderServerSecond/client-get-any-content.action";
	private Activity activity;
	private ProgressDialog dialog;
	private ContentDownloadCallback callback;
	private int genreId;
	private String titleId;
	private DownloadDao dao;
	
	/**
	 * コンストラクタ
	 * @param activity
	 * @param callback コールバッククラス
	 * @param genreId ジャンルID
	 * @param titleId タイトルID
	 */
	public ContentDownloadTask(Activity activity, ContentDownloadCallback callback, int genreId, String titleId) {
		super();
		this.activity = activity;
		this.callback = callback;
		this.genreId = genreId;
		this.titleId = titleId;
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
				// Cancelling the dialog cancels the task, and the outcome becomes CANCEL once
				// doInBackground checks isCancelled.
				cancel(true);
			}
		});
		dialog.setMessage("データ取得中");
		dialog.show();
	}
	
	/* (非 Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		SSReaderBean sendObj = new SSReaderBean();
		NetTitleBean titleBean = new NetTitleBean();
		titleBean.setGenreId(this.genreId);
		titleBean.setTitleId(this.titleId);
		
		// The server receives a title list with exactly one entry naming the genre and title.
		List<NetTitleBean> list = new ArrayList<NetTitleBean>();
		list.add(titleBean);
		sendObj.setTitleList(list);
		sendObj.setRequestKind(1);
		
		String jsonString = JSON.encode(sendObj);
		
		HttpConnection cl = new HttpConnection();
		HashMap<String, String> map = new HashMap<String, String>();
		// The JSON text travels as the single POST field named data.
		map.put("data", jsonString);
		//ジャンルIDにより接続先サーバーを切り替える
		String httpResult = null;
		// Genre IDs below 63 go to the first server and 63 or above go to the second, so 62 uses
		// serverURL and 63 uses serverURL2.
		if(this.genreId < 63){
			httpResult = cl.connectMethodPost(serverURL, map);
		}else{
			httpResult = cl.connectMethodPost(serverURL2, map);
		}
		
		int resultCode;
		// Cancellation is checked only after the request returns, and it takes precedence over
		// whatever the server sent.
		if (isCancelled()) {
			resultCode = ContentDownloadCallback.CANCEL;
		} else {
			// A null reply, or one containing the text Error report, counts as a network error; so
			// does JSON that fails to decode below.
			if (httpResult == null || (httpResult.indexOf("Error report") != -1)) {
				resultCode = ContentDownloadCallback.NETWORK_ERROR;
			} else {
				SSReaderBean returnObj;
				try {
					returnObj = JSON.decode(httpResult, SSReaderBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
					return ContentDownloadCallback.NETWORK_ERROR;
				}
				
				// When these four lists are all null, the server had nothing new, and the result
				// is ALREADY without touching the database.
				if (returnObj.getTitleList() == null && returnObj.getContentList() == null && returnObj.getUpdateTitleList() == null && returnObj.getDeleteTitleList() == null) {
					resultCode = ContentDownloadCallback.ALREADY;
				} else {
					try {
						dao.setContent(activity.getApplicationContext(), returnObj, this.genreId);
						resultCode = ContentDownloadCallback.SUCCESS;
					}
					catch (Exception e) {
						resultCode = ContentDownloadCallback.DATABASE_ERROR;
						e.printStackTrace();
					}
				}
			}
		}
		
		return resultCode;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		// Also reached from onCancelled with CANCEL, so the callback fires and the dialog closes
		// on both paths.
		callback.onFinishDownloadContent(result.intValue(), titleId);
		dialog.dismiss();
	}
	
	/* non-Javadoc
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask skips onPostExecute after cancellation, so it is called here directly to
		// deliver CANCEL to the callback and dismiss the dialog.
		onPostExecute(ContentDownloadCallback.CANCEL);
	}
	
	
	/**
	 * コールバックインターフェース
	 */
	public interface ContentDownloadCallback {
		
		/**
		 * 値定義
		 */
		public static final int SUCCESS = 0;
		/**
		 * These codes differ from TitleDownloadCallback's, where 1 means NETWORK_ERROR, so the two
		 * sets must not be mixed.
		 */
		public static final int ALREADY = 1;
		public static final int NETWORK_ERROR = 2;
		public static final int DATABASE_ERROR = 3;
		public static final int CANCEL = 4;
		
		/**
		 * 本文処理完了後に呼び出される
		 * @param result 結果
		 * @param titleId タイトルID
		 */
		public void onFinishDownloadContent(int result, String titleId);
	}
}
