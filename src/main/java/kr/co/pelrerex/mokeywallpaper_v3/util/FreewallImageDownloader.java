/*
 * Downloads one or more PhotoListModel images on a background thread into the app's external
 * folder, with a horizontal ProgressDialog shown over the work. Each file is named from the
 * current date string and the item's image number or index. onPreExecute sizes the dialog and
 * checks whether the first item's file already exists. doInBackground streams each URL to disk and
 * asks the media scanner to index it, and onPostExecute dismisses the dialog and picks a toast.
 * The b_mCancel and b_exise flags carry state between these steps, and setHandler must be called
 * before execution because success and cancel both post to the Handler.
 */
package kr.co.pelrerex.mokeywallpaper_v3.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;

public class FreewallImageDownloader extends AsyncTask<String, Integer, String> {
	private String TAG = "ImageDownloader";
	private Context m_Context;

	private ProgressDialog m_Progressdialog;
	private int m_nTotalCount;
	Handler mHandler;
	/**
	 * Starts true; the dialog button and any download exception set it false, which stops
	 * downloads of the remaining items and makes onPostExecute show the network-error toast.
	 */
	private boolean b_mCancel = true;
	/**
	 * Set only when a single-item download finds its file or its id already present, so
	 * onPostExecute shows the "exists" toast instead of success.
	 */
	private boolean b_exise = false;
	private ArrayList<PhotoListModel> mArray;
	/**
	 * When true, file names use getImgNum instead of getIdx.
	 */
	boolean myBg = false;


	public FreewallImageDownloader(Context context,ArrayList<PhotoListModel> mArray) {
		m_Context = context;
		this.mArray = mArray;
	}

	public FreewallImageDownloader(Context context, PhotoListModel item_c) {
		m_Context = context;
		mArray = new ArrayList<PhotoListModel>();
		mArray.add(item_c);
	}

	public FreewallImageDownloader(Context context, PhotoListModel item_c,boolean bg) {
		myBg = bg;
		m_Context = context;
		mArray = new ArrayList<PhotoListModel>();
		mArray.add(item_c);
	}

	/**
	 * Required before execution: onPostExecute and onCancelled call mHandler without a null check.
	 */
	public void setHandler(Handler handler) {
		mHandler=handler;
	}
	
