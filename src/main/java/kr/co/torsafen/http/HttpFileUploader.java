/*
 * Posts one byte payload as a single multipart/form-data file part on an AsyncTask and parses the
 * server's JSON reply. The doTask overloads turn a file, a path or a JPEG-compressed bitmap into
 * bytes, store them in m_arByte and call execute. setTempPath and setServerKey set the part's
 * filename and field name, so they take effect only before doTask. doInBackground writes the body,
 * parses the reply into m_severResult and returns 0 or an error code. onPostExecute checks
 * item.resultCode, imageWebUrl and imageUrl, may replace the code, and passes it with both URLs to
 * the listener. An AsyncTask can be executed only once, so each upload needs a new instance.
 */
package kr.co.torsafen.http;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.torsafen.common.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFileUploader extends AsyncTask<String, Long, Integer>
{
	/**
	 * Error code 0 means success. The failure codes are 6201 for an IO error, 6202 for any other
	 * exception, 6203 for a missing reply, 6204 for a JSON error, 6205 for a nonzero resultCode,
	 * 6206 for an empty imageWebUrl, 6207 for an empty imageUrl and 6208 for a disconnect.
	 */
	private final int ERROR_SUCCESS 		= 0;
	private final int ERROR_BASE	  		= 6200;
	private final int ERROR_IO_EXCEPTION	= ERROR_BASE + 1;
	private final int ERROR_EXCEPTION		= ERROR_BASE + 2;
	private final int ERROR_JSON_NULL		= ERROR_BASE + 3;
	private final int ERROR_JSON_EXCEPTION  = ERROR_BASE + 4;
	private final int ERROR_RESULT_CODE		= ERROR_BASE + 5;
	private final int ERROR_WEB_URL_EMPTY	= ERROR_BASE + 6;
	private final int ERROR_URL_EMPTY		= ERROR_BASE + 7;
	private final int ERROR_DISCONNECT		= ERROR_BASE + 8;
	
	// 멀티파트		
	private String boundary = "*****";
    /**
     * With the "*****" boundary, each delimiter line is "--*****" plus CRLF, and the closing line
     * adds "--" after the boundary.
     */
    private String twoHyphens = "--";
	private String lineEnd = "\r\n";
	
	byte[] m_arByte 		  = null;	// 데이터
	
	// 기본 변수
	final String DEF_TEMP_FILE = "temp.jpg";
	final String DEF_SERVER_FILE_KEY = "lk_file";
	
	// 임시 파일 절대 경로 및 파일명
	String	m_szTempPath	  		= DEF_TEMP_FILE;
	/**
	 * Form field name for the file part; the temp path above becomes its filename.
	 */
	String	m_szServerFileKey	  	= DEF_SERVER_FILE_KEY;
	
	/**
	 * Parsed server reply, set only after the whole request and parse succeed.
	 */
	private JSONObject m_severResult = null;
	
	public boolean doTask(String szURL, File file)
	{
		boolean bResult = false;
		try 
		{
			// If reading the file throws IOException, no task starts and false is returned.
			byte[] arData = IOUtil.readFile(file);		
			bResult = doTask(szURL, arData);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return bResult;
	}	
	
	public boolean doTask(String szURL, String strFilePath)
	{
		return doTask(szURL, new File(strFilePath));
	}
	
	public boolean doTask(String szURL, byte[] arData)
	{		
		m_arByte = arData;
		
		// ASyncTask - 네트워크 IO 포함 비동기 메소드
		execute(szURL);
		
		// True only means the task was started; the upload's outcome arrives through the listener.
		return true;
	}
	
	public boolean doTask(String szURL, Bitmap btm, int nQuality)
	{
		byte[] arData;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG quality ranges from 0 to 100; the two-argument overload uses 100.
		btm.compress(CompressFormat.JPEG, nQuality, stream);
		arData = stream.toByteArray();
		
		return doTask(szURL, arData);
	}
	
	public boolean doTask(String szURL, Bitmap btm)
	{
		return doTask(szURL, btm, 100);
	}
	
	public void setTempPath(String szPath)
	{
		m_szTempPath = szPath;
	}
	
	public void setServerKey(String szKey)
	{
		m_szServerFileKey = szKey;
	}
	
	/**
	 * InputStream to String
	 * 
	 * @param is
	 * @return
	 */
	private String convertStreamToString(InputStream is) 
	{
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try 
		{
			while ((line = reader.readLine()) != null) 
			{
				// Every line, including the last, gets a trailing "\n".
				sb.append(line + "\n");
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				is.close();
				reader.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		super.onPostExecute(result);
		
		String szThumnail = null;
		String szOrigin	  = null;
		
		// m_severResult is set only after a full successful request. Any earlier failure therefore
		// keeps the code from doInBackground.
		if ( m_severResult != null )
		{
			try 
			{	
				// 최상위 부터 Json 얻기 (서버 json 헤더)
				JSONObject jsonItem = m_severResult.getJSONObject("item");
				
				// 결과 값을 체크~!
				String strResult = jsonItem.getString("resultCode");
				
				// Both URLs are read before any check, so a reply missing either key yields 6204
				// even when resultCode is nonzero.
				szThumnail = jsonItem.getString("imageWebUrl");
				szOrigin   = jsonItem.getString("imageUrl");
				
				// Checks run in order, so a nonzero resultCode gives 6205 even if both URLs are
				// empty.
				if( !Utility.isEqual(strResult, "0") )
				{
					result = ERROR_RESULT_CODE;
				}
				else if ( Utility.isEmpty( szThumnail ) )
				{
					result = ERROR_WEB_URL_EMPTY;
				}
				else if ( Utility.isEmpty( szOrigin ) )
				{
					result = ERROR_URL_EMPTY;
				}
			} 
			catch (JSONException e) 
			{
				result = ERROR_JSON_EXCEPTION;
				e.printStackTrace();
			}
		}
		else if ( result == ERROR_SUCCESS )
		{
			// Covers a success code without a parsed reply.
			result = ERROR_JSON_NULL;
		}
		
		if(null != m_imgUploadListener)
		{
			// The URLs are null when there was no reply or the JSON lookup failed.
			m_imgUploadListener.onUploadEnd(this, result, szThumnail, szOrigin );
		}
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		if(null != m_imgUploadListener)
		{
			m_imgUploadListener.onUploadBegin( this );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 ***************************************************************/
	@Override
	protected Integer doInBackground(String... strURL) 
	{
		// Starts as 6208 and stays so only if nothing below sets another code.
		int nResult = ERROR_DISCONNECT;

       	HttpURLConnection			 conn 				= null;
        java.io.DataOutputStream 		 dos 				= null;
        String 			 szContent 			= null;

		try 
		{
            conn = (HttpURLConnection)(new URL(strURL[0])).openConnection(); 
            
            conn.setDoInput(true);  
            conn.setDoOutput(true); 
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            szContent = String.format("Content-Disposition: form-data; name=\"%s\";filename=\"%s\"%s", m_szServerFileKey, m_szTempPath, lineEnd);

            dos = new java.io.DataOutputStream( conn.getOutputStream() );
			// Body layout: "--*****" CRLF, the disposition line, a blank line, the raw bytes, then
			// CRLF and "--*****--" CRLF.
			dos.writeBytes(twoHyphens + boundary + lineEnd); 
            dos.writeBytes(szContent);
            dos.writeBytes(lineEnd);

            // A null payload throws NullPointerException here, which the generic catch reports as
            // 6202.
            dos.write(m_arByte, 0, m_arByte.length);
            
            dos.writeBytes(lineEnd); 
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            dos.flush(); 
            
            // Server Process
            InputStream is = conn.getInputStream();
            String result = convertStreamToString(is);
            // A reply that is not a JSON object throws JSONException, which the generic catch
            // reports as 6202.
            m_severResult = new JSONObject(result);
            
            nResult = ERROR_SUCCESS;
		}
		catch (IOException e) 
		{			
			nResult = ERROR_IO_EXCEPTION;
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			nResult = ERROR_EXCEPTION;
			e.printStackTrace();
		}
		finally
		{
			//Disconnect
            try {
				if(dos != null)
					dos.close();
				
				if(conn != null)
					conn.disconnect();
				
			} catch (IOException e) {
				// a failed close reports the upload as disconnected
				nResult = ERROR_DISCONNECT;
				e.printStackTrace();
			}
		}
		
		return nResult;
	}
	
	/**
	 * 이미지 업로드 정보 수신 리스너
	 * 인터페이스 구현 및 변수 선언 필요
	 *
	 ***************************************************************/
	public interface FileUploadListener
	{
		/**
		 * Both callbacks run on the main thread: onUploadBegin before the request, and onUploadEnd
		 * afterwards with the final code and the two URLs.
		 */
		public void onUploadBegin( HttpFileUploader loader );
		public void onUploadEnd(HttpFileUploader loader, int nErrorCode, String szURL, String szOrigin );
	}
	
	/** ************************************************************************
	 * FileUploadListener	m_imgUploadListener
	 * 
	 ************************************************************************/
	public FileUploadListener	m_imgUploadListener = null;
	
	/**
	 * 이미지 업로드 정보를 등록한다.
	 *
	 ***************************************************************/
	public void setImageUploadListener(FileUploadListener listener)
	{
		// Must be set before doTask for onUploadBegin to be called, since onPreExecute runs as
		// soon as execute is called.
		m_imgUploadListener = listener;
	}
}
