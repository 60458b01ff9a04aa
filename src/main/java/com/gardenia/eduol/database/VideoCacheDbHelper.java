/*
 * Creates and migrates the local SQLite database that holds one table of cached video sections.
 * SQLiteOpenHelper calls onCreate when no database file exists yet, and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. The column names here match the string constants in
 * VideoCacheTable.
 */
package com.gardenia.eduol.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is package-private, so only code in com.gardenia.eduol.database can open the database
 * through it.
 */
class VideoCacheDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "xkw.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
	 * each bump needs a matching block there, and onCreate must produce the same final schema.
	 */
	private static final int DATABASE_VERSION = 4;

	public VideoCacheDbHelper(Context context) {
		super(context, DATABASE_NAME, null,DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install builds the whole current schema at once, including every column the
		// upgrade steps add, so a new database matches an upgraded one; only section_paly_time and
		// the six trailing columns may be null.
		db.execSQL("CREATE TABLE VideoCacheT(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				/**
				 * 科目ID
				 */
				"course_id INTEGER NOT NULL  , " +
				/**
				 * 科目名称
				 */
				"course_name VARCHAR NOT NULL  , " +
				/**
				 * 章节ID
				 */
				"subject_id INTEGER NOT NULL  , " +
				/**
				 * 章节名称
				 */
				"subject_name VARCHAR NOT NULL  , " +

				/**
				 * 章节内项目id
				 */
				"section_id INTEGER NOT NULL  , " +
				/**
				 * 章节内项目名称
				 */
				"section_name VARCHAR NOT NULL  , " +
				/**
				 * 类型
				 */
				"section_type VARCHAR NOT NULL  , " +
				
				/**
				 * 下载地址
				 */
				"section_down_url VARCHAR NOT NULL  , " +
				
				
				/**
				 * 下载状态
				 */
				"section_down_status VARCHAR NOT NULL , " +
				
				
				/**
				 * 已观看的播放时间
				 */
				"section_paly_time VARCHAR , " +
				
				/**
				 * 下载完成后 存储地址
				 */
				"section_down_over_url VARCHAR NOT NULL , " +
				
				/**
				 * 视频章节本地id
				 */
				"section_down_frame_id INTEGER Default 0 NOT NULL , " +
                
				"item_id INTEGER , "+
				"kc_name VARCHAR , "+
				"pic_url VARCHAR , "+
				"duration VARCHAR , "+
				"courseware_url VARCHAR , "+
				"courseware_url_name VARCHAR "+
				

				")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
	        // 升级1->2: 添加frame_id列
	        if (oldVersion == 1) {
	          // SQLite accepts an added NOT NULL column only with a non-null default, so Default 0
	          // is what lets this run on a table that already has rows; those rows get 0.
	          db.execSQL("ALTER TABLE VideoCacheT"
		        + " ADD COLUMN section_down_frame_id INTEGER Default 0 NOT NULL ");
	        }
            
            // These checks are separate ifs, not else-ifs, so migrations chain: version 1 runs all
            // three blocks in order, version 2 runs the last two, and version 3 runs only the
            // last.
            if (oldVersion < 3) {
                // 升级2->3: 添加新列
                db.execSQL("ALTER TABLE VideoCacheT" + " ADD COLUMN item_id INTEGER ");
                db.execSQL("ALTER TABLE VideoCacheT" + " ADD COLUMN kc_name VARCHAR ");
                db.execSQL("ALTER TABLE VideoCacheT" + " ADD COLUMN pic_url VARCHAR ");
            }
            // The added columns are nullable, so rows cached before the upgrade hold null in them.
            if (oldVersion < 4) {
                // 升级3->4: 添加课件相关新列
                db.execSQL("ALTER TABLE VideoCacheT" + " ADD COLUMN duration VARCHAR ");
                db.execSQL("ALTER TABLE VideoCacheT" + " ADD COLUMN courseware_url VARCHAR ");
                db.execSQL("ALTER TABLE VideoCacheT" + " ADD COLUMN courseware_url_name VARCHAR ");
            }
	 
	}
}
