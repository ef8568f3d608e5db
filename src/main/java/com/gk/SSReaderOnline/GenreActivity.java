/*
 * Shows the genre list and opens the title screen, either for a tapped genre or for the genre
 * saved in a bookmark. The activity holds one GenreFragment, and the fragment does the work. The
 * fragment finds its parent layout in onCreateView. It builds its Config, Bookmark and adapter in
 * onActivityCreated, which must come before onResume uses them. In onResume it reapplies the saved
 * black or white theme and reloads the genres from GenreDao. The options menu toggles and saves
 * the theme, quits through quitApplication(true), or opens the policy page in a viewer.
 */
package com.gk.SSReaderOnline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gk.SSReaderOnline.adapter.GenreAdapter;
import com.gk.SSReaderOnline.bean.GenreBean;
import com.gk.SSReaderOnline.db.dao.GenreDao;
import com.gk.SSReaderOnline.function.Bookmark;
import com.gk.SSReaderOnline.function.Config;
import com.gk.SSReaderOnline.global.Global;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class GenreActivity extends SSFragmentActivity
{
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genre);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setTitleText(getString(R.string.app_name));

        // The fragment manager restores an existing fragment after recreation, so adding only when
        // none is found keeps the container from holding two list fragments.
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.genre_fragment);
        if (fragment == null)
        {
            fragment = GenreFragment.newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.genre_fragment, fragment);
            ft.commit();
        }
    }

    /**
     * The hardware menu key is swallowed here. Back does not finish this activity directly:
     * quitApplication(true) clears the tables and then broadcasts the shared finish to every open
     * screen.
     */
    public boolean onKeyDown ( int keyCode, KeyEvent event )
    {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.quitApplication(true);
        }
        else
        {
            return super.onKeyDown( keyCode, event );
        }

        return true;
    }

    /**
     * This matches onKeyDown by also swallowing the menu key on release, so neither half of the
     * key press reaches the superclass.
     */
    public boolean onKeyUp ( int keyCode, KeyEvent event )
    {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }
        else
        {
            return super.onKeyUp( keyCode, event );
        }
    }

    /**
     * Its fields stay null until onCreateView and onActivityCreated have run, and every handler
     * below relies on them.
     */
    public static class GenreFragment extends ListFragment
    {
        private GenreAdapter adapter;
        private Context context;
        private Config config;
        private Bookmark bookmark;
        private ListView listView;
        private LinearLayout genreFragmentParent;

        public static Fragment newInstance()
        {
            return new GenreFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View v = inflater.inflate(R.layout.genre_fragment, container, false);
            genreFragmentParent = (LinearLayout) v.findViewById(R.id.genre_fragment_parent);
            // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
            // called, and the genre menu would not appear.
            setHasOptionsMenu(true);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            // The application context is kept and reused for Config, Bookmark, the adapter,
            // GenreDao and starting TitleActivity.
            context = this.getActivity().getApplicationContext();
            config = new Config(context);
            bookmark = new Bookmark(context);

            int theme = config.getTheme();

            // This needs genreFragmentParent, which onCreateView has already set by the time
            // onActivityCreated runs.
            setBackgroundColor(theme);

            this.adapter = new GenreAdapter(context, theme);
            listView = this.getListView();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Rows come from GenreAdapter, so the item at a clicked position is cast
                    // straight to GenreBean.
                    GenreBean genreBean = (GenreBean) parent.getItemAtPosition(position);
                    startTitleActivity(genreBean);
                }
            });
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        {
            inflater.inflate(R.menu.genremenu, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu)
        {
            // The menu title is rebuilt each time the menu is prepared, by filling the themechange
            // format with one of two labels chosen by whether the saved theme is THEME_BLACK.
            menu.findItem(R.id.genremenu_themechange).setTitle(String.format(this.getString(R.string.themechange), (config.getTheme() == Config.THEME_BLACK ? "黒" : "白")));
            super.onPrepareOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            // Unlisted item ids fall through, and the method still reports every selection as
            // handled by returning true.
            switch (item.getItemId())
            {
                case R.id.genremenu_quit:
                    ((SSFragmentActivity)getActivity()).quitApplication(true);
                    break;
                case R.id.genremenu_themechange:
                    // This is a toggle: THEME_BLACK becomes THEME_WHITE, and any other saved value
                    // becomes THEME_BLACK.
                    changeThemeWithSave((config.getTheme() == Config.THEME_BLACK ? Config.THEME_WHITE : Config.THEME_BLACK));
                    break;
                case R.id.genremenu_policy:
                    String url = getString(R.string.policyURL);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    break;
            }

            // Invalidating the menu makes onPrepareOptionsMenu run again, so the theme item's
            // title follows a theme change.
            getActivity().supportInvalidateOptionsMenu();

            return true;
        }

        private void startTitleActivity(final GenreBean genreBean)
        {
            Intent i = new Intent(context, TitleActivity.class);
            // The chosen genre travels to TitleActivity as an extra under Global.KEY_GENRE_BEAN.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            i.putExtra(Global.KEY_GENRE_BEAN, genreBean);
            startActivity(i);
        }

        private void showList()
        {
            List<GenreBean> list = GenreDao.getInstance().getGenreList(context);
            // A null result leaves the current rows untouched. Any other list, including an empty
            // one, replaces the adapter contents completely.
            if (list != null)
            {
                adapter.clearList();
                adapter.setAllItems(list);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * This changes only what is on screen; changeThemeWithSave persists the theme first, so
         * the change survives the next onResume.
         */
        private void changeTheme(int theme)
        {
            setBackgroundColor(theme);
            adapter.setTheme(theme);
            adapter.notifyDataSetChanged();
        }

        public void changeThemeWithSave(int theme)
        {
            this.config.saveTheme(theme);
            changeTheme(theme);
        }

        private void setBackgroundColor(int theme)
        {
            genreFragmentParent.setBackgroundColor(Config.getBackgroundColor(theme));
        }

        @Override
        public void onResume()
        {
            super.onResume();
            // The theme is re-read on every resume, so a theme saved while another screen was in
            // front is applied on return. showList must run before the bookmark lookup below,
            // because that lookup scans the adapter's list.
            changeTheme(config.getTheme());
            showList();

            // Resume reading from the saved bookmark, if any
            if ( bookmark.checkBookmark() )
            {
                // The row is the one whose genre id is the bookmark's; ids are not positions, as
                // genre 62 is deleted and genre 63 follows genre 61.
                for (GenreBean genreBean : adapter.getList())
                    if (genreBean.getGenreId() == bookmark.getGenreId()) startTitleActivity(genreBean);
            }

        }

    }
}
