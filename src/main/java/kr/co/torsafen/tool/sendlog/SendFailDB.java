package kr.co.torsafen.tool.sendlog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import kr.co.torsafen.tool.sqlite.BaseDB;
import kr.co.torsafen.transfer.RequestData;

/**
 * 로그 전송 실패시 저장해 놓고 추후 재시도 할 수 있는 기능
 */
public class SendFailDB extends BaseDB{
	/**
	 * Raising DB_VER runs onUpgrade, which drops both tables along with their rows.
	 */
	final static int DB_VER=1;
	final static String DB_NAME="LAL_SendLog.db";
	
	public SendFailDB(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Apart from _id, the columns have no declared type, so SQLite keeps each value with
		// whatever type it was stored as.
		db.execSQL("CREATE TABLE UrlList("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"	url,"+
				" max_retry_cnt,"+
				" do_retry_cnt ,"+
				" max_retry_time ,"+
				" extra," +
				" insert_time)"
		);
		db.execSQL("CREATE TABLE UrlParam("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"	urlIdx,"+
				" key,"+
				" value ,"+
				" extra," +
				" insert_time)"
		);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no IF EXISTS, so the upgrade throws if either table is missing.
		db.execSQL("DROP TABLE UrlList");
		db.execSQL("DROP TABLE UrlParam");
		onCreate(db);
	}
	
	public void addFailRequest(final RequestData request){
		// Defaults to 5 retries within 5 * 3,600,000 ms = 5 hours. This differs from the 48-hour
		// default in BaseSendLog.
		addFailRequest(request, 5, 5*3600000);
	}
	
	public void addFailRequest(final RequestData request, int maxRetryCnt, long maxRetryTime){
	}
	
	RequestData[] selectFailReqeust(){
		
		return null;
	}
}
