/*
 * Drives the genre list screen through Robolectric against the stub server that ScreenTestBase
 * sets up. The tests check the list and its colours, the theme and policy menu items, the back
 * key's cleanup, the jump to a bookmarked genre, and the upgrade of an older database. Each test
 * builds its own activity with Robolectric.setupActivity, which runs it through create, start and
 * resume, and then reads views, saved settings, started intents or the database.
 */
package com.gk.SSReaderOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gk.SSReaderOnline.bean.GenreBean;
import com.gk.SSReaderOnline.db.dao.ContentDao;
import com.gk.SSReaderOnline.db.dao.TitleDao;
import com.gk.SSReaderOnline.function.Config;
import com.gk.SSReaderOnline.global.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GenreScreenTest extends ScreenTestBase {

    /**
     * Builds one row's view straight from the adapter, so rows off screen can be checked without
     * scrolling; passing null as the recycled view asks for a fresh one.
     */
    private static View row(GenreActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the colour of the screen's root background; the cast throws if the background is not a
     * ColorDrawable.
     */
    private static int background(GenreActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.genre_fragment_parent).getBackground()).getColor();
    }

    @Test
    public void startShowsEveryGenreWithIconInSavedTheme() {
        // The theme is saved before the activity exists, so the colours checked below must come
        // from the stored setting at creation.
        new Config(app).saveTheme(Config.THEME_WHITE);
        GenreActivity activity = Robolectric.setupActivity(GenreActivity.class);

        assertEquals("SSリーダーオンライン", activity.getActionBar().getTitle());
        // 64 rows are expected, so position 63 below is the last row.
        assertEquals(64, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
        TextView first = (TextView) row(activity, 0).findViewById(R.id.genrelist_txt);
        assertEquals("アマガミ", first.getText());
        assertEquals(Config.COLOR_BLACK_TXT, first.getCurrentTextColor());
        ImageView lastIcon = (ImageView) row(activity, 63).findViewById(R.id.genrelist_img);
        // Robolectric's shadow records the resource id the drawable was loaded from, so the icon
        // is checked without comparing bitmaps.
        assertEquals(R.drawable.icon_74, shadowOf(lastIcon.getDrawable()).getCreatedFromResId());
        assertEquals(Config.COLOR_WHITE_BG, background(activity));
    }

    @Test
    public void themeItemTogglesSavesAndRecolours() {
        GenreActivity activity = Robolectric.setupActivity(GenreActivity.class);
        // With no saved theme the item shows this title. The first click saves THEME_WHITE and
        // switches the title to its other text, and the second saves THEME_BLACK, so the item
        // toggles.
        assertEquals("文字色を黒に変更", menuTitle(activity, R.id.genremenu_themechange));

        clickMenu(activity, R.id.genremenu_themechange);
        assertEquals(Config.THEME_WHITE, new Config(app).getTheme());
        assertEquals(Config.COLOR_WHITE_BG, background(activity));
        // The row view is built again after the click, so this checks that new rows take the new
        // text colour.
        assertEquals(Config.COLOR_BLACK_TXT, ((TextView) row(activity, 0).findViewById(R.id.genrelist_txt)).getCurrentTextColor());
        assertEquals("文字色を白に変更", menuTitle(activity, R.id.genremenu_themechange));

        clickMenu(activity, R.id.genremenu_themechange);
        assertEquals(Config.THEME_BLACK, new Config(app).getTheme());
        assertEquals(Config.COLOR_BLACK_BG, background(activity));
    }

    @Test
    public void policyItemViewsPolicyUrl() {
        GenreActivity activity = Robolectric.setupActivity(GenreActivity.class);
        clickMenu(activity, R.id.genremenu_policy);
        // nextStarted pops the intent the app asked Robolectric to start; no browser runs.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.policyURL), intent.getDataString());
    }

    @Test
    public void backEmptiesTablesAndClosesEveryScreen() {
        // One title with one page is stored under genre 1, so the back key has rows to delete in
        // both the title and the content tables.
        storeTitle(1, "1001", "雨の日の図書室で", "本文");
        GenreActivity activity = Robolectric.setupActivity(GenreActivity.class);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Finishing is not immediate, so the main looper is run until the activity reports it
        // before the tables are checked.
        waitFor(activity::isFinishing);
        assertFalse(TitleDao.getInstance().checkTitlesExist(app, 1));
        assertFalse(new ContentDao().checkContentExist(app, 1, "1001"));
    }

    @Test
    public void bookmarkOpensTitleScreenOfItsGenre() {
        // Genre 62 is deleted, so genre 63 is not the 63rd row.
        app.getSharedPreferences(Global.SETTINGS, 0).edit()
                .putBoolean("BookmarkExists", true).putInt(Global.KEY_GENRE_ID, 63).commit();
        // When created with the bookmark flag set, the genre screen starts the title screen by
        // itself, without a tap.
        Robolectric.setupActivity(GenreActivity.class);

        Intent intent = nextStarted();
        assertEquals(TitleActivity.class.getName(), intent.getComponent().getClassName());
        // The genre id in the passed bean must be 63, taken from the saved settings.
        assertEquals(63, ((GenreBean) intent.getSerializableExtra("KeyGenreBean")).getGenreId());
    }

    @Test
    public void olderDatabaseIsUpgradedKeepingTitles() {
        // Builds a version 7 database by hand before the app opens it, with the genre and title
        // tables, genre 1, genre 38 under an older name, and one title of genre 1.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ssreaderonline.db"), null);
        db.execSQL("CREATE TABLE genre_tbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, genre_id INTEGER NOT NULL, genre_name TEXT NOT NULL, UNIQUE(genre_id))");
        db.execSQL("CREATE TABLE title_tbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, genre_id INTEGER NOT NULL, title_id TEXT NOT NULL, title_name TEXT NOT NULL, UNIQUE(genre_id, title_id))");
        db.execSQL("INSERT INTO genre_tbl (genre_id, genre_name) VALUES (?,?)", new Object[] {1, "アマガミ"});
        db.execSQL("INSERT INTO genre_tbl (genre_id, genre_name) VALUES (?,?)", new Object[] {38, "モバマス"});
        db.execSQL("INSERT INTO title_tbl (genre_id, title_id, title_name) VALUES (?,?,?)", new Object[] {1, "1001", "雨の日の図書室で"});
        db.setVersion(7);
        db.close();

        // Opening the screen opens the database, so the upgrade from version 7 runs here.
        GenreActivity activity = Robolectric.setupActivity(GenreActivity.class);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(64, list.getAdapter().getCount());
        // After the upgrade there are 64 genres, none of them genre 62, and genre 38 carries its
        // new name.
        for (int i = 0; i < 64; i++) {
            GenreBean genre = (GenreBean) list.getAdapter().getItem(i);
            assertTrue(genre.getGenreId() != 62);
            if (genre.getGenreId() == 38) assertEquals("デレマス(モバマス)", genre.getGenreName());
        }
        // The title row inserted before the upgrade survives it.
        assertTrue(TitleDao.getInstance().checkTitlesExist(app, 1));
    }
}
