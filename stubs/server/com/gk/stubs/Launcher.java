/*
 * The app's start command (README): starts the reader's server replacement on loopback, points the
 * JVM's HTTP proxy at it, launches GenreActivity through Robolectric, the app's host here, and
 * prints what the screen shows. It is no test: it asserts nothing.
 */
package com.gk.stubs;

import android.widget.ListView;
import android.widget.TextView;

import com.gk.SSReaderOnline.GenreActivity;
import com.gk.SSReaderOnline.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) throws Exception {
        ReaderServer server = new ReaderServer(new File("stubs/data"));
        server.useAsProxy();
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        GenreActivity activity = Robolectric.setupActivity(GenreActivity.class);
        System.out.println("[" + activity.getActionBar().getTitle() + "]");
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.genrelist_txt);
            System.out.println(row.getText());
        }
    }
}
