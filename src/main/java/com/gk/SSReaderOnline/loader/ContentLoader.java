/*
 * Loads the ContentBeans of one page of one title in the background through ContentDao, for the
 * genre, title and page given at construction.
 */
package com.gk.SSReaderOnline.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.gk.SSReaderOnline.bean.ContentBean;
import com.gk.SSReaderOnline.db.dao.ContentDao;

import java.util.List;

/**
 * 1ページ分の本文をDBから読み込むLoader
 */
public class ContentLoader extends AsyncTaskLoader<List<ContentBean>> {

	private int genreId;
	private String titleId;
	private int curPage;

	public ContentLoader(Context context, int genreId, String titleId, int curPage) {
		super(context);
		this.genreId = genreId;
		this.titleId = titleId;
		this.curPage = curPage;
	}

	@Override
	public List<ContentBean> loadInBackground() {
		return new ContentDao().getContentList(getContext(), genreId, titleId, curPage);
	}

	@Override
	protected void onStartLoading() {
		// forceLoad runs on every start and no earlier result is kept, so each start reads the
		// page from the database again.
		forceLoad();
	}
}
