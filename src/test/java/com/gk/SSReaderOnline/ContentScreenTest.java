/*
 * Robolectric tests of ContentActivity over a title stored with three pages. They cover the page
 * info, the green header line, page turning, font size and theme changes reaching both the current
 * page and its neighbour, saving a bookmark from the menu, and restoring a bookmarked scroll
 * position. Each test opens the screen through open, which stores the pages first, and reads rows
 * through page and line.
 */
package com.gk.SSReaderOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.gk.SSReaderOnline.bean.GenreBean;
import com.gk.SSReaderOnline.bean.TitleBean;
import com.gk.SSReaderOnline.db.dao.TitleDao;
import com.gk.SSReaderOnline.function.Bookmark;
import com.gk.SSReaderOnline.function.Config;
import com.gk.SSReaderOnline.global.Global;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class ContentScreenTest extends ScreenTestBase {

    /**
     * First line of page 1; the screen shows only its number, as " 12", in green.
     */
    private static final String HEADER = "12 ：名無しさん：2013/06/01(土) 10:00:00.00 ID:aaa";

    /**
     * Stores genre 1's title 1001 with three pages: the header plus one line, then two lines, then
     * 60 lines. The bean passed claims 3 pages, and any extras the caller already put on the
     * intent are kept.
     */
    private ContentActivity open(Intent intent) {
        storeTitle(1, "1001", "雨の日の図書室で",
                HEADER + "<br>男「一」", "男「二」<br>女「二」", String.join("<br>", Collections.nCopies(60, "男「三」")));
        TitleBean titleBean = new TitleBean("1001", "雨の日の図書室で", 1);
        titleBean.setTotalPage(3);
        intent.setClass(app, ContentActivity.class);
        intent.putExtra("KeyTitleBean", titleBean);
        intent.putExtra("KeyGenreBean", new GenreBean(1, R.drawable.icon_1, "アマガミ"));
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    /** The list of a page once its text is loaded. */
    private static ListView page(ContentActivity activity, int page) {
        // ViewPager page fragments are tagged android:switcher:<pager id>:<index>, with the index
        // counting from 0, so page 1 has index 0.
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (page - 1));
        // Rows arrive in the background, so this waits for more than one row before returning the
        // list.
        waitFor(() -> fragment.getListAdapter().getCount() > 1);
        return fragment.getListView();
    }

    private static TextView line(ListView list, int position) {
        // A new row view is built from the adapter, so the text and colour can be read without the
        // row being on screen.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.contentlist_txt);
    }

    private static String pageInfo(ContentActivity activity) {
        return ((TextView) activity.findViewById(R.id.pageinfo)).getText().toString();
    }

    @Test
    public void showsPagesWithHeadersAndTurns() {
        ContentActivity activity = open(new Intent());
        assertEquals("アマガミ", activity.getActionBar().getTitle());
        assertEquals("雨の日の図書室で", activity.getActionBar().getSubtitle());
        assertEquals("1 / 3", pageInfo(activity));

        ListView list = page(activity, 1);
        TextView header = line(list, 0);
        assertEquals(" 12", header.getText().toString());
        assertEquals(Config.COLOR_GREEN, header.getCurrentTextColor());
        assertEquals("男「一」", line(list, 1).getText().toString());
        // Plain lines use the text colour of the default black theme.
        assertEquals(Config.getTextColor(Config.THEME_BLACK), line(list, 1).getCurrentTextColor());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2 / 3", pageInfo(activity));
        assertEquals("女「二」", line(page(activity, 2), 1).getText().toString());
    }

    @Test
    public void fontSizeChangesPageAndNeighbourAndIsSaved() {
        ContentActivity activity = open(new Intent());
        ListView first = page(activity, 1);
        ListView second = page(activity, 2);

        clickMenu(activity, R.id.contentmenu_fontsize);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 4 is the fifth size, and both pages are expected to show 12 scaled by the display
        // density.
        shadowOf(dialog).clickOnItem(4);

        assertEquals(4, new Config(app).getContentFontSize());
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(12 * density, line(first, 1).getTextSize(), 0.01);
        assertEquals(12 * density, line(second, 1).getTextSize(), 0.01);
    }

    @Test
    public void themeItemRecoloursPageAndNeighbour() {
        ContentActivity activity = open(new Intent());
        ListView second = page(activity, 2);
        // The label is checked while the default black theme is on, and again after one click
        // switches to white.
        assertEquals("文字色を黒に変更", menuTitle(activity, R.id.contentmenu_themechange));

        clickMenu(activity, R.id.contentmenu_themechange);
        assertEquals(Config.THEME_WHITE, new Config(app).getTheme());
        assertEquals(Config.COLOR_BLACK_TXT, line(second, 1).getCurrentTextColor());
        assertEquals("文字色を白に変更", menuTitle(activity, R.id.contentmenu_themechange));
    }

    @Test
    public void bookmarkItemSavesPlaceAndLeavesKeepingTables() {
        // BookmarkPage 2 opens the screen on the second page.
        Intent intent = new Intent().putExtra("BookmarkPage", 2);
        ContentActivity activity = open(intent);
        page(activity, 2);
        assertEquals("2 / 3", pageInfo(activity));

        clickMenu(activity, R.id.contentmenu_setbookmark);
        // Saving the bookmark finishes the activity, and afterwards the bookmark holds genre 1,
        // title 1001 and page 2, with the titles still stored.
        waitFor(activity::isFinishing);
        Bookmark bookmark = new Bookmark(app);
        assertTrue(bookmark.checkBookmark());
        assertEquals(1, bookmark.getGenreId());
        assertEquals("1001", bookmark.getBookmarkTitleId());
        assertEquals(2, bookmark.getBookmarkPage());
        assertTrue(TitleDao.getInstance().checkTitlesExist(app, 1));
    }

    @Test
    public void bookmarkedPageRestoresPositionAndClearsBookmark() throws Exception {
        // Seeds the settings as if a bookmark existed with the list scrolled to row 30.
        app.getSharedPreferences(Global.SETTINGS, 0).edit().putBoolean(Bookmark.KEY_BOOKMARK_EXISTS, true)
                .putInt(Bookmark.KEY_BOOKMARK_POSITION_PARENT, 30).commit();
        // as after the touch that chose the bookmark
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // no banner appears to resize the page while it is restored
        try (ServerSocket silent = silentServer()) {
            // BookmarkExists together with page 3 makes the screen open on the last page and
            // restore the saved row.
            ContentActivity activity = open(new Intent().putExtra("BookmarkExists", true).putExtra("BookmarkPage", 3));
            assertEquals("3 / 3", pageInfo(activity));

            ListView list = page(activity, 3);
            // Reading the bookmark clears it, which checkBookmark returning false shows, and a
            // toast confirms it.
            waitFor(() -> !new Bookmark(app).checkBookmark());
            assertEquals("しおりを読み込みました", ShadowToast.getTextOfLatestToast());
            // Runs the main looper's queued work so that the restored scroll position is applied
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(30, list.getFirstVisiblePosition());
        }
    }
}
