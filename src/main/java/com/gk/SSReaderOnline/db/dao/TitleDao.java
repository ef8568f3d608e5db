/*
 * Single shared instance that reads a genre's title lists and keeps per-title visited markers in
 * cache_tbl. The title queries LEFT JOIN cache_tbl on genre and title id, so each TitleBean's
 * visited value comes from its cache row, or 0 when none exists. The insert and delete methods
 * change cache_tbl. The two bulk methods also set visited to 1 or 0 on the passed beans, so the
 * caller's list matches the table without another query.
 */
package com.gk.SSReaderOnline.db.dao;

import android.content.Context;
import android.util.SparseArray;

import com.gk.SSReaderOnline.bean.TitleBean;
import com.gk.SSReaderOnline.db.DBAccessManager;
import com.gk.SSReaderOnline.db.QueryParamStatic;
import com.gk.SSReaderOnline.db.QueryParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * タイトルテーブルアクセスクラス
 *
 */
public class TitleDao {

    /** シングルトンオブジェクト */
    private static TitleDao titleDao = new TitleDao();

    /** タイトル一覧を取得するSQL文 */
    private static final String getTitleList = "SELECT t1.title_id, t1.title_name, t2.visited FROM title_tbl t1 LEFT JOIN cache_tbl t2 ON t1.genre_id = t2.genre_id AND t1.title_id = t2.title_id WHERE t1.genre_id = ? ";

    /** タイトル番号/タイトルを取得するSQL文 */
    private static final String getSearchList = "SELECT t1.title_id, t1.title_name, t2.visited FROM title_tbl t1 LEFT JOIN cache_tbl t2 ON t1.genre_id = t2.genre_id AND t1.title_id = t2.title_id WHERE t1.genre_id = ? ";

    /** タイトル件数取得するSQL文 */
    private static final String countTitles = "SELECT COUNT(title_id) AS count FROM title_tbl WHERE genre_id = ?";

    /** コンテント件数を取得するSQL文 */
    private static final String getContentCountByPageAndId = "SELECT COUNT(*) AS count FROM content_tbl WHERE genre_id = ? AND title_id = ?";

    /** コンテントキャッシュをINSERTするSQL文 */
    private static final String insertCache = "INSERT OR IGNORE INTO cache_tbl (genre_id, title_id) VALUES (?,?)";

    /** コンテントキャッシュを削除するSQL文 */
    private static final String deleteCache = "DELETE FROM cache_tbl WHERE genre_id = ? AND title_id = ?";

    /** コンテントキャッシュをクリアするSQL文 */
    private static final String deleteCacheAll = "DELETE FROM cache_tbl WHERE genre_id = ?";

    /**
     * コンストラクタ
     */
    private TitleDao() {
    }

    /**
     * シングルトンオブジェクト取得
     *
     * @return シングルトンオブジェクト
     */
    public static TitleDao getInstance() {
        return titleDao;
    }

    /**
     * 指定したジャンルのタイトルを取得
     *
     * @param context コンテキスト
     * @param genreId ジャンルID
     * @param order 昇順の場合->true、降順の場合->false
     * @param mode 検索モード
     * @return タイトル取得ビーンクラスリスト
     */
    public ArrayList<TitleBean> getTitleList(Context context, int genreId, boolean order, int mode) {
        // keywords is read only when mode is 1, so callers of this overload must pass another mode
        // or the loop over null keywords throws.
        return getTitleList(context, genreId, order, mode, null);
    }

    /**
     * 指定したジャンルのタイトルを取得
     *
     * @param context コンテキスト
     * @param genreId ジャンルID
     * @param order 昇順の場合->true、降順の場合->false
     * @param mode 検索モード
     * @param keywords キーワード
     * @return タイトル取得ビーンクラスリスト
     */
    public ArrayList<TitleBean> getTitleList(Context context, int genreId, boolean order, int mode, String[] keywords) {
        ArrayList<TitleBean> list = new ArrayList<TitleBean>();
        StringBuilder query = new StringBuilder();
        String[] parameters;

        // 検索モード
        if (mode == 1) {
            List<String> paramList = new ArrayList<String>();
            query.append(getSearchList);
            paramList.add(String.valueOf(genreId));
            for (int i = 0; i < keywords.length; i++) {
                query.append("AND title_name LIKE ? ");
                // The keyword is bound as a parameter rather than spliced into the SQL, but any %
                // or _ inside it still acts as a LIKE wildcard.
                paramList.add("%" + keywords[i] + "%");
            }
            parameters = paramList.toArray(new String[paramList.size()]);

        } else {
            // Outside search mode only the genre filter applies, and keywords is ignored.
            query.append(getTitleList);
            parameters = new String[] {String.valueOf(genreId)};
        }
        // Appended after every filter clause; true sorts by ascending _id, false by descending.
        query.append(order ? "ORDER BY _id ASC" : "ORDER BY _id DESC");
        List<HashMap<String, String>> rtn = DBAccessManager.getInstance().executeQuery(context, query.toString(), parameters);
        if (rtn != null) {
            for (HashMap<String, String> map : rtn) {
                String titleId = map.get("title_id");
                String titleName = map.get("title_name");
                // The LEFT JOIN leaves visited null for titles without a cache row, and those
                // become 0.
                int i = (map.get("visited") == null) ? 0 : Integer.valueOf(map.get("visited"));
                TitleBean bean = new TitleBean(titleId, titleName, i);
                list.add(bean);
            }
        }

        return list;
    }

