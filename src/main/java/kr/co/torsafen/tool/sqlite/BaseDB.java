/*
 * Base SQLiteOpenHelper that adds small query helpers and a table dump for TableDataDebug. The
 * query helpers open the database on every call. The debug methods share mDebugCursor and expect
 * the order setDebugTableName, debugInit, then getRow, getCol or getData, and finally debugFinal,
 * which also closes this helper.
 */
package kr.co.torsafen.tool.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import kr.co.torsafen.debug.TableDataDebug;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;

abstract public class BaseDB extends SQLiteOpenHelper implements TableDataDebug{
	
	public BaseDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Returns false only for SQLException, after logging it; the query text is logged before it
	 * runs.
	 */
	public boolean excuteQuery(String query){
		try{
			SQLiteDatabase db = getWritableDatabase();
			LL.i("sqlite", query); // 디버그용 print
			db.execSQL(query);
		}catch(SQLException e){			
			printSQLError(e);
			return false;
		}
		
		return true;
	}
	
	protected void printSQLError(SQLException e){
		Log.e("SqliteErr", e.toString());
	}
	
	/**
	 * @return null 이 아니시면, 사용후 반드시 close 로 닫아줘야 한다. ex)cursor.close();
	 */
	public Cursor excuteSelectQuery(String query){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		return cursor;
	}
	
	public int selectOneInt(String query, int defValue){
		String result = selectOne(query);
		// When no row comes back, defValue is returned without parsing.
		if(result == null) return defValue;
		return Utility.parseInt(result, defValue);
	}
	
	/**
	 * Returns column 0 of the first row as text, or null when there is no row; the cursor is
	 * closed here.
	 */
	public String selectOne(String query){
		Cursor cursor = excuteSelectQuery(query);
		
		String value = null;
		if(cursor != null && cursor.moveToFirst()){
			value = cursor.getString(0);
		}
		cursor.close();
		
		return value;
	}
	
	//////////////////////////////////////////////////
	// 디버그용 델리게이트 함수
	//////////////////////////////////////////////////
	private String mDebugTableName;
	Cursor mDebugCursor;
	
	public void setDebugTableName(String tableName){
		mDebugTableName = tableName;
	}
	
	@Override
	public boolean debugInit() {
		if(mDebugTableName != null)
			mDebugCursor = excuteSelectQuery(String.format("SELECT * FROM %s", mDebugTableName));
		return true;
	}

	@Override
	public void debugFinal() {
		if(mDebugCursor != null){
			mDebugCursor.close();
		}
		close();
	}

	@Override
	public int getRow() {
		if(mDebugCursor == null) return 0;
		return mDebugCursor.getCount();
	}

	@Override
	public int getCol() {
		// Needs the cursor opened by debugInit, because it reads mDebugCursor directly.
		return mDebugCursor.getColumnCount();
	}

	@Override
	public String[] getData(int i) {
		String[] result = null;
		if(mDebugCursor != null && mDebugCursor.moveToPosition(i)){
			int col = getCol();
			result = new String[col];
			for(int j=0; j<col; j++){
				// String.valueOf turns a SQL NULL cell into the text "null".
				result[j] = String.valueOf(mDebugCursor.getString(j));
			}
		}
		return result;
	}

	
}
