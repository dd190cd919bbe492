package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.torsafen.tool.LL;

/**
 * Downloads a font file of the one-line card editor into the app's files directory, where
 * OnelineDecoActivity looks for it first (getFilesDir() + "/" + fileName).
 */
public class FontDownloader {

	private static final String TAG = "FontDownloader";

	private static final int TIMEOUT = 10000;
	private static final int BUFFER_SIZE = 8192;

	private static FontDownloader mInstance = null;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnDownloadListener {
		/**
		 * Called on the UI thread. fontPath is the downloaded file, or null when the download
		 * failed (the caller's Typeface.createFromFile then fails and it keeps the current font).
		 */
		void onComplete(String fontPath);
	}

	public static synchronized FontDownloader getInstance() {
		if (mInstance == null) {
			mInstance = new FontDownloader();
		}
		return mInstance;
	}

	private FontDownloader() {
	}

	/**
	 * Fetches url into context.getFilesDir()/fileName on a background thread, replacing any file
	 * already there, then calls listener.onComplete on the UI thread with the file path. On any
	 * failure the partial file is deleted and onComplete receives null, so the caller still runs
	 * its follow-up work (font layout, tutorial) without a new font.
	 */
	public void download(Context context, final String url, String fileName, final OnDownloadListener listener) {
		final File file = new File(context.getFilesDir(), fileName);

		new Thread(new Runnable() {
			@Override
			public void run() {
				final String fontPath = fetch(url, file) ? file.getAbsolutePath() : null;

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onComplete(fontPath);
						}
					}
				});
			}
		}).start();
	}

	private boolean fetch(String url, File file) {
		HttpURLConnection conn = null;
		InputStream input = null;
		OutputStream output = null;
		boolean isSuccess = false;

		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = conn.getInputStream();
				output = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int read;
				while ((read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
				}
				output.flush();
				isSuccess = true;
			} else {
				LL.e(TAG, "download " + url + " : HTTP " + conn.getResponseCode());
			}
		} catch (Exception e) {
			LL.e(TAG, "download " + url + " : " + e.getMessage());
		} finally {
			try {
				if (input != null) input.close();
			} catch (Exception ignored) {
			}
			try {
				if (output != null) output.close();
			} catch (Exception e) {
				isSuccess = false;
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (!isSuccess && file.exists()) {
			file.delete();
		}

		LL.d(TAG, "download " + url + " -> " + (isSuccess ? file.getAbsolutePath() : "fail"));
		return isSuccess;
	}
}
