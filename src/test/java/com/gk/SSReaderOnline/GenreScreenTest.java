package com.gk.SSReaderOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GenreScreenTest extends ScreenTestBase {

    @Test
    public void startShowsGenres() {
        GenreActivity activity = Robolectric.setupActivity(GenreActivity.class);
        assertEquals("SSリーダーオンライン", activity.getActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(64, list.getAdapter().getCount());
    }
}
