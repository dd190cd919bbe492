/*
 * Sets the device wallpaper from a bitmap off the UI thread and reports the outcome through a
 * Handler. doTask stores the mode and starts a WallpaperTask. Its onPreExecute shows a progress
 * indicator and writes the bitmap as a JPEG to a fixed cache path on the UI thread. doInBackground
 * first applies a transparent placeholder wallpaper, then picks one of three sizing routines by
 * mode; onPostExecute hides the progress, deletes the cache file on failure and sends what 0 or
 * -1. The sizing routines read device and stored wallpaper sizes from ProjectData and write back
 * the size and image path they applied.
 */
package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.util.BitmapDecoder;

public class SetWallpaperTask
{
	private String			TAG			= "SetWallpaperTask";
	
	/**
	 * Values accepted as nMode; any other value still runs initWallpaper at single device width
	 * but selects no routine, so the task reports failure.
	 */
	private static int		MODE_WIDTH	= 0;
	private static int		MODE_HEIGHT	= 1;
	private static int		MODE_FULL	= 2;
	
	/**
	 * Each doTask call replaces this with a new task, and m_nMode is shared outer state read later
	 * in doInBackground, so a second call can change the mode an earlier task uses.
	 */
	private WallpaperTask	m_Task;
	private int				m_nMode;
	
	/**
	 * AsyncTask.execute must be called on the UI thread, so this must be too; handler must be
	 * non-null because onPostExecute always sends a message to it.
	 */
	public void doTask(Context context, Bitmap bitmap, Handler handler, int nMode)
	{
		m_nMode = nMode;
		
		m_Task = new WallpaperTask(context, bitmap, handler);
		m_Task.execute();
	}
	
	private class WallpaperTask extends AsyncTask<String, Integer, Boolean>
	{
		private Context		m_Context;
		private Bitmap		m_Bitmap;
		private ProgressDialog mDialog;
		private Handler					mHandler;
		private String		m_szCacheFilePath;
		
		/**
		 * Marks the wallpaper as changed in ProjectData as soon as the task is built, before
		 * execute; doInBackground sets the same flag again.
		 */
		public WallpaperTask(Context context, Bitmap bitmap, Handler handler)
		{
			m_Context = context;
			m_Bitmap = bitmap;
			mDialog = new ProgressDialog(context);
			mHandler = handler;
			
			// 배경화면 변경으로 인식
			ProjectData.setWallpaper(m_Context, true);
		}

		@Override
		protected void onPreExecute()
		{
			LL.i(TAG, "onPreExecute()");
			
			ProjectUtility.showActivityProgress(m_Context, "배경화면 설정 중..."); 

			// The file is written here, before doInBackground runs, because MODE_WIDTH and
			// MODE_HEIGHT decode from this file rather than from m_Bitmap; every run overwrites
			// the same cache.jpg.
			m_szCacheFilePath = getCacheFilePath(m_Context);

			LL.i(TAG, "m_szCacheFilePath : " + m_szCacheFilePath);

			SaveBitmapToFile(m_Bitmap, m_szCacheFilePath);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			LL.i(TAG, "doInBackground()");
			
			boolean bResult = false;
			// Applies a transparent placeholder first; initWallpaper only logs its IOException, so
			// the chosen routine still runs afterwards.
			initWallpaper(m_Context, m_nMode);
			ProjectData.setWallpaper(m_Context, true);

			// Only these three modes can make bResult true; any other mode leaves it false.
			if(m_nMode == MODE_WIDTH)
				bResult = setWallpaperWidth(m_Context, m_szCacheFilePath);
			else if(m_nMode == MODE_HEIGHT)
				bResult = setWallpaperHeight(m_Context, m_szCacheFilePath);
			else if(m_nMode == MODE_FULL)
				bResult = setWallpaperFull(m_Context, m_Bitmap, m_szCacheFilePath);
			
			return bResult;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			LL.i(TAG, "onPostExecute() : " + result);
			
			ProjectUtility.hiddenActivityProgress();
			// On success the cache file is kept, because the routine that succeeded stored its
			// path as the wallpaper image path.
			if(!result)
				removeOldCacheFile(m_szCacheFilePath);
			
			if(result)
			{
				Utility.showToast(m_Context, "배경화면 설정 완료");
				// Receivers tell the outcome apart by what: 0 for success, -1 for failure.
				Message addMessage = mHandler.obtainMessage();
				addMessage.what = 0;
				mHandler.sendMessage(addMessage);
			}
			else
			{
				Utility.showToast(m_Context, "배경화면 설정 실패");
				Message addMessage = mHandler.obtainMessage();
				addMessage.what = -1;
				mHandler.sendMessage(addMessage);
			}
			
			super.onPostExecute(result);
		}
	}

