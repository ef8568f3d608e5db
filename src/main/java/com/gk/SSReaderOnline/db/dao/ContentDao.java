/*
 * Turns one stored page of an article into display lines and answers whether any pages of a title
 * are stored. getContentList asks getContent for the page text, with each "<br>" already turned
 * into the platform line separator. It then splits that text into one ContentBean per line and
 * flags lines holding a date-and-time stamp via setTrueIsResHeader. checkContentExist counts the
 * content_tbl rows for a genre and title.
 */
package com.gk.SSReaderOnline.db.dao;

import android.content.Context;

import com.gk.SSReaderOnline.bean.ContentBean;
import com.gk.SSReaderOnline.db.DBAccessManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * コンテントテーブルアクセスクラス
 *
 */
public class ContentDao {

    /** コンテントを取得するSQL文 */
    private static final String getContentByPageAndId = "SELECT content FROM content_tbl WHERE genre_id = ? AND title_id = ? AND page_num = ?";

    /** コンテントの有無を調べるSQL文 */
    private static final String countContent = "SELECT COUNT(title_id) AS count FROM content_tbl WHERE genre_id = ? AND title_id = ?";

    /** 空白無視の日付正規表現 */
    private static final String regex = " *[0-9]{4} *. *[01]?[0-9] *. *[0123]?[0-9].*[012]?[0-9]:[0-5]?[0-9].*";

    /**
     * DB中のコンテントをpageごとに取得
     *
     * @param context コンテキスト
     * @param genreId ジャンル番号
     * @param titleId 記事番号
     * @param curPage 現在のページ位置
     * @return 取得した記事
     */
    public ArrayList<ContentBean> getContentList(Context context, int genreId, String titleId, int curPage) {
        ArrayList<ContentBean> list = new ArrayList<ContentBean>();
        // The pattern allows spaces around a four-digit year and any one character between year,
        // month and day, then needs an hour:minute later in the line; find() searches anywhere, so
        // the stamp need not open the line.
        Pattern p = Pattern.compile(regex);

        // A null result, when no row matches the page, leaves the returned list empty.
        String content = getContent(context, genreId, titleId, curPage);
        if (content != null) {
            // getContent appends a trailing "<br> ", so "a<br>b" yields three lines "a", "b" and "
            // "; the last single-space line survives because split drops only trailing empty
            // strings.
            for (String contentStr : content.split(System.getProperty("line.separator"))) {
            	//Matcherオブジェクトの生成
            	Matcher m = p.matcher(contentStr);
                ContentBean bean = new ContentBean();

                if (m.find()) {
                	bean.setTrueIsResHeader();
                }
                bean.setText(contentStr);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * DB中のコンテントをpageごとに取得
     *
     * @param context コンテキスト
     * @param genreId ジャンル番号
     * @param titleId 記事番号
     * @param curPage 現在のページ位置
     * @return 取得した記事
     */
    private String getContent(Context context, int genreId, String titleId, int curPage) {

        String strResult = null;

        String[] parameters = new String[] {String.valueOf(genreId), titleId, String.valueOf(curPage)};
        List<HashMap<String, String>> rtn = DBAccessManager.getInstance().executeQuery(context, getContentByPageAndId, parameters);
        if (rtn != null) {
            for (HashMap<String, String> map : rtn) {
                // Each row overwrites strResult, so with several matching rows only the last row's
                // content is returned.
                strResult = map.get("content");
            	strResult = strResult + "<br> ";
            	strResult = strResult.replaceAll("<br>", System.getProperty("line.separator"));
            }
        }
        return strResult;
    }

    /**
     * DB中のコンテントの有無
     *
     * @param context コンテキスト
     * @param genreId ジャンル番号
     * @param titleId タイトル番号
     * @return コンテントが存在する場合->true、しない場合->false
     */
    public boolean checkContentExist(Context context, int genreId, String titleId) {
        List<HashMap<String, String>> rtn = DBAccessManager.getInstance().executeQuery(context, countContent, new String[] {String.valueOf(genreId), titleId});
        // COUNT always yields one row, so get(0) holds whenever the query returns its result.
        int resultCount = Integer.valueOf(rtn.get(0).get("count"));
        return resultCount > 0;
    }
}
