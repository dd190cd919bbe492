/*
 * Downloads a single PhotoListModel image on a background thread, reporting progress and the
 * outcome through an optional listener and through toasts. The constructor runs init, which picks
 * a storage target. On Android Q and later without legacy external storage, it inserts a pending
 * MediaStore entry under Pictures/Wallpaper; otherwise it builds a path in the app's external
 * folder and checks whether that file exists. doInBackground streams the URL into the target that
 * init prepared. onPostExecute reads the b_mCancel and b_exise flags to choose the toast and the
 * listener calls.
 */
package kr.co.pelrerex.mokeywallpaper_v3.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;

public class FreewallImageDownloaderEx extends AsyncTask<String, Integer, String> {
	private String TAG = "ImageDownloader";
	private Context m_Context;

	private boolean b_mCancel = true;
	private boolean b_exise = false;
	/**
	 * True only on Q or later when Environment.isExternalStorageLegacy() returns false; it decides
	 * which branch init and doInBackground take.
	 */
	private boolean isScopedStorageMode = false;
	private PhotoListModel mPhotoListModel;


	/**
	 * Set only in non-scoped mode; doInBackground's file branch reads it.
	 */
	String mDownloadFilePath;

	public static int DOWNLOAD_COMPLETE_EVENT = 1000;

	/**
	 * Set in init only in scoped mode, to the MediaStore row that doInBackground writes and then
	 * publishes.
	 */
	private Uri destUri;
	/**
	 * The values inserted in init are reused in doInBackground for the final updates.
	 */
	private ContentValues contentValues;


	/**
	 * onProgressUpdate receives percentages (100 is sent again before onDownloadFinish),
	 * onDownloadFinish follows a successful new download, and onDownloadCancel follows AsyncTask
	 * cancellation.
	 */
	public interface FreewallImageDownloaderListenerEx {
		public void onDownloadStart();
		public void onProgressUpdate(int progress);
		public void onDownloadFinish();
		public void onDownloadCancel();
	}
	FreewallImageDownloaderListenerEx mFreewallImageDownloaderListener;

	public void setFreewallImageDownloaderListener(FreewallImageDownloaderListenerEx listener) {
		mFreewallImageDownloaderListener = listener;
	}

	/**
	 * init runs here, so the existence check, and in scoped mode the MediaStore insert, happen at
	 * construction rather than at execute.
	 */
	public FreewallImageDownloaderEx(Context context, PhotoListModel PhotoListModel) {
		m_Context = context;
		mPhotoListModel = PhotoListModel;
		init();
	}

