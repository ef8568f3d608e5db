/*
 * Sends a blocking HTTP request with OkHttp and returns the response body as a string. The two
 * public methods turn a key/value map into a form body (POST) or a query string (GET) and pass it
 * to a private sender. Each sender builds a fresh client with 10-second connect, read and write
 * timeouts. An IOException during the call leaves the result null, so callers must treat null as
 * failure. Because execute() blocks, these methods belong on a background thread.
 */
package com.gk.GKAd.http;

import android.content.ContentValues;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HttpConnection {
	
	/**
	 * HttpConnection<br>
	 * POSTメソッド<br>
	 * @param url 接続先
	 * @param parameter 送信データ(HashMap型)
	 * @return 受信データ(String型)
	 */
	public String connectMethodPost(String url,HashMap<String, String> parameter) {
		//HashMapに設定されているパラメータをContentValues型に変換
		ContentValues param = new ContentValues();
		
		//パラメータ数分ループ
		for (String key : parameter.keySet()){
			// Each value must be non-null, since toString() is called on it.
			param.put(key, parameter.get(key).toString());
		}
		
		String strResult = null;
		
		//HTTP接続処理
		try {
			strResult =  connectPost(url, param);
		} catch (IOException e) {
		}
		return strResult;
	}
	
	/**
	 * HttpConnection<br>
	 * GETメソッド<br>
	 * @param url 接続先
	 * @param parameter 送信データ
	 * @return 受信データ
	 */
	public String connectMethodGet(String url,HashMap<String, String> parameter) {
		//URLにくっつけるパラメータ
		StringBuffer param = new StringBuffer();
		// The first pair is prefixed with ? and later ones with &; for {a=1, b=2} the suffix is
		// ?a=1&b=2, in HashMap iteration order. Keys and values are appended as given, and an
		// empty map yields an empty suffix, so the URL is used unchanged.
		boolean firstFlag = true;
		//パラメータ数分ループ
		for (String key : parameter.keySet()){
			if(firstFlag){
				param.append("?");
				param.append(key + "=" + parameter.get(key));
				firstFlag = false;
			}else{
				param.append("&");
				param.append(key + "=" + parameter.get(key));
			}
		}
		String strResult = null;
		
		//HTTP接続処理
		try {
			strResult =  connectGet(url, param.toString());
		} catch (IOException e) {
		}
		return strResult;
	}

	/**
	 * HttpConnection<br>
	 * POST送信用<br>
	 * @param connectUrl	接続先
	 * @param params		パラメータ設定
	 * @return 受信データ
	 * @throws IOException 通信に失敗した場合
	 */
	private String connectPost(String connectUrl,
			ContentValues params)  throws IOException {

		OkHttpClient client = new OkHttpClient();

		FormEncodingBuilder builder = new FormEncodingBuilder();
		Set<String> keySet = params.keySet();
		for (String key : keySet) {
			builder.add(key, params.getAsString(key));
		}
		RequestBody body = builder
							.build();
		
		client.setConnectTimeout( 10, TimeUnit.SECONDS );
		client.setReadTimeout( 10, TimeUnit.SECONDS);
		client.setWriteTimeout( 10, TimeUnit.SECONDS );

		Request request = new Request.Builder()
		.url(connectUrl)
		.post(body)
		.build();

		Response response  = client.newCall(request).execute();
		// The body is read fully into a String whatever the HTTP status, so an error page is
		// returned like any other text.
		return response.body().string();
	}

	/**
	 * HttpConnection<br>
	 * GET送信用<br>
	 * @param connectUrl	接続先
	 * @param parameter		URLに付けるパラメータ
	 * @return 受信データ
	 * @throws IOException 通信に失敗した場合
	 */
	private String connectGet(String connectUrl,
			String parameter)  throws IOException {

		// connectUrl plus the ?-prefixed suffix built by connectMethodGet forms the full request
		// URL.
		String  url = connectUrl + parameter;

		OkHttpClient client = new OkHttpClient();
		
		client.setConnectTimeout( 10, TimeUnit.SECONDS );
		client.setReadTimeout( 10, TimeUnit.SECONDS);
		client.setWriteTimeout( 10, TimeUnit.SECONDS );
		
		Request request = new Request.Builder()
		.url(url)
		.get()
		.build();

		Response response  = client.newCall(request).execute();
		return response.body().string();
	}
}