    /**
     * 指定したタイトルのコンテント件数を取得
     *
     * @param context コンテキスト
     * @param genreId ジャンルID
     * @param titleId タイトルID
     * @return コンテント件数
     */
    public int getContentCount(Context context, int genreId, String titleId) {
        List<HashMap<String, String>> rtn = DBAccessManager.getInstance().executeQuery(context, getContentCountByPageAndId, new String[] {String.valueOf(genreId), titleId});
        // COUNT(*) always returns one row, so get(0) holds; a title with no stored pages gives 0.
        return Integer.valueOf(rtn.get(0).get("count"));
    }

    /**
     * 指定したジャンルのタイトルが存在するか調べる
     *
     * @param context コンテキスト
     * @param genreId ジャンルID
     * @return 存在する場合->true、存在しない場合->false
     */
    public boolean checkTitlesExist(Context context, int genreId) {
        List<HashMap<String, String>> rtn = DBAccessManager.getInstance().executeQuery(context, countTitles, new String[] {String.valueOf(genreId)});
        int resultCount = Integer.valueOf(rtn.get(0).get("count"));
        return resultCount > 0;
    }

    /**
     * コンテントキャッシュのINSERT
     *
     * @param context コンテキスト
     * @param genreId ジャンルID
     * @param titleId タイトルID
     */
    public void insertCache(Context context, int genreId, String titleId) {
        List<QueryParameter> parameters = new ArrayList<QueryParameter>();
        parameters.add(new QueryParameter(QueryParamStatic.INT, genreId));
        parameters.add(new QueryParameter(QueryParamStatic.STRING, titleId));
        // OR IGNORE makes a row that would violate a cache_tbl constraint be skipped instead of
        // raising an error.
        DBAccessManager.getInstance().executeUpdate(context, insertCache, parameters);
    }

    /**
     * 指定したジャンルの全タイトルのコンテントキャッシュのINSERT
     *
     * @param context コンテキスト
     * @param genreId ジャンルID
     * @param list タイトルリスト
     */
    public void insertCacheAll(Context context, int genreId, List<TitleBean> list) {
        // A fixed key of 1 is used because exactly one statement is batched; list must be
        // non-null, and an empty list still calls executeUpdateList with no rows.
        int key = 1;
        SparseArray<List<List<QueryParameter>>> returnParamMap = new SparseArray<List<List<QueryParameter>>>();
        SparseArray<String> queryList = new SparseArray<String>();
        List<List<QueryParameter>> parentParamList = new ArrayList<List<QueryParameter>>();
        for (TitleBean bean: list) {
            List<QueryParameter> parameters = new ArrayList<QueryParameter>();
            parameters.add(new QueryParameter(QueryParamStatic.INT, genreId));
            parameters.add(new QueryParameter(QueryParamStatic.STRING, bean.getTitleId()));
            parentParamList.add(parameters);
            // The bean is marked visited while the batch is being built, before it runs, so the
            // in-memory flag is set whatever the insert's outcome.
            bean.setVisited(1);
        }
        returnParamMap.put(key, parentParamList);
        queryList.put(key, insertCache);
        DBAccessManager.getInstance().executeUpdateList(context, queryList, returnParamMap);
    }

    /**
     * コンテントキャッシュの削除
     *
     * @param context コンテキスト
     * @param genreId ジャンルID
     * @param titleId タイトルID
     */
    public void deleteCache(Context context, int genreId, String titleId) {
        List<QueryParameter> parameters = new ArrayList<QueryParameter>();
        parameters.add(new QueryParameter(QueryParamStatic.INT, genreId));
        parameters.add(new QueryParameter(QueryParamStatic.STRING, titleId));
        // Removes only this title's cache row; no bean is touched here, so the caller's TitleBean
        // keeps its visited value.
        DBAccessManager.getInstance().executeUpdate(context, deleteCache, parameters);
    }

    /**
     * 指定したジャンルの全コンテントキャッシュの削除
     *
     * @param context コンテキスト
     * @param genreId ジャンルID
     * @param list タイトルリスト
     */
    public void deleteCacheAll(Context context, int genreId, List<TitleBean> list) {
        List<QueryParameter> parameters = new ArrayList<QueryParameter>();
        parameters.add(new QueryParameter(QueryParamStatic.INT, genreId));
        // The DELETE clears every cache row of the genre, not just the titles in list; the list
        // only decides which beans get visited reset to 0.
        DBAccessManager.getInstance().executeUpdate(context, deleteCacheAll, parameters);

        for (TitleBean bean: list) {
            bean.setVisited(0);
        }
    }
}
