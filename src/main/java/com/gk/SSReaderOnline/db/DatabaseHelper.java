/*
 * Creates and maintains the app's SQLite database: on first open it builds five tables (genres,
 * titles, paged content, cache markers, favorites) with their indexes and seeds the genre list,
 * and on a version change it only reseeds genres, leaving every other table and row as it is.
 * Titles, content, cache and favorite rows refer to genres only by matching genre_id values, with
 * no foreign keys. SQLiteOpenHelper decides which callback runs, based on the version passed in
 * the constructor.
 */
package com.gk.SSReaderOnline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * データベースを操作するヘルパークラス
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** データベースファイル名 */
	public static final String DB_NAME = "ssreaderonline.db";
	
	/** データベースのバージョン */
	private static final int DB_VER = 15;
	
	/**
	 * ジャンル一覧を保持
	 */
	private static final String createGenreTbl = 
			"CREATE TABLE genre_tbl (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"genre_id INTEGER NOT NULL, " +
			"genre_name TEXT NOT NULL, " +
			"UNIQUE(genre_id))";

	/**
	 * タイトル一覧を保持
	 */
	private static final String createTitleTbl = 
			"CREATE TABLE title_tbl (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"genre_id INTEGER NOT NULL, " +
			"title_id TEXT NOT NULL, " +
			"title_name TEXT NOT NULL, " +
			"UNIQUE(genre_id, title_id))";
	
	/**
	 * 作品本文
	 */
	private static final String createContentTbl = 
			"CREATE TABLE content_tbl (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
			"genre_id INTEGER NOT NULL, " +
			"title_id TEXT NOT NULL, " +
			"page_num INTEGER NOT NULL, " +
			"content TEXT NOT NULL, " + 
			"UNIQUE(genre_id, title_id, page_num))";
	
	/**
	 * キャッシュしてある本文
	 * 実際の本文はcontent_tblに保持
	 */
	private static final String createCacheTbl = 
			"CREATE TABLE cache_tbl (" + 
			"genre_id INTEGER NOT NULL, " +
			"title_id TEXT NOT NULL, " +
			"visited INTEGER NOT NULL DEFAULT 1, " +
			"UNIQUE(genre_id, title_id))";
	
	/**
	 * お気に入り登録（ブックマーク）
	 */
	private static final String createFavoriteTbl = 
			"CREATE TABLE favorite_tbl (" +
			"genre_id INTEGER NOT NULL, " +
			"title_id TEXT NOT NULL, " +
			"favorite INTEGER NOT NULL DEFAULT 1, " +
			"UNIQUE(genre_id, title_id))";
	
	/** documentを検索するときのカラム用インデクス */
	private static final String createIndex1 = 
			"CREATE INDEX title_idx ON title_tbl (genre_id)";
	
	/** documentを検索するときのカラム用インデクス */
	private static final String createIndex2 = 
			"CREATE INDEX content_idx ON content_tbl (genre_id, title_id, page_num)";
	
	/** documentのキャッシュテーブルを検索するときのカラム用インデクス */
	private static final String createIndex3 = 
			"CREATE INDEX cache_idx ON cache_tbl (genre_id, title_id)";
	
	/** documentのお気に入りテーブルを検索するときのカラム用インデクス */
	private static final String createIndex4 = 
			"CREATE INDEX favorite_idx ON favorite_tbl (genre_id, title_id)";
	
    /**
     * Constructor
     *
     * @param context
     */
	public DatabaseHelper(Context context) {
		// SQLiteOpenHelper compares DB_VER (15) with the version stored in the file when the
		// database is first opened: a new file gets onCreate, a lower stored version gets
		// onUpgrade; null selects the default cursor factory.
		super(context, DB_NAME, null, DB_VER);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables must exist before the CREATE INDEX statements below, which each name one of them.
		db.execSQL(createGenreTbl);
		db.execSQL(createTitleTbl);
		db.execSQL(createContentTbl);
		db.execSQL(createCacheTbl);
		db.execSQL(createFavoriteTbl);
		
		db.execSQL(createIndex1);
		db.execSQL(createIndex2);
		db.execSQL(createIndex3);
		db.execSQL(createIndex4);
		
		// テーブルにジャンル名を登録 
		initGenreTbl(db);

		// genre_id=62 の登録を削除
		db.beginTransaction();
		// This runs after seeding, so it removes the genre_id 62 row that initGenreTbl has just
		// inserted; the quoted '62' still matches the INTEGER column through SQLite type affinity.
		try {
			db.execSQL("DELETE FROM genre_tbl  WHERE genre_id='62'");   
			db.setTransactionSuccessful();
		}finally{
			// endTransaction commits only if setTransactionSuccessful was reached; if execSQL
			// throws, the delete is rolled back and the exception propagates.
			db.endTransaction();	
		}
	}

	/**
	 * No schema change happens here; an upgrade from any older version reruns the seed, so genre
	 * ids new to the map are added while existing genre rows and all user data are kept.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// テーブルにジャンル名を登録
		initGenreTbl(db);
		
		// バージョン8未満ではgenre_id=38のジャンル名を更新
		if ( oldVersion < 8 ) {
			// INSERT OR IGNORE never overwrites an existing name, so databases older than version
			// 8 need this UPDATE to give genre 38 the name that the seed map now holds for it.
			db.beginTransaction();
			try {
				db.execSQL("UPDATE genre_tbl SET genre_name='デレマス(モバマス)' WHERE genre_id='38'");
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();	
			}
		}

		// genre_id=62 の登録を削除
		db.beginTransaction();
		try {
			// Repeated on every upgrade because the reseed above inserts id 62 again whenever that
			// row is missing.
			db.execSQL("DELETE FROM genre_tbl  WHERE genre_id='62'");
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();	
		}
	}

	private void initGenreTbl(SQLiteDatabase db) {
		// テーブルにジャンル名を登録（登録済みのものは無視）
		Map<Integer, String> map = new HashMap<Integer, String>();
		// Each put pre-increments, so the first entry gets id 1, the 38th gets 38, and the counter
		// ends at 63.
		int index = 0;
		map.put(++index, "アマガミ");
		map.put(++index, "けいおん!");
		map.put(++index, "とある（魔術）科学の超電磁砲");
		map.put(++index, "魔法少女まどか☆マギカ");
		map.put(++index, "ゆるゆり");
		map.put(++index, "新世紀エヴァンゲリオン");
		map.put(++index, "涼宮ハルヒの憂鬱");
		map.put(++index, "俺の妹がこんなに可愛いわけがない");
		map.put(++index, "僕は友達が少ない");
		map.put(++index, "Fate");
		map.put(++index, "インフィニット・ストラトス");
		map.put(++index, "リリカルなのは");
		map.put(++index, "ローゼンメイデン");
		map.put(++index, "シュタインズゲート");
		map.put(++index, "ストライクウィッチーズ");
		map.put(++index, "アイドルマスター");
		map.put(++index, "Another");
		map.put(++index, "ひぐらしのなく頃に");
		map.put(++index, "侵略!イカ娘");
		map.put(++index, "男女");
		map.put(++index, "化物語");
		map.put(++index, "咲-Saki-");
		map.put(++index, "兄妹");
		map.put(++index, "姉弟");
		map.put(++index, "勇者魔王");
		map.put(++index, "コードギアス");
		map.put(++index, "氷菓");
		map.put(++index, "ボーカロイド");
		map.put(++index, "這いよれ! ニャル子さん");
		map.put(++index, "中二病でも恋がしたい!");
		map.put(++index, "ソードアート・オンライン");
		map.put(++index, "プリキュア");
		map.put(++index, "とらドラ!");
		map.put(++index, "ガールズ＆パンツァー");
		map.put(++index, "デスノート");
		map.put(++index, "ひだまりスケッチ");
		map.put(++index, "たまこまーけっと");
		map.put(++index, "デレマス(モバマス)");
		map.put(++index, "リトルバスターズ!");
		map.put(++index, "WORKING!!");
		map.put(++index, "進撃の巨人");
		map.put(++index, "Angel Beats!");
		map.put(++index, "ダンガンロンパ");
		map.put(++index, "はたらく魔王さま!");
		map.put(++index, "やはり俺の青春ラブコメはまちがっている。");
		map.put(++index, "のんのんびより");
		map.put(++index, "ラブライブ!");
		map.put(++index, "きんいろモザイク");
		map.put(++index, "ジョジョの奇妙な冒険");
		map.put(++index, "艦これ");
		map.put(++index, "私がモテないのはどう考えてもお前らが悪い!");
		map.put(++index, "ご注文はうさぎですか？");
		map.put(++index, "キルミーベイベー");
		map.put(++index, "ニセコイ");
		map.put(++index, "東方Project");
		map.put(++index, "干物妹！うまるちゃん");
		map.put(++index, "月刊少女野崎くん");
		map.put(++index, "がっこうぐらし!");
		map.put(++index, "SHIROBAKO");
		map.put(++index, "悪魔のリドル");
		map.put(++index, "この素晴らしい世界に祝福を!");
		map.put(++index, "ラブライブ！サンシャイン!!");
		map.put(++index, "ラブライブ！サンシャイン!!");
		// index + 1 does not advance the counter, so this key is 64.
		map.put(index + 1, "ガヴリールドロップアウト");
		// Fixed key 74, so ids 65 to 73 get no entry from this map.
		map.put(74, "けものフレンズ");
		
		// OR IGNORE skips rows whose genre_id already exists under UNIQUE(genre_id), which lets
		// the seed run on every upgrade without errors.
		String statement = "INSERT OR IGNORE INTO genre_tbl (genre_id, genre_name) VALUES (?,?)";
		
		db.beginTransaction();
		try {
			// HashMap order is unspecified, which does not matter because each insert is
			// independent; with one transaction, a failing insert leaves none of the map's rows
			// added.
			Set<Integer> keySet = map.keySet();
			Iterator<Integer> iter = keySet.iterator();
			while (iter.hasNext()) {
				int key = iter.next();
				String value = map.get(key);
				db.execSQL(statement, new Object[]{key, value});
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();	
		}
	}
}
