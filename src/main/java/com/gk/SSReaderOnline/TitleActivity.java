/*
 * Shows the titles of one genre. The activity reads the GenreBean from its intent, shows the genre
 * name and adds TitleFragment once, and the fragment lists the genre's titles from TitleDao,
 * downloading them with TitleDownloadTask on the genre's first visit. Tapping a title opens
 * ContentActivity, first fetching the title's text with ContentDownloadTask when ContentDao holds
 * none, and records the title as read. A bookmark for this genre can reopen its title at the saved
 * page through the openFromBookmark flag, and the options menu searches, orders, resizes,
 * recolours and marks titles read or unread.
 */
package com.gk.SSReaderOnline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gk.SSReaderOnline.adapter.TitleAdapter;
import com.gk.SSReaderOnline.bean.GenreBean;
import com.gk.SSReaderOnline.bean.TitleBean;
import com.gk.SSReaderOnline.db.dao.ContentDao;
import com.gk.SSReaderOnline.db.dao.TitleDao;
import com.gk.SSReaderOnline.function.Bookmark;
import com.gk.SSReaderOnline.function.Config;
import com.gk.SSReaderOnline.global.Global;
import com.gk.SSReaderOnline.task.ContentDownloadTask;
import com.gk.SSReaderOnline.task.TitleDownloadTask;

/**
 * Title list of one genre, given as the extra Global.KEY_GENRE_BEAN; hosts a single TitleFragment.
 */