	@Override
	protected void onPreExecute() {
		
		// ProgressDialog 생성
		m_Progressdialog = new ProgressDialog(m_Context);
		m_Progressdialog.setIndeterminate(false);
		m_Progressdialog.setCancelable(false);
		m_Progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_nTotalCount = mArray.size();

		// a single download shows percent, several show the file count
		if (m_nTotalCount == 1) {
			m_Progressdialog.setMax(100);
		} else {
			m_Progressdialog.setMax(m_nTotalCount);
		}
		// The button calls onCancelled directly: it dismisses the dialog and sends 9999, while the
		// background loop keeps running but skips downloading the remaining items, and a transfer
		// already in progress runs to its end.
		m_Progressdialog.setButton(m_Context.getResources().getString(R.string.image_down_btn_title),
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LL.d(TAG, "onClick");
				b_mCancel = false;
				onCancelled();
			}
		});


		LL.d(TAG, "szFileFolderPath : " + FreeWallUtil.getBaseExternalFolder(m_Context)+File.separator);


		// Only the first item is checked here, so the dialog is skipped only for one
		// already-present image.
		String szNum;
		if(myBg){
			szNum = FreeWallUtil.getCurDateStr()+"_"+mArray.get(0).getImgNum();
		}else {
			szNum = FreeWallUtil.getCurDateStr()+"_"+mArray.get(0).getIdx();
		}
		LL.d(TAG, "szNum : " + szNum);

		String szFilePath = FreeWallUtil.getBaseExternalFolder(m_Context)+File.separator + szNum+".jpg";
		File file = new File(szFilePath);
		if (file.exists() == true) {
			LL.d(TAG, "해당 파일이 존재");
			if (m_nTotalCount == 1) {
				b_exise = true;
			} else {
				m_Progressdialog.show();
			}
		} else {
			m_Progressdialog.show();
		}
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		int count;

		try {
			m_Progressdialog.setProgress(0);
			for (int nIndex = 0; nIndex < m_nTotalCount; nIndex++) {
				String imgNum;
				if(myBg){
					imgNum=mArray.get(nIndex).getImgNum();
				}else {
					imgNum=mArray.get(nIndex).getIdx();
				}
				String szNum = FreeWallUtil.getCurDateStr()+"_"+ imgNum; // date prefix avoids name collisions
				LL.d(TAG, "szNum : " + szNum);

				String szFilePath = FreeWallUtil.getBaseExternalFolder(m_Context)+File.separator + szNum+".jpg";
				LL.d(TAG, "szFileFolderPath : " + FreeWallUtil.getBaseExternalFolder(m_Context)+File.separator);
				File f_file = new File(szFilePath);

				// szSave holds the download record read from ProjectSetting; it is searched below
				// with contains(imgNum).
				String szSave = ProjectSetting.getDownloadIdx(m_Context);

				if (f_file.exists() == true) {
					LL.d(TAG, "해당 파일이 존재");
					if (m_nTotalCount == 1) {
						b_exise = true;
					}
					// Records imgNum followed by "|" through ProjectSetting for a file already on
					// disk.
					ProjectSetting.setDownloadIdx(m_Context, imgNum + "|");
					szSave = ProjectSetting.getDownloadIdx(m_Context);

				} else {
					// 캔슬 버튼을 눌렀으면?
					if (b_mCancel == true) {
						// 이미 다운을 받았으면?
						if (szSave.contains(imgNum) == true ) {
							LL.d(TAG, "해당 이미지는 이미 다운 받아음");
							if (m_nTotalCount == 1) {
								b_exise = true;
							}
						}
						try {
							String szUrl = mArray.get(nIndex).getImgOrgUrl();
							LL.d(TAG, "szUrl : " + szUrl);
							URL url = new URL(szUrl);
							// open connection
							URLConnection urlConnection = url.openConnection();
							urlConnection.connect();
							// total download size
							int nContentLength = urlConnection.getContentLength();

							// down start
							InputStream input = url.openStream();
							try {
							// Output stream to write file
							OutputStream output = new FileOutputStream(f_file);
							try {
							byte data[] = new byte[2048];
							long total = 0;

							while ((count = input.read(data)) != -1) {
								total += count;
								// writing data to file
								output.write(data, 0, count);
								if (m_nTotalCount == 1) {
									// With nContentLength 1048576 and total 524288, this gives 50.
									int nProgress = Utility.parseInt("" + (int) ((total * 100) / nContentLength));
									m_Progressdialog.setProgress(nProgress);
								}
							}
							} finally {
							// flushing output
							output.close();
							}
							} finally {
							// closing streams
							input.close();
							}

							if (m_nTotalCount > 1) {
								m_Progressdialog.setProgress(nIndex + 1);
							}

						} catch (Exception e) {
							LL.e(TAG, "Error : " + e.toString());
							b_mCancel = false;
							f_file.delete();
						}
					}
				}
				// tell the media scanner to scan the image
				final File file = f_file;
				// Runs for every item, including skipped or failed ones.
				MediaScannerConnection.scanFile(m_Context, new String[] { file.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								LL.d("ImgDown:", "Do BackGround   Scanned " + path + "-> uri=" + uri);
							}
					});

				if (m_nTotalCount > 1) {
					m_Progressdialog.setProgress(nIndex + 1);
				}
			} // end for
			
		} catch (Exception e) {
	        b_mCancel = false;
		}
		return null;
	}
	 
	@Override
	protected void onPostExecute(String file_url) {
		m_Progressdialog.dismiss();

		if(b_mCancel)
		{
			if (b_mCancel) {
				// For several items the success path is always taken, even if some files already
				// existed; only success sends message 1000.
				if (m_nTotalCount == 1 && b_exise == true) {
					Utility.showToast(m_Context, m_Context.getResources().getString(R.string.image_down_text_exist));
				} else {
					Utility.showToast(m_Context, m_Context.getResources().getString(R.string.image_down_text_success));
					Message msg = mHandler.obtainMessage();
					msg.what=1000;
					mHandler.sendMessage(msg);
				}
			} else {
				Utility.showToast(m_Context, m_Context.getResources().getString(R.string.image_down_text_network_error));
			}
		}
		else
		{
			Utility.showToast(m_Context,m_Context.getResources().getString(R.string.image_down_text_network_error));
		}
		
		new File(FreeWallUtil.getBaseExternalFolder(m_Context)+File.separator);
		super.onPostExecute(file_url);
	}

	/**
	 * Reached both from the dialog button and from AsyncTask cancellation; sends message 9999 and
	 * shows the cancel toast.
	 */
	@Override
	protected void onCancelled() {
		m_Progressdialog.dismiss();
		Message msg = mHandler.obtainMessage();
		msg.what=9999;
		mHandler.sendMessage(msg);
		Utility.showToast(m_Context, m_Context.getResources().getString(R.string.image_down_text_cancel));

		super.onCancelled();
	}
}
