package com.gk.SSReaderOnline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gk.stubs.ReaderServer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Each test runs against its own reader's server replacement, with the ad stand-ins reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected ReaderServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ReaderServer(new File("stubs/data"));
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
        AdView.setDeliversAds(false);
        NendAdView.setDeliversAds(false);
        ImobileSdkAd.setDeliversAds(false);
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
    }

    /** Runs the main looper, while background work goes on, until cond holds. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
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
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
