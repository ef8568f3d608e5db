/*
 * Exercises the title list screen of a single genre against the stub server. It covers downloading
 * and listing titles, opening pages, searching, ordering, font size, theme, read marks, bookmarks
 * and quitting. open builds the activity through a controller kept in a field, openListed waits
 * for the background download to fill the list, and asked counts the requests the stub server
 * recorded, so a test can prove that a second visit or tap is served from the database rather than
 * the network. Some tests point the proxy at a stopped server, a silent socket or an HTML error
 * page to check how failed downloads surface as toasts.
 */
package com.gk.SSReaderOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gk.SSReaderOnline.bean.GenreBean;
import com.gk.SSReaderOnline.bean.TitleBean;
import com.gk.SSReaderOnline.db.dao.ContentDao;
import com.gk.SSReaderOnline.db.dao.TitleDao;
import com.gk.SSReaderOnline.function.Bookmark;
import com.gk.SSReaderOnline.function.Config;
import com.gk.SSReaderOnline.global.Global;
import com.gk.stubs.ReaderServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TitleScreenTest extends ScreenTestBase {

    /**
     * Request paths for the title list and page downloads, compared against the paths the server
     * recorded.
     */
    private static final String TITLES = "/client-get-all-titles-by-genre.action";
    private static final String CONTENT = "/client-get-any-content.action";

    /**
     * Holds the controller of the last screen opened, so a test can drive lifecycle steps such as
     * pause and resume on it.
     */
    private ActivityController<TitleActivity> controller;

    private TitleActivity open(int genreId) {
        // The screen reads its genre from this extra; the name given here becomes the action bar
        // title, as the first test checks.
        Intent intent = new Intent(app, TitleActivity.class)
                .putExtra("KeyGenreBean", new GenreBean(genreId, 0, "ジャンル" + genreId));
        controller = Robolectric.buildActivity(TitleActivity.class, intent).setup();
        return controller.get();
    }

    private static ListView list(TitleActivity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** The screen once the titles are listed. */
    private TitleActivity openListed(int genreId, int count) {
        TitleActivity activity = open(genreId);
        // Titles arrive from a background download, so the adapter count is polled until it equals
        // count; waitFor fails after 15 seconds.
        waitFor(() -> list(activity).getAdapter().getCount() == count);
        return activity;
    }

    private static View row(TitleActivity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    private static String subtitle(TitleActivity activity) {
        return activity.getActionBar().getSubtitle().toString();
    }

    private int asked(String path) {
        // Counts the recorded paths equal to path while holding the list's monitor for the stream.
        synchronized (server.paths) {
            return (int) server.paths.stream().filter(path::equals).count();
        }
    }

    private static void toastSays(String text) {
        // Polls because the toast appears only after the download ends.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void firstVisitDownloadsTitlesOnceAndListsThemUnread() {
        TitleActivity activity = openListed(1, 4);
        assertEquals("ジャンル1", activity.getActionBar().getTitle());
        assertEquals("未読 4件 / 4件", subtitle(activity));
        assertEquals("雨の日の図書室で", ((TextView) row(activity, 0).findViewById(R.id.titlelist_txt)).getText());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.newmark_img).getVisibility());
        // The first visit makes exactly one title request.
        assertEquals(1, asked(TITLES));

        // A second visit lists the same four titles with no new request, so they come from what
        // the first visit stored.
        openListed(1, 4);
        assertEquals(1, asked(TITLES));
    }

    @Test
    public void failedDownloadTellsUserAndCancelLeavesScreenUsable() throws Exception {
        // With the server stopped, the title request cannot connect.
        server.stop();
        TitleActivity activity = open(1);
        toastSays("通信エラーが発生しました");
        assertEquals(0, list(activity).getAdapter().getCount());

        // The new server's data directory holds only ads.json, so the titles request finds no data
        // and must also end in the error toast.
        File noData = Files.createTempDirectory("nodata").toFile();
        Files.copy(new File("stubs/data/ads.json").toPath(), new File(noData, "ads.json").toPath());
        server = new ReaderServer(noData);
        server.useAsProxy();
        // Clears the earlier toast; otherwise toastSays would match it at once.
        ShadowToast.reset();
        open(1);
        toastSays("通信エラーが発生しました");

        // a server that never answers, so that the download is still under way when cancelled
        try (ServerSocket silent = silentServer()) {
            ShadowToast.reset();
            activity = open(1);
            // The latest dialog is the download's progress dialog, and cancelling it ends the
            // download while it still waits.
            Dialog progress = ShadowDialog.getLatestDialog();
            progress.cancel();
            waitFor(() -> !progress.isShowing());
            // A cancelled download shows no error toast and leaves the list empty.
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(0, list(activity).getAdapter().getCount());
            // The menu still works after the cancel.
            clickMenu(activity, R.id.titlemenu_announce);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    /** Points the proxy at a server that answers every request with a proxy's own HTML page. */
    private static HttpServer proxyPage() throws IOException {
        // Port 0 lets the system pick a free loopback port, which proxyTo then points the app at.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            // Status 502 with an HTML body gives the client a reply that is not JSON.
            exchange.sendResponseHeaders(502, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        proxyTo(page.getAddress().getPort());
        return page;
    }

    @Test
    public void htmlInsteadOfJsonIsNetworkErrorForTitlesAndPages() throws Exception {
        HttpServer page = proxyPage();
        try {
            TitleActivity activity = open(1);
            // A title download answered with HTML ends in the same toast as a lost connection.
            toastSays("通信エラーが発生しました");
            assertEquals(0, list(activity).getAdapter().getCount());

            // No pages are passed, so the title is stored without content and tapping it has to
            // download its pages.
            storeTitle(1, "1001", "雨の日の図書室で");
            ShadowToast.reset();
            activity = openListed(1, 1);
            list(activity).performItemClick(null, 0, 0);
            toastSays("通信エラーが発生しました");
            // The failed page download starts no content screen.
            assertNull(nextStarted());
        } finally {
            // Stopped in finally, so a failing assertion does not leave the server running on its
            // port.
            page.stop(0);
        }
    }

    @Test
    public void tappingTitleDownloadsPagesOnceOpensFirstPageAndMarksRead() {
        TitleActivity activity = openListed(1, 4);
        ListView list = list(activity);

        list.performItemClick(null, 0, 0);
        Intent[] started = new Intent[1];
        // A one-element array carries the intent out of the lambda, which can only write through
        // an effectively final reference. The start follows a page download, so it is polled for.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(ContentActivity.class.getName(), started[0].getComponent().getClassName());
        TitleBean titleBean = (TitleBean) started[0].getSerializableExtra("KeyTitleBean");
        assertEquals("1001", titleBean.getTitleId());
        // Title 1001 is served with 3 pages.
        assertEquals(3, titleBean.getTotalPage());
        assertEquals(1, ((GenreBean) started[0].getSerializableExtra("KeyGenreBean")).getGenreId());
        // A plain tap, unlike the bookmark path, passes no bookmark flag.
        assertFalse(started[0].hasExtra("BookmarkExists"));

        // After pause and resume the subtitle shows one fewer unread title and the first row's new
        // mark is gone.
        controller.pause().resume();
        assertEquals("未読 3件 / 4件", subtitle(activity));
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.newmark_img).getVisibility());

        list.performItemClick(null, 0, 0);
        // The second tap starts the content screen at once, and the page request count stays at 1,
        // so the pages come from the database.
        assertEquals(ContentActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, asked(CONTENT));

        // Title 1004 at row 3 has no pages to show, so the screen toasts instead of opening and
        // stores no content for it.
        list.performItemClick(null, 3, 3);
        toastSays("この作品の本文はありません");
        assertFalse(new ContentDao().checkContentExist(app, 1, "1004"));
    }

    /**
     * Opens the search dialog, types into its view (an EditText), and confirms with the positive
     * button.
     */
    private void search(TitleActivity activity, String text) {
        clickMenu(activity, R.id.titlemenu_search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        clickButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void searchListsTitlesHoldingEveryKeyword() {
        TitleActivity activity = openListed(1, 4);
        // The keywords are separated by an ideographic space. Only a title holding both is listed,
        // and the subtitle counts over the filtered list, 1 of 1.
        search(activity, "雨　図書室");
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("雨の日の図書室で", ((TitleBean) list(activity).getAdapter().getItem(0)).getTitleName());
        assertEquals("未読 1件 / 1件", subtitle(activity));

        // A query of a single space brings back all four titles.
        search(activity, " ");
        assertEquals(4, list(activity).getAdapter().getCount());
    }

    @Test
    public void orderFontSizeAndThemeChangeListAndAreSaved() {
        TitleActivity activity = openListed(1, 4);

        clickMenu(activity, R.id.titlemenu_order);
        // Choosing the second order item saves false and puts 1004 first instead of 1001.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(new Config(app).getOrder());
        assertEquals("1004", ((TitleBean) list(activity).getAdapter().getItem(0)).getTitleId());

        clickMenu(activity, R.id.titlemenu_fontsize);
        // Size item 4 is saved as 4 and gives row text of 12 times density pixels, for example 24
        // px at density 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(4, new Config(app).getTitleFontSize());
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(12 * density, ((TextView) row(activity, 0).findViewById(R.id.titlelist_txt)).getTextSize(), 0.01);

        // The theme item toggles here as on the genre screen and recolours this screen's root and
        // rows.
        assertEquals("文字色を黒に変更", menuTitle(activity, R.id.titlemenu_themechange));
        clickMenu(activity, R.id.titlemenu_themechange);
        assertEquals(Config.THEME_WHITE, new Config(app).getTheme());
        assertEquals(Config.COLOR_WHITE_BG, ((ColorDrawable) activity.findViewById(R.id.title_fragment_parent).getBackground()).getColor());
        assertEquals(Config.COLOR_BLACK_TXT, ((TextView) row(activity, 0).findViewById(R.id.titlelist_txt)).getCurrentTextColor());
    }

    @Test
    public void readMarksFollowMenuAndLongPress() {
        TitleActivity activity = openListed(1, 4);
        ListView list = list(activity);

        // Marking all titles read stores visited as 1, which row 3 of genre 1's list shows;
        // marking all unread stores 0 again.
        clickMenu(activity, R.id.titlemenu_readall);
        assertEquals("未読 0件 / 4件", subtitle(activity));
        assertEquals(1, TitleDao.getInstance().getTitleList(app, 1, true, 0).get(3).getVisited());

        clickMenu(activity, R.id.titlemenu_unreadall);
        assertEquals("未読 4件 / 4件", subtitle(activity));
        assertEquals(0, TitleDao.getInstance().getTitleList(app, 1, true, 0).get(3).getVisited());

        // A long press toggles one row's read mark: the first press makes row 1 read (3 of 4
        // unread), and the second makes it unread again.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("未読 3件 / 4件", subtitle(activity));
        assertEquals(1, TitleDao.getInstance().getTitleList(app, 1, true, 0).get(1).getVisited());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("未読 4件 / 4件", subtitle(activity));
    }

    /**
     * Saves a bookmark on page 2 of title 6301 in genre 63 under the settings keys that Bookmark
     * reads.
     */
    private void bookmark() {
        app.getSharedPreferences(Global.SETTINGS, 0).edit().putBoolean(Bookmark.KEY_BOOKMARK_EXISTS, true)
                .putInt(Global.KEY_GENRE_ID, 63).putString(Bookmark.KEY_BOOKMARK_TITLEID, "6301")
                .putInt(Bookmark.KEY_BOOKMARK_PAGE, 2).commit();
    }

    @Test
    public void bookmarkDialogYesOpensBookmarkedPageAndNoDeletesIt() {
        bookmark();
        openListed(63, 2);
        // Genre 63's titles are requested under the /SSReaderServerSecond prefix.
        assertEquals(1, asked("/SSReaderServerSecond" + TITLES));

        // The bookmark dialog appears after the titles load, so it is polled for.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Yes downloads the bookmarked title's pages under the same prefix and opens the content
        // screen with the bookmark flag set.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(1, asked("/SSReaderServerSecond" + CONTENT));
        assertEquals("6301", ((TitleBean) started[0].getSerializableExtra("KeyTitleBean")).getTitleId());
        assertTrue(started[0].getBooleanExtra("BookmarkExists", false));
        // Building the content screen from that intent shows page 2 of 2, the bookmarked page.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, started[0]).setup().get();
        assertEquals("2 / 2", ((TextView) content.findViewById(R.id.pageinfo)).getText().toString());

        bookmark();
        // Forgets the first dialog so that clickButton acts on the new one.
        ShadowAlertDialog.reset();
        openListed(63, 2);
        // No removes the bookmark from the settings.
        clickButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new Bookmark(app).checkBookmark());
    }

    @Test
    public void announcementAndQuit() {
        TitleActivity activity = openListed(1, 4);
        clickMenu(activity, R.id.titlemenu_announce);
        // The announcement dialog shows the message Global supplies.
        assertEquals(Global.getAnnounceMessage(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        clickMenu(activity, R.id.titlemenu_quit);
        // Quit finishes the screen and deletes genre 1's stored titles.
        waitFor(activity::isFinishing);
        assertFalse(TitleDao.getInstance().checkTitlesExist(app, 1));
    }
}