	/**
	 * Width is doubled only for MODE_WIDTH, e.g. a 1080x1920 device gives 2160x1920, otherwise
	 * 1080x1920. On OutOfMemoryError it retries at half, then quarter size (1080x960, then
	 * 540x480); a third OutOfMemoryError is not caught here and propagates. The saved and
	 * suggested size stay nWidth x nHeight even when a smaller bitmap was made.
	 */
	private void initWallpaper(Context context, int nMode)
	{
		try
		{
			int nWidth = 0;
			
			if(nMode == MODE_WIDTH)
				nWidth = ProjectData.getDeviceWidth(context) * 2;
			else
				nWidth = ProjectData.getDeviceWidth(context);

			int nHeight = ProjectData.getDeviceHeight(context);

			Bitmap bitmap = null;

			try
			{
				bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			}
			catch(OutOfMemoryError e)
			{
				try
				{
					bitmap = Bitmap.createBitmap(nWidth/2, nHeight/2, Bitmap.Config.ARGB_8888);
				}
				catch(OutOfMemoryError e1)
				{
					bitmap = Bitmap.createBitmap(nWidth/4, nHeight/4, Bitmap.Config.ARGB_8888);
				}
			}

			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(bitmap, 0, 0, new Paint());

			// 투명한 흰색(알파 0)으로 화면 채우기
			int nColor = 0x00FFFFFF;
			canvas.drawColor(nColor);

			WallpaperManager wm = WallpaperManager.getInstance(context);

			wm.setBitmap(bitmap);
			
			ProjectData.setSaveWallpaperWidth(context, nWidth);
			ProjectData.setSaveWallpaperHeight(context, nHeight);

			wm.suggestDesiredDimensions(nWidth, nHeight);
		}
		catch(IOException e)
		{
			LL.e(TAG, "IOException : " + e.toString());
		}
	}

	/**
	 * Target size is the stored wallpaper size, or device width x2 by device height when either
	 * stored value is 0, e.g. 2160x1920 on a 1080x1920 device. If decoding throws, it retries once
	 * at that default size; a second failure reaches the outer catch and returns false. The saved
	 * size is the requested one, not the decoded bitmap's.
	 */
	@SuppressWarnings("deprecation")
	private boolean setWallpaperWidth(Context context, String szFilePath)
	{
		try
		{
			WallpaperManager wm = WallpaperManager.getInstance(context);

			// 깔롱 최대 사이즈
			int nWallpaperWidth = ProjectData.getWallpaperWidth(context);
			int nWallpaperHeight = ProjectData.getWallpaperHeight(context);

			LL.d(TAG, "nWallpaperWidth : " + nWallpaperWidth);
			LL.d(TAG, "nWallpaperHeight : " + nWallpaperHeight);

			// 디바이스 사이즈
			int nDeviceWidth = ProjectData.getDeviceWidth(context);
			int nDeviceHeight = ProjectData.getDeviceHeight(context);

			LL.d(TAG, "nDeviceWidth : " + nDeviceWidth);
			LL.d(TAG, "nDeviewHeight : " + nDeviceHeight);

			int nWidth = 0;
			int nHeight = 0;
			
			// 배경화면 사이즈가 세팅되지 않은 상태, Default 세팅
			if(nWallpaperWidth == 0 || nWallpaperHeight == 0)
			{
				nWidth = nDeviceWidth * 2;
				nHeight = nDeviceHeight;
			}
			else
			{
				nWidth = nWallpaperWidth;
				nHeight = nWallpaperHeight;
			}

			Bitmap bitmap = null;
			
			try
			{
				bitmap = BitmapDecoder.reScaleBitmap(nWidth, nHeight, szFilePath, true);
			}
			catch(Exception e)
			{
				LL.e(TAG, "setWallpaperWidth Exception : " + e.toString());
				nWidth = nDeviceWidth * 2;
				nHeight = nDeviceHeight;
				bitmap = BitmapDecoder.reScaleBitmap(nWidth, nHeight, szFilePath, true);
			}

			int nBitmapWidth = bitmap.getWidth();
			int nBitmapHeight = bitmap.getHeight();

			LL.i(TAG, "nBitmapWidth : " + nBitmapWidth);
			LL.i(TAG, "nBitmapHeight : " + nBitmapHeight);

			// 최종 bitmap을 배경화면에 적용
			wm.setBitmap(bitmap);


			ProjectData.setSaveWallpaperWidth(context, nWidth);
			ProjectData.setSaveWallpaperHeight(context, nHeight);

			wm.suggestDesiredDimensions(nWidth, nHeight);
			
			// 배경화면 이미지 Path 저장
			ProjectData.setWallpaperImagePath(context, szFilePath);
			
			return true;
		}
		catch(Exception e)
		{
			LL.e(TAG, "setWallpaperWidth Exception : " + e.toString());
		}
		return false;
	}
	
