/*
 * Drives install tracking on top of CpiDB: addCpiData records a pending row, apkInstalledComplete
 * stamps installed_time on matching rows, and sendLog stamps fail_datetime on timed-out rows,
 * reads every unsent success or failure, groups them by tagName and passes each group to a
 * handler. The tagName is used as a class name, loaded by reflection and cast to BaseCpiComplete.
 * Each step opens its own CpiDB and closes it before returning, and createJsonText turns a result
 * array into JSON text.
 */
package kr.co.torsafen.tool.cpi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.common.JsonFactory;
import kr.co.torsafen.debug.DebugTag;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.device.WpSecureDeviceInfo;

/**
 * <용도> CPI 처리 클래스
 */
public class CpiUtiltiy {
	/**
	 * DB에 CPI 정보 추가해 주는 메소드
	 * 
	 * @param context
	 * @param data
	 */
	public static void addCpiData(Context context, CpiData data) {
		CpiDB db = new CpiDB(context);

		db.addCpiData(data);
		db.close();

		return;
	}

	/**
	 * 서버로 전송 
	 */
	public static void sendLog(Context context) {
		// 전송 하려는 것들의 설치여부, 타임 아웃 등을 검증한다.
		modifyCpiDB(context);

		// 전송할 데이터 가져오기
		List<CpiResult> listCpiResult = new ArrayList<CpiResult>();
		CpiDB db = new CpiDB(context);
		CpiDB.CpiCursor cursor = null;
		try {
		// The cursor is already on its first row; moveToFirst below repositions it and returns
		// false when nothing is waiting, leaving the list empty.
		cursor = db.getSendCpiData(context);
		if (cursor.moveToFirst()) {
			do {
				CpiResult result = cpiCursor2cpiResult(cursor);

				listCpiResult.add(result);

			} while (cursor.moveToNext());
		}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		// tag 별로 servlet 호출
		// 우선 Tag 별로 분리하자
		List<String> listTags = new ArrayList<String>();
		// Collects distinct tags in first-seen order with a linear scan, so each group is sent
		// once.
		for (CpiResult one : listCpiResult) {
			boolean isFind = false;

			// Tag queue에서 가져오기
			for (String tag : listTags) {
				if (Utility.isEqual(one.cpiData.tagName, tag)) {
					isFind = true;

					break;
				}
			}

			if (isFind == false) {
				listTags.add(one.cpiData.tagName);
			}
		}

		// 서버전송하기
		for (String tag : listTags) {
			List<CpiResult> listBase = findResult(tag, listCpiResult);

			// 전송 하기
			if (listBase != null && listBase.size() > 0) {
				// Nothing in this class sets send_server after this call, so these rows match
				// again on the next sendLog unless other code marks them.
				runCpiCompleteClass(context, tag,
						(CpiResult[]) listBase.toArray(new CpiResult[listBase.size()]));
			}
		}
	}

	/**
	 * tag에 해당하는 자료 찾기
	 * 
	 * @param tag
	 * @param listResult
	 * @return
	 */
	private static List<CpiResult> findResult(String tag,
			List<CpiResult> listResult) {
		// Returns null rather than an empty list when no result has the tag; sendLog only asks for
		// tags taken from the same list, so it gets at least one.
		List<CpiResult> listSub = null;

		for (CpiResult one : listResult) {
			if (Utility.isEqual(one.cpiData.tagName, tag)) {
				if (listSub == null) {
					listSub = new ArrayList<CpiResult>();
				}

				listSub.add(one);
			}
		}

		return listSub;
	}

	/**
	 * 커서를 CurResult 변환
	 * 
	 * @param c
	 * @return
	 */
	private static CpiResult cpiCursor2cpiResult(CpiDB.CpiCursor c) {
		// Needs every column getSendCpiData selects, including suc_yn, extra and valid_time;
		// installDateTime is filled from insert_time.
		CpiResult base = new CpiResult();
		base.cpiData = new CpiData();

		base._id = c.getId();
		base.sucYn = c.getSucYn();
		base.installDateTime = c.getInsertDateTime();
		base.timeCpiInsert = c.getInsertTime();
		base.timeCpiInstall = c.getInstallTime();
		base.timeCpiFail = c.getFailTime();

		base.cpiData.tagName = c.getTagName();	
		base.cpiData.majorPakcageName = c.getMajorPakcage();
		base.cpiData.checkPackageName = c.getCheckPakcage();
		base.cpiData.platform = c.getPlatform();
		base.cpiData.idxBanner = c.getIdxBanner();
		base.cpiData.idxType = c.getIdxType();
		base.cpiData.idxGubun = c.getIdxGubun();
		base.cpiData.extra = c.getExtra();
		base.cpiData.validMillisec = c.getValidTime();

		return base;
	}

	/**
	 * 서버전송을 위한 Class 호출
	 * 
	 * @param className
	 * @return
	 */
	private static boolean runCpiCompleteClass(Context c, String className,
			CpiResult[] listResult) {
		LL.i(DebugTag.CPI, String.format("서버전송 클래스 실행 : %s :", className));

		try {
			// The tag must name a BaseCpiComplete subclass with an accessible no-argument
			// constructor; a missing class, a failed construction, a wrong type or an exception
			// from sendLog is printed and gives false.
			BaseCpiComplete cpic = (BaseCpiComplete) Class.forName(className)
					.newInstance();
			cpic.sendLog(c, listResult);

			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * DB 수정하기 : 아직 타임 아웃이 안됬고 설치완료가 아닌 것들을 체크해서 타임 아웃 날리기
	 * 
	 * @param context
	 * @return
	 */
	private static boolean modifyCpiDB(Context context) {
		// 전송안된 대상이 신청시간으로부터 타임아웃이 지났으면 fail 타임을 넣는다.
		// 대신 전송안된 대상일뿐이다.

		long curMillisec = System.currentTimeMillis();

		// Example: now 2000, insert 1000, valid 500 gives 1000 > 500, so fail_datetime becomes
		// 2000. Rows already failed match again and get the newer time; installed rows are left
		// out.
		excuteCpiQuery(
				context,
				String.format(
						"UPDATE CpiData SET fail_datetime = %d WHERE send_server = 0 AND installed_time = 0 AND %d - insert_time > valid_time",
						curMillisec, curMillisec));

		return true;
	}

	private static boolean excuteCpiQuery(Context context, String query) {
		CpiDB db = new CpiDB(context);
		db.excuteQuery(query);
		db.close();

		return true;
	}

	/**
	 * 설치완료 되었음을 알림
	 * 
	 * @param context
	 * @param pakcageName
	 */
	public static void apkInstalledComplete(Context context, String pakcageName) {
		LL.i(DebugTag.CPI, String.format("APK 설치됨 : %s", pakcageName));

		long curMillisec = System.currentTimeMillis();

		// Updates every unsent row with this check_package whose window is open, at most one per
		// tagName. The test is strict: insert 1000, valid 500, now 1500 gives 500 < 500, false,
		// though getSendCpiData accepts exactly 500.
		excuteCpiQuery(
				context,
				String.format(
						"UPDATE CpiData SET installed_time = %d WHERE send_server = 0 AND "
								+ "check_package ='%s' AND  %d - insert_time < valid_time",
						curMillisec, CpiDB.escapeSql(pakcageName), curMillisec));
	}

	/**
	 * Json 형태로 변환
	 * 
	 * @param arrResult
	 * @return
	 */
	public static String createJsonText(Context c, CpiResult[] arrResult) {
		String line1Num = Utility
				.isNull(WpSecureDeviceInfo.getLine1Number());
		JsonFactory jf = new JsonFactory();
		for (CpiResult result : arrResult) {
			CpiData data = result.cpiData;

			jf.createItemStorage();

			// Numbers are written as decimal strings; the banner key is the literal idxBanner,
			// which differs in case from CpiKey.CPI_BANNER, and tagName, extra and valid time are
			// not included.
			jf.addItemStorage("_id", String.valueOf(result._id));
			jf.addItemStorage(CpiKey.CPI_MAJOR_PACKAGENAME,
					data.majorPakcageName);
			jf.addItemStorage(CpiKey.CPI_CHECK_PACKAGENAME,
					data.checkPackageName);
			jf.addItemStorage(CpiKey.CPI_PLATFORM, data.platform);
			jf.addItemStorage("cpiInstallDate", result.installDateTime);
			jf.addItemStorage("cpiInsertTime", String.valueOf(result.timeCpiInsert));
			jf.addItemStorage("cpiIsntallTime", String.valueOf(result.timeCpiInstall));
			jf.addItemStorage("cpiFailTime", String.valueOf(result.timeCpiFail));
			jf.addItemStorage("cpiSuccessYn", result.sucYn);

			jf.addItemStorage("idxBanner", data.idxBanner);
			jf.addItemStorage(CpiKey.CPI_TYPE, data.idxType);
			jf.addItemStorage(CpiKey.CPI_GUBUN, data.idxGubun);
			
			jf.addItemStorage("phoneNumber", line1Num);

			jf.saveItemStorage();
		}

		String str = jf.toString();
		LL.i(DebugTag.CPI, String.format("서버전송 JSON:%s :", str));
		return str;
	}

}