	/**
	 * Valid right after construction because init has already set b_exise.
	 */
	public boolean checkExistsFile() {
		return b_exise;
	}

	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (!Environment.isExternalStorageLegacy()) {
				isScopedStorageMode = true;
			}
		}

		
		// The name is built from the current date string and getIdx, for example
		// "<date>_<idx>.jpg".
		String szNum = FreeWallUtil.getCurDateStr()+"_"+ mPhotoListModel.getIdx() + ".jpg";
		if (isScopedStorageMode) {
			ContentResolver resolver = m_Context.getContentResolver();
	        if (contentValues == null)
				contentValues = new ContentValues();
	        else
	        	contentValues.clear();
	        
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, szNum);
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
			// IS_PENDING 1 keeps the entry hidden until doInBackground clears it after the bytes
			// are written.
			contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
			
			Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Wallpaper");

			// checkImageFile returns false in every case, so the insert always runs in scoped
			// mode; whether a match was found only reaches b_exise.
			if (checkImageFile(resolver, szNum) == false) {
				destUri = resolver.insert(collection, contentValues);
			}
		} else {
			String szFileFolderPath = FreeWallUtil.getBaseExternalFolder(m_Context) + File.separator;
			mDownloadFilePath = szFileFolderPath + szNum;
			
			// 파일 존재 검사
			File f_file = new File(mDownloadFilePath);
			if (f_file.exists() == true) {
				b_exise = true;
			}
		}
	}

	/**
	 * Queries external images for a row whose DISPLAY_NAME equals fileName. b_exise becomes true
	 * when the cursor has a first row, or false if the query throws, and the cursor is always
	 * closed.
	 */
	private boolean checkImageFile(ContentResolver contentResolver, String fileName) {
	    String[] projection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME };
	    String[] selectionArgs = new String[] { fileName };
	    String selection = MediaStore.MediaColumns.DISPLAY_NAME + " = ?";
	    
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		try {
			if (cursor != null) {
				b_exise = cursor.moveToFirst();
			}
		} catch(Exception e) {
			b_exise = false;
		} finally{
			if (cursor != null) cursor.close();
		}

	    return false;
	}

	/**
	 * The file branch checks this flag once before downloading, and onPostExecute shows the
	 * network-error toast when it is false.
	 */
	public void setCancel(boolean bCancel) {
		b_mCancel = bCancel;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		int count;

		try {
			// The KITKAT test always passes here, because scoped mode already requires Q.
			if(isScopedStorageMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				ParcelFileDescriptor mFileDesc = null;
				FileDescriptor fd = null;
				mFileDesc = m_Context.getContentResolver().openFileDescriptor(destUri, "w", null);
				fd = mFileDesc.getFileDescriptor();
				try {

				String urlString = mPhotoListModel.getImgOrgUrl();
				URL url = new URL(urlString);
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();

				int contentLength = urlConnection.getContentLength();
				InputStream input = url.openStream();
				OutputStream output = new FileOutputStream(fd);
				try {
					long total = 0;
					int read;
					byte[] data = new byte[2048];
					// Reads until read returns 0 or less, while the file branch below stops only
					// on -1.
					while ((read = input.read(data)) > 0) {
						total += read;
						output.write(data, 0, read);
						// 262144 of 1048576 bytes publishes 25. A content length of 0 throws
						// ArithmeticException, which the catch below passes on, and the entry is
						// removed.
						publishProgress((int) ((total * 100) / contentLength));
					}
				}catch (Exception e){
					throw e;
				}finally {
			        output.close();
			        // closing streams
			        input.close();
				}
		        // On success the descriptor is closed before the row is updated.
		        mFileDesc.close();
				} catch (Exception e) {
					mFileDesc.close();
					// A failed write deletes the pending row, and the rethrow reaches the outer
					// catch, which clears b_mCancel.
					m_Context.getContentResolver().delete(destUri, null, null);
					throw e;
				}

				// The first update rewrites the values inserted in init; only then is IS_PENDING
				// set to 0 so the image becomes visible.
				m_Context.getContentResolver().update(destUri, contentValues, null, null);
	            contentValues.clear();
	            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
				m_Context.getContentResolver().update(destUri, contentValues, null, null);
	        } else {
				// The path is checked again at execution time, so a file created after
				// construction still counts as existing.
				File f_file = new File(mDownloadFilePath);
				if (f_file.exists() == true) {
					LL.d(TAG, "해당 파일이 존재");
					b_exise = true;
				} else {
					// 캔슬 버튼을 눌렀으면?
					if (b_mCancel == true) {
						try {
							String szUrl = mPhotoListModel.getImgOrgUrl();
							LL.d(TAG, "szUrl : " + szUrl);
							URL url = new URL(szUrl);
							// open connection
							URLConnection urlConnection = url.openConnection();
							urlConnection.connect();
							// total download size
							int nContentLength = urlConnection.getContentLength();

							// down start
							InputStream input = url.openStream();
							// Output stream to write file
							OutputStream output = new FileOutputStream(f_file);
	
							byte data[] = new byte[2048];
							long total = 0;

							try {
							while ((count = input.read(data)) != -1) {
								total += count;
								// writing data to file
								output.write(data, 0, count);
								// With nContentLength 2097152 and total 1048576, this publishes
								// 50.
								publishProgress((int) ((total*100)/nContentLength));
							}
							} finally {
							// flushing output
							output.close();
							// closing streams
							input.close();
							}
						} catch (Exception e) {
							// The error is printed and reported as a network error.
							e.printStackTrace();
							b_mCancel = false;
							// The partial file is removed so a later run does not take it for a
							// finished download.
							f_file.delete();
						}
					}
				}
				// tell the media scanner to scan the image
				final File file = f_file;
				// Scans the path whether the file was just downloaded, already present, or deleted
				// after an error.
				MediaScannerConnection.scanFile(m_Context, new String[] { file.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								LL.d("ImgDown:", "Do BackGround   Scanned " + path + "-> uri=" + uri);
							}
					});
	        }
		} catch (Exception e) {
	        // Any exception in either branch, including a rethrown write failure, ends here as a
	        // network error.
	        b_mCancel = false;
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(mFreewallImageDownloaderListener!=null) {
			mFreewallImageDownloaderListener.onProgressUpdate(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(String file_url) {
		if(b_mCancel)
		{
			if (b_mCancel) {
				// b_exise may come from init, from checkImageFile, or from the file check in
				// doInBackground.
				if(b_exise)
				{
					Utility.showToast(m_Context, m_Context.getResources().getString(R.string.image_down_text_exist));
				} else {
					String successText = m_Context.getResources().getString(R.string.image_down_text_success);
					// Scoped mode uses a different success text.
					if(isScopedStorageMode)
					{
						successText = m_Context.getResources().getString(R.string.image_down_text_success_v2);
					}
					Utility.showToast(m_Context, successText);

					if(mFreewallImageDownloaderListener!=null) {
						mFreewallImageDownloaderListener.onProgressUpdate(100);
						mFreewallImageDownloaderListener.onDownloadFinish();
					}
				}
			} else {
				Utility.showToast(m_Context, m_Context.getResources().getString(R.string.image_down_text_network_error));
			}
		}
		else
		{
			Utility.showToast(m_Context,m_Context.getResources().getString(R.string.image_down_text_network_error));
		}

		super.onPostExecute(file_url);
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute once the task is cancelled, so no finish
		// callback follows.
		if(mFreewallImageDownloaderListener!=null) {
			mFreewallImageDownloaderListener.onDownloadCancel();
		}
		Utility.showToast(m_Context, m_Context.getResources().getString(R.string.image_down_text_cancel));

		super.onCancelled();
	}
}
