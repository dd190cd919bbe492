/*
 * Stores one row per tracked install in an SQLite table and returns rows through CpiCursor, a
 * cursor subclass with a getter per column. addCpiData writes rows with send_server,
 * installed_time and fail_datetime at 0, and other code later sets installed_time or fail_datetime
 * with raw UPDATE statements. Each read method runs its query through the nested Factory, moves to
 * the first row and returns the open cursor, which the caller must close. The queries select
 * different columns, so a getter works only on a cursor whose query includes its column.
 */
package kr.co.torsafen.tool.cpi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.sql.Date;
import java.text.SimpleDateFormat;

import kr.co.torsafen.common.GCC_Log;
import kr.co.torsafen.debug.DebugTag;
import kr.co.torsafen.debug.TableDataDebug;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.sqlite.BaseDB;

/**
 * <용도>
 * CPI DB 
 */

public class CpiDB extends BaseDB implements TableDataDebug {
	/**
	 * Raising this version makes onUpgrade run on existing installs, which drops the table and
	 * every stored row.
	 */
	final static int DB_VER = 6;

	public CpiDB(Context c) {
		super(c, "lb_unification_cpi.db", null, DB_VER);
	}

	public void onCreate(SQLiteDatabase db) {
		// Only _id has a declared type; the time columns hold millisecond values from
		// System.currentTimeMillis.
		db.execSQL("CREATE TABLE CpiData("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "\ttagName, major_package, check_package ," + " cpi_platform, "
				+ "send_server, valid_time, insert_time, installed_time, fail_datetime, "
				+ "idxBanner, idxType, idxGubun, " + "extra)");
		// The unique index on (tagName, check_package) makes the INSERT OR REPLACE in addCpiData
		// overwrite an existing row for the same pair instead of adding a second one.
		db.execSQL("CREATE UNIQUE INDEX idx_check_package ON CpiData(tagName, check_package)") ;
		db.execSQL("CREATE INDEX idx_send_server ON CpiData(send_server)") ;
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No data is migrated: any old version is handled by dropping and recreating the table.
		db.execSQL("DROP TABLE CpiData");
				
		onCreate(db);
	}

