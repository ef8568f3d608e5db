/*
 * Shows one title's text page by page. The activity reads the title, genre, bookmark flag and
 * starting page from its Intent, fills a ViewPager with one ContentFragment per page, and keeps
 * the shared page counter in sync with swipes. Each fragment loads its page through a
 * ContentLoader into a ListView. Each fragment also handles the options menu for theme, font size,
 * bookmarking and quitting, and pushes theme and font changes to the neighbouring pages too. A
 * stored bookmark is applied once, on the page it names, and then deleted.
 */
package com.gk.SSReaderOnline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gk.SSReaderOnline.adapter.ContentAdapter;
import com.gk.SSReaderOnline.bean.ContentBean;
import com.gk.SSReaderOnline.bean.GenreBean;
import com.gk.SSReaderOnline.bean.TitleBean;
import com.gk.SSReaderOnline.function.Bookmark;
import com.gk.SSReaderOnline.function.Config;
import com.gk.SSReaderOnline.global.Global;
import com.gk.SSReaderOnline.loader.ContentLoader;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * 本文Activity
 *
 */
public class ContentActivity extends SSFragmentActivity  {

	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private TextView pageInfo;

	private TitleBean titleBean;
	private GenreBean genreBean;

	private int curPage;

	private boolean bookmarkExists;
	private int page;

