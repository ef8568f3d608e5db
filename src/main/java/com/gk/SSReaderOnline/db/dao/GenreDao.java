/*
 * Single shared instance, created eagerly, that loads genre_tbl in _id order and turns each row
 * into a GenreBean. Each bean carries the id, a drawable resource looked up by name and the
 * display name.
 */
package com.gk.SSReaderOnline.db.dao;

import android.content.Context;

import com.gk.SSReaderOnline.bean.GenreBean;
import com.gk.SSReaderOnline.db.DBAccessManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ジャンルテーブルアクセスクラス
 *
 */
public class GenreDao {

    /** シングルトンオブジェクト */
    private static GenreDao genreDao = new GenreDao();

    /** ジャンルを取得するSQL文 */
    private static final String getGenreList = "SELECT * FROM genre_tbl ORDER BY _id ASC";

    /**
     * コンストラクタ
     */
    private GenreDao() {
    }

    /**
     * シングルトンオブジェクト取得
     *
     * @return シングルトンオブジェクト
     */
    public static GenreDao getInstance() {
        return genreDao;
    }

    /**
     * DB中のジャンル情報を取得
     *
     * @param context コンテキスト
     * @return ジャンル取得ビーンクラスリスト
     */
    public ArrayList<GenreBean> getGenreList(Context context) {
        ArrayList<GenreBean> list = new ArrayList<GenreBean>();
        List<HashMap<String, String>> rtn = DBAccessManager.getInstance().executeQuery(context, getGenreList, null);
        if (rtn != null) {
            for (HashMap<String, String> map : rtn) {
                // Integer.valueOf throws NumberFormatException if genre_id is null or not numeric.
                int genreId = Integer.valueOf(map.get("genre_id"));
                // Genre 3 resolves the drawable named "icon_3" in this app's package;
                // getIdentifier returns 0 when no such drawable exists.
                int icon = context.getResources().getIdentifier("icon_" + genreId, "drawable", context.getPackageName());
                String genreName = map.get("genre_name");
                GenreBean bean = new GenreBean(genreId, icon, genreName);
                list.add(bean);
            }
        }
        return list;
    }
}
