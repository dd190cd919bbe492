/*
 * Static Android helpers: null-tolerant string checks, number parsing with fallback values, asset
 * bitmap loading and density-based rescaling, view lookups that set text, images or visibility and
 * report whether the view was found, URL encoding, date strings, birth-number age checks, and
 * device and package queries. The methods hold no shared mutable state; each reads the Context,
 * resources or clock at call time. A few core helpers carry the rest: IsEmpty underlies the parse
 * and empty checks, getBaseExternalFolder feeds the temp-file paths, and ResizeBitmap with
 * DPFromPixel forms the asset scaling path. The lowercase methods near the end only delegate to
 * the capitalized ones.
 */
package kr.co.torsafen.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

import kr.co.torsafen.library.R;

public class Utility {
	/**
	 * Density that asset pixel sizes are taken to be drawn for; DPFromPixel and PixelFromDP divide
	 * or multiply by it against the device density.
	 */
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

	private static final String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-zA-Z]).{4,16})";

	/**
	 * Returns the same instance, unscaled, when the bitmap is null, already the requested size, or
	 * either target dimension is 0; otherwise returns a new filtered copy and leaves the original
	 * untouched and unrecycled.
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height) && (width != 0 && height != 0)) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}

		return bitmap;
	}

	public static boolean IsEmpty(String str) {
		boolean result = true;

		if (str == null || str.length() < 1) {
			result = true;
		} else
			result = false;

		return result;
	}

	/**
	 * Matches by String.equals against each element in order; an empty or null org or a null array
	 * gives false, and a null element reached before a match throws.
	 */
	public static boolean isEqual(String org, String[] compa) {
		if (IsEmpty(org) == true || compa == null)
			return false;

		for (String str : compa) {
			if (str.equals(org)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isEqual(String val1, String val2) {
		if (val1 == null || val2 == null)
			return false;

		return val1.equals(val2);
	}

	public static int getLenth(String str) {
		int result = 0;
		if (IsEmpty(str) == false) {
			result = str.length();
		}
		return result;
	}

	/**
	 * Empty and null both come back as "", so callers can concatenate or compare the result
	 * without a null check.
	 */
	public static String IsNull(String str) {
		String result = "";

		if (str == null || str.length() < 1) {
			result = "";
		} else
			result = str;

		return result;
	}

	/**
	 * 외부 저장테스트가 가능하면 true, 불가능하면 false
	 * 
	 * @return
	 */
	public static boolean isMoundExternalStorage() {
		boolean result = false;
		// Only MEDIA_MOUNTED counts; read-only and every other state give false.
		String es = Environment.getExternalStorageState();
		if (es.equals(Environment.MEDIA_MOUNTED)) {
			// 쓰기와 읽기가 모두 가능.
			result = true;
		} else {
			// 쓰기와 읽기가 모두 불가능.
			result = false;
		}

		return result;
	}

	/**
	 * 기본 외부 경로를 가져옴
	 * 
	 * @param context
	 * @return
	 */
	public static String getBaseExternalFolder(Context context) {

		if (isMoundExternalStorage() == false)
			return null;

		// Builds the app's folder under the external storage root from the package name; only the
		// last folder is created, and the result of mkdir is not checked.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName();
		File file = new File(path);
		if (file.exists() == false) {
			file.mkdir();
			GCC_Log.info("Hippodog", "Make Base Folder : " + file.toString());
		}

		return path;
	}

	/**
	 * 비트맵 이미지 를 JPG파일로 저장함.
	 * 
	 * @param context
	 * @param b
	 * @return
	 */
	public static File getBitmapFile(Context context, Bitmap b) {
		// The target name comes from getTempFile, so each call writes a new tmp_<millis>.jpg in
		// the base external folder.
		OutputStream out = null;
		File file = getTempFile(context);

		try {
			file.createNewFile();

			out = new FileOutputStream(file);

			// Quality 100 is the maximum JPEG setting; a false return from compress gives null,
			// though the empty file already created stays on disk.
			if (!b.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return null;
			}
		} catch (Exception ex) {
			return null;
		} finally {
			// Runs on every path, including the early returns, so the stream is closed once
			// opened.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}

		return file;
	}

	/**
	 * 파일 삭제
	 * 
	 * @param path
	 * @return
	 */
	public static boolean deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		}

		return false;
	}

	/**
	 * 파일 삭제
	 * 
	 * @param path
	 * @return
	 */
	public static boolean deleteTempFile(Uri path) {
		File file = new File(path.getPath());
		if (file.exists()) {
			return file.delete();
		}

		return false;
	}

	/**
	 * 임시 JPG 파일 경로를 만들어 리턴함.
	 * 
	 * @param context
	 * @return
	 */
	public static File getTempFile(Context context) {
		File file = new File(getBaseExternalFolder(context) + "/tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

		return file;
	}

	public static Drawable getAssetDrawable(Context context, String FilePath) {
		Bitmap btp = getAssetBitmap(context, FilePath);
		// Setting the target density makes the drawable's intrinsic size follow the screen density
		// rather than the bitmap's own density.
		BitmapDrawable draw = new BitmapDrawable(btp);
		draw.setTargetDensity(context.getResources().getDisplayMetrics());
		return draw;
	}

	public static Drawable getAssetDrawableDp(Context context, String FilePath) {
		Bitmap btp = getAssetBitmapDp(context, FilePath);
		BitmapDrawable draw = new BitmapDrawable(btp);
		draw.setTargetDensity(context.getResources().getDisplayMetrics());
		return draw;
	}

	public static Bitmap getAssetBitmapDp(Context context, String filePath) {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream is = null;

		try {
			is = assetManager.open(filePath);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// Treats the asset as drawn for density 1.5 and scales to the device: a 90 px wide
			// asset on a density 2.0 screen becomes 90 / 1.5 * 2.0 = 120 px.
			bitmap = ResizeBitmap(bitmap, DPFromPixel(context, bitmap.getWidth()), DPFromPixel(context, bitmap.getHeight()));
			return bitmap;
		} catch (Exception ex) {
			return null;
		} finally {
			closeQuietly(is);
		}

	}

	public static int convertDpToPixcel(Context context, int dp) {
		int retval = 0;
		Resources r = context.getResources();
		// The cast truncates toward zero: 3 dp at density 1.5 gives 4.5, returned as 4.
		retval = (int) (dp * r.getDisplayMetrics().density);

		return retval;
	}

	public static int convertPixcelToDp(Context context, int px) {
		int retval = 0;
		Resources r = context.getResources();
		// Truncates the same way: 5 px at density 2.0 gives 2.
		retval = (int) (px / r.getDisplayMetrics().density);

		return retval;
	}

	public static float convertDpToPixcel(Context context, float dp) {
		float retval = 0;
		Resources r = context.getResources();
		retval = (dp * r.getDisplayMetrics().density);

		return retval;
	}

	public static float convertPixcelToDp(Context context, float px) {
		float retval = 0;
		Resources r = context.getResources();
		retval = (px / r.getDisplayMetrics().density);

		return retval;
	}

	public static Drawable getNinePatchDrawable(Context context, String fileName) {
		Bitmap bitmap = null;
		InputStream is = null;

		try {
			is = context.getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(is);
			// The nine-patch chunk is only present when the asset is a compiled nine-patch image;
			// the empty Rect means no padding is set.
			return new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), fileName);
		} catch (IOException e) {

			// Only IOException is caught here; the error is logged and the method falls through to
			// return null.
			GCC_Log.info("Hippodog", "NinePatch Error : " + e.toString());
		} finally {
			closeQuietly(is);
		}

		return null;
	}

	public static Bitmap getAssetBitmap(Context context, String filePath) {
		AssetManager assetManager = context.getResources().getAssets();

		InputStream is = null;
		try {
			is = assetManager.open(filePath);
			// The decoded bitmap is returned before the finally block closes the stream, which
			// decodeStream has already fully read.
			return BitmapFactory.decodeStream(is);
		} catch (Exception ex) {
			return null;
		} finally {
			closeQuietly(is);
		}

	}

	/**
	 * Swallows close failures so cleanup in finally blocks never masks the method's own result.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Decodes the asset only when no bitmap is held yet, so a caller that stores the result
	 * decodes it once.
	 */
	public static Bitmap getAssetBitmapLazy(Context context, Bitmap oldBitmap, String filePath) {
		if (oldBitmap == null) {
			return getAssetBitmap(context, filePath);
		} else
			return oldBitmap;
	}

	public static Drawable changeBitmapDrawable(Bitmap btp) {
		Drawable drawqble = new BitmapDrawable(btp);
		return drawqble;
	}

	/**
	 * 해당 문자열이 비었으면 '0' 리턴
	 * 
	 * @param str
	 * @return
	 */
	public static int parseInt(String str) {
		return parseIntEx(str, 0);
	}

	/**
	 * 해당 문자열이 비었거나 숫자가 아니면 onError 리턴
	 * 
	 * @param str
	 * @return
	 */
	public static int parseIntEx(String str, int onError) {
		// Starts from onError so an empty string or a failed parse both leave it: "12" gives 12,
		// while "12a" or "" give onError.
		int res = onError;
		if (IsEmpty(str) == false) {

			try {
				res = Integer.parseInt(str);
			} catch (Exception ex) {

			}
		}

		return res;
	}

	public static long parseLong(String str) {
		// Same pattern as parseIntEx with a fixed fallback of 0; values beyond the long range also
		// fall back to 0.
		long res = 0;
		if (IsEmpty(str) == false) {

			try {
				res = Long.parseLong(str);
			} catch (Exception ex) {
			}
		}

		return res;
	}

	public static double parseDouble(String str) {
		double res = 0;
		if (IsEmpty(str) == false) {

			try {
				res = Double.parseDouble(str);
			} catch (Exception ex) {
			}
		}

		return res;
	}

	public static void showToast(Context context, String str) {

		showToast(context, str, false);
	}

	public static void showToast(Context context, String str, Boolean isLong) {

		// A null isLong is unboxed here and throws; the two-argument overload always passes false.
		if (isLong)
			Toast.makeText(context, str, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static boolean setImage(View v, int viewId, int img) {
		// The found view is cast to ImageView, so an id that names another view type throws
		// ClassCastException rather than returning false.
		ImageView view = (ImageView) v.findViewById(viewId);
		if (view != null) {
			view.setImageResource(img);
			return true;
		}

		return false;
	}

	public static boolean setImage(ImageView v, Bitmap btp) {
		if (v != null) {
			v.setImageBitmap(btp);
			return true;
		}

		return false;
	}

	public static boolean setImage(View v, int viewId, Bitmap btp) {
		ImageView view = (ImageView) v.findViewById(viewId);
		if (view != null) {
			view.setImageBitmap(btp);
			return true;
		}

		return false;
	}

	public static boolean setText(Activity act, int viewId, String text) {
		TextView view = (TextView) act.findViewById(viewId);
		// A null text leaves the view unchanged and reports false, the same as a missing view.
		if (view != null && text != null) {
			view.setText(text);
			return true;
		}

		return false;
	}

	public static boolean setText(View v, int viewId, String text) {
		TextView view = (TextView) v.findViewById(viewId);
		if (view != null && text != null) {
			view.setText(text);
			return true;
		}

		return false;
	}

	public static boolean setText(Activity act, int viewId, String text, int color) {
		TextView view = (TextView) act.findViewById(viewId);
		if (view != null && text != null) {
			view.setText(text);
			view.setTextColor(color);
			return true;
		}

		return false;
	}

	public static boolean setText(View v, int viewId, String text, int color) {
		TextView view = (TextView) v.findViewById(viewId);
		if (view != null && text != null) {
			view.setText(text);
			view.setTextColor(color);
			return true;
		}

		return false;
	}

	public static boolean setVisible(View act, int viewId, int visible) {
		View view = act.findViewById(viewId);
		if (view != null) {
			view.setVisibility(visible);
			return true;
		}

		return false;
	}

	public static boolean setVisible(Activity act, int viewId, int visible) {
		View view = act.findViewById(viewId);
		if (view != null) {
			view.setVisibility(visible);
			return true;
		}

		return false;
	}

	public static String getText(View v, int viewId) {
		TextView view = (TextView) v.findViewById(viewId);
		if (view != null) {
			return view.getText().toString();
		}

		return null;
	}

	public static String getText(Activity act, int viewId) {
		TextView view = (TextView) act.findViewById(viewId);
		if (view != null) {
			return view.getText().toString();
		}

		return null;
	}

	public static void showAlert(Context context, String message) {

		// The title comes from the library's confirm string resource; the neutral button only
		// dismisses the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(context.getString(R.string.confirm)).setMessage(message)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		alert.create().show();
	}

	public static String replaceComma(String str) {

		String result = "0";

		// Null, empty and "0" all skip formatting and return the preset "0".
		if (str == null || str.equals("") || str.equals("0")) {

		} else {
			// Goes through parseInt, so a non-numeric value or one beyond int range becomes 0 and
			// formats as "0"; "1234567" becomes "1,234,567".
			int data = parseInt(str);
			DecimalFormat moneyFormat = new DecimalFormat("#,###");
			result = moneyFormat.format(data);
		}

		return result;
	}

	/**
	 * 스트링을 urlencode함
	 * 
	 * @param value
	 * @return
	 */
	public static String urlEncode(String value) {

		return urlEncode("euc-kr", value, false);
	}

	public static String urlEncodeUTF8(String value) {

		return urlEncode("utf8", value, false);
	}

	// 인코딩 후 문자 치환을 하지 않음.
	public static String urlEncodeUTF8_Original(String value) {

		return urlEncode("utf8", value, true);
	}

	private static String urlEncode(String type, String value, boolean isOriginal) {

		try {
			// URLEncoder turns spaces into '+' and leaves '*', '-', '_' and '.' unencoded; an
			// unknown charset name or a null value throws and is caught below, giving null.
			String result = URLEncoder.encode(value, type);
			if (!isOriginal) {
				// Escapes '*' as %2A and restores '~', '=' and '&' so already-joined
				// key=value&key=value strings keep their separators: "a=1&b=*" becomes
				// "a=1&b=%2A".
				result = result.replace("*", "%2A").replace("%7E", "~").replace("%3D", "=").replace("%26", "&").replace("&#160;", " ");
			}

			return result;

		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 검색시에만 사용하며, trim을 사용하여 앞뒤 빈공백은 항상 삭제한다.
	 * 
	 * @param value
	 * @return
	 */
	public static String getSearchText(String value) {
		try {
			// Only spaces are escaped, after trimming: "  red car " becomes "red%20car"; a null
			// value throws and is caught, giving null.
			return value.trim().replace(" ", "%20");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 스트링을 urldecode함
	 * 
	 * @param value
	 * @return
	 */
	public static String urlDecode(String value) {

		return urlDecode("euc-kr", value);
	}

	public static String urlDecodeUTF8(String value) {

		return urlDecode("utf8", value);
	}

	private static String urlDecode(String type, String value) {

		try {

			String result = URLDecoder.decode(value, type);

			result = result.replace("%2A", "*").replace("~", "%7E").replace("=", "%3D").replace("&", "%26");

			return result;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 영문자와 숫자로만 이루어진 4자리 이상 16자리까지의 문자열만 허용.
	 * 
	 * @param str
	 * @return
	 */
	public static boolean checkFormValid(String str) {
		// Pattern.matches must match the whole string, so "abc" (3 chars) and "abc_1" fail while
		// "abc1" passes; a null str throws.
		boolean bln = Pattern.matches("[a-zA-Z0-9]{4,16}", str);
		if (str.length() > 0 && bln) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean checkFormValPass(String str) {
		boolean bln = Pattern.matches("[a-zA-Z0-9]{4,16}", str);
		if (str.length() > 0 && bln) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean checkFormValNick(String str) {
		for (int i = 0; i < str.length(); i++) {
			char charat = str.charAt(i);

			if ('가' <= charat && charat <= '힣') {
			} else if ('ㄱ' <= charat && charat <= '\u318e') {
			} else if ('a' <= charat && charat <= 'z') {
			} else if ('A' <= charat && charat <= 'Z') {
			} else if ('0' <= charat && charat <= '9') {
			} else {
				return false;
			}
		}
		return true;
	}

	public static boolean checkFormValEmail(String str) {
		boolean bln = Pattern.matches("^[_a-zA-Z0-9-]+(.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$", str);
		if (str.length() > 0 && bln) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 해당문자열의 생년월일이 만 18세 미만인지 판별함.
	 * 
	 * @param data
	 * @return
	 */
	public static boolean getAdultBlock(String data) {
		boolean result = false;
		if (data != null) {
			// Expects at least 13 characters: YYMMDD in the first six and a digit in the seventh
			// that selects the century.
			if (data.length() < 13)
				return false;

			Calendar cal = Calendar.getInstance(); // 현재날짜/시간 등의 각종 정보 얻기
			// Dates are formed as YYYYMMDD integers so that subtracting two of them gives whole
			// years in the digits from the ten-thousands place up, reduced by one when this year's
			// MMDD has not yet been reached.
			String nowDate = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH));

			String year = null;
			String temp = data.substring(0, 2);
			String temp1 = data.substring(6, 7);

			// Digits 1, 2, 5, 6 map to 19xx, 3, 4, 7, 8 to 20xx, and 9, 0 to 18xx; any other
			// character leaves year null.
			if (temp1.equals("1") || temp1.equals("2")) {
				year = "19" + temp;
			} else if (temp1.equals("3") || temp1.equals("4")) {
				year = "20" + temp;
			} else if (temp1.equals("9") || temp1.equals("0")) {
				year = "18" + temp;
			} else if (temp1.equals("5") || temp1.equals("6")) {
				year = "19" + temp;
			} else if (temp1.equals("7") || temp1.equals("8")) {
				year = "20" + temp;
			}

			// With year null this builds "null" plus MMDD, parseInt returns 0 and the gap equals
			// today's value, so the result stays false.
			String s2 = year + data.substring(2, 6);
			int gap = Utility.parseInt(nowDate) - Utility.parseInt(s2);
			// A gap below 180000 means fewer than 18 full years have passed since the birth date.
			if (gap < 180000) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 해당문자열의 현재 나이를 리턴 함.
	 * 
	 * @param data
	 * @return
	 */
	public static int getCurrentAge(String data) {

		Calendar cal = Calendar.getInstance(); // 현재날짜/시간 등의 각종 정보 얻기
		int now = parseInt(String.format("%04d%02d%02d", cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH)));

		// Unlike getAdultBlock there is no length check, so data shorter than seven characters
		// throws.
		String temp = data.substring(0, 6);
		String temp1 = data.substring(6, 7);

		int birth = 0;

		if (temp1.equals("1") || temp1.equals("2")) {
			birth = parseInt("19" + temp);
		} else if (temp1.equals("3") || temp1.equals("4")) {
			birth = parseInt("20" + temp);
		} else if (temp1.equals("9") || temp1.equals("0")) {
			birth = parseInt("18" + temp);
		} else if (temp1.equals("5") || temp1.equals("6")) {
			birth = parseInt("19" + temp);
		} else if (temp1.equals("7") || temp1.equals("8")) {
			birth = parseInt("20" + temp);
		}

		// Integer division of the YYYYMMDD difference gives completed years; an unmatched century
		// digit leaves birth at 0, and the result is then the current year.
		int ageHour = (now - birth) / 10000;

		return ageHour;
	}

	/**
	 * 해당 패키지를 설치했는지 구함.
	 * 
	 * @param packageManager
	 * @param pkg
	 * @return
	 */
	public static boolean installAppCheck(PackageManager packageManager, String pkg) {
		boolean installed = false;

		if (pkg != null) {
			try {
				// getInstallerPackageName throws IllegalArgumentException for a package that is
				// not installed, which the catch turns into false; its return value is not needed.
				packageManager.getInstallerPackageName(pkg);
				installed = true;
			} catch (Exception e) {
				installed = false;
			}
		} else {
			installed = false;
		}
		return installed;
	}

	/**
	 * 두문자열이 같으면 true
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean equalString(String str1, String str2) {
		boolean res = false;
		if (str1 != null && str2 != null) {
			if (str1.equals(str2)) {
				res = true;
			}
		}

		return res;
	}

	public static String getCurTime() {

		// 'a' adds the locale's AM/PM marker and 'hh' is the 12-hour clock, both formatted with
		// the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd a hh:mm");
		String strDate = format.format(new java.sql.Date(System.currentTimeMillis()));

		return strDate;
	}

	public static String getCurTimeEx() {

		long time = System.currentTimeMillis();

		return getCurTimeEx(time);
	}

	public static String getCurTimeEx(long time) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String strDate = format.format(new java.sql.Date(time));

		return strDate;
	}

	public static String getCurTimeEx2() {

		// Minute resolution with no separators, so the strings sort in time order.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		String strDate = format.format(new java.sql.Date(System.currentTimeMillis()));

		return strDate;
	}

	public static String getSimpleDate(long time) {
		java.sql.Date date = new java.sql.Date(time);
		SimpleDateFormat sdfCurrent = new SimpleDateFormat("yyyyMMdd");
		String strDate = sdfCurrent.format(date);
		return strDate;
	}

	public static String getCurSimpleDate() {
		long time = System.currentTimeMillis();
		return getSimpleDate(time);
	}

	public static int makeRandomInt(int start, int end) {
		// Both ends are inclusive: start 1, end 6 gives random * 6 in [0, 6), truncated to 0..5,
		// then shifted to 1..6.
		return (int) (Math.random() * (end - start + 1)) + start;
	}

	public static int DIPFromPixel(Context con, float pixels) {
		int dipDisplayMetric = TypedValue.COMPLEX_UNIT_DIP;
		// Despite its name this converts a dp value to pixels using the device metrics, truncating
		// the result.
		return (int) TypedValue.applyDimension(dipDisplayMetric, pixels, con.getResources().getDisplayMetrics());
	}

	public static int DPFromPixel(Context context, int pixel) {
		float density = context.getResources().getDisplayMetrics().density;
		// Inverse of PixelFromDP: the value is first brought to the 1.5 base density, then scaled
		// to the device density.
		float dpbaseHdpiSize = pixel / DEFAULT_HDIP_DENSITY_SCALE;
		return (int) (dpbaseHdpiSize * density);
	}

	/**
	 * <pre>
	 * 현재단말의 DP기준값을 약 240 * 400 일때 기준으로
	 * DP를 픽셀기준에서 현재 Density기준으로 재계산해서 픽셀가져옴
	 * </pre>
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int PixelFromDP(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// With dp 120 at density 2.0 this gives 60, then 60 * 1.5 = 90, undoing DPFromPixel's 90
		// to 120.
		float baseHdpiSize = (float) (dp / density);
		return (int) (baseHdpiSize * DEFAULT_HDIP_DENSITY_SCALE);
	}

	public static String getArrayString(String[] arr, int idx) {

		return getArrayString(arr, idx, null);
	}

	public static String getArrayString(String[] arr, int idx, String defaultValue) {
		String text = defaultValue;

		// An index past the end gives defaultValue; a negative index is not checked and throws.
		if (arr != null && arr.length > idx)
			text = arr[idx];

		return text;
	}

	public static String repaceSqlText(String data) {
		// Doubles each single quote for an SQL string literal: "it's" becomes "it''s".
		return data.replace("'", "''");
	}

	/**
	 * <pre>
	 * 기본 LayoutParams 리턴
	 * 기본 Drawable의 픽셀사이즈를 기본 DP로 변경하여 
	 * LayoutParams으로 변환해서 출력한다.
	 * </pre>
	 * 
	 * @param context
	 * @param drawable
	 * @return
	 */
	public static LinearLayout.LayoutParams getDPLinearLayoutParam(Context context, Drawable drawable) {
		// Uses the drawable's intrinsic size in asset pixels, rescaled by DPFromPixel as for
		// getAssetBitmapDp.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Utility.DPFromPixel(context, drawable.getIntrinsicWidth()), Utility.DPFromPixel(context, drawable
				.getIntrinsicHeight()));
		return param;
	}

	public static ViewGroup.LayoutParams getDPLayoutParam(Context context, Drawable drawable) {
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(Utility.DPFromPixel(context, drawable.getIntrinsicWidth()), Utility.DPFromPixel(context, drawable
				.getIntrinsicHeight()));
		return param;
	}

	public static ViewGroup.LayoutParams getDPLayoutParam(Context context, Bitmap bitmp) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Utility.DPFromPixel(context, bitmp.getWidth()), Utility.DPFromPixel(context, bitmp.getHeight()));
		return layoutParams;
	}

	public static boolean isArraySearch(String searchVal, String[] arrayStr) {

		if (searchVal != null) {

			// Sorts the caller's array in place, a precondition for binarySearch; the caller sees
			// the reordered array afterwards, and a null array throws.
			Arrays.sort(arrayStr);

			int position = Arrays.binarySearch(arrayStr, searchVal);

			// binarySearch returns a negative insertion point when the value is absent, so any
			// index 0 or above is a hit.
			if (position > -1) {
				return true;
			}
		}
		
		return false;
	}
	
	public static String createTempFilePath(Context con, String fileName) {
		String tmpPath = "";
		// SDCard가 있을경우
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Uses the app's external folder when storage is mounted, otherwise the internal cache
			// directory.
			tmpPath = getBaseExternalFolder(con) + File.separator + fileName;
		} else {
			String pathString = con.getCacheDir().toString();
			File path = new File(pathString);
			if(path.exists() == false) {
				path.mkdir();
			}
			tmpPath = pathString + File.separator + fileName;
		}
		
		return tmpPath;
	}
	
	/**
	 * 화면 가로에 꽉차도록 이미지 사이즈를 계산함.
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getDisplayWidthSizeBitmap(Context context, Bitmap bitmap) {
		
		if(bitmap == null)
			return null;
		
		// 화면 가로에 꽉차도록 이미지 사이즈를 계산.
		float displayWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		// Scales both sides by the same ratio so the aspect is kept: a 480 x 320 bitmap on a 720
		// px wide screen gives ratio 1.5 and 720 x 480.
		float ratio = displayWidth / ((float)bitmap.getWidth());
		int width = (int)displayWidth;
		int height = (int)(ratio * bitmap.getHeight()); 
		
		bitmap = ResizeBitmap(bitmap, width, height);
		
		return bitmap;
	}
	
	/**
	 * 화면 가로에 꽉차도록 이미지 사이즈를 계산함.
	 * 해당값에서 -한다.
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getDisplayWidthSizeBitmap(Context context, Bitmap bitmap, int minusValue) {
		
		if(bitmap == null)
			return null;
		
		// 화면 가로에 꽉차도록 이미지 사이즈를 계산.
		float displayWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() - minusValue;
		float ratio = displayWidth / ((float)bitmap.getWidth());
		int width = (int)displayWidth;
		int height = (int)(ratio * bitmap.getHeight()); 
		
		bitmap = ResizeBitmap(bitmap, width, height);
		
		return bitmap;
	}
	
	public static String GetLocalAppVersionName(Context context) {
		String localAppVersion = "";
		if(context!= null ) {
			PackageManager packageManager = context.getPackageManager();
			try {
				// Returns "" when context is null or the package lookup fails.
				localAppVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return localAppVersion; 
	}
	
	public static int GetLocalAppVersionCode(Context context) {
		int localAppVersion = 0;
		if(context!= null ) {
			PackageManager packageManager = context.getPackageManager();
			try {
				localAppVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return localAppVersion; 
	}
	
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float value) {
		
		if(bitmap == null)
			return null;
		
	    // ARGB_8888 keeps an alpha channel so the cut corners can be fully transparent.
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = value;

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    // Paints an opaque rounded rectangle as a mask; only its alpha matters, the grey color
	    // never shows.
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    // SRC_IN keeps the source bitmap's pixels only where the mask was drawn, so pixels outside
	    // the rounded corners stay transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}
	
	public static int getDisplayWidth(Context context) {
		Display display = getDisplay(context);
		int displayWidth = 0;
		if(display != null) {
			
			// Display 오브젝트를 얻어온다.
			if(Build.VERSION.SDK_INT >= 13) {
				Point size = new Point();
				display.getSize(size);
				displayWidth = size.x;
			} else {
				displayWidth = display.getWidth();
			}
		}
		
		return displayWidth;
	}
	
	public static int getDisplayHeight(Context context) {
		Display display = getDisplay(context);
		int displayHeight = 0;
		if(display != null) {
			// Display 오브젝트를 얻어온다.
			if(Build.VERSION.SDK_INT >= 13) {
				Point size = new Point();
				display.getSize(size);
				displayHeight = size.y;
			} else {
				displayHeight = display.getHeight();
			}
		}
		
		return displayHeight;
	}
	
	public static Display getDisplay(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = null;
		if(wm != null)
			display = wm.getDefaultDisplay();
		
		return display;
	}
	
	/**
	 * Unlike the one-argument IsNull, an empty string is returned as is; only null is replaced by
	 * alter.
	 */
	public static String IsNull(String str, String alter) {
		String result = alter;

		if (str != null) {
			result = str;
		}

		return result;
	}

	// Names used by the callers pointed here from kr.co.torsafen.tool.Utility.

	public static boolean isEmpty(String str) {
		return IsEmpty(str);
	}

	/**
	 * true when any of the values is empty.
	 */
	public static boolean isEmpty(String... values) {
		// Returns true at the first null or empty value; no arguments gives false, and a null
		// array throws.
		for (String str : values) {
			if (IsEmpty(str))
				return true;
		}
		return false;
	}

	public static String isNull(String str) {
		return IsNull(str);
	}

	public static String isNull(String str, String alter) {
		return IsNull(str, alter);
	}

	public static int parseInt(String str, int onError) {
		return parseIntEx(str, onError);
	}

	/**
	 * "#RRGGBB" or "#AARRGGBB", with or without the '#'. Empty or bad values give onError.
	 */
	public static int parseColor(String str, int onError) {
		if (IsEmpty(str))
			return onError;
		try {
			// A missing '#' is added before parsing, so "ff0000" and "#ff0000" give the same
			// color; Color.parseColor rejects other forms with IllegalArgumentException, which
			// yields onError.
			return Color.parseColor(str.startsWith("#") ? str : "#" + str);
		} catch (IllegalArgumentException e) {
			return onError;
		}
	}

	public static int getAppVersionCode(Context context) {
		return GetLocalAppVersionCode(context);
	}
}
