/*
 * Shrinks a local image by power-of-two sampling, rewrites it in place as a JPEG, and posts it as
 * a multipart form on a background thread, reporting through a listener. startUpload stores the
 * name, path and URL in fields that the worker thread and httpFileUpload read later. The worker
 * decodes and recompresses, then calls httpFileUpload, which parses the JSON reply and ends with
 * onUploadEnd on a result code of 0 or onNeedRetry otherwise. A decode or write failure ends the
 * run with onUploadEnd and -99 instead.
 */
package kr.co.torsafen.liking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.torsafen.common.GCC_Log;
import kr.co.torsafen.common.Utility;

import org.json.JSONObject;

// 이미지 업로드를 담당한다.
public class ImageUploadManager {
	// 업로드 될 이미지의 파일 이름
	String m_szFileName;
	// 업로드 하려는 이미지 파일 절대 주소
	String m_szFilePath;
	// 업로드 하려는 api 서버 주소
	String m_szApiUrl;

	/**
	 * The boundary appears both in the Content-Type header and in the body delimiters, so these
	 * strings must stay consistent.
	 */
	private String boundary = "*****";
	private String twoHyphens = "--";
	private String lineEnd = "\r\n";

	/**
	 * Non-null while a worker runs; the worker clears it in its finally block, and startUpload
	 * only spawns a thread when it is null.
	 */
	private Thread MainThread = null;

	public interface ImageUploadListener {

		public void onUploadStart(ImageUploadManager imgUploadManager);
		public void onUploadProgress(int nProgress);
		public void onUploadEnd(ImageUploadManager imgUploadManager, int nRet, String imageWebUrl, String imageUrl);
		public void onNeedRetry(ImageUploadManager imgUploadManager);

	}
	
	public ImageUploadListener m_imgUploadListener;
	
	
	/**
	 * A null path returns with no callback. If a worker is already running, the call still
	 * overwrites the fields and fires onUploadStart but starts no second thread.
	 */
	public void startUpload(String szFileName, String szFilePath, String szApiUrl) {
		m_szFileName = szFileName;
		m_szApiUrl = szApiUrl;
		
		// 파일 경로가 없으면 업로드하지 않는다.
		if (szFilePath == null)
			return;
		
		m_szFilePath = szFilePath;
		if(m_imgUploadListener != null)
			m_imgUploadListener.onUploadStart(this);
		if (MainThread == null) {
			MainThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						//
						// 서버 전송용 이미지를 크기를 줄이는 등 조정하여 생성
						//
						// 샘플링 하기
						int sampleSize = 1;
						BitmapFactory.Options options = new BitmapFactory.Options(); 
						// This first decode only fills outWidth and outHeight, without allocating
						// pixels.
						options.inJustDecodeBounds = true;
						options.inSampleSize = sampleSize;
						BitmapFactory.decodeFile(m_szFilePath, options);
						
						int widthTmp = options.outWidth;
						int heightTmp = options.outHeight;

						int target = 720;
						// 720 에서 더 멀리 떨어진 변을 기준으로 샘플링 비율을 정한다.
						int marker = Math.abs(heightTmp-target) >= Math.abs(widthTmp-target) ? heightTmp : widthTmp;
						// For a 4000x3000 image, the marker is 4000 because it is 3280 away from
						// 720 versus 2280. Then 4000/720 is 5, floor(log2 5) is 2, and sampleSize
						// is 4. A marker under 720 gives 0, whose log is negative infinity, so the
						// value casts to 0, which BitmapFactory treats as 1.
						sampleSize = (int)Math.pow(2, Math.floor(Math.log(marker/target) / Math.log(2)));
						options.inSampleSize = sampleSize;
						
						options.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory.decodeFile(m_szFilePath, options);
						if (bitmap == null) {
							if(m_imgUploadListener != null)
								m_imgUploadListener.onUploadEnd(ImageUploadManager.this, -99, null, null);
							return;
						}
						
						File file = new File(m_szFilePath);
						FileOutputStream fOut = null;
						// Writing over the source path replaces the original with the downsampled
						// quality-80 JPEG, and that file is what httpFileUpload sends.
						fOut = new FileOutputStream(file);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
						} finally {
							fOut.close();
						}

						httpFileUpload();
					} catch (IOException e) {
						if(m_imgUploadListener != null)
							m_imgUploadListener.onUploadEnd(ImageUploadManager.this, -99, null, null);
						e.printStackTrace();
					} finally {
						MainThread = null;
					}
					

				}
			});
			MainThread.start();
		}
	}
	
	public void setImageUploadListener(ImageUploadListener listener) {
		m_imgUploadListener = listener;
	}
	
	/**
	 * Appends a newline after every line and closes the stream. A read error is only printed, so
	 * whatever was read so far is returned.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();	
	}
	
	// 파일 업로드
	private void httpFileUpload() {
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		FileInputStream fileInputStream = null;
		InputStream is = null;
		int bytesRead, bufferSize;
		byte[] buffer;
		int maxBufferSize = 512;
		String imageWebUrl = null;
		String imageUrl = null;
		String szResultCode = null;
		
		try {
			URL url = new URL(m_szApiUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Allow Inputs & Outputs
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Enable POST method
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
									+ boundary);
			dos = new DataOutputStream(conn.getOutputStream());
		
			fileInputStream = new FileInputStream(m_szFilePath);
			// A single part named lk_file carries the raw file bytes, copied in 512-byte chunks,
			// with no per-part Content-Type.
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"lk_file\";filename=\""
					+ m_szFileName + "\"" + lineEnd);
			dos.writeBytes(lineEnd);
			
			bufferSize = maxBufferSize;
			buffer = new byte[bufferSize];
			
			bytesRead = fileInputStream.read(buffer);
			while (bytesRead > -1) {
				dos.write(buffer, 0, bytesRead);
				bytesRead = fileInputStream.read(buffer);
			}
			
			// end mark..
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			dos.flush();
			is = conn.getInputStream();
			String json = convertStreamToString(is);
			GCC_Log.info("Hippodog", "upload json : "+json);
			
			JSONObject jItem = new JSONObject(json).getJSONObject("item");
			szResultCode = jItem.getString("resultCode");
			imageWebUrl = jItem.getString("imageWebUrl");
			imageUrl = jItem.getString("imageUrl");
			
			// progress 100% ..
			if(m_imgUploadListener != null)
				m_imgUploadListener.onUploadProgress(100);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}finally {
			// onUploadEnd with both URLs fires before the streams close, while any nonzero code
			// triggers onNeedRetry after cleanup.
			int nRet = Utility.parseInt(szResultCode); 
			if(nRet == 0 && m_imgUploadListener != null)
				m_imgUploadListener.onUploadEnd(this, nRet, imageWebUrl, imageUrl);
			try {
				if (dos != null) dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) conn.disconnect();
			try {
				if (fileInputStream != null) fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (nRet != 0 && m_imgUploadListener != null) {
				m_imgUploadListener.onNeedRetry(this);
			}
		}
	}
}