	/**
	 * Always uses the device size, ignoring any stored wallpaper size; any exception returns
	 * false.
	 */
	private boolean setWallpaperHeight(Context context, String szFilePath)
	{
		try
		{
			// 디바이스 사이즈
			int nDeviceWidth = ProjectData.getDeviceWidth(context);
			int nDeviceHeight = ProjectData.getDeviceHeight(context);

			LL.d(TAG, "nDeviceWidth : " + nDeviceWidth);
			LL.d(TAG, "nDeviewHeight : " + nDeviceHeight);
			
			Bitmap bitmap = BitmapDecoder.reScaleBitmap(nDeviceWidth, nDeviceHeight, szFilePath, true);
			
			// 최종 bitmap을 배경화면에 적용
			WallpaperManager wm = WallpaperManager.getInstance(context);
			wm.setBitmap(bitmap);
			
			ProjectData.setSaveWallpaperWidth(context, nDeviceWidth);
			ProjectData.setSaveWallpaperHeight(context, nDeviceHeight);

			wm.suggestDesiredDimensions(nDeviceWidth, nDeviceHeight);
			
			// 배경화면 이미지 Path 저장
			ProjectData.setWallpaperImagePath(context, szFilePath);
			
			return true;
		}
		catch(Exception e)
		{
			LL.e(TAG, "setWallpaperHeight Exception : " + e.toString());
		}
		return false;
	}
	
