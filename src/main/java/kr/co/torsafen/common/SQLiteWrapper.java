/*
 * Wraps one SQLiteDatabase opened from a SQLiteOpenHelper. It offers synchronous statements,
 * single-value reads, a transaction over several statements, and a query run on an AsyncTask whose
 * Cursor is handed to a QueryListener on the main thread.
 */
package kr.co.torsafen.common;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

public class SQLiteWrapper {

	SQLiteDatabase m_db;
	private QueryListener m_queryListener;
	
	public SQLiteWrapper(SQLiteOpenHelper helper) {
		m_db = helper.getWritableDatabase();
	}
	
	public SQLiteWrapper(SQLiteOpenHelper helper, boolean isWritable) {
		if(isWritable)
			m_db = helper.getWritableDatabase();
		else 
			m_db = helper.getReadableDatabase();
	}
	
	/**
	 * Returns the first column of the first row, or defaultValue when the query fails or returns
	 * no rows. The cursor is closed here.
	 */
	public int selectOneInt(String sql, int defaultValue) {
		Cursor c = execQuerySync(sql);
		if(c == null) return defaultValue;
		try {
			if(c.moveToFirst()) return c.getInt(0);
			return defaultValue;
		} finally {
			c.close();
		}
	}
	
	/**
	 * All statements run in one transaction. If any throws, setTransactionSuccessful is skipped,
	 * endTransaction rolls everything back and the exception reaches the caller, so true is
	 * returned only on success.
	 */
	public boolean excuteQuery(String[] sqls) {
		m_db.beginTransaction();
		try {
			for(String sql : sqls) {
				m_db.execSQL(sql);
			}
			m_db.setTransactionSuccessful();
		} finally {
			m_db.endTransaction();
		}
		return true;
	}
	
	public boolean excuteQuery(String sql) {
		if(m_db != null) {
			try {
				m_db.execSQL(sql);
			} catch(SQLException e) {
				Log.e("sqlite", "err:" + e.getMessage());
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The caller owns the returned Cursor and must close it. Null means there is no database or
	 * the query failed.
	 */
	public Cursor execQuerySync(String sql) {
		if(m_db == null) return null;
		try {
			return m_db.rawQuery(sql, null);
		} catch (Exception e) {
			return null;
		}
	}
	
	// 결과는 QueryListener로 전달
	public boolean execQueryAsync(String sql) {
		DoDBTask task = new DoDBTask();
		task.execute(sql);
		return true;
	}
	
	public void close() {
		if(m_db != null) m_db.close();
	}
	
	public void setQueryLisnter(QueryListener listener) {
		this.m_queryListener = listener;
	}
	
	private class DoDBTask extends AsyncTask<String, Integer, Long> {
		Cursor cursor = null;
		/**
		 * nErr stays -1 when m_db is null, becomes 0 on success and 100 on failure.
		 */
		int nErr = -1;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Long doInBackground(String... sqls) {
			if(m_db == null) return 0L;
			
			String sql = sqls[0];
			try {
				cursor = m_db.rawQuery(sql, null);
				nErr = 0;
			} catch (Exception e) {
				Log.e("sqlite", "err:" + e.getMessage());
				nErr = 100;
				// close() here resolves to SQLiteWrapper.close, so a failed async query closes
				// this wrapper's database.
				close();
			}
			return 0L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Long result) { // result is return value of doInBackground
			// The listener takes ownership of the cursor; without a listener, the cursor is closed
			// here.
			if(m_queryListener != null) m_queryListener.OnQueryResult(nErr, SQLiteWrapper.this, cursor);
			else if(cursor != null) cursor.close();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	public interface QueryListener {
		public void OnQueryResult(int nErr, SQLiteWrapper sql, Cursor c);
	}	
}
