/*
 * Static helpers for the wallpaper app: unit conversion, date strings, recursive font setting,
 * server logging requests, image size and rotation, and file copying. Date parsing and formatting
 * share one pattern, and a typeface is cached in a static field after the first setGlobalFont
 * call. Each logging method builds a RequestData through RequestUtility, sends it with a new
 * EasyParser and attaches a listener that only checks the response. sendClaimLog and sendCountLog
 * return a DetailInfoModel at once and fill it when the response arrives, then notify the caller's
 * Handler.
 */
package kr.co.pelrerex.mokeywallpaper_v3.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DetailInfoModel;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class FreeWallUtil {
	/**
	 * Shared by DateToMill and getCurTimeStr, so strings from one can be parsed by the other.
	 */
	static String pattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Loaded once by setGlobalFont and reused for every later call in the process.
	 */
	private static Typeface mTypeface = null;
	static Context mContext;

	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the baseline density; at 480 dpi, 10 dp gives 10 * 3 = 30 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public static int dpToPx(int dp, Context c) {
		Resources r = c.getResources();
		// The cast truncates: 10 dp at density 2.625 gives 26.25, returned as 26.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * Returns epoch milliseconds in the default time zone; empty or unparseable input returns 0.
	 */
	public static long DateToMill(String d) {
		if (Utility.IsEmpty(d)) {
			return 0;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		long ret = 0;
		if (d != null || d.length() > 0) {
			Date datetmp;
			try {
				datetmp = formatter.parse(d);
				ret = datetmp.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return ret;
	}

	public static String getCurTimeStr() {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	public static String getCurDateStr() {
		// Six digits: two-digit year, month, day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Walks the tree depth-first and sets the cached typeface on each descendant that is a
	 * TextView; the root view itself never gets the typeface. A null root only logs.
	 */
	public static void setGlobalFont(Context context, View view){


		if(mTypeface==null){
			// The asset is read only on the first call.
			mTypeface = Typeface.createFromAsset(context.getAssets(), "08SeoulNamsanM.ttf");
		}

		if(view != null){
			if(view instanceof ViewGroup){
				ViewGroup viewTree = (ViewGroup)view;
				int len = viewTree.getChildCount();

				for(int i=0; i < len ; i++){
					final View viewChild = viewTree.getChildAt(i);
					if(viewChild instanceof TextView) {
						((TextView)viewChild).setTypeface(mTypeface);
					}
					else if(viewChild instanceof Button){
						((Button)viewChild).setTypeface(mTypeface);
					}
					else if(viewChild instanceof EditText){
						((EditText)viewChild).setTypeface(mTypeface);
					}
					// Called for every child; a child that is not a ViewGroup returns at once.
					setGlobalFont(context, viewChild);
				}
			}
		}
		else{
			Log.e("setGlobalFont", "This is null  ");
		}
	}

	/**
	 * The response is only checked; nothing is returned or reported to the caller.
	 */
	public static void sendCropStatLog(Context context, final String cropType) {
		final EasyParser mConn = RequestUtility.createParser();


		RequestData rd = RequestUtility.createRequestData(context, "wp_photo_crop_stats_log.json");
		rd.addParam("cropType", cropType);
		mConn.requestData(rd);

		mConn.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int resultCode, ResponseData response) {
				if (resultCode == 0) {
					RequestUtility.reponseCheck(response);
				}

			}
		});
	}

	public static void sendStatLog(Context context, final String gubun) {
		final EasyParser mConn = RequestUtility.createParser();


		// Built with createCommonRequestData, unlike the other log requests here, which use
		// createRequestData.
		RequestData rd = RequestUtility.createCommonRequestData(context, "wp_stat_log.json");
		rd.addParam("gubun", gubun);
		mConn.requestData(rd);

		mConn.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int resultCode, ResponseData response) {
				if (resultCode == 0) {
					RequestUtility.reponseCheck(response);
				}

			}
		});
	}

	public static void sendPushLog(Context context, final String idx, final String flag) {
		final EasyParser mConn = RequestUtility.createParser();


		RequestData rd = RequestUtility.createRequestData(context, "wp_push_log.json");
		rd.addParam("idx", idx);
		rd.addParam("flag", flag);
		mConn.requestData(rd);

		mConn.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int resultCode, ResponseData response) {
				if (resultCode == 0) {
					RequestUtility.reponseCheck(response);
				}

			}
		});
	}

	public static void sendPopUpLog(Context context, final String logType, final String idx){
		final EasyParser mConn = RequestUtility.createParser();


		RequestData rd = RequestUtility.createRequestData(context, "wp_intro_popup_log.json");
		rd.addParam("logType", logType);
		rd.addParam("idx", idx);
		LL.d("SEND Q LOG",  "탔따!!!!    idx  : " +idx);

		mConn.requestData(rd);

		mConn.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int resultCode, ResponseData response) {
				if (resultCode == 0) {
					if (RequestUtility.reponseCheck(response)) {
						LL.d("SEND Q LOG", "성공");
					}
				}

			}
		});
	}

	/**
	 * Same endpoint as sendClaimLog and sendCountLog, with the caller's mode and photoFlag and no
	 * result returned.
	 */
	public static void sendOutlinkCnt(Context context, final String idx,  final String mode, final String photoFlag) {
		final EasyParser mConn = RequestUtility.createParser();


		RequestData rd = RequestUtility.createRequestData(context, "wp_photo_process.json");
		rd.addParam("idx", idx);
		rd.addParam("mode", mode);
		rd.addParam("photoFlag", photoFlag);
		mConn.requestData(rd);

		mConn.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int resultCode, ResponseData response) {
				if (resultCode == 0) {
					RequestUtility.reponseCheck(response);
				}

			}
		});
	}

	/**
	 * The returned model is empty at first; idx is set only when the response succeeds. The
	 * handler then gets what 1000 with the model in obj, or 9999 with no obj on failure, so
	 * callers must wait for the message rather than read the return value at once.
	 */
	public static DetailInfoModel sendClaimLog(Context context, final String idx, final String claimNo, final Handler handler) {
		final DetailInfoModel mDim = new DetailInfoModel();
		final EasyParser mConn = RequestUtility.createParser();


		RequestData rd = RequestUtility.createRequestData(context, "wp_photo_process.json");
		rd.addParam("idx", idx);
		// Fixed mode CLAIM and photoFlag U, unlike sendCountLog where the caller picks them.
		rd.addParam("mode", "CLAIM");
		rd.addParam("photoFlag", "U");
		rd.addParam("claimNo", claimNo);
		mConn.requestData(rd);

		mConn.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int resultCode, ResponseData responseData) {
				if (resultCode == 0 && RequestUtility.reponseCheck(responseData)) {
					mDim.setIdx(responseData.getItemValue("idx"));

					if (handler != null) {
						Message msg = new Message();
						msg.what = 1000;
						msg.obj = mDim;
						handler.sendMessage(msg);
					}
				} else {
					if(handler !=null) {
						Message msg = new Message();
						msg.what = 9999;
						handler.sendMessage(msg);
					}
				}
			}
		});

		return mDim;
	}

	/**
	 * Same flow as sendClaimLog, but which model fields are filled depends on mode.
	 */
	public static DetailInfoModel sendCountLog(Context context, final String idx, final String mode, final String photoFlag, final String saveCnt, final Handler handler) {
		final DetailInfoModel mDim = new DetailInfoModel();
		final EasyParser mConn = RequestUtility.createParser();


		RequestData rd = RequestUtility.createRequestData(context, "wp_photo_process.json");
		rd.addParam("idx", idx);
		rd.addParam("mode", mode);
		rd.addParam("photoFlag", photoFlag);
		// saveCnt is sent only for mode SAVE.
		if (Utility.isEqual(mode, "SAVE")) {
			Log.d("@!@", "addParam saveCnt:" + saveCnt);
			rd.addParam("saveCnt", saveCnt);
		}

		mConn.requestData(rd);

		mConn.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int resultCode, ResponseData responseData) {
				if (resultCode == 0 && RequestUtility.reponseCheck(responseData)) {
					// SHOW fills saveCnt, likingYn and heartCnt; SAVE only saveCnt; CLAIM only
					// idx. Any other mode leaves the model empty but still sends 1000.
					if (Utility.isEqual(mode, "SHOW")) {
						Log.d("@!@", "SHOW response.getItemValue:" + responseData.getItemValue("saveCnt"));
						mDim.setSaveCnt(responseData.getItemValue("saveCnt"));
						mDim.setLikingYn(responseData.getItemValue("likingYn"));
						mDim.setHeartCnt(responseData.getItemValue("heartCnt"));
					}
					else if (Utility.isEqual(mode, "SAVE")) {
						Log.d("@!@", "SAVE response.getItemValue:" + responseData.getItemValue("saveCnt"));
						mDim.setSaveCnt(responseData.getItemValue("saveCnt"));
					}
					else if (Utility.isEqual(mode, "CLAIM")) {
						mDim.setIdx(responseData.getItemValue("idx"));
					}

					if (handler != null) {
						Message msg = new Message();
						msg.what = 1000;
						msg.obj = mDim;
						handler.sendMessage(msg);
					}
				} else {
					if(handler !=null) {
						Message msg = new Message();
						msg.what = 9999;
						handler.sendMessage(msg);
					}
				}
			}
		});

		return mDim;
	}

	/**
	 * Returns versionCode, or 0 when context is null or the package lookup fails.
	 */
	public static int getLocalAppVersion(Context context) {
		int LocalAppVersion = 0;

		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;

			try {
				packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				LocalAppVersion = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return LocalAppVersion;
	}

	/**
	 * Drops the last character whatever it is: "a|b|" becomes "a|b"; empty input gives "". Null
	 * input throws NullPointerException.
	 */
	public static String removeBar(String str) {
		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
			return str;
		} else {
			return "";
		}
	}

	/**
	 * Uses external storage when mounted, else the data directory, and appends a fixed folder
	 * name. Returns null when the base is null or the package name is empty. mkdir creates one
	 * level only, and the path is returned whether or not creation succeeds.
	 */
	public static String getBaseExternalFolder(Context context) {
		String strBaseFolder = null;
		String strPackageName = context.getPackageName();
		File fiBaseFolder;
		if (!Utility.isMoundExternalStorage()) {
			fiBaseFolder = Environment.getDataDirectory();
		} else {
			fiBaseFolder = Environment.getExternalStorageDirectory();
		}

		if (fiBaseFolder != null && !Utility.IsEmpty(strPackageName)) {
			strBaseFolder = fiBaseFolder.getAbsolutePath() + File.separator + "무료배경화면";

			if (!Utility.IsEmpty(strBaseFolder)) {
				File fiBase = new File(strBaseFolder);
				if (!fiBase.exists()) {
					fiBase.mkdir();
				}

			}
		}

		return strBaseFolder;
	}

	/**
	 * Reads only the header; a file that cannot be decoded gives -1, since decodeFile reports
	 * failure through outWidth, not an exception.
	 */
	public static int getBitmapOfWidth( String fileName ){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);

			return options.outWidth;
		} catch(Exception e) {
			return 0;
		}
	}

	// This method calculates the Height of the Image
	public static int getBitmapOfHeight( String fileName ){

		// Same bounds-only read as getBitmapOfWidth, returning outHeight.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			return options.outHeight;
		} catch(Exception e) {
			return 0;
		}
	}


	/**
	 * Maps the EXIF orientation tag to clockwise degrees 90, 180 or 270. Any other value,
	 * including a missing tag, mirrored orientations or an unreadable file, gives 0. Synchronized
	 * on the class, as is GetRotatedBitmap.
	 */
	public synchronized static int GetExifOrientation(String filepath)
	{
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			Log.e("SEO", "cannot read exif");
			ex.printStackTrace();
		}

		if (exif != null) {
			// -1 is the default when the tag is absent.
			int orientation = exif.getAttributeInt("Orientation", -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch(orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
				}
			}
		}

		return degree;
	}

	/**
	 * Groups thousands: "1234567" gives "1,234,567". Empty input gives ""; non-numeric input
	 * throws NumberFormatException.
	 */
	public static String makeStringComma(String getValue){
		if(getValue.length() == 0) {
			return "";
		}
		long value = Long.parseLong(getValue);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}

	/**
	 * Rotates about the center; with a 90 or 270 degree matrix, createBitmap swaps width and
	 * height. When a new bitmap is made, the input is recycled, so callers must use only the
	 * returned one. Zero degrees, a null bitmap or OutOfMemoryError return the input unchanged.
	 */
	public synchronized static Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				// createBitmap can return the same instance; recycling it then would destroy the
				// result.
				if (bitmap != b2) {
					bitmap.recycle();
					bitmap = b2;
				}
			} catch (OutOfMemoryError ex) {
				// We have no memory to rotate. Return the original bitmap.
			}
		}

		return bitmap;
	}

	/**
	 * Builds a file URI tmp_<millis>.jpg under the download path without creating the file; two
	 * calls in the same millisecond get the same name.
	 */
	public static Uri createSaveCropFile(Context mContext) {
		Uri uri = null;
		String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		uri = Uri.fromFile(new File(ProjectSetting.getDownpath(mContext), url));
		return uri;
	}

	/**
	 * Returns the DATA path of the first row sorted by newest modification. A null uri queries the
	 * whole external image collection, so the result is the most recently modified image. Returns
	 * null when the query gives no cursor or no rows.
	 */
	public static File getImageFile(Context mContext, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };

		if (uri == null) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		Cursor mCursor = mContext.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (mCursor == null || mCursor.getCount() < 1) {
			if (mCursor != null) {
				mCursor.close();
			}
			return null;
		}

		int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		mCursor.moveToFirst();

		String path = mCursor.getString(column_index);

		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}

		return new File(path);
	}

	/**
	 * Opens the source, delegates to copyToFile and closes the input in finally; returns false on
	 * an IOException while opening or closing.
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		boolean result = false;
		try {
			InputStream in = new FileInputStream(srcFile);
			try {
				result = copyToFile(in, destFile);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Reads through the content resolver, so content URIs work too; the AutoCloseInputStream
	 * closes the descriptor when the stream closes. A missing URI throws FileNotFoundException, an
	 * IOException, so the method returns false.
	 */
	public static boolean copyFileV2(Context context, Uri url, File destFile) {
		boolean result = false;

		try {
			ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(url, "r");
			final InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);

			try {
				result = copyToFile(in, destFile);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			result = false;
		}

		return result;
	}

	/**
	 * Overwrites destFile in 4096-byte chunks. The input stream is left open for the caller to
	 * close. On IOException it returns false and may leave a partly written file.
	 */
	public static boolean copyToFile(InputStream inputStream, File destFile) {
		try {
			OutputStream out = new FileOutputStream(destFile);
			try {
				byte[] buffer = new byte[4096];
				int bytesRead;
				// read returns -1 at end of stream, which ends the loop.
				while ((bytesRead = inputStream.read(buffer)) >= 0) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

}
