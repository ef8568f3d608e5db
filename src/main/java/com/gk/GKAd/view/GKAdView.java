/*
 * A WebView that shows a refreshing ad banner. loadAd starts a single-thread timer that fires
 * immediately and then every 30 seconds. Each tick is posted to a Handler so that createAd runs on
 * the view's thread and launches an AdServerService, whose result returns to setGkAdResult to
 * render HTML and notify the listener. appId, connectUrl and adLink are read at each tick, so they
 * must be set before loadAd. pause stops the timer, and destroy also cancels the latest fetch.
 */
package com.gk.GKAd.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.gk.GKAd.bean.WebViewBean;
import com.gk.GKAd.json.AdServerService;
import com.gk.GKAd.json.bean.GKAdBean;
import com.gk.GKAd.listener.GKAdListener;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GKAdView extends WebView {

	/**
	 * アプリID
	 */
	private  String appId;
	
	/**
	 * 広告を取得するサーバのURL
	 */
	private String connectUrl;
	
	/**
	 * 広告リンク先
	 */
	private String adLink;
	
	/**
	 * 広告取得の非同期タスク
	 */
	private AdServerService service;

	/**
	 * 更新時間
	 * デフォルト30秒に設定
	 */
	private final int REFRESH_TIME_SEC =  30;

	/**
	 * 更新タイマー
	 */
	private ScheduledExecutorService ses = null;

	private GKAdListener adListener = null;

	/**
	 * ハンドラ処理
	 */
	private final Runnable task = new Runnable(){
		@Override
		public void run() {
			// Runnable#run()はUIスレッド上で動かないので
			// UIスレッド上で動くHandler#post(Runnable)を経由して実行
			handler.post(new Runnable() {
				@Override
				public void run() {
					createAd();
				}
			});
		}
	};

	/**
	 * Created with the constructing thread's Looper, so posted Runnables run on that thread,
	 * normally the UI thread.
	 */
	private Handler handler =  new Handler();
	private int width;
    private int height;

	public void setAdListener(GKAdListener adListener) {
		this.adListener = adListener;
	}
	 public GKAdView(Activity activity) {
        super(activity);
        
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
        float scale = metrics.scaledDensity;
        if(scale < 1){
        	scale = 1f;
        }

        // Banner size is 320 by 48 scaled by scaledDensity, floored at 1; with scaledDensity 2.0
        // this gives 640 by 96 pixels, and with 0.75 it stays 320 by 48.
        this.width  = (int)(320 * scale);
        this.height = (int)( 48 * scale);
       
        this.setInitialScale(100);
    }

	 /**
	  * リモートの広告を取得
	  */
	 private void createAd() {

		//非同期処理で、サーバーから広告データ取得
		GKAdBean sendBean = new GKAdBean();
		sendBean.setRequestKind(1);
		sendBean.setAppId(appId);
		sendBean.setLocale(Locale.getDefault().getCountry());
		// Each tick creates a new task and overwrites service, so only the latest fetch can be
		// checked or cancelled later.
		service = new AdServerService(this, sendBean);
		service.execute(connectUrl);
	 }

	 /**
	  * Server から、画像とIDを取得す後の処理
	  * @param gkAdBean
	  */
	 public void setGkAdResult(GKAdBean gkAdBean) {

		// タスクが中断されていた場合は終了
		if(service.isCancelled()){
			return;
		}
		
		if (gkAdBean != null) {

			StringBuffer stringBuffer = new StringBuffer();
			// The click target is adLink with ?adId= and the returned ad id appended, for example
			// adLink?adId=42.
			stringBuffer.append(adLink);
			stringBuffer.append("?adId=");
			stringBuffer.append(gkAdBean.getAdId());


			WebViewBean webViewBean = new WebViewBean(stringBuffer.toString(), gkAdBean.getImgUrl(),width,height);

			GKAdCreate gkAdCreate = new GKAdCreate(webViewBean);
			
			// Needs layout params already assigned, that is, the view added to a parent, before
			// the first result arrives.
			ViewGroup.LayoutParams lp = this.getLayoutParams();
			lp.width =  width;
			lp.height =  height;
			this.setLayoutParams(lp);
			this.setBackgroundColor(0x00000000);
		
			this.setHorizontalScrollBarEnabled(false);
			this.setVerticalScrollbarOverlay(true);
			this.loadData( gkAdCreate.createHtmlBody(),
					 "text/html", "UTF-8"
					);
			if(adListener != null){
				adListener.onAdLoaded();
			}
		}else{
			if(adListener != null){
				adListener.onAdFailedToLoad(0);
			}
		}
	 }

	/**
	 * 広告の表示
	 */
	public void loadAd() {

		// The null check keeps repeated loadAd calls from starting a second timer; pause sets ses
		// back to null so a later loadAd starts a fresh one.
		if(ses == null){
			ses = Executors.newSingleThreadScheduledExecutor();
			ses.scheduleAtFixedRate(task,0,REFRESH_TIME_SEC,TimeUnit.SECONDS);
		}
	}

	/**
	 * 広告の更新タイマーを停止
	 */
	public void pause() {

		if (ses != null) {
			ses.shutdown();
			ses = null;
		}
	}

	@Override
	public void destroy() {
		// 更新タイマーも停止
		pause();
		if (service !=  null) {
			//非同期タスクをCancel
			service.cancel(true);
		}
		super.destroy();
	}


	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the connectUrl
	 */
	public String getConnectUrl() {
		return connectUrl;
	}

	/**
	 * @param connectUrl the connectUrl to set
	 */
	public void setConnectUrl(String connectUrl) {
		this.connectUrl = connectUrl;
	}

	/**
	 * @return the adLink
	 */
	public String getAdLink() {
		return adLink;
	}

	/**
	 * @param adLink the adLink to set
	 */
	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}


}
