/*
 * Keeps a SQLite log of which ad indexes were clicked and on what day, so callers can skip ads
 * already clicked today. Each ad index has at most one row, so a new click replaces the old row
 * and its date. Open it with a context, call addClickLog or isClickToday, then close it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.intropopup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.sqlite.BaseDB;

public class IntroPopupClickDB extends BaseDB
{

	static final String DB_NAME = "intro_click.db";
	static final int DB_VER = 1;
	public static final String TABLE_NAME = "TABLE_CLICK_LOG";
	
	public IntroPopupClickDB(Context context)
	{
		super(context, DB_NAME, null, DB_VER);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String table = String.format("CREATE TABLE %s" + 
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "adIdx, " +
                    "clickFlag DEFAULT 'Y', " +
                    "clickDate, " +
                    "ins DATETIME DEFAULT (datetime('now','localtime'))" +
                ")", TABLE_NAME);
		db.execSQL(table);
		
		// The unique index on adIdx is what lets INSERT OR REPLACE in addClickLog overwrite an
		// ad's earlier row instead of adding a second one.
		String index = String.format("CREATE UNIQUE INDEX idx_ad_idx ON %s(adIdx)", TABLE_NAME);
		db.execSQL(index);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Any version change drops the table, with every logged click, and rebuilds it empty.
		String table = String.format("DROP TABLE %s", TABLE_NAME);
		db.execSQL(table);
		onCreate(db);
	}

	public boolean addClickLog(String adIdx)
	{
		// clickDate and the value in isClickToday both come from Utility.getSimpleDate, so the
		// two must keep the same format for matches to work.
		String query = String.format("INSERT OR REPLACE INTO " + TABLE_NAME + "(adIdx, clickDate) VALUES ('%s', '%s')", escape(adIdx), Utility.getSimpleDate(System.currentTimeMillis()));
		return excuteQuery(query);
	}

	public boolean isClickToday(String adIdx)
	{
		String today = Utility.getSimpleDate(System.currentTimeMillis());
		String query = String.format("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE adIdx='%s' AND clickDate='%s'", escape(adIdx), today);
		return selectOneInt(query, 0) > 0;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
}