    // [START declare_analytics]
    private FirebaseAnalytics mFirebaseAnalytics;
    // [END declare_analytics]

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content);

        // [START shared_app_measurement]
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // [END shared_app_measurement]

		// インテントからタイトル、ジャンル、しおり情報を取得
		Intent intent = getIntent();
		if (intent != null) {
			titleBean = (TitleBean)intent.getSerializableExtra(Global.KEY_TITLE_BEAN);
			genreBean = (GenreBean)intent.getSerializableExtra(Global.KEY_GENRE_BEAN);
			bookmarkExists = intent.getBooleanExtra(Bookmark.KEY_BOOKMARK_EXISTS, false);
			// Pages are 1-based; without this extra the reader opens on page 1.
			page = intent.getIntExtra(Bookmark.KEY_BOOKMARK_PAGE, 1);
		}

		// init dereferences both beans, so the Intent must carry the title and genre extras.
		init();
	}

	private void init() {
		setTitleText(genreBean.getGenreName(), titleBean.getTitleName());

		pageInfo = (TextView)findViewById(R.id.pageinfo);

		viewPager = (ViewPager)findViewById(R.id.viewpager);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				curPage = position + 1;	// ページは1始まり、positionは0始まり
				updatePaging();
			}
			
		});

		// 最初に表示するページをセット
		curPage = page;
		// ViewPager positions are 0-based, so page 3 becomes item 2.
		viewPager.setCurrentItem(curPage - 1);

		// Sets the counter once for the starting page, so it is shown before any swipe.
		updatePaging();
	}

	private void updatePaging() {
		// Global.paging is a format string that takes the current page and the title's total, e.g.
		// 3 and 12.
		String paging = String.format(Global.paging, curPage, titleBean.getTotalPage());
		pageInfo.setText(paging);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key on both down and up keeps the activity from acting on it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {		// 何もせず消費
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}


	/**
	 * Supplies one page fragment per page of the title; getCount returns the title's total pages.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new bean filled by copyParams with curPage set to position + 1, so
			// setCurPage leaves the activity's bean unchanged.
			TitleBean tempBean = new TitleBean();
			tempBean.copyParams(titleBean);
			tempBean.setCurPage(position + 1);
			// Only the page named by the bookmark is told a bookmark exists, so the scroll
			// position is restored on that page alone; for example, bookmark page 4 flags position
			// 3.
			if (bookmarkExists && page == position + 1) {
				return ContentFragment.newInstance(tempBean, genreBean.getGenreId(), true);
			}
			else {
				return ContentFragment.newInstance(tempBean, genreBean.getGenreId(), false);
			}
		}

		@Override
		public int getCount() {
			return titleBean.getTotalPage();
		}
	}


	/**
	 *
	 *
	 * 本文Fragment
	 *
	 */
	public static class ContentFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<ContentBean>>{

		private Context context;
		private ListView listView;
		private LinearLayout contentFragmentParent;
		private GestureDetector gestureDetector;
		private ViewPager viewPager;

		private ContentAdapter adapter;

		private TextView pageInfo;

		private TitleBean titleBean;
		private int genreId;
		private Bookmark bookmark;
		private boolean bookmarkExists;
		private Config config;

		/**
		 * Fragments are built through this factory so the title, genre id and bookmark flag travel
		 * in the arguments Bundle. onCreate reads them back, and the Bundle survives fragment
		 * recreation.
		 */
		public static Fragment newInstance(TitleBean titleBean, int genreId, boolean bookmarkExists) {
			ContentFragment fragment = new ContentFragment();
			Bundle args = new Bundle();
			args.putSerializable(Global.KEY_TITLE_BEAN, titleBean);
			args.putInt(Global.KEY_GENRE_ID, genreId);
			args.putBoolean(Bookmark.KEY_BOOKMARK_EXISTS, bookmarkExists);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Bundle args = getArguments();
			if (args != null) {
				titleBean = (TitleBean)args.getSerializable(Global.KEY_TITLE_BEAN);
				genreId = args.getInt(Global.KEY_GENRE_ID);
				bookmarkExists = args.getBoolean(Bookmark.KEY_BOOKMARK_EXISTS);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.content_fragment, container, false);

			contentFragmentParent = (LinearLayout)v.findViewById(R.id.content_fragment_parent);

			// このFragmentにOptionsMenuあり
			this.setHasOptionsMenu(true);

			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The application context is what Config, Bookmark and the loader receive, so they do
			// not hold the activity.
			context = getActivity().getApplicationContext();

			config = new Config(context);
			bookmark = new Bookmark(context);

			setupListView();

			// 背景色の取得、設定
			int theme = config.getTheme();
			setBackgroundColor(theme);

			adapter = new ContentAdapter(getActivity(), theme);
			adapter.updateFontSize(config.getContentFontSize());
			setListAdapter(adapter);

			// A single Loading... row is shown until onLoadFinished replaces the list.
			ContentBean nowloading = new ContentBean();
			nowloading.setText("Loading...");
			adapter.setItem(nowloading);

			// The pager belongs to the activity, so it is looked up once the activity exists;
			// theme and font changes use it to reach neighbouring pages.
			viewPager = (ViewPager)getActivity().findViewById(R.id.viewpager);

			showList();
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			inflater.inflate(R.menu.contentmenu, menu);
			super.onCreateOptionsMenu(menu, inflater);
		}

		/**
		 * Runs again after each menu invalidation, so the theme item's label follows the current
		 * theme: 黒 for black, otherwise 白.
		 */
		@Override
		public void onPrepareOptionsMenu(Menu menu) {
			// ThemeChangeのメニュー文字列を設定
			menu.findItem(R.id.contentmenu_themechange)
				.setTitle(String.format(getString(R.string.themechange),
						(config.getTheme() == Config.THEME_BLACK ? "黒" : "白")));

			super.onPrepareOptionsMenu(menu);
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.contentmenu_themechange:	// テーマ変更
				// Toggles between the two themes: black becomes white, and any other value becomes
				// black.
				changeThemeWithSave((config.getTheme() == Config.THEME_BLACK ? Config.THEME_WHITE : Config.THEME_BLACK));
				break;

			case R.id.contentmenu_fontsize:		// 文字サイズ変更
				changeFontSize();
				break;

			case R.id.contentmenu_setbookmark:	// しおりをはさむ
				setBookmark();
				break;

			case R.id.contentmenu_quit:			// 終了
				((SSFragmentActivity)getActivity()).quitApplication(true);
				break;

			default:
				break;
			}

			// Rebuilds the menu so onPrepareOptionsMenu relabels the theme item after a change;
			// every item, including unknown ones, is reported as handled.
			getActivity().supportInvalidateOptionsMenu();

			return true;
		}

		private void setupListView() {

			listView = getListView();

			// ダブルタップのリスナ
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){

				@Override
				public boolean onDoubleTap(final MotionEvent e) {
					// A double tap in the top-right region scrolls to the first row, and one in
					// the bottom-right scrolls to the last. For a 600-high, 400-wide list the top
					// region is y < 100 and x > 350, and the bottom region is y > 480 and x > 350;
					// taps elsewhere do nothing here.
					if (((int)e.getY() < listView.getHeight() / 6) &&
							((int)e.getX() > listView.getWidth() * 0.875)) {	// 右上の長方形
						// 先頭へのスクロール
						listView.setSelection(0);
					}
					else if (((int)e.getY() > listView.getHeight() * 0.8) &&
							((int)e.getX() > listView.getWidth() * 0.875)) {	// 右下の長方形
						// 末尾へのスクロール
						listView.setSelection(listView.getCount());
					}
					return super.onDoubleTap(e);
				}
				
			});
			listView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					//タッチの検知は GestureDetectorに渡す
					gestureDetector.onTouchEvent(event);

					switch(event.getAction()){
					case MotionEvent.ACTION_UP:
						// performClick is called on each release, as Android expects of views with
						// touch listeners; returning false still lets the list scroll and handle
						// the touch normally.
						v.performClick();
						break;
					}
					//タッチイベントは引き続き通常どおり処理させる
					return false;
				}

			});

			// ページ表示部分の設定
			pageInfo = (TextView)getActivity().findViewById(R.id.pageinfo);
			listView.setOnScrollListener(new AbsListView.OnScrollListener(){

				@Override
				public void onScroll(final AbsListView view, final int firstVisibleItem,
						final int visibleItemCount, final int totalItemCount) {
					// The page counter is shown while all rows fit or the last row is not yet
					// visible, and hidden once it is. With 50 rows, first 40 and 10 visible, 50 is
					// not greater than 50, so the counter is hidden; with first 30 it is shown.
					if (totalItemCount == visibleItemCount ||
							totalItemCount > firstVisibleItem + visibleItemCount) {
						pageInfo.setVisibility(View.VISIBLE);
					}
					else {
						pageInfo.setVisibility(View.GONE);
					}
				}

				@Override
				public void onScrollStateChanged(final AbsListView view, final int scrollState) {}
				
			});
		}
		public void showList() {
	        // Loader id 0 is per fragment; initLoader reconnects to an existing loader instead of
	        // starting a new load.
	        getLoaderManager().initLoader(0, null, this);
		}

		@Override
		public Loader<List<ContentBean>> onCreateLoader(final int id, final Bundle args) {
			// Loads the rows for this fragment's genre, title and page.
			return new ContentLoader(context, genreId, titleBean.getTitleId(), titleBean.getCurPage());
		}

		@Override
		public void onLoadFinished(final Loader<List<ContentBean>> loader, final List<ContentBean> list) {
			// A null list leaves the Loading... row in place.
			if (list != null) {
				adapter.clearList();
				adapter.setAllItems(list);
				listView.invalidateViews();
				adapter.notifyDataSetChanged();

				readFromBookmark();
			}
		}

		@Override
		public void onLoaderReset(final Loader<List<ContentBean>> loader) {
		}

		/**
		 * しおりから読み込み
		 */
		private void readFromBookmark() {
			if (bookmarkExists) {
				// しおり読み込みメッセージ
				Toast.makeText(getActivity(), "しおりを読み込みました", Toast.LENGTH_SHORT).show();
				
				int positionParent = bookmark.getPositionParent();
				int positionChild = bookmark.getPositionChild();
				// Restores the stored scroll state: positionParent is the row to select, and
				// positionChild is its offset from the top of the list.
				listView.setSelectionFromTop(positionParent, positionChild);

				// 削除
				bookmark.deleteBookmark();
				// The stored bookmark is deleted and the flag cleared, so a later load of this
				// fragment does not jump back.
				bookmarkExists = false;
			}
		}

		/**
		 * 背景色の変更、現在のフラグメントと前後のフラグメントの背景色を変更
		 * @param theme テーマ設定
		 */
		private void changeTheme(final int theme) {

			changeEachTheme(theme);

			// FragmentPagerAdapter keeps the pages beside the current one alive, so they are
			// updated too; instantiateItem returns the existing fragment at that position. Pages
			// created later read the saved theme in onActivityCreated.
			int curItem = viewPager.getCurrentItem();
			MyPagerAdapter pagerAdapter = (MyPagerAdapter)viewPager.getAdapter();

			// 前の画面
			if (curItem > 0) {
				// Skipped on the first page; the following branch is skipped on the last page.
				ContentFragment contentFragment = (ContentFragment)pagerAdapter.instantiateItem(viewPager, curItem - 1);
				contentFragment.changeEachTheme(theme);
			}

			// 後の画面
			if (curItem < pagerAdapter.getCount() - 1) {
				ContentFragment contentFragment = (ContentFragment)pagerAdapter.instantiateItem(viewPager, curItem + 1);
				contentFragment.changeEachTheme(theme);
			}
		}

		/**
		 * テーマの保存、テーマ変更
		 * @param theme テーマ設定
		 */
		private void changeThemeWithSave(final int theme) {

			// Saved first, so that pages created afterwards read the new theme from Config.
			config.saveTheme(theme);

			changeTheme(theme);
		}

		/**
		 * テーマの変更、それぞれのフラグメントの背景色を変更
		 * @param theme テーマ設定
		 */
		private void changeEachTheme(final int theme) {
			setBackgroundColor(theme);

			adapter.setTheme(theme);
			adapter.notifyDataSetChanged();
		}

		private void setBackgroundColor(int theme) {
			contentFragmentParent.setBackgroundColor(Config.getBackgroundColor(theme));
		}

		/**
		 * 文字サイズの変更
		 */
		public void changeFontSize() {
			new AlertDialog.Builder(getActivity())
			.setTitle("フォントサイズ")
			.setSingleChoiceItems(Config.FONT_SIZE_LIST, config.getContentFontSize(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					// which is the chosen index into Config.FONT_SIZE_LIST. It is saved, then
					// applied to this page and to the pages on either side, reaching them the same
					// way changeTheme does.
					config.saveContentFontSize(which);
					adapter.updateFontSize(which);

					int curItem = viewPager.getCurrentItem();
					MyPagerAdapter pagerAdapter = (MyPagerAdapter)viewPager.getAdapter();

					// 前の画面
					if (curItem > 0) {
						ContentFragment contentFragment = (ContentFragment)pagerAdapter.instantiateItem(viewPager, curItem - 1);
						contentFragment.adapter.updateFontSize(which);
					}

					// 後の画面
					if (curItem < pagerAdapter.getCount() - 1) {
						ContentFragment contentFragment = (ContentFragment)pagerAdapter.instantiateItem(viewPager, curItem + 1);
						contentFragment.adapter.updateFontSize(which);
					}
				}
				
			}).setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
				
			}).show();
		}

		/**
		 * ブックマークを設定する
		 */
		public void setBookmark() {
			// しおりはさみメッセージ
			Toast.makeText(getActivity(), "しおりをはさみました", Toast.LENGTH_SHORT).show();

			// Stores the genre, the title and the list's scroll position, then leaves through
			// quitApplication(false).
			bookmark.putBookmark(genreId, titleBean, listView);

			((SSFragmentActivity)getActivity()).quitApplication(false);
		}
	}
}