public class TitleActivity extends SSFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title);

        // The intent must carry this extra, since a missing bean would make getGenreName throw.
        GenreBean genreBean = (GenreBean) getIntent().getSerializableExtra(Global.KEY_GENRE_BEAN);
        setTitleText(genreBean.getGenreName());

        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.title_fragment);
        // As in GenreActivity, a new fragment is added only on first creation.
        if (fragment == null)
        {
            fragment = TitleFragment.newInstance(genreBean);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.title_fragment, fragment);
            ft.commit();
        }
    }

    /**
     * Both the press and the release of the menu key are consumed here, so the default handling
     * never sees that key; every other key goes to the superclass.
     */
    public boolean onKeyDown ( int keyCode, KeyEvent event )
    {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    public boolean onKeyUp ( int keyCode, KeyEvent event )
    {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }
        return super.onKeyUp( keyCode, event );
    }

    /**
     * List of the genre's titles, downloaded on the first visit; tapping a title opens
     * ContentActivity, downloading its pages first when they are not stored.
     */
    public static class TitleFragment extends ListFragment implements TitleDownloadTask.TitleDownloadCallback,
            ContentDownloadTask.ContentDownloadCallback, Bookmark.BookmarkCallback
    {
        /**
         * Holds the TitleBeans on screen; getTitleBeanById and getPositionById find a title again
         * by its id after a download or for the bookmark.
         */
        private TitleAdapter adapter;
        /**
         * The application context rather than the activity; it is used for the DAOs, Config,
         * Bookmark and every toast.
         */
        private Context context;
        private Config config;
        /**
         * Saved bookmark state, read by askBookmark and updated when a title is opened from the
         * bookmark dialog.
         */
        private Bookmark bookmark;
        private ListView listView;
        private LinearLayout titleFragmentParent;
        /**
         * Read back from the fragment arguments in onActivityCreated; every DAO call below is
         * keyed by its genre id.
         */
        private GenreBean genreBean;
        private ContentDao contentDao = new ContentDao();
        /** Search keywords; null lists every title. */
        private String[] keywords;
        /** Set when the title being opened was chosen from the bookmark dialog. */
        private boolean openFromBookmark = false;

        /**
         * The genre goes into the arguments bundle so that it is still there when the system
         * recreates the fragment; onActivityCreated reads it back.
         */
        public static Fragment newInstance(GenreBean genreBean)
        {
            TitleFragment fragment = new TitleFragment();
            Bundle args = new Bundle();
            args.putSerializable(Global.KEY_GENRE_BEAN, genreBean);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View v = inflater.inflate(R.layout.title_fragment, container, false);
            // Kept so that setBackgroundColor can paint this layout's root when the theme changes.
            titleFragmentParent = (LinearLayout) v.findViewById(R.id.title_fragment_parent);
            // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are
            // never invoked.
            setHasOptionsMenu(true);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            // This must run before any other use of genreBean, and onResume, which comes after
            // this callback, relies on it.
            genreBean = (GenreBean) getArguments().getSerializable(Global.KEY_GENRE_BEAN);
            context = this.getActivity().getApplicationContext();
            config = new Config(context);
            bookmark = new Bookmark(context);

            // The theme is read once here for both the background and the adapter; changeTheme
            // updates the two of them later.
            int theme = config.getTheme();

            setBackgroundColor(theme);

            this.adapter = new TitleAdapter(context, theme);
            // The saved font size is applied before the first rows are drawn.
            adapter.updateFontSize(config.getTitleFontSize());
            listView = this.getListView();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The bean is taken from the adapter at the tapped position, so it reflects
                    // the list as currently filtered and ordered.
                    openTitle((TitleBean) parent.getItemAtPosition(position));
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Toggles the read mark of one title.
                    TitleBean titleBean = (TitleBean) parent.getItemAtPosition(position);
                    if (titleBean.getVisited() == 0)
                    {
                        // The stored cache row and the bean's visited flag change together, so the
                        // drawn mark and the database agree; a title with visited 0 gets a row and
                        // becomes 1, and any other value loses its row and becomes 0.
                        TitleDao.getInstance().insertCache(context, genreBean.getGenreId(), titleBean.getTitleId());
                        titleBean.setVisited(1);
                    }
                    else
                    {
                        TitleDao.getInstance().deleteCache(context, genreBean.getGenreId(), titleBean.getTitleId());
                        titleBean.setVisited(0);
                    }
                    // updateMarks redraws the rows and recounts the unread total in the subtitle.
                    updateMarks();
                    // Returning true consumes the long press, so it does not also fire the
                    // ordinary click that would open the title.
                    return true;
                }
            });

            // The first visit of a genre downloads its titles; onResume lists stored ones.
            if (!TitleDao.getInstance().checkTitlesExist(context, genreBean.getGenreId()))
            {
                // The task reports through onFinishDownloadTitle, and onResume lists nothing while
                // no titles are stored, so the list is filled by that callback.
                new TitleDownloadTask(getActivity(), this, genreBean.getGenreId()).execute();
            }
        }

        /**
         * Runs on every return to this screen, so the read marks are shown as they are now.
         */
        @Override
        public void onResume()
        {
            super.onResume();
            // This is false during the first download, and then the download callback does the
            // same two steps instead.
            if (TitleDao.getInstance().checkTitlesExist(context, genreBean.getGenreId()))
            {
                showList();
                // askBookmark itself skips the dialog when this screen is shown again after
                // content opened from the bookmark.
                askBookmark();
            }
        }

        @Override
        public void onFinishDownloadTitle(int result)
        {
            // SUCCESS lists and offers the bookmark just as onResume does, errors only show a
            // toast and leave the list empty, and any other result changes nothing.
            switch (result)
            {
                case TitleDownloadTask.TitleDownloadCallback.SUCCESS:
                    showList();
                    askBookmark();
                    break;
                case TitleDownloadTask.TitleDownloadCallback.NETWORK_ERROR:
                    Toast.makeText(context, "通信エラーが発生しました", Toast.LENGTH_LONG).show();
                    break;
                case TitleDownloadTask.TitleDownloadCallback.DATABASE_ERROR:
                    Toast.makeText(context, "データベースエラーが発生しました", Toast.LENGTH_LONG).show();
                    break;
                default:    // CANCEL: the list stays as it is
                    break;
            }
        }

        /**
         * When the text is already stored, ContentActivity starts at once; otherwise the download
         * runs and the flow continues in onFinishDownloadContent, which receives only the title's
         * id.
         */
        private void openTitle(TitleBean titleBean)
        {
            if (contentDao.checkContentExist(context, genreBean.getGenreId(), titleBean.getTitleId()))
            {
                startContentActivity(titleBean);
            }
            else
            {
                new ContentDownloadTask(getActivity(), this, genreBean.getGenreId(), titleBean.getTitleId()).execute();
            }
        }

        @Override
        public void onFinishDownloadContent(int result, String titleId)
        {
            // ALREADY is treated like SUCCESS, and in both cases the stored text is checked again,
            // because a title can still have no text after the task finishes, which gets its own
            // toast.
            switch (result)
            {
                case ContentDownloadTask.ContentDownloadCallback.SUCCESS:
                case ContentDownloadTask.ContentDownloadCallback.ALREADY:
                    if (contentDao.checkContentExist(context, genreBean.getGenreId(), titleId))
                    {
                        // Only the id comes back from the task, so the bean is looked up again in
                        // the adapter.
                        startContentActivity(adapter.getTitleBeanById(titleId));
                    }
                    else
                    {
                        Toast.makeText(context, "この作品の本文はありません", Toast.LENGTH_LONG).show();
                    }
                    break;
                case ContentDownloadTask.ContentDownloadCallback.NETWORK_ERROR:
                    Toast.makeText(context, "通信エラーが発生しました", Toast.LENGTH_LONG).show();
                    break;
                case ContentDownloadTask.ContentDownloadCallback.DATABASE_ERROR:
                    Toast.makeText(context, "データベースエラーが発生しました", Toast.LENGTH_LONG).show();
                    break;
                default:    // CANCEL
                    break;
            }
            // The flag is cleared on every result, so a bookmark open that failed or was cancelled
            // does not carry over to the next ordinary tap.
            openFromBookmark = false;
        }

        /**
         * The bean is completed before ContentActivity starts: the page count comes from TitleDao,
         * and the title is recorded as read both in the database and in the bean. When opened from
         * the bookmark, the saved page is added and returnFromContent is set, which askBookmark
         * checks so that coming back does not ask again. openFromBookmark is cleared here as well.
         */
        private void startContentActivity(TitleBean titleBean)
        {
            // totalPage is the number of stored content pages for this title; with 3 pages the
            // content screen shows "1 / 3".
            titleBean.setTotalPage(TitleDao.getInstance().getContentCount(context, genreBean.getGenreId(), titleBean.getTitleId()));
            TitleDao.getInstance().insertCache(context, genreBean.getGenreId(), titleBean.getTitleId());
            titleBean.setVisited(1);

            Intent i = new Intent(getActivity(), ContentActivity.class);
            i.putExtra(Global.KEY_TITLE_BEAN, titleBean);
            i.putExtra(Global.KEY_GENRE_BEAN, genreBean);
            if (openFromBookmark)
            {
                i.putExtra(Bookmark.KEY_BOOKMARK_EXISTS, true);
                i.putExtra(Bookmark.KEY_BOOKMARK_PAGE, bookmark.getBookmarkPage());
                bookmark.setReturnFromContent(true);
                openFromBookmark = false;
            }
            startActivity(i);
        }

        /**
         * Asks whether to go on reading when a bookmark exists for this genre, unless this screen
         * is being returned to from it.
         */
        private void askBookmark()
        {
            // Three conditions are needed: a bookmark is saved, its genre id equals this genre's,
            // and the content screen was not just opened from that bookmark.
            if (bookmark.checkBookmark() && bookmark.getGenreId() == genreBean.getGenreId() && !bookmark.isReturnFromContent())
            {
                bookmark.showBookmarkDialog(getActivity(), this);
            }
        }

        /**
         * Callback from the bookmark dialog, where false leaves the list as it is.
         */
        @Override
        public void onReadFromBookmark(boolean fromBookmark)
        {
            if (fromBookmark)
            {
                String titleId = bookmark.getBookmarkTitleId();
                // Scrolls the list to the bookmarked title before opening it.
                listView.setSelection(adapter.getPositionById(titleId));
                // The flag is set before openTitle, so that startContentActivity adds the bookmark
                // page whether it runs now or after a download.
                openFromBookmark = true;
                openTitle(adapter.getTitleBeanById(titleId));
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        {
            inflater.inflate(R.menu.titlemenu, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu)
        {
            // Formats 黒 into the themechange string when the theme is black and 白 otherwise; since
            // this runs before each showing of the menu, the label follows every theme change.
            menu.findItem(R.id.titlemenu_themechange).setTitle(String.format(this.getString(R.string.themechange), (config.getTheme() == Config.THEME_BLACK ? "黒" : "白")));
            super.onPrepareOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            switch (item.getItemId())
            {
                case R.id.titlemenu_search:
                    search();
                    break;
                case R.id.titlemenu_order:
                    changeOrder();
                    break;
                case R.id.titlemenu_fontsize:
                    changeFontSize();
                    break;
                case R.id.titlemenu_themechange:
                    // Flips to the other of the two themes and saves it.
                    changeThemeWithSave((config.getTheme() == Config.THEME_BLACK ? Config.THEME_WHITE : Config.THEME_BLACK));
                    break;
                case R.id.titlemenu_readall:
                    // This acts on the titles now in the adapter, which are only the matches while
                    // a search is active.
                    TitleDao.getInstance().insertCacheAll(context, genreBean.getGenreId(), adapter.getList());
                    updateMarks();
                    break;
                case R.id.titlemenu_unreadall:
                    TitleDao.getInstance().deleteCacheAll(context, genreBean.getGenreId(), adapter.getList());
                    updateMarks();
                    break;
                case R.id.titlemenu_announce:
                    new AlertDialog.Builder(getActivity())
                    .setTitle("お知らせ")
                    .setMessage(Global.getAnnounceMessage())
                    .setPositiveButton("OK", null)
                    .show();
                    break;
                case R.id.titlemenu_quit:
                    ((SSFragmentActivity)getActivity()).quitApplication(true);
                    break;
            }

            // The menu is invalidated after every item, so onPrepareOptionsMenu relabels the theme
            // item.
            getActivity().supportInvalidateOptionsMenu();

            // Every path returns true, including ids not listed, so the selection is not passed
            // on.
            return true;
        }

        /**
         * Keywords are separated by spaces, and a title must hold all of them; an empty search
         * lists every title again.
         */
        private void search()
        {
            final EditText editText = new EditText(getActivity());
            new AlertDialog.Builder(getActivity())
            .setTitle("検索")
            .setView(editText)
            .setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Both ASCII spaces and the ideographic space U+3000 separate keywords, and a
                    // run of them counts as one; "雨 図書室" gives {"雨", "図書室"}, and a blank entry
                    // sets keywords to null.
                    String text = editText.getText().toString().trim();
                    keywords = (text.length() == 0) ? null : text.split("[ \u3000]+");
                    showList();
                }
            })
            .show();
        }

        private void changeOrder()
        {
            new AlertDialog.Builder(getActivity())
            .setTitle("並び順")
            .setSingleChoiceItems(new String[] { "昇順", "降順" }, (config.getOrder() == Config.ASC ? 0 : 1), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Choosing an order saves it, lists the titles again in that order and closes
                    // the dialog at once.
                    config.saveOrder(which == 0 ? Config.ASC : Config.DESC);
                    showList();
                    dialog.dismiss();
                }
            })
            .show();
        }

        private void changeFontSize()
        {
            new AlertDialog.Builder(getActivity())
            .setTitle("フォントサイズ")
            .setSingleChoiceItems(Config.FONT_SIZE_LIST, config.getTitleFontSize(), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Each choice is saved and applied immediately, and the dialog stays open
                    // until OK.
                    config.saveTitleFontSize(which);
                    adapter.updateFontSize(which);
                }
            })
            .setPositiveButton("OK", null)
            .show();
        }

        /**
         * Rebuilds the adapter from the database in the saved order. Without keywords the fourth
         * argument is 0; with keywords it is 1 and the keywords follow. Clearing first means a
         * relist replaces the rows instead of adding to them.
         */
        private void showList()
        {
            adapter.clearList();
            if (keywords == null)
            {
                adapter.setAllItems(TitleDao.getInstance().getTitleList(context, genreBean.getGenreId(), config.getOrder(), 0));
            }
            else
            {
                adapter.setAllItems(TitleDao.getInstance().getTitleList(context, genreBean.getGenreId(), config.getOrder(), 1, keywords));
            }
            updateMarks();
        }

        /**
         * Redraws the list and counts its unread titles into the subtitle.
         */
        private void updateMarks()
        {
            adapter.notifyDataSetChanged();
            ((SSFragmentActivity)getActivity()).setSubtitleText(String.format(Global.unreadCount, adapter.getUnreadCount(), adapter.getCount()));
        }

        /**
         * Recolours only the current screen, leaving the saved theme as it is.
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

        /**
         * This uses the view found in onCreateView, so it may only run after that view exists.
         */
        private void setBackgroundColor(int theme)
        {
            titleFragmentParent.setBackgroundColor(Config.getBackgroundColor(theme));
        }
    }
}
