package com.gk.SSReaderOnline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;

import com.gk.SSReaderOnline.db.dao.DownloadDao;
import com.gk.SSReaderOnline.net.bean.NetContentBean;
import com.gk.SSReaderOnline.net.bean.NetTitleBean;
import com.gk.SSReaderOnline.net.bean.SSReaderBean;

import com.gk.stubs.ReaderServer;
import com.google.android.gms.ads.AdView;
import com.squareup.okhttp.ConnectionPool;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each test runs against its own reader's server replacement, with the ad stand-ins reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * A new server for each test; a test may replace it, and stopServer stops whichever is current
     * then.
     */
    protected ReaderServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A relative path, read from the working directory, so tests must run from the folder
        // holding stubs.
        server = new ReaderServer(new File("stubs/data"));
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        // The ad and Play services settings are static and would carry into the next test if not
        // put back here.
        server.stop();
        AdView.setDeliversAds(false);
        NendAdView.setDeliversAds(false);
        ImobileSdkAd.setDeliversAds(false);
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
    }

    /** Points the proxy at a server that never answers; closing it fails what waits on it. */
    protected static ServerSocket silentServer() throws IOException {
        // Port 0 picks a free port. Nothing ever accepts, so connections wait in the backlog of 50
        // and requests hang until the socket closes.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        proxyTo(silent.getLocalPort());
        return silent;
    }

    /** Sends the app's requests to the loopback port given. */
    protected static void proxyTo(int port) {
        // Only the port changes; the proxy host stays as it was set.
        System.setProperty("http.proxyPort", String.valueOf(port));
        ConnectionPool.getDefault().evictAll();    // OkHttp would reuse its connection to the last server
    }

    /** Runs the main looper, while background work goes on, until cond holds. */
    protected static void waitFor(BooleanSupplier cond) {
        // A condition not met within 15 seconds fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs what background work posted to the main thread; the sleep gives that work time
            // to go on.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected Intent nextStarted() {
        // Each call takes the next started activity off the queue; null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The title of a menu item as the screen prepares it. */
    protected static String menuTitle(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        // Create, then prepare, as the framework does, so titles set while preparing the menu are
        // seen.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu.findItem(id).getTitle().toString();
    }

    /** Stores a title and its pages as the download tasks do. */
    protected void storeTitle(int genreId, String titleId, String titleName, String... pages) {
        SSReaderBean bean = new SSReaderBean();
        NetTitleBean title = new NetTitleBean();
        title.setTitleId(titleId);
        title.setTitleName(titleName);
        bean.setTitleList(Collections.singletonList(title));
        List<NetContentBean> contentList = new ArrayList<NetContentBean>();
        for (int i = 0; i < pages.length; i++) {
            NetContentBean content = new NetContentBean();
            content.setTitleId(titleId);
            // Pages are numbered from 1; with no pages the title is stored with an empty page
            // list.
            content.setPage(i + 1);
            content.setContent(pages[i]);
            contentList.add(content);
        }
        bean.setContentList(contentList);
        new DownloadDao().setTitle(app, bean, genreId);
        new DownloadDao().setContent(app, bean, genreId);
    }

    /** Clicks a button of the latest alert dialog. */
    protected static void clickButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