	/**
	 * SQL 문자열 리터럴에 넣을 값의 작은따옴표를 이스케이프
	 * @param value
	 * @return
	 */
	static String escapeSql(String value) {
		// Doubles each single quote so the value fits inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null stays null, which String.format then prints as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * DB 추가
	 * @param data
	 */
	public void addCpiData(CpiData data) {
		long curMillisec = System.currentTimeMillis();
		
		LL.i(DebugTag.CPI, String.format("DB추가 : TAG:%s, pkg:%s, check_pkg:%s, idxBanner:%s, time:%d", 
				data.tagName, data.majorPakcageName, data.checkPackageName, data.idxBanner, data.validMillisec));
		
		// Re-adding a tagName and check_package pair replaces the old row, so its state resets to
		// unsent, not installed and not failed, and insert_time restarts at now. The values are
		// formatted into the SQL text, which is why every string passes through escapeSql.
		excuteQuery(String.format("INSERT OR REPLACE INTO CpiData(tagName,major_package, check_package, cpi_platform, send_server, valid_time, "
						+ "insert_time, installed_time, fail_datetime, idxBanner, idxType, idxGubun, extra)"
						+ "VALUES ('%s', '%s', '%s', '%s', 0, %d, %d, 0, 0, '%s', '%s', '%s', '%s')",
						escapeSql(data.tagName),
						 escapeSql(data.majorPakcageName), escapeSql(data.checkPackageName), escapeSql(data.platform), data.validMillisec, curMillisec, escapeSql(data.idxBanner),
						 escapeSql(data.idxType), escapeSql(data.idxGubun), escapeSql(data.extra)));
	}


	/**
	 * 전송되지 않은 check_pakcage
	 * @return
	 */
	public CpiCursor getWaitSendServerData() {
		// Only major_package and check_package are selected, so every other CpiCursor getter
		// throws IllegalArgumentException on this cursor.
		CpiCursor c = (CpiCursor)getReadableDatabase().rawQueryWithFactory(
				new CpiCursor.Factory(),
				"SELECT major_package, check_package FROM CpiData WHERE send_server = 0",
				null, null);
		c.moveToFirst();

		return c;
	}

	public CpiCursor getAll() {
		// tagName and extra are not selected, so getTagName, getExtra and the CpiData cursor
		// constructor fail on this cursor.
		CpiCursor c = (CpiCursor)getReadableDatabase().rawQueryWithFactory(
				new CpiCursor.Factory(),
				"SELECT _id, major_package, check_package,"
						+ "	cpi_platform, send_server, valid_time, insert_time, installed_time, fail_datetime, "
						+ "idxBanner, idxType, idxGubun FROM CpiData",
				null, null);
		c.moveToFirst();

		return c;
	}

	public CpiCursor getTestData(Context context) {
		CpiCursor c = (CpiCursor)getReadableDatabase().rawQueryWithFactory(
				new CpiCursor.Factory(),
				"SELECT _id, major_package, check_package,"
						+ " cpi_platform, insert_time FROM CpiData",
				null, null);
		c.moveToFirst();

		return c;
	}

	public CpiCursor getSendCpiData(Context context) {
		// Success rows have an install within valid_time of insert and no fail time; failure rows
		// have any nonzero fail time. Example: insert 1000, valid 500, installed 1400 gives 400 <=
		// 500, so 'Y'. The two WHERE clauses exclude each other on fail_datetime, so no row
		// appears in both sets, and the constant suc_yn column tells them apart.
		String query = String.format(
				"%s UNION %s",
				// 인스톨 성공한 CPI 정보
				"SELECT _id, 'Y' as suc_yn, tagName, major_package, check_package, cpi_platform, insert_time, installed_time, "
						+ "fail_datetime, idxBanner, idxType, idxGubun, extra, valid_time FROM CpiData WHERE send_server = 0 "
						+ "AND (installed_time <> 0 AND installed_time - insert_time <= valid_time AND fail_datetime = 0)",

				"SELECT _id, 'N' as suc_yn, tagName, major_package, check_package, cpi_platform, insert_time, installed_time, "
						+ "fail_datetime, idxBanner, idxType, idxGubun , extra, valid_time FROM CpiData WHERE send_server = 0 "
						+ "AND fail_datetime <> 0");

		CpiCursor c = (CpiCursor) getReadableDatabase().rawQueryWithFactory(
				new CpiCursor.Factory(), query, null, null);
		c.moveToFirst();

		return c;
	}

	/**
	 * @param context
	 * @return
	 */
	public CpiCursor getInstalledCpiData(Context context) {
		// 인스톨 성공한 CPI 정보
		String query = "SELECT _id, 'Y' as suc_yn, tagName, major_package, "
				+ "check_package, cpi_platform, insert_time, idxBanner, idxType, idxGubun FROM CpiData "
				+ "WHERE send_server = 0 AND (installed_time <> 0 AND installed_time - insert_time <= valid_time AND fail_datetime = 0)";

		GCC_Log.info("sqlite",query);

		// Selects the success rows of getSendCpiData but without installed_time, fail_datetime,
		// extra and valid_time, so the getters for those columns fail here.
		Cursor c = getReadableDatabase().rawQueryWithFactory(
				new CpiCursor.Factory(), query, null, null);
		c.moveToFirst();

		return (CpiCursor) c;
	}

	/**
	 * @param context
	 * @return
	 */
	public CpiCursor getFailCpiData(Context context) {

		// 실패한 CPI 정보
		String query = "SELECT _id, major_package, check_package, cpi_platform, insert_time, idxBanner, idxType, idxGubun FROM CpiData "
				+ "WHERE send_server = 0 AND fail_datetime <> 0";

		GCC_Log.info("sqlite",query);

		// tagName and suc_yn are not selected, so getTagName and getSucYn fail on this cursor.
		Cursor c = getReadableDatabase().rawQueryWithFactory(
				new CpiCursor.Factory(), query, null, null);
		c.moveToFirst();

		return (CpiCursor) c;
	}

	/**
	 * Cpi Cursor
	 *
	 */
	public static class CpiCursor extends SQLiteCursor {

		public CpiCursor(SQLiteDatabase db,
				SQLiteCursorDriver curDriver, String editTable,
				SQLiteQuery query) {
			super(db, curDriver, editTable, query);
		}

		public long getId() {
			// Each getter looks its column up by name on every call and throws
			// IllegalArgumentException when the running query did not select that column.
			return getLong(getColumnIndexOrThrow("_id"));
		}
		
		public String getTagName() {
			return getString(getColumnIndexOrThrow("tagName"));
		}

		public String getSucYn() {
			return getString(getColumnIndexOrThrow("suc_yn"));
		}

		public String getMajorPakcage() {
			return getString(getColumnIndexOrThrow("major_package"));
		}

		public String getCheckPakcage() {
			return getString(getColumnIndexOrThrow("check_package"));
		}

		public String getPlatform() {
			return getString(getColumnIndexOrThrow("cpi_platform"));
		}

		public String getIdxBanner() {
			return getString(getColumnIndexOrThrow("idxBanner"));
		}

		public String getIdxType() {
			return getString(getColumnIndexOrThrow("idxType"));
		}

		public String getIdxGubun() {
			return getString(getColumnIndexOrThrow("idxGubun"));
		}

		public String getExtra() {
			return getString(getColumnIndexOrThrow("extra"));
		}

		public long getValidTime() {
			return getLong(getColumnIndexOrThrow("valid_time"));
		}
		
		public long getInsertTime() {
			return getLong(getColumnIndexOrThrow("insert_time"));
		}

		public long getInstallTime() {
			return getLong(getColumnIndexOrThrow("installed_time"));
		}

		public long getFailTime() {
			return getLong(getColumnIndexOrThrow("fail_datetime"));

		}
		
		public String getInsertDateTime() {
			// Formats insert_time, not installed_time, in the device's default time zone; a new
			// SimpleDateFormat is built per call.
			long timeInsert = getLong(getColumnIndexOrThrow("insert_time"));
			
			Date date = new Date(timeInsert);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateTime = sdf.format(date);

			return dateTime;
		}

		/**
		 * rawQueryWithFactory builds its cursor through this factory, which is what makes the
		 * casts to CpiCursor in the query methods hold.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver curDriver, String editTable,
					SQLiteQuery query) {
				return new CpiCursor(db, curDriver, editTable, query);
			}
		}
	}

}
