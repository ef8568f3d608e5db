/*
 * Stores a downloaded SSReaderBean's titles into title_tbl and its page contents into content_tbl,
 * one batch per method. Each method builds a SparseArray of SQL strings and a parallel SparseArray
 * of per-row parameter lists that share the same int key. It then passes both to
 * executeUpdateList. Both statements use INSERT OR IGNORE, so a row that would violate a table
 * constraint is skipped instead of failing the batch.
 */
package com.gk.SSReaderOnline.db.dao;

import android.content.Context;
import android.util.SparseArray;

import com.gk.SSReaderOnline.db.DBAccessManager;
import com.gk.SSReaderOnline.db.QueryParamStatic;
import com.gk.SSReaderOnline.db.QueryParameter;
import com.gk.SSReaderOnline.net.bean.NetContentBean;
import com.gk.SSReaderOnline.net.bean.NetTitleBean;
import com.gk.SSReaderOnline.net.bean.SSReaderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ダウンロードテーブルアクセスクラス
 *
 */
public class DownloadDao {

    /** コンテントをINSERTするSQL文 */
    private static final String insertContent = "INSERT OR IGNORE INTO content_tbl (genre_id, title_id, page_num, content) VALUES (?,?,?,?)";

    /** タイトルをINSERTするSQL文 */
    private static final String insertTitle = "INSERT OR IGNORE INTO title_tbl (genre_id, title_id, title_name) VALUES (?,?,?)";

    /**
     * タイトルをDBにINSERT
     *
     * @param context コンテキスト
     * @param returnBean 親ビーンクラス
     * @param genreId ジャンルID
     */
    public void setTitle(Context context, SSReaderBean returnBean, int genreId) {
        // key goes from 0 to 1 only when a title list exists; with a null list both arrays stay
        // empty and executeUpdateList still receives them.
        int key = 0;
        SparseArray<List<List<QueryParameter>>> returnParamMap = new SparseArray<List<List<QueryParameter>>>();
        SparseArray<String> queryList = new SparseArray<String>();
        List<NetTitleBean> titleList = returnBean.getTitleList();
        if (titleList != null) {
            key++;
            List<List<QueryParameter>> parentParamList = new ArrayList<List<QueryParameter>>();
            // One parameter list is built per title, so the batch runs insertTitle once per list
            // entry.
            for (NetTitleBean title: titleList) {
                List<QueryParameter> parameters = new ArrayList<QueryParameter>();
                // Each row's parameter order matches the placeholders in insertTitle: genre_id,
                // title_id, title_name.
                parameters.add(new QueryParameter(QueryParamStatic.INT, genreId));
                parameters.add(new QueryParameter(QueryParamStatic.STRING, title.getTitleId()));
                parameters.add(new QueryParameter(QueryParamStatic.STRING, title.getTitleName()));
                parentParamList.add(parameters);
            }
            // Registering the statement and its rows under the same key is what lets
            // executeUpdateList pair them.
            returnParamMap.put(key, parentParamList);
            queryList.put(key, insertTitle);
        }
        // Runs even when the bean had no title list, in which case nothing is queued.
        DBAccessManager.getInstance().executeUpdateList(context, queryList, returnParamMap);
    }

    /**
     * コンテントをDBにINSERT
     *
     * @param context コンテキスト
     * @param returnBean 親ビーンクラス
     * @param genreId ジャンルID
     */
    public void setContent(Context context, SSReaderBean returnBean, int genreId) {
        // Same key scheme as setTitle: 1 when a content list exists, otherwise nothing is
        // registered.
        int key = 0;
        SparseArray<List<List<QueryParameter>>> returnParamMap = new SparseArray<List<List<QueryParameter>>>();
        SparseArray<String> queryList = new SparseArray<String>();
        List<NetContentBean> contentList = returnBean.getContentList();
        if (contentList != null) {
            key++;
            List<List<QueryParameter>> parentParamList = new ArrayList<List<QueryParameter>>();
            for (NetContentBean content: contentList) {
                List<QueryParameter> parameters = new ArrayList<QueryParameter>();
                // Parameter order follows the placeholders in insertContent: genre_id, title_id,
                // page_num as INT, then the page text.
                parameters.add(new QueryParameter(QueryParamStatic.INT, genreId));
                parameters.add(new QueryParameter(QueryParamStatic.STRING, content.getTitleId()));
                parameters.add(new QueryParameter(QueryParamStatic.INT, content.getPage()));
                parameters.add(new QueryParameter(QueryParamStatic.STRING, content.getContent()));
                parentParamList.add(parameters);
            }
            returnParamMap.put(key, parentParamList);
            queryList.put(key, insertContent);
        }
        // Like setTitle, this is called even when the bean has no content list, with both arrays
        // empty.
        DBAccessManager.getInstance().executeUpdateList(context, queryList, returnParamMap);
    }
}
