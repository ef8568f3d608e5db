/*
 * Fetches one ad off the UI thread. doInBackground JSON-encodes the request bean, posts it as the
 * form field data to the given URL, and decodes the reply into a GKAdBean. onPostExecute then
 * hands that bean to the owning GKAdView. A null result means no ad, whether from an empty reply,
 * undecodable JSON, a response kind of 0 or cancellation.
 */
package com.gk.GKAd.json;

import android.os.AsyncTask;

import com.gk.GKAd.http.HttpConnection;
import com.gk.GKAd.json.bean.GKAdBean;
import com.gk.GKAd.view.GKAdView;

import java.util.HashMap;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class AdServerService  extends   AsyncTask<String, Void, GKAdBean>{
	
	private GKAdView gkAdView = null;
	private GKAdBean gkAdBean = null;
	
	/**
	 * コンストラクタ
	 * @param gkAdView
	 * @param gkAdBean
	 */
	public AdServerService(GKAdView gkAdView, GKAdBean gkAdBean) {
		super();
		this.gkAdView = gkAdView;
		this.gkAdBean = gkAdBean;
	}

	@Override
	protected GKAdBean doInBackground(String... connectUrls) {

		//非同期でサーバへのデータ送受信
		return connectServer(gkAdBean, connectUrls[0],this);
	}
    @Override
    protected void onPostExecute(GKAdBean result) {
    	this.gkAdView.setGkAdResult(result);
    }
    
    @Override
    protected void onCancelled() {
    	
    }
	/**
	 * AdServer通信
	 * @param adBean
	 * @param connectUrl
	 * @param task
	 * @return
	 */
	public GKAdBean connectServer(GKAdBean adBean,String connectUrl,AdServerService task) {

		//Json形式に変更：Json文字列
		String data = JSON.encode(adBean);

		//パラメータ作成
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data",data);

		//HttpConnectionでデータ送受信
		HttpConnection connection = new HttpConnection();
		GKAdBean rtn = null;
		String result = null;
		try {
			result = connection.connectMethodPost(connectUrl,map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(result == null || result.trim().length() == 0){
			return null;
		}
		try{
			rtn = JSON.decode(result, GKAdBean.class);
			if (rtn.getResponseKind() == 0) {
				rtn =  null;
			}
		}catch(JSONException e){
			rtn =  null;
		}
		// The cancel flag is checked only after the network call returns, so a cancelled task
		// still waits for the request but then delivers null.
		if(task.isCancelled()){
			rtn = null;
		}
		//nullの場合もあり
		return rtn;
	}
}
