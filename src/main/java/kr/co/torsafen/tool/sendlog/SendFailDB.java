/*
 * Keeps failed requests in a SQLite file for later retry. addFailRequest writes one UrlList row
 * with the URL and retry limits, plus one UrlParam row per parameter linked through urlIdx to that
 * row's _id. selectFailReqeust rebuilds RequestData objects from these rows in insertion order.
 */
package kr.co.torsafen.tool.sendlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import kr.co.torsafen.tool.sqlite.BaseDB;
import kr.co.torsafen.transfer.RequestData;
import kr.co.torsafen.transfer.param.SimpleParam;

/**
 * 로그 전송 실패시 저장해 놓고 추후 재시도 할 수 있는 기능
 */
public class SendFailDB extends BaseDB{
	final static int DB_VER=1;
	final static String DB_NAME="LAL_SendLog.db";
	
	public SendFailDB(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns carry no declared type, so SQLite keeps each value with the type it was bound
		// with.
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
		// Any version change drops both tables, discarding every stored request.
		db.execSQL("DROP TABLE UrlList");
		db.execSQL("DROP TABLE UrlParam");
		onCreate(db);
	}
	
	public void addFailRequest(final RequestData request){
		// Defaults are 5 retries and 5 × 3,600,000 = 18,000,000 ms, which is 5 hours.
		addFailRequest(request, 5, 5*3600000);
	}
	
	public void addFailRequest(final RequestData request, int maxRetryCnt, long maxRetryTime){
		SQLiteDatabase db = getWritableDatabase();
		long now = System.currentTimeMillis();
		ContentValues url = new ContentValues();
		url.put("url", request.getUri().toString());
		url.put("max_retry_cnt", maxRetryCnt);
		url.put("do_retry_cnt", 0);
		url.put("max_retry_time", maxRetryTime);
		url.put("insert_time", now);
		long urlIdx = db.insert("UrlList", null, url);

		// The cast holds for requests built by RequestData, whose getParam returns its
		// SimpleParam.
		Map<String, String> params = ((SimpleParam) request.getParam()).mParamList;
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				ContentValues param = new ContentValues();
				param.put("urlIdx", urlIdx);
				param.put("key", e.getKey());
				param.put("value", e.getValue());
				param.put("insert_time", now);
				db.insert("UrlParam", null, param);
			}
		}
	}
	
	RequestData[] selectFailReqeust(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor urls = db.rawQuery("SELECT _id, url FROM UrlList ORDER BY _id", null);
		RequestData[] requests = new RequestData[urls.getCount()];
		for (int i = 0; urls.moveToNext(); i++) {
			// Only the URL and parameters are restored, so each rebuilt request uses POST and the
			// 15 s default timeout.
			requests[i] = new RequestData(urls.getString(1));
			// Bound arguments are strings, while urlIdx was stored as an integer in an untyped
			// column, so the CAST is needed for the comparison to match.
			Cursor params = db.rawQuery("SELECT key, value FROM UrlParam WHERE urlIdx = CAST(? AS INTEGER) ORDER BY _id", new String[]{urls.getString(0)});
			while (params.moveToNext()) {
				requests[i].addParam(params.getString(0), params.getString(1));
			}
			params.close();
		}
		urls.close();
		return requests;
	}
}
