/*
 * Sends HTTP POST requests in three ways and reports results through return values or a listener.
 * start() synchronously posts the body given to the two-argument constructor to m_url and only
 * reports whether the exchange finished. sendPostDataAsync runs DoSendPost on an AsyncTask, parses
 * the reply into a JsonFactory and hands it to the listener on the UI thread. sendFile overwrites
 * m_url and streams a local file as multipart/form-data on the calling thread. isOk interprets a
 * parsed reply by its resultCode item.
 */
package kr.co.torsafen.common;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TransPostData {

    /**
     * Callbacks for the asynchronous path; onRequestDataComplete receives null when the URL is
     * malformed or the request throws.
     */
    public interface PostInterfaceListener {
		public void onRequestDataComplete(JsonFactory objdata, TransPostData postData);
		public void onProgress(int valuse);
	}
	
	/**
	 * Set by the two-argument constructor or by sendFile; stays null after the no-argument
	 * constructor, so start() then returns false without connecting.
	 */
	URL m_url							 = null;
	String m_szPostData    = null;
	String m_szFilePath = null;
	/**
	 * Opaque caller value; since the completion callback passes this instance, the tag lets one
	 * listener tell several requests apart.
	 */
	Object m_objTag 			= null;
	public  PostInterfaceListener m_postInterfaceListener;
	
	public TransPostData() {}
	
	public TransPostData(String szUrl,String szPostData) {
		try {
			m_url = new URL(szUrl);
			m_szPostData = szPostData;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	
	public static boolean isOk(JsonFactory json) {
		boolean bResult = false;
		if (json!=null) {
			String szResult = json.getItemValue("resultCode");

			// Only the exact string "0" counts as success: a null reply, a missing resultCode or a
			// value like "00" all give false.
			if (szResult!=null && szResult.equals("0"))  bResult = true;
		}
		return bResult;
	}

	public void setTag(Object objTag) {
		this.m_objTag = objTag;
	}
	
	public Object getTag() {
		return m_objTag;
	}

    /**
     * Returns false when the file or the upload fails, and the upload runs on the calling thread. A
     * malformed URL leaves m_url with its previous value.
     */
    public boolean sendFile(String szUrl,String szFilePath) {
        try {
            m_url = new URL(szUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        m_szFilePath = szFilePath;
        return sendFileCore();
    }

    /**
     * The body is the opening boundary line, a Content-Disposition header carrying the full local
     * path as filename, a blank line, the file bytes, a CRLF and the closing boundary with
     * trailing "--". The reply is read fully but only logged, and any exception returns false.
     */
    private boolean sendFileCore() {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        FileInputStream fis = null;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int bytesRead, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1024;

        try {
            fis = new FileInputStream(m_szFilePath);
            conn = (HttpURLConnection) m_url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + m_szFilePath +"\"" + lineEnd);
            dos.writeBytes(lineEnd);

            // Chunks are min(available, 1024): a 2500-byte file reads 1024, 1024 and 452 bytes,
            // then available is 0, read of length 0 returns 0 and the loop ends; an empty file
            // sends only the boundaries.
            bufferSize = Math.min(fis.available(), maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fis.read(buffer, 0, bufferSize);

            GCC_Log.info("image byte is "+bytesRead);

            while (bytesRead > 0) {
                dos.write(buffer, 0, bytesRead);
                bufferSize = Math.min(fis.available(), maxBufferSize);

                bytesRead = fis.read(buffer, 0, bufferSize);
                GCC_Log.info("read img size: " + bufferSize);
            }

            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            GCC_Log.info("File is written");

            fis.close();
            dos.flush();

            // HttpURLConnection throws here for an error status, which lands in the catch and
            // returns false, so true means the server answered without an error status.
            InputStream is = conn.getInputStream();
            int ch;
            StringBuffer b =new StringBuffer();
            while( ( ch = is.read() ) != -1 ){
                b.append( (char)ch );
            }

            GCC_Log.info("result = "+b.toString());

            dos.close();
            return true;
        }
        catch (Exception e) {
            return false;
        }
        finally {
            Utility.closeQuietly(fis);
            Utility.closeQuietly(dos);
            if (conn != null) conn.disconnect();
        }
    }

	// URL 접속해서 값을 가져오기.
	public boolean sendPostDataAsync(String szUrl,String szPostData) {

		GCC_Log.info("json", "url:"+szUrl);
		GCC_Log.info("json", "param:"+szPostData);

		// Returns true at once whatever happens; the outcome arrives only through the listener,
		// which must be set before the task completes or the result is dropped.
		DoSendPost doTask = new DoSendPost();
		doTask.execute(szUrl,szPostData);

        return true;
	}

	/**
	 * Inner class so onPostExecute can reach the outer listener and pass the outer instance;
	 * expects params[0] as the URL and params[1] as the body.
	 */
	class DoSendPost extends AsyncTask<String, Integer, JsonFactory> {
		@Override
		protected JsonFactory doInBackground(String... params) {
			String szUrl      = params[0];
			String szPostData = params[1];

			URL url = getUrl(szUrl);

			if (url!=null) {
				HttpURLConnection conn = null;
				BufferedReader br = null;

				try {
					StringBuilder jsonHtml = new StringBuilder();

					conn = (HttpURLConnection) url.openConnection();
					conn.setDefaultUseCaches(false);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestProperty("context-type", "text/xml; charset=utf-8");
					String szSendData = (szPostData!=null)?szPostData:"";
					// A null body is sent as empty, and content-length counts UTF-8 bytes, so a
					// Korean syllable counts as 3.
					byte[] sendBytes = szSendData.getBytes("UTF-8");
					conn.setRequestProperty("content-length", Integer.toString(sendBytes.length));
					conn.setRequestMethod("POST");

					// open connection
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					wr.write(sendBytes);
					wr.flush();
					GCC_Log.info("postdata","size:"+wr.size());
					wr.close();

					// get response data
					br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

					String line = "";
					// Progress reaches 20 on the first line and rises by 10 per line with no cap:
					// a 12-line reply ends at 130.
					int nProgress = 10;
					while ((line = br.readLine()) != null) {
						jsonHtml.append(line);
						publishProgress(nProgress+=10);
					}

					br.close();
					conn.disconnect();

					// Lines are joined without separators because readLine strips terminators.
					String szResult = jsonHtml.toString();

					// result
					GCC_Log.info("json", "TansPostDataResult:" + szResult);

					JsonFactory json = new JsonFactory();
					json.fillJsonData(szResult);

					return json;

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Utility.closeQuietly(br);
					if (conn != null) conn.disconnect();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(JsonFactory result) {
			if (m_postInterfaceListener != null)
				m_postInterfaceListener.onRequestDataComplete(result, TransPostData.this);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Returns null for a malformed URL, making doInBackground skip the request and deliver null.
	 */
	private URL getUrl(String szUrl) {
		URL url = null;
		try {
			url = new URL(szUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}

	// URL 접속해서 값을 가져오기.
	public boolean start() {

		// Blocks the calling thread for the whole exchange, so it must not be called on Android's
		// main thread; the reply is logged and discarded.
		if (m_url!=null) {
			HttpURLConnection conn = null;
			OutputStreamWriter wr = null;
			BufferedReader br = null;

			try {
				StringBuilder jsonHtml = new StringBuilder();

				conn = (HttpURLConnection) m_url.openConnection();
				conn.setDefaultUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);

				String szSendData;
				if (m_szPostData!=null) szSendData=m_szPostData; else szSendData="";

				conn.setRequestProperty("context-type","application/x-www-form-urlencoded");
				conn.setRequestProperty("content-length",""+Integer.toString(szSendData.length()));
				conn.setRequestMethod("POST");

				// open connection
				wr = new OutputStreamWriter(conn.getOutputStream());

				wr.write(szSendData);
				wr.flush();

				// The return value is ignored; the call forces the request to be sent and the
				// response headers to be read before the body is consumed.
				conn.getContentLength();

				// get response data
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line = "";
				while ((line = br.readLine()) != null) {
					jsonHtml.append(line);
				}

				GCC_Log.info("enes",jsonHtml.toString());

				wr.close();
				br.close();
				conn.disconnect();

				return true;

			} catch (Exception ignored) {
				ignored.printStackTrace();
			} finally {
				Utility.closeQuietly(wr);
				Utility.closeQuietly(br);
				if (conn != null) conn.disconnect();
			}
		}
		
		return false;
	}


	/**
	 * Only the asynchronous path reads this listener; start() and sendFile report through their
	 * return values.
	 */
	public void setPostInterfaceListener(PostInterfaceListener listener) {
		m_postInterfaceListener = listener;
	}

}