	/**
	 * Works from the in-memory bitmap, not the cache file; szFilePath is only stored. With
	 * flicking on, the image is scaled to the device height keeping its ratio, e.g. 1600x900 on a
	 * 1920-tall device gives 1920/900*1600 = 3413.3, truncated to 3413.
	 */
	@SuppressWarnings("deprecation")
	private boolean setWallpaperFull(Context context, Bitmap originalBitmap, String szFilePath)
	{
		try
		{
			WallpaperManager wm = WallpaperManager.getInstance(context);
			
			// 깔롱 최대 사이즈
			int nWallpaperWidth = ProjectData.getWallpaperWidth(context);
			int nWallpaperHeight = ProjectData.getWallpaperHeight(context);

			LL.d(TAG, "nWallpaperWidth : " + nWallpaperWidth);
			LL.d(TAG, "nWallpaperHeight : " + nWallpaperHeight);

			// 디바이스 사이즈
			int nDeviceWidth = ProjectData.getDeviceWidth(context);
			int nDeviceHeight = ProjectData.getDeviceHeight(context);

			LL.d(TAG, "nDeviceWidth : " + nDeviceWidth);
			LL.d(TAG, "nDeviceHeight : " + nDeviceHeight);

			// 배경화면 사이즈가 세팅되지 않은 상태, Default 세팅
			if(nWallpaperWidth == 0 || nWallpaperHeight == 0)
			{
				nWallpaperWidth = nDeviceWidth * 2;
				nWallpaperHeight = nDeviceHeight;
			}

			int nBitmapWidth = originalBitmap.getWidth();
			int nBitmapHeight = originalBitmap.getHeight();

			LL.d(TAG, "nBitmapWidth : " + nBitmapWidth);
			LL.d(TAG, "nBitmapHeight : " + nBitmapHeight);

			boolean bFlickingState = ProjectData.getWallpaperFlicking(context);

			LL.d(TAG, "bFlickingState : " + bFlickingState);

			if(bFlickingState)
			{
				// 1. 깔롱의 가장 큰변이 width
				if(originalBitmap.getWidth() > originalBitmap.getHeight())
				{
					// 1.a. 깔롱의 높이에 최대한 맞추기
					// fBestWidth = 디바이스의 높이 / 깔롱의 높이 * 깔롱의 넓이
					float fBestWidth = (float) nDeviceHeight / originalBitmap.getHeight() * originalBitmap.getWidth();

					LL.d(TAG, "fBestWidth : " + fBestWidth);

					// 스크롤 가능한 깔롱길이
					int nSuggestedWidth = (int) fBestWidth;

					// On either side of this comparison the result is nSuggestedWidth by
					// nWallpaperHeight, applied and saved the same way.
					if(nSuggestedWidth > nWallpaperWidth)
					{
						// 2.a. 배경을 채울 Bitmap 설정
						Bitmap wallpaperBitmap = Bitmap.createBitmap(nSuggestedWidth, nWallpaperHeight, Bitmap.Config.ARGB_8888);

						// 3.a. Canvas에 해당 bitmap 돌려놓기
						Canvas mCanvas = new Canvas(wallpaperBitmap);

						// 4.a. mCanvas에 적합한 크기로 Bitmap 맞추기
						originalBitmap = Bitmap.createScaledBitmap(originalBitmap, nSuggestedWidth, nWallpaperHeight, true);

						// 5.a. 결과적으로 0,0에 해당 비트맵 그리기
						mCanvas.drawBitmap(wallpaperBitmap, 0, 0, new Paint());
						mCanvas.drawBitmap(originalBitmap, 0, 0, new Paint());

						wm.setBitmap(wallpaperBitmap);
						wm.suggestDesiredDimensions(nSuggestedWidth, nWallpaperHeight);

						ProjectData.setSaveWallpaperWidth(context, nSuggestedWidth);
						ProjectData.setSaveWallpaperHeight(context, nWallpaperHeight);
					}
					else
					{
						Bitmap wallpaperBitmap = Bitmap.createBitmap(nSuggestedWidth, nWallpaperHeight, Bitmap.Config.ARGB_8888);

						// 3.a. Canvas에 해당 bitmap 돌려놓기
						Canvas mCanvas = new Canvas(wallpaperBitmap);

						// 4.a. mCanvas에 적합한 크기로 Bitmap 맞추기
						originalBitmap = Bitmap.createScaledBitmap(originalBitmap, nSuggestedWidth, nWallpaperHeight, true);

						// 5.a. 결과적으로 0,0에 해당 비트맵 그리기
						mCanvas.drawBitmap(wallpaperBitmap, 0, 0, new Paint());
						mCanvas.drawBitmap(originalBitmap, 0, 0, new Paint());

						wm.setBitmap(wallpaperBitmap);
						wm.suggestDesiredDimensions(nSuggestedWidth, nWallpaperHeight);

						ProjectData.setSaveWallpaperWidth(context, nSuggestedWidth);
						ProjectData.setSaveWallpaperHeight(context, nWallpaperHeight);
					}
				}
				else
				{
					// 1.b. 깔롱의 가로*세로 비율에 맞춰서 디바이스 높이 채우기
					float fBestWidth = (float) nDeviceHeight / originalBitmap.getHeight() * originalBitmap.getWidth();

					LL.d(TAG, "fBestWidth : " + fBestWidth);

					// 2.b. 배경을 채울 Bitmap 설정
					int desitnation_image_width = (int) fBestWidth;
					Bitmap wallpaperBitmap = Bitmap.createBitmap(desitnation_image_width, nDeviceHeight, Bitmap.Config.ARGB_8888);

					// 3.b. Canvas에 해당 bitmap 돌려놓기
					Canvas mCanvas = new Canvas(wallpaperBitmap);

					// 4.b. 비트맵의 크기를 배경 사이즈에 맞춰 줄이거나 늘린다.
					originalBitmap = Bitmap.createScaledBitmap(originalBitmap, desitnation_image_width, nDeviceHeight, true);

					// 5.b. 결과적으로 0,0에 해당 비트맵 그리기
					mCanvas.drawBitmap(wallpaperBitmap, 0, 0, new Paint());
					mCanvas.drawBitmap(originalBitmap, 0, 0, new Paint());

					wm.setBitmap(wallpaperBitmap);
					ProjectData.setSaveWallpaperWidth(context, desitnation_image_width);
					ProjectData.setSaveWallpaperHeight(context, nDeviceHeight);

					wm.suggestDesiredDimensions(desitnation_image_width, nDeviceHeight);
				}
			}
			else
			{
				// 1. 디바이스 넓이에 최대한 맞추기
				float fBestHeight = (float) nDeviceWidth / originalBitmap.getWidth() * originalBitmap.getHeight();

				LL.d(TAG, "fBestHeight : " + fBestHeight);

				// 2. 배경을 채울 Bitmap 설정
				Bitmap wallpaperBitmap = Bitmap.createBitmap(nDeviceWidth, nDeviceHeight, Bitmap.Config.ARGB_8888);

				// 3. Canvas에 해당 bitmap 돌려놓기
				Canvas mCanvas = new Canvas(wallpaperBitmap);

				// 4. 이미지를 디바이스 넓이에 맞춰 크기 조정
				originalBitmap = Bitmap.createScaledBitmap(originalBitmap, nDeviceWidth, (int) fBestHeight, true);

				// 5. 세로 가운데 정렬을 위한 위쪽 여백
				float fTop = (float) (wallpaperBitmap.getHeight() - originalBitmap.getHeight()) / 2;

				LL.d(TAG, "fTop : " + fTop);

				// 6. 배경 위에 이미지를 fTop 위치에 그리기
				mCanvas.drawBitmap(wallpaperBitmap, 0, 0, new Paint());
				mCanvas.drawBitmap(originalBitmap, 0, (int) fTop, new Paint());

				// 7. WallpaperManager에 Bitmap 설정
				wm.setBitmap(wallpaperBitmap);
				ProjectData.setSaveWallpaperWidth(context, nDeviceWidth);
				ProjectData.setSaveWallpaperHeight(context, nDeviceHeight);

				// 8. WallpaperManager에 크기 설정
				wm.suggestDesiredDimensions(nDeviceWidth, nDeviceHeight);
			}

			// 배경화면 이미지 Path 저장
			ProjectData.setWallpaperImagePath(context, szFilePath);
			
			return true;
		}
		catch(Exception e)
		{
			LL.e(TAG, "setWallpaperFull Exception : " + e.toString());
		}
		return false;
	}
	
	/**
	 * Creates the cache directory with mkdir, which makes only the last level, so the base folder
	 * must already exist. The same fixed path is returned even when the directory check is
	 * skipped.
	 */
	private String getCacheFilePath(Context context)
	{
		// 파일이름이 있을경우 저장 파일 구성을 위한 준비 동작
		String szDirOnSDCard = Utility.getBaseExternalFolder(context) + File.separator + "cache";

		// 저장 파일 저장될 SD Card 디렉토리가 정상적으로 얻어졌는지 체크
		if(!Utility.isEmpty(szDirOnSDCard))
		{
			File TempFolderPath = new File(szDirOnSDCard);
			// 디렉토리 존재여부 체크 후 없으면 디렉토리 생성
			if(!TempFolderPath.isDirectory())
				TempFolderPath.mkdir();
		}

		// 이미지파일 완전한 Absolute 패스 얻기
		String szFileOnPath = szDirOnSDCard + File.separator + "cache.jpg";
		
		return szFileOnPath;
	}
	
	/**
	 * Writes JPEG at quality 100. Failures are only printed, so the task continues and a later
	 * decode of a missing or partial file makes the routine return false. The stream is closed in
	 * finally on both paths.
	 */
	private void SaveBitmapToFile(Bitmap bitmap, String strFilePath)
	{
		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		try
		{
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(out != null)
					out.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void removeOldCacheFile(String filePath)
	{
		File file = new File(filePath);

		if(file.exists() && !file.isDirectory())
			file.delete();
	}
	
	/**
	 * Width that keeps the image's ratio at the given height, computed in double and truncated,
	 * e.g. 1600x900 at 1920 gives 3413.
	 */
	private int getBestImageWidth(Bitmap bitmap, int nDeviceHeight)
	{
		// 원하는 높이 기준 이미지 넓이 : x = y * (xOrigin / yOrigin)

		int nBestImageWidth = 0;
		
		double nOriginHeight = (double) bitmap.getHeight();
		double nOriginWidth = (double) bitmap.getWidth();
		
		double nDeviceHeight1 = (double) nDeviceHeight;
		double nBestImageWidth1 = (double) nOriginWidth * (nDeviceHeight1 / nOriginHeight);
		
		nBestImageWidth = (int) nBestImageWidth1;
		
		LL.d(TAG, "getBestImageWidth : " + nBestImageWidth);

		return nBestImageWidth;
	}
	
	// 두개의 bitmap을 합친다. (각 색상 성분을 OR 연산, bitmap1에 덮어씀)
	public static Bitmap mergeBitmap(Bitmap bitmap1, Bitmap bitmap2)
	{
		int w = bitmap1.getWidth(), h = bitmap1.getHeight();

		bitmap2 = Bitmap.createScaledBitmap(bitmap2, w, h, true);
		for(int x = 0; x < w; x++)
		{
			for(int y = 0; y < h; y++)
			{
				int p2 = bitmap2.getPixel(x, y);

				int p1 = bitmap1.getPixel(x, y);

				int r1 = Color.red(p1) | Color.red(p2);
				int g1 = Color.green(p1) | Color.green(p2);
				int b1 = Color.blue(p1);

				bitmap1.setPixel(x, y, Color.argb(0xFF, r1, g1, Color.blue(p2) | b1));
			}
		}
		
		return bitmap1;
	}
}
